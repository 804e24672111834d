// Stand-in for the maker's image server, which can't be had here: it lists and serves the placeholder images
// under stubs/image-server/images/<subcategory>/ on 127.0.0.1 only.
// Run from the project root: java stubs/image-server/imageserver/ImageServer.java [port]
package imageserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class ImageServer {
	public static final int PORT = 18080;
	private static final File ROOT = new File("stubs/image-server/images");
	private static HttpServer server;

	public static synchronized void start(int port) throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/list", ImageServer::list);
		server.createContext("/images/", ImageServer::image);
		server.start();
	}

	// GET /list?category=&subcategory=NAME: a JSON array of {"id": url} for each original image, or "fail"
	private static void list(HttpExchange ex) throws IOException {
		String sub = "";
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("subcategory=")) {
				sub = URLDecoder.decode(pair.substring(12), StandardCharsets.UTF_8);
			}
		}
		String[] files = sub.isEmpty() ? null : new File(ROOT, sub + "/Original").list();
		String body = "fail";
		if (files != null) {
			Arrays.sort(files);
			StringBuilder json = new StringBuilder("[");
			for (String name : files) {
				json.append(json.length() > 1 ? "," : "").append("{\"id\":\"http://127.0.0.1:")
						.append(server.getAddress().getPort()).append("/images/").append(sub).append("/Original/")
						.append(name).append("\"}");
			}
			body = json.append("]").toString();
		}
		send(ex, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void image(HttpExchange ex) throws IOException {
		File file = new File(ROOT, ex.getRequestURI().getPath().substring("/images/".length()));
		if (file.isFile()) {
			send(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
		} else {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		System.out.println("image server on http://127.0.0.1:" + server.getAddress().getPort() + "/list");
	}
}
