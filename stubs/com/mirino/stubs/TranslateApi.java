/*
 * Stand-in for the translate API (v2) that Misc.GoogleTranlate calls; no served package
 * translates. It answers key, source, target and q with
 * {"data":{"translations":[{"translatedText": "[target] q"}]}}, the text marked with its target.
 */
package com.mirino.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

class TranslateApi implements HttpHandler {

	@Override
	@SuppressWarnings("unchecked")
	public void handle(HttpExchange exchange) throws IOException {
		// Only the last q counts and source is ignored, unlike the real API, which translates
		// every q and honours source.
		Map<String, String> p = StubServer.params(exchange);
		if (p.get("key") == null || p.get("target") == null || p.get("q") == null) {
			StubServer.respond(exchange, 400, "application/json", "{\"error\":\"key, target and q are required\"}");
			return;
		}
		JSONObject translation = new JSONObject();
		translation.put("translatedText", "[" + p.get("target") + "] " + p.get("q"));
		JSONArray translations = new JSONArray();
		translations.add(translation);
		JSONObject data = new JSONObject();
		data.put("translations", translations);
		JSONObject answer = new JSONObject();
		answer.put("data", data);
		StubServer.respond(exchange, 200, "application/json", answer.toJSONString());
	}
}
