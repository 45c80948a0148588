package game.analytics;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * The tests' analytics server on a free local port: each record posted to it goes to a sink.
 */
public class RecordServer {
	/**
	 * One server serves the whole JVM, so only the first call's sink ever receives records.
	 */
	private static HttpServer server;

	/**
	 * Starts the server once per JVM, then points this test's app at it.
	 * @param sink    receives every record
	 */
	public static synchronized void serve(Consumer<JSONObject> sink) throws IOException {
		if (server == null) {
			// Port 0 lets the system choose a free port, read back below to build the metadata
			// URL.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				try {
					sink.accept(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				} catch (JSONException e) {
					// A body that is not JSON fails the exchange with an IOException, which the
					// handler may throw.
					throw new IOException(e);
				}
				// A length of -1 sends the 200 with no response body.
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			});
			server.start();
		}
		// Robolectric makes the package manager anew for every test.
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData
				.putString("analytics_server", "http://127.0.0.1:" + server.getAddress().getPort() + "/records");
	}
}
