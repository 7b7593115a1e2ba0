/*
 * Replacement servers for a run of the app and its libraries, which reach nothing outside this
 * machine: one HTTP server on a free loopback port holds the community site, the translate API
 * stand-in, the cloud connect stand-in, the host's local server stand-in, an image server and the
 * network test page, and pointAppAtIt() points the code's address settings at it.
 */
package com.mirino.stubs;

import com.mirino.api.CC;
import com.mirino.api.HCC;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

	public final HttpServer server;
	public final String base;
	public final CloudConnect cloud;
	public final HostServer host = new HostServer();

	/** Starts every stub; the geo address answers country. */
	public StubServer(String country) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		cloud = new CloudConnect(country);
		server.createContext("/", exchange -> respond(exchange,
				"/".equals(exchange.getRequestURI().getPath()) ? 200 : 404, "text/plain", "online"));
		server.createContext("/support/", new CommunitySite());
		server.createContext("/language/translate/v2", new TranslateApi());
		server.createContext("/cc/", cloud);
		server.createContext("/geo", cloud);
		server.createContext("/host/", host);
		server.createContext("/image/", new ImageServer());
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * Points the app's settings at this server: the JVM's http proxy for the community site's
	 * literal address, and the address fields of the libraries.
	 */
	public StubServer pointAppAtIt() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		com.mirino.utils2.L.TEST_URL = base + "/";
		com.mirino.utils2.L.GAPI_TRANSLATE_URL = base + "/language/translate/v2";
		com.mirino.api.L.CC_REGISTER_USER_URL = base + "/cc/register_user";
		com.mirino.api.L.CC_LOGIN_USER = base + "/cc/login_user";
		com.mirino.api.L.CC_FORGOT_PASSWORD = base + "/cc/forgot_password";
		com.mirino.api.L.CC_SEND_SMS_URL = base + "/cc/send_sms";
		com.mirino.api.L.CC_SET_APP_INSTALL_STATUS = base + "/cc/set_app_install_status";
		CC.CC_GEO_URL = base + "/geo";
		HCC.CHANGE_MODE_URL = base + "/host/";
		HCC.RUNEX_URL = base + "/host/runex";
		return this;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	/** An address on this machine where nothing listens, for runs of the error paths. */
	public static String unreachable() throws IOException {
		try (ServerSocket closed = new ServerSocket(0)) {
			return "http://127.0.0.1:" + closed.getLocalPort() + "/";
		}
	}

	/** The query string's and a form body's parameters, decoded. */
	static Map<String, String> params(HttpExchange exchange) throws IOException {
		String raw = exchange.getRequestURI().getRawQuery();
		if ("POST".equals(exchange.getRequestMethod())) {
			InputStream in = exchange.getRequestBody();
			raw = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Map<String, String> params = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return params;
	}

	public static void respond(HttpExchange exchange, int code, String type, String body) throws IOException {
		respond(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	static void respond(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
