// A stand-in for the smart home app server's OAuth endpoints: java stubs/appserver/AppServer.java <port>
package appserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AppServer {

	private static final Map<String, String> codes = new HashMap<>();

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}

	public static int start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/appserver/oauth/", exchange -> {
			Map<String, String> query = new HashMap<>();
			for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
				query.put(pair.split("=")[0], pair.split("=")[1]);
			}
			String client = " " + query.get("client_id") + " " + query.get("redirect_uri");
			String scope = codes.remove(query.get("code") + client);
			String body = "{\"error\":\"invalid_grant\"}";
			int status = 200;
			if (exchange.getRequestURI().getPath().endsWith("authorize")) {
				String code = UUID.randomUUID().toString();
				codes.put(code + client, query.get("scope"));
				body = "<script>smarthome.clickOnAndroid('" + code + "')</script>";
			} else if (scope != null) {
				body = "{\"access_token\":\"" + UUID.randomUUID() + "\",\"refresh_token\":\"" + UUID.randomUUID()
						+ "\",\"token_type\":\"bearer\",\"expires_in\":3600,\"scope\":\"" + scope + "\"}";
			} else {
				status = 400;
			}
			exchange.sendResponseHeaders(status, 0);
			exchange.getResponseBody().write(body.getBytes());
			exchange.close();
		});
		server.start();
		return server.getAddress().getPort();
	}
}
