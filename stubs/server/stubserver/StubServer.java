/*
 * Stand-in for the league's results server and the boxscore site, which can't be had here; it is
 * neither of them. It serves from a data folder:
 *   POST /results, /table, /plan (form field v): "ACT" when v equals the <version> of
 *     results.xml, table.xml or plan.xml, else that feed;
 *   POST /register, /unregister (form fields deviceID, deviceToken): adds or removes the device
 *     and prints the change;
 *   as an HTTP proxy for the boxscore site: /de/prostats/boxscore.html?gameid=N serves
 *     boxscore/N.html, /de/photos/pID.jpg serves photos/pID.jpg; anything else is a 404.
 * Start: java stubs/server/stubserver/StubServer.java stubs/data [port]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
	public static final int PORT = 8642;
	private static final Pattern VERSION = Pattern.compile("<version>(.*?)</version>");
	private static final Pattern PHOTO = Pattern.compile("/de/photos/(p\\w+\\.jpg)");

	private final Path data;
	private final HttpServer server;
	/** deviceID to deviceToken of each registered device. */
	public final Map<String, String> devices = new LinkedHashMap<String, String>();

	public StubServer(Path data, int port) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String path = uri.getPath();
			if (uri.getHost() != null) {
				Matcher photo = PHOTO.matcher(path);
				if (path.equals("/de/prostats/boxscore.html")) {
					String gameid = form(uri.getRawQuery()).getOrDefault("gameid", "");
					sendFile(exchange, gameid.matches("\\d+") ? data.resolve("boxscore/" + gameid + ".html") : null);
				} else {
					sendFile(exchange, photo.matches() ? data.resolve("photos/" + photo.group(1)) : null);
				}
				return;
			}
			Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
			switch (path) {
			case "/results":
			case "/table":
			case "/plan":
				String feed = Files.readString(data.resolve(path.substring(1) + ".xml"), StandardCharsets.UTF_8);
				Matcher version = VERSION.matcher(feed);
				boolean current = version.find() && version.group(1).equals(form.get("v"));
				send(exchange, 200, (current ? "ACT" : feed).getBytes(StandardCharsets.UTF_8));
				break;
			case "/register":
			case "/unregister":
				synchronized (devices) {
					String deviceID = form.getOrDefault("deviceID", "");
					if (path.equals("/register"))
						devices.put(deviceID, form.getOrDefault("deviceToken", ""));
					else
						devices.remove(deviceID);
					System.out.println("stub server: " + path.substring(1) + " " + deviceID + ", devices " + devices);
				}
				send(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
				break;
			default:
				send(exchange, 404, new byte[0]);
			}
		} finally {
			exchange.close();
		}
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> fields = new HashMap<String, String>();
		if (encoded == null)
			return fields;
		for (String pair : encoded.split("&")) {
			String[] kv = pair.split("=", 2);
			if (!kv[0].isEmpty())
				fields.put(URLDecoder.decode(kv[0], StandardCharsets.ISO_8859_1),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.ISO_8859_1) : "");
		}
		return fields;
	}

	private static void sendFile(HttpExchange exchange, Path file) throws IOException {
		if (file == null || !Files.isRegularFile(file))
			send(exchange, 404, new byte[0]);
		else
			send(exchange, 200, Files.readAllBytes(file));
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		Path data = Paths.get(args.length > 0 ? args[0] : "stubs/data");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : PORT;
		new StubServer(data, port);
		System.out.println("stub server: serving " + data + " on 127.0.0.1:" + port);
	}
}
