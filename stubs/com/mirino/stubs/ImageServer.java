/*
 * Image server for ImageManager: any /image/<name> answers a small placeholder PNG, one solid
 * square that the server draws.
 */
package com.mirino.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

class ImageServer implements HttpHandler {

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 16; x++)
			for (int y = 0; y < 16; y++)
				image.setRGB(x, y, 0x303F9F);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		StubServer.respond(exchange, 200, "image/png", png.toByteArray());
	}
}
