// Replacement of the update server behind linePlane.CATEGORY_CONTENTS_URL (not to be had here):
// on loopback, it answers getProductVersionAction.ajax?productId=ID with {"data":{...}} for
// the products in its own table, and with {} for any other. It speaks HTTPS with the key that the
// build makes (javax.net.ssl.keyStore, which the tests also trust).
package updates;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateServer {
	private static final String PATH = "/app/ajax/getProductVersionAction.ajax";
	private final Map<String, JSONObject> products = new ConcurrentHashMap<>();
	private final HttpsServer server;

	public UpdateServer() throws IOException, GeneralSecurityException {
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext(PATH, exchange -> {
			String query = exchange.getRequestURI().getQuery();
			JSONObject data = query == null ? null : products.get(query.replaceFirst("^productId=", ""));
			String body;
			try {
				body = data == null ? "{}" : new JSONObject().put("data", data).toString(2);
			} catch (JSONException e) {
				throw new IOException(e);
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
	}

	/** The URL that linePlane.CATEGORY_CONTENTS_URL is to hold: a productId is appended to it. */
	public String url() {
		return "https://127.0.0.1:" + server.getAddress().getPort() + PATH + "?productId=";
	}

	public void put(String productId, int isShowPrice, int payConfirm, String newVersion,
			String newVersionDesc, String newVersionUrl) throws JSONException {
		products.put(productId, new JSONObject().put("isShowPrice", isShowPrice)
				.put("payConfirm", payConfirm).put("newVersion", newVersion)
				.put("newVersionDesc", newVersionDesc).put("newVersionUrl", newVersionUrl));
	}

	public void stop() {
		server.stop(0);
	}
}
