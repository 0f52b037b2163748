/*
 * Stand-in for the weather server the app asks, which can't be had here. Run with
 *   java stubs/server/WeatherServer.java stubs/server/cities.tsv PORT
 * It serves the cities of the data file (one a line: name, latitude, longitude, sky, skyId,
 * tmpRange, pm2, split by tabs) on 127.0.0.1:
 *   GET /city?lat=..&lon=..  the name of the city nearest that point, as plain text;
 *   GET /weather?city=NAME   that city's weather as JSON, or 404 for a city it doesn't hold.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class WeatherServer {
	public static void main(String[] args) throws IOException {
		List<String[]> cities = Files.readAllLines(Paths.get(args[0])).stream()
				.filter(line -> !line.startsWith("#") && !line.isBlank())
				.map(line -> line.split("\t")).collect(Collectors.toList());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
		server.createContext("/city", exchange -> {
			Map<String, String> query = query(exchange);
			double lat = Double.parseDouble(query.get("lat")), lon = Double.parseDouble(query.get("lon"));
			String[] nearest = null;
			double best = Double.MAX_VALUE;
			for (String[] city : cities) {
				double dLat = Double.parseDouble(city[1]) - lat;
				double dLon = (Double.parseDouble(city[2]) - lon) * Math.cos(Math.toRadians(lat));
				if (dLat * dLat + dLon * dLon < best) {
					best = dLat * dLat + dLon * dLon;
					nearest = city;
				}
			}
			answer(exchange, 200, "text/plain", nearest[0]);
		});
		server.createContext("/weather", exchange -> {
			String name = query(exchange).get("city");
			for (String[] city : cities) {
				if (city[0].equals(name)) {
					answer(exchange, 200, "application/json", "{\"city\":\"" + city[0] + "\",\"sky\":\"" + city[3]
							+ "\",\"skyId\":" + city[4] + ",\"tmpRange\":\"" + city[5] + "\",\"pm2\":\"" + city[6] + "\"}");
					return;
				}
			}
			answer(exchange, 404, "text/plain", "no weather for " + name);
		});
		server.start();
		System.out.println("weather server on 127.0.0.1:" + args[1] + " with " + cities.size() + " cities");
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<>();
		for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		return query;
	}

	private static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
