/*
 * Holds one hard-coded integer id, assigned in the static block.
 */
package com.market.store.files.resources;

public final class StatusBarIds {
	public static final int status_bar_ongoing_event_progress_bar;
	
	static{
		status_bar_ongoing_event_progress_bar = 2130903119;
	}
}
