package com.weltetia.constants;

/**
 * Server addresses and client ids. The servers' address comes from the "weltetia.server" setting
 * (a system property), which points at the stand-in on this machine.
 */
public class QunarAppConstants {
	public static final String SERVER = System.getProperty("weltetia.server", "http://127.0.0.1:8099");
	public static final String COMMON_URL = SERVER + "/app"; // app server (binary frames)
	public static final String TRIP_URL = SERVER + "/trip"; // trip server (plain JSON)

	/** The user's id; empty while no user is known. */
	public static final String UID = "";
}
