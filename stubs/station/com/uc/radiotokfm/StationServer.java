/*
 * Stand-in for the station's own server, which can't be had here: serves on 127.0.0.1:8085 the files in
 * stubs/station. Like a Shoutcast server, it gives the metadata page 7.html only to a browser and
 * answers every other request with the stream.
 */
package com.uc.radiotokfm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class StationServer {
	private static HttpServer servidor;

	public static synchronized void iniciar() throws IOException {
		if (servidor != null)
			return;
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 8085), 0);
		servidor.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange troca) throws IOException {
				String arquivo = troca.getRequestURI().getPath().substring(1);
				String agente = troca.getRequestHeaders().getFirst("User-Agent");
				boolean navegador = agente != null && agente.startsWith("Mozilla");
				if (!arquivo.equals("radio.xml") && !(arquivo.equals("7.html") && navegador))
					arquivo = "stream";
				byte[] corpo = Files.readAllBytes(Paths.get("stubs/station", arquivo));
				troca.sendResponseHeaders(200, corpo.length);
				troca.getResponseBody().write(corpo);
				troca.close();
			}
		});
		servidor.start();
	}
}
