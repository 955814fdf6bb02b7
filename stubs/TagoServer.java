/*
 * A stand-in for the two hosts that GunsanBusApi calls, the open bus API (XML) and its web
 * endpoints (JSON), which no machine here reaches. It serves both hosts' paths on 127.0.0.1 and
 * computes every answer from a plain data file (stubs/network.txt), read again at each request,
 * and from the request's parameters. JDK only, no build:
 *
 *     java stubs/TagoServer.java PORT DATAFILE
 *
 * then point the library at it with -Dgunsanbus.api.host=http://127.0.0.1:PORT.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TagoServer {

    static final int SECONDS_PER_STOP = 120;

    record Stop(String id, String number, String upDown, String name, int order) {}

    record Bus(String number, boolean lowFloor, int order) {}

    static class Route {
        String id, number, type, destination;
        List<Stop> stops = new ArrayList<>();
        List<Bus> buses = new ArrayList<>();
    }

    /** The nearest vehicle still before one stop of a route. */
    record Arrival(Stop stop, int stopsLeft) {}

    static Path dataFile;

    public static void main(String[] args) throws IOException {
        dataFile = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", TagoServer::handle);
        server.start();
        System.out.println("TagoServer on http://127.0.0.1:" + args[0] + " serving " + dataFile);
    }

    static Map<String, Route> load() throws IOException {
        Map<String, Route> routes = new LinkedHashMap<>();
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].isEmpty() || f[0].startsWith("#")) {
                continue;
            }
            switch (f[0]) {
                case "route" -> {
                    Route r = new Route();
                    r.id = f[1];
                    r.number = f[2];
                    r.type = f[3];
                    r.destination = f[4];
                    routes.put(r.id, r);
                }
                case "stop" -> {
                    Route r = routes.get(f[1]);
                    r.stops.add(new Stop(f[2], f[3], f[4], f[5], r.stops.size() + 1));
                }
                case "bus" -> routes.get(f[1]).buses.add(new Bus(f[2], "1".equals(f[3]), Integer.parseInt(f[4])));
                default -> throw new IOException("unknown line: " + line);
            }
        }
        return routes;
    }

    static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Map<String, String> p = params(exchange);
            Map<String, Route> routes = load();
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/openapi/")) {
                body = openApi(path.substring(path.lastIndexOf('/') + 1), p, routes);
            } else if (path.startsWith("/bis/")) {
                String id = path.endsWith("getStationRouteList.do") ? p.get("station_id") : p.get("routeId");
                if (id == null || id.isEmpty()) {
                    status = 400;
                    body = "missing id";
                } else {
                    body = web(path, id, p, routes);
                }
            } else {
                status = 404;
                body = "no such path";
            }
        } catch (Exception e) {
            status = 500;
            body = e.toString();
        }
        if (body == null) {
            status = 404;
            body = "no such path";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                (body.startsWith("<") ? "text/xml" : "application/json") + ";charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Parameters from the query (GET) and from the form body (POST). */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    /**
     * No serviceKey parameter is read, so calls without one are answered. The public TAGO open API
     * instead rejects requests that lack a valid serviceKey.
     */
    static String openApi(String method, Map<String, String> p, Map<String, Route> routes) {
        String routeId = p.getOrDefault("routeId", "");
        String nodeId = p.getOrDefault("nodeId", "");
        int rows = p.containsKey("numOfRows") ? Integer.parseInt(p.get("numOfRows")) : 10;
        List<String> items = new ArrayList<>();
        boolean missingId;
        switch (method) {
            case "getRouteAcctoThrghSttnList" -> {
                missingId = routeId.isEmpty();
                Route r = routes.get(routeId);
                for (Stop s : r == null ? List.<Stop>of() : r.stops) {
                    items.add(tag("nodeid", s.id) + tag("nodenm", s.name) + tag("nodeno", s.number)
                            + tag("nodeord", "" + s.order) + tag("updowncd", s.upDown));
                }
            }
            case "getRouteAcctoBusLcList" -> {
                missingId = routeId.isEmpty();
                Route r = routes.get(routeId);
                for (Bus b : r == null ? List.<Bus>of() : r.buses) {
                    Stop s = r.stops.get(b.order - 1);
                    items.add(tag("nodeid", s.id) + tag("nodenm", s.name) + tag("nodeord", "" + b.order)
                            + tag("routetp", r.type) + tag("vehicleno", b.number) + tag("vehicletp", vehicleType(b)));
                }
            }
            case "getSttnAcctoArvlPrearngeInfoList", "getSttnAcctoSpcifyRouteBusArvlPrearngeInfoList" -> {
                boolean oneRoute = method.startsWith("getSttnAcctoSpcify");
                missingId = nodeId.isEmpty() || (oneRoute && routeId.isEmpty());
                for (Route r : routes.values()) {
                    if (oneRoute && !r.id.equals(routeId)) {
                        continue;
                    }
                    for (Bus b : r.buses) {
                        Arrival a = arrival(r, b, nodeId);
                        if (a != null) {
                            items.add(tag("arrprevstationcnt", "" + a.stopsLeft)
                                    + tag("arrtime", "" + a.stopsLeft * SECONDS_PER_STOP)
                                    + tag("nodeid", a.stop.id) + tag("nodenm", a.stop.name)
                                    + tag("routeid", r.id) + tag("routeno", r.number) + tag("routetp", r.type)
                                    + tag("vehicletp", vehicleType(b)));
                        }
                    }
                }
            }
            default -> {
                return null;
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><header>")
                .append(tag("resultCode", missingId ? "10" : "00")).append("</header><body><items>");
        if (!missingId) {
            // Only the first numOfRows items are returned: pageNo is ignored and no totalCount is
            // written. The public TAGO API pages results with pageNo and reports totalCount in the
            // body.
            for (String item : items.subList(0, Math.min(rows, items.size()))) {
                xml.append("<item>").append(item).append("</item>");
            }
        }
        return xml.append("</items></body></response>").toString();
    }

    static String web(String path, String id, Map<String, String> p, Map<String, Route> routes) {
        List<Map<String, String>> rows = new ArrayList<>();
        if (path.endsWith("/route/selectRouteStation.do")) {
            Route r = routes.get("GUB" + id);
            for (Stop s : r == null ? List.<Stop>of() : r.stops) {
                rows.add(Map.of("ADMIN_ID", p.getOrDefault("admin_id", ""), "STATION_ID", bare(s.id),
                        "SEQUENCE", "" + s.order, "STATION_KNM", s.name));
            }
        } else if (path.endsWith("/route/getRouteStationList.do")) {
            Route r = routes.get("GUB" + id);
            for (Stop s : r == null ? List.<Stop>of() : r.stops) {
                List<Bus> here = r.buses.stream().filter(b -> b.order == s.order).toList();
                for (Bus b : here.isEmpty() ? Collections.<Bus>singletonList(null) : here) {
                    rows.add(Map.of("BUS_TP", b == null ? "" : b.lowFloor ? "1" : "0",
                            "CAR_REG_NO", b == null ? "" : b.number, "STATION_ID", bare(s.id), "STAT_TP", s.upDown));
                }
            }
        } else if (path.endsWith("/station/getStationRouteList.do")) {
            for (Route r : routes.values()) {
                Arrival nearest = null;
                for (Bus b : r.buses) {
                    Arrival a = arrival(r, b, "GUB" + id);
                    if (a != null && (nearest == null || a.stopsLeft < nearest.stopsLeft)) {
                        nearest = a;
                    }
                }
                if (nearest != null) {
                    int minutes = nearest.stopsLeft * SECONDS_PER_STOP / 60;
                    rows.add(Map.of("ROUTE_ID", bare(r.id), "ROUTE_NM", r.number,
                            "ARR_INFO", nearest.stopsLeft == 1 ? "진입중" : minutes + "분",
                            "STATUS_POS", nearest.stopsLeft + "번째 전", "DESTINATION", r.destination));
                }
            }
        } else {
            return null;
        }
        StringBuilder json = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            json.append(json.length() > 1 ? "," : "").append("{");
            String sep = "";
            for (Map.Entry<String, String> e : row.entrySet()) {
                json.append(sep).append(quote(e.getKey())).append(":").append(quote(e.getValue()));
                sep = ",";
            }
            json.append("}");
        }
        return json.append("]").toString();
    }

    /** The bus's next pass of the stop: the first time the stop comes after the bus's place. */
    static Arrival arrival(Route r, Bus b, String stopId) {
        for (Stop s : r.stops) {
            if (s.order > b.order && s.id.equals(stopId)) {
                return new Arrival(s, s.order - b.order);
            }
        }
        return null;
    }

    static String vehicleType(Bus b) {
        return b.lowFloor ? "저상버스" : "일반차량";
    }

    static String bare(String id) {
        return id.startsWith("GUB") ? id.substring(3) : id;
    }

    static String tag(String name, String value) {
        return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
