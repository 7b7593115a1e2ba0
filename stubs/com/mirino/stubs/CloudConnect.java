/*
 * Stand-in for the cloud connect service (a sign-in service, not rebuilt) and its geo address.
 * It keeps registered users in memory: register_user gives an unknown email a new pin, key and
 * secret; login_user takes the user's pin as password; forgot_password and set_app_install_status
 * succeed for a registered email; send_sms answers a body naming the phone and pin; /geo answers
 * the country it was started with on its first line.
 */
package com.mirino.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.simple.JSONObject;

public class CloudConnect implements HttpHandler {

	final String country;
	/** Each registered user's phone, pin, bst_auth_key and bst_auth_secret, by email. */
	final Map<String, Map<String, String>> users = new ConcurrentHashMap<String, Map<String, String>>();
	final SecureRandom random = new SecureRandom();

	CloudConnect(String country) {
		this.country = country;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/geo")) {
			StubServer.respond(exchange, 200, "text/plain", country + "\nsource: loopback stand-in\n");
			return;
		}
		Map<String, String> p = StubServer.params(exchange);
		Map<String, String> user = p.get("email") == null ? null : users.get(p.get("email"));
		JSONObject answer = new JSONObject();
		switch (path) {
		case "/cc/register_user":
			answer.put("is_new", user == null);
			if (user == null) {
				user = new ConcurrentHashMap<String, String>();
				user.put("phone", p.getOrDefault("phone", ""));
				user.put("pin", String.format("%04d", random.nextInt(10000)));
				user.put("bst_auth_key", UUID.randomUUID().toString());
				user.put("bst_auth_secret", UUID.randomUUID().toString());
				users.put(p.get("email"), user);
				answer.putAll(user);
				answer.remove("phone");
			}
			break;
		case "/cc/login_user":
			boolean success = user != null && user.get("pin").equals(p.get("password"));
			answer.put("success", success);
			if (success) {
				answer.put("pin", user.get("pin"));
				answer.put("bst_auth_key", user.get("bst_auth_key"));
				answer.put("bst_auth_secret", user.get("bst_auth_secret"));
			} else
				answer.put("reason", user == null ? "unknown email" : "wrong password");
			break;
		case "/cc/forgot_password":
		case "/cc/set_app_install_status":
			answer.put("success", user != null);
			break;
		case "/cc/send_sms":
			StubServer.respond(exchange, 200, "text/plain",
					"SMS to " + p.get("phone_no") + ": your pin is " + p.get("pin"));
			return;
		default:
			StubServer.respond(exchange, 404, "text/plain", "no such call");
			return;
		}
		StubServer.respond(exchange, 200, "application/json", answer.toJSONString());
	}
}
