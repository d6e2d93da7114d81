/*
 * Stand-in for the app-list gather server, run on this machine: java stubs/server/GatherServer.java
 * It listens on localhost at gather_url's port, prints each upload that arrives (its timestamp and
 * the installed package names) and answers 200.
 */
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

public class GatherServer {

	public static void main(String[] args) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
		server.createContext("/gather", exchange -> {
			String[] lines = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("\n", 2);
			System.out.println("timestamp " + lines[0] + " packages " + (lines.length > 1 ? lines[1].replace('\n', ' ') : ""));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		System.out.println("listening on http://localhost:8765/gather");
	}
}
