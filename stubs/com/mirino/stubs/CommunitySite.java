/*
 * Replacement for the community support site that DataAdapter searches: holds a handful of help
 * topics and answers /support/searches.new_topic?query=words+joined+by+plus with an HTML list of
 * the topics whose titles hold every word of the query. A run reaches it as the JVM's http proxy.
 */
package com.mirino.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Locale;

class CommunitySite implements HttpHandler {

	/** Title and path of each topic. */
	static final String[][] TOPICS = {
		{"how do i set up google market", "/support/topics/set-up-market"},
		{"how do i use accelerometer", "/support/topics/use-accelerometer"},
		{"why some apps come up small", "/support/topics/apps-come-up-small"},
		{"what are featured downloads", "/support/topics/featured-downloads"},
		{"what is cloud connect", "/support/topics/cloud-connect"},
		{"how do i install apps from my computer", "/support/topics/install-apps"},
		{"how do i use the keyboard in apps", "/support/topics/use-keyboard"},
	};

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestURI().getPath().equals("/support/searches.new_topic")) {
			StubServer.respond(exchange, 404, "text/plain", "no such page");
			return;
		}
		String query = StubServer.params(exchange).getOrDefault("query", "");
		String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
		StringBuilder page = new StringBuilder("<html><body><ul>\n");
		for (String[] topic : TOPICS) {
			boolean match = true;
			for (String word : words)
				match &= topic[0].contains(word);
			if (match)
				page.append("<li><a href=\"").append(topic[1]).append("\">").append(topic[0]).append("</a></li>\n");
		}
		StubServer.respond(exchange, 200, "text/html", page.append("</ul></body></html>").toString());
	}
}
