package com.dorlalia;

/**
 * The host's part that a device and its store would do, shared by the start and the tests.
 */
public class Host {

	static void setUp() {
	}
}
