/*
 * Hard-coded integer ids for a notification layout and its views; notificationLayout is set
 * inline, the others in the static block.
 */
package com.market.store.files.resources;

public final class NotificationIds {
	public static final int notificationLayout = 2131493089;
	public static final int appIcon;
	public static final int description;
	public static final int progress_bar;
	public static final int progress_bar_frame;
	public static final int time_remaining;
	public static final int title;
	public static final int progress_text;
	
	static{
		appIcon = 2131493090;
		description = 2131493095;
		progress_bar = 2131493094;
		progress_bar_frame = 2131493093;
		progress_text = 2131493091;
		time_remaining = 2131493092;
		title = 2131492972;
	}
	
}
