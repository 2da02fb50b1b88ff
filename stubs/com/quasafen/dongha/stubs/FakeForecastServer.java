// Stands in for the weather forecast feed (an RSS server with yweather:forecast items): a small HTTP
// server on 127.0.0.1 that answers ?w=<location code> with that place's forecast from its own table.
package com.quasafen.dongha.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public class FakeForecastServer implements HttpHandler {
    /** location code -> {low, high, condition code, text} */
    private final Map<String, String[]> forecasts = new HashMap<String, String[]>();
    private final HttpServer server;

    public FakeForecastServer() throws IOException {
        forecasts.put("2151330", new String[] {"-3", "5", "32", "Sunny"}); // Beijing
        forecasts.put("2151849", new String[] {"8", "14", "11", "Showers"}); // Shanghai
        forecasts.put("727232", new String[] {"4", "9", "26", "Cloudy"}); // Amsterdam
        forecasts.put("615702", new String[] {"-1", "3", "16", "Snow"}); // Paris
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/forecastrss", this);
        server.start();
    }

    /** The address the app's "weather_server" setting takes; the location code is appended. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/forecastrss?u=c&w=";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String code = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("w=")) {
                code = pair.substring(2);
            }
        }
        String[] forecast = forecasts.get(code);
        if (forecast == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\" xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\">"
                + "<channel><title>Forecast " + code + "</title><item><title>Today</title>"
                + "<yweather:forecast low=\"" + forecast[0] + "\" high=\"" + forecast[1] + "\" code=\""
                + forecast[2] + "\" text=\"" + forecast[3] + "\"/></item></channel></rss>").getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
