/*
 * Stand-in for the local server of the program that hosts the app, which HCC calls: it takes
 * /host/<mode> and /host/runex+<pkg>/<activity> and keeps each path it received, after /host/,
 * for a run to read back.
 */
package com.mirino.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HostServer implements HttpHandler {

	public final List<String> received = new CopyOnWriteArrayList<String>();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		received.add(exchange.getRequestURI().getPath().substring("/host/".length()));
		StubServer.respond(exchange, 200, "text/plain", "ok");
	}
}
