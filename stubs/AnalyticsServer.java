// Stand-in for the analytics server: accepts the records the game's analytics trackers POST and prints them.

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Listens on 127.0.0.1 at the port given as the first argument, prints each record body it
 * receives on a line of its own to stdout and answers 200.
 * Run with: java stubs/AnalyticsServer.java 8090
 */
public class AnalyticsServer {
	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// The default executor handles one exchange at a time, so printed lines never interleave.
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			System.out.println(new String(body, StandardCharsets.UTF_8));
			System.out.flush();
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		System.err.println("analytics server listening on 127.0.0.1:" + port);
	}
}
