/*
 * Empty final class with no members.
 */
package com.market.store.files.resources;

public final class ResourceHolder {
}
