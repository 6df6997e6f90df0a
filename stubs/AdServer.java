// Stand-in for the ad server, which is an outside service and is not rebuilt here.
// Run from the project's root as `java stubs/AdServer.java PORT`. GET /ad?slot=S&ggid=G answers the
// blank placeholder stubs/S.png (S is full, top or bottom); GET /click?slot=S&ggid=G is the ad's
// link and answers a short page. Each request is printed.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AdServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/ad", exchange -> {
			Path png = Paths.get("stubs", param(exchange, "slot") + ".png");
			if (Files.isRegularFile(png))
				answer(exchange, 200, "image/png", Files.readAllBytes(png));
			else
				answer(exchange, 404, "text/plain", "no such slot".getBytes());
		});
		server.createContext("/click", exchange ->
				answer(exchange, 200, "text/html", ("<p>ad " + param(exchange, "slot") + "</p>").getBytes()));
		server.start();
		System.out.println("ad server stand-in on port " + args[0]);
	}

	private static String param(HttpExchange exchange, String name) {
		String query = exchange.getRequestURI().getQuery();
		for (String pair : query == null ? new String[0] : query.split("&"))
			if (pair.startsWith(name + "="))
				return pair.substring(name.length() + 1);
		return "";
	}

	private static void answer(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + code);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
