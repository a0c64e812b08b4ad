/*
 * Stand-in for the app server (path /app of StandInServer), which can't be had. The app posts
 * the form fields t (the request type), p (its param as JSON) and v (the app's version name);
 * the answer is {"bstatus":{"code":..,"des":..},"data":{..}} in the binary frame of AppFrame.
 * Each type works on the data files in the work folder:
 *   login                 v against app-version.json -> data.upgradeInfo
 *   ucLogin               uname/pwd against app-users.json (verify -> 412, expired -> 413)
 *   rpushlm/cancelpushlm  the reminder flag in app-client.json (refused, code 3, while its
 *                         lastminClosed is true); rtoken its token
 *   hiosmsgbyid, changemsgreadedbyid, hiosmsg, hdeleteiosmsg, hunreadmessageinfo
 *                         the messages in app-messages.json
 *   location              latitude/longitude -> the nearest city of app-cities.json
 *   behaviors, androiderror, advice   p appended to app-<type>.log
 *   LASTMIN_TIME          the server time
 * Any other type gets error id 1.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class AppServer implements HttpHandler {

	private final File dataDir;

	public AppServer(File dataDir) {
		this.dataDir = dataDir;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		byte[] frame;
		try {
			Map<String, String> form = form(ex);
			JSONObject p = JSON.parseObject(form.get("p"));
			String host = ex.getRequestHeaders().getFirst("Host");
			String json;
			synchronized (this) {
				json = answer(form.get("t"), p == null ? new JSONObject() : p, form.get("v"), host);
			}
			frame = json == null ? AppFrame.error(1) : AppFrame.text(json);
		} catch (RuntimeException e) {
			frame = AppFrame.error(2);
		}
		TripServer.send(ex, HttpURLConnection.HTTP_OK, "application/octet-stream", frame);
	}

	/** The answer's JSON, or null for a type this server doesn't know. */
	private String answer(String type, JSONObject p, String version, String host) throws IOException {
		if ("login".equals(type)) {
			return login(version, host);
		} else if ("ucLogin".equals(type)) {
			return ucLogin(p.getString("uname"), p.getString("pwd"));
		} else if ("rpushlm".equals(type) || "cancelpushlm".equals(type)) {
			JSONObject client = readObject("app-client.json");
			if (client.getBooleanValue("lastminClosed")) {
				return fail(3, "特价提醒暂停服务");
			}
			client.put("lastmin", "rpushlm".equals(type));
			write("app-client.json", client);
			return ok(null);
		} else if ("rtoken".equals(type)) {
			if (p.getString("token") == null || p.getString("token").isEmpty()) {
				return fail(1, "no token");
			}
			JSONObject client = readObject("app-client.json");
			client.put("token", p.getString("token"));
			write("app-client.json", client);
			return ok(null);
		} else if ("hiosmsgbyid".equals(type) || "changemsgreadedbyid".equals(type)
				|| "hdeleteiosmsg".equals(type)) {
			return message(type, p.getString("id"));
		} else if ("hiosmsg".equals(type)) {
			JSONObject data = new JSONObject();
			data.put("messages", readArray("app-messages.json"));
			return ok(data);
		} else if ("hunreadmessageinfo".equals(type)) {
			int count = 0;
			for (Object m : readArray("app-messages.json")) {
				if (!((JSONObject) m).getBooleanValue("readed")) {
					count++;
				}
			}
			JSONObject data = new JSONObject();
			data.put("count", count);
			return ok(data);
		} else if ("location".equals(type)) {
			return location(p.getDouble("latitude"), p.getDouble("longitude"));
		} else if ("behaviors".equals(type) || "androiderror".equals(type) || "advice".equals(type)) {
			Files.write(new File(dataDir, "app-" + type + ".log").toPath(),
					(p.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			return ok(null);
		} else if ("LASTMIN_TIME".equals(type)) {
			JSONObject data = new JSONObject();
			data.put("time", System.currentTimeMillis());
			return ok(data);
		}
		return null;
	}

	private String login(String version, String host) throws IOException {
		JSONObject newest = readObject("app-version.json");
		JSONObject info = new JSONObject();
		if (compareVersions(newest.getString("version"), version) > 0) {
			info.put("upgradeFlag", 1);
			info.put("version", newest.getString("version"));
			info.put("upgradeNote", newest.getString("note"));
			info.put("upgradeAddress", new String[] { "http://" + host + newest.getString("package") });
		} else {
			info.put("upgradeFlag", 0);
		}
		JSONObject data = new JSONObject();
		data.put("upgradeInfo", info);
		return ok(data);
	}

	/** Compares dotted version names part by part as numbers; a missing or bad part is 0. */
	static int compareVersions(String a, String b) {
		String[] x = a == null ? new String[0] : a.split("\\.");
		String[] y = b == null ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private String ucLogin(String uname, String pwd) throws IOException {
		for (Object o : readArray("app-users.json")) {
			JSONObject user = (JSONObject) o;
			if (!user.getString("uname").equals(uname)) {
				continue;
			}
			if (!user.getString("pwd").equals(pwd)) {
				return fail(2, "用户名或密码错误");
			}
			if (user.getBooleanValue("verify")) {
				return fail(412, "请输入短信验证码");
			}
			if (user.getBooleanValue("expired")) {
				return fail(413, "密码已过期，请重新设置");
			}
			return ok(null);
		}
		return fail(1, "用户不存在");
	}

	private String message(String type, String id) throws IOException {
		JSONArray messages = readArray("app-messages.json");
		for (int i = 0; i < messages.size(); i++) {
			JSONObject m = messages.getJSONObject(i);
			if (!m.getString("msgid").equals(id)) {
				continue;
			}
			if ("hiosmsgbyid".equals(type)) {
				JSONObject data = new JSONObject();
				data.put("message", m);
				return ok(data);
			}
			if ("changemsgreadedbyid".equals(type)) {
				m.put("readed", true);
			} else {
				messages.remove(i);
			}
			write("app-messages.json", messages);
			return ok(null);
		}
		return fail(1, "消息不存在");
	}

	private String location(Double lat, Double lng) throws IOException {
		if (lat == null || lng == null) {
			return fail(1, "没有坐标");
		}
		JSONObject nearest = null;
		double best = Double.MAX_VALUE;
		for (Object o : readArray("app-cities.json")) {
			JSONObject c = (JSONObject) o;
			double d = distanceKm(lat, lng, c.getDoubleValue("lat"), c.getDoubleValue("lng"));
			if (d < best) {
				best = d;
				nearest = c;
			}
		}
		if (nearest == null) {
			return fail(1, "没有城市");
		}
		JSONObject data = new JSONObject();
		data.put("city", nearest.getString("city"));
		return ok(data);
	}

	/** Great-circle distance. */
	static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	private static String ok(JSONObject data) {
		JSONObject answer = status(0, "");
		answer.put("data", data == null ? new JSONObject() : data);
		return answer.toJSONString();
	}

	private static String fail(int code, String des) {
		return status(code, des).toJSONString();
	}

	private static JSONObject status(int code, String des) {
		JSONObject bstatus = new JSONObject();
		bstatus.put("code", code);
		bstatus.put("des", des);
		JSONObject answer = new JSONObject();
		answer.put("bstatus", bstatus);
		return answer;
	}

	private JSONObject readObject(String name) throws IOException {
		return JSON.parseObject(read(name));
	}

	private JSONArray readArray(String name) throws IOException {
		return JSON.parseArray(read(name));
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
	}

	private void write(String name, Object json) throws IOException {
		Files.write(new File(dataDir, name).toPath(),
				JSON.toJSONString(json, true).getBytes(StandardCharsets.UTF_8));
	}

	static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}
}
