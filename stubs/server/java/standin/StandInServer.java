/*
 * Stand-in for the servers the app talks to, which can't be had here: the app server
 * (path /app, answers in the binary frame that com.weltetia.net.Response reads) and the trip
 * server (path /trip). One small program on 127.0.0.1, working on its own data files in
 * stubs/server/data (copied to a work folder, so a run never changes the shipped files).
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public final class StandInServer {

	private final HttpServer server;
	private final File dataDir;

	private StandInServer(HttpServer server, File dataDir) {
		this.server = server;
		this.dataDir = dataDir;
	}

	/** Starts on 127.0.0.1:port (0 picks a free port) with a fresh copy of the shipped data. */
	public static StandInServer start(int port, File shippedData) throws IOException {
		Path work = Files.createTempDirectory("standin");
		File[] files = shippedData.listFiles();
		if (files != null) {
			for (File f : files) {
				Files.copy(f.toPath(), work.resolve(f.getName()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		HttpServer http = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		File data = work.toFile();
		http.createContext("/app", new AppServer(data));
		http.createContext("/trip", new TripServer(data));
		http.start();
		return new StandInServer(http, data);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The address the app takes as its "weltetia.server" setting. */
	public String getAddress() {
		return "http://127.0.0.1:" + getPort();
	}

	public File getDataDir() {
		return dataDir;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
		File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
		StandInServer s = start(port, data);
		System.out.println("stand-in server on " + s.getAddress() + " (data " + s.getDataDir() + ")");
	}
}
