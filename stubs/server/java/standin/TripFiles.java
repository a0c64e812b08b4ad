/*
 * Part of the stand-in trip server (see StandInServer): keeps the feedback that FeedbackActivity
 * posts (one JSON line per message in feedback.txt) and serves the upgrade package
 * (upgrade.apk) that UpgradeActivity downloads. TripServer hands these two routes to it.
 */
package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

final class TripFiles {

	private final File dataDir;

	TripFiles(File dataDir) {
		this.dataDir = dataDir;
	}

	/** Answers /trip/feedback and /trip/upgrade.apk; false for any other name. */
	boolean handle(HttpExchange ex, String name) throws IOException {
		if ("feedback".equals(name)) {
			feedback(ex);
			return true;
		}
		if ("upgrade.apk".equals(name)) {
			TripServer.send(ex, HttpURLConnection.HTTP_OK, "application/vnd.android.package-archive",
					Files.readAllBytes(new File(dataDir, name).toPath()));
			return true;
		}
		return false;
	}

	private void feedback(HttpExchange ex) throws IOException {
		JSONObject line = new JSONObject();
		line.put("time", System.currentTimeMillis());
		line.put("content", AppServer.form(ex).get("content"));
		Files.write(new File(dataDir, "feedback.txt").toPath(),
				(line.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		TripServer.send(ex, HttpURLConnection.HTTP_OK, "application/json", "{\"ret\":true}".getBytes(StandardCharsets.UTF_8));
	}
}
