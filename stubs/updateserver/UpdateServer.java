/*
 * Stand-in for the app's update server (the real one can't be had here). It answers
 * /wxv/getnewv.php with the newest version, read from a JSON file: {"v", "vs", "desc", "url"}.
 * Start: java -cp target/classes updateserver.UpdateServer <port> <file>
 * and point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 */
package updateserver;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class UpdateServer {
	public static HttpServer start(int port, final String file) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/wxv/getnewv.php", exchange -> {
			byte[] body = Files.readAllBytes(Paths.get(file));
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), args[1]);
	}
}
