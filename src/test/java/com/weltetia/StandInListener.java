package com.weltetia;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.File;

import standin.StandInServer;

/**
 * Starts the stand-in server once for the whole test run, on a free port of 127.0.0.1, and points
 * the app's "weltetia.server" setting at it. "weltetia.server.data" names its work folder.
 */
public class StandInListener extends RunListener {
	@Override
	public void testRunStarted(Description description) throws Exception {
		if (System.getProperty("weltetia.server") != null) {
			return;
		}
		StandInServer server = StandInServer.start(0, new File("stubs/server/data"));
		System.setProperty("weltetia.server", server.getAddress());
		System.setProperty("weltetia.server.data", server.getDataDir().getPath());
	}
}
