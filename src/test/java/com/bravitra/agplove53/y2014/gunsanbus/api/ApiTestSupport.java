/*
 * Gives each API test a fresh local HTTP server on a free loopback port, points the host property
 * at it before the test and clears it afterward, and supplies the application Context. Tests queue
 * replies in the order the API will request them, built with small XML and JSON helpers. values
 * pulls one field from every result entry, so a whole list can be checked in one assertion.
 */
package com.bravitra.agplove53.y2014.gunsanbus.api;

import android.content.Context;

import com.bravitra.agplove53.y2014.gunsanbus.vo.BaseVo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * A local server answering the test's own replies, with the host setting pointed at it, and the
 * Context a caller hands in.
 */
public abstract class ApiTestSupport {

    // stops and routes of the sample database, and ones it lacks
    protected static final String A = "GUB305001001";
    protected static final String B = "GUB305001002";
    protected static final String C = "GUB305001008";
    protected static final String D = "GUB305001003";
    protected static final String E = "GUB305001004";
    protected static final String UNKNOWN = "GUB305009999";
    protected static final String R11 = "GUB305000011";
    protected static final String R12 = "GUB305000012";
    protected static final String R9 = "GUB305000009";
    protected static final String UNKNOWN_ROUTE = "GUB305000077";
    // whole metres from C along A, B, C, D, E: toward C for A and B, from C for D and E
    protected static final List<String> DISTANCES_AROUND_C = java.util.Arrays.asList("4278", "1680", null, "1214", "4197");

    protected MockWebServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the system choose a free port, which is read back through getPort for the
        // host property.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // HttpApiBase reads this property on every call, so every URL the API builds reaches this
        // server whatever host it names.
        System.setProperty("gunsanbus.api.host", "http://127.0.0.1:" + server.getPort());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() throws Exception {
        // Cleared so that later code in the same JVM sends requests to the URLs as built.
        System.clearProperty("gunsanbus.api.host");
        server.shutdown();
    }

    /**
     * Each body answers one request with status 200, in queue order, so a call that makes two
     * requests needs two bodies.
     */
    protected void reply(String... bodies) {
        for (String body : bodies) {
            server.enqueue(new MockResponse().setBody(body));
        }
    }

    protected void failWith(int status) {
        server.enqueue(new MockResponse().setResponseCode(status));
    }

    /** A compact open API reply: header with the result code, then one item per entry. */
    protected static String xml(String resultCode, String... items) {
        // xml("22") with no items still gives a well-formed reply, with an empty items list and
        // that result code.
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><header><resultCode>")
                .append(resultCode).append("</resultCode><resultMsg>MSG</resultMsg></header><body><items>");
        for (String item : items) {
            b.append("<item>").append(item).append("</item>");
        }
        return b.append("</items><numOfRows>10</numOfRows></body></response>").toString();
    }

    /** Tag and value pairs, in order. */
    protected static String item(String... tagsAndValues) {
        StringBuilder b = new StringBuilder();
        // Arguments go in tag-and-value pairs, so item("a", "1", "b", "2") gives <a>1</a><b>2</b>.
        // An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < tagsAndValues.length; i += 2) {
            b.append('<').append(tagsAndValues[i]).append('>').append(tagsAndValues[i + 1])
                    .append("</").append(tagsAndValues[i]).append('>');
        }
        return b.toString();
    }

    protected static String stop(String id, String order, String upDown) {
        // The name and number are derived from the order, so stop(A, "3", "0") has nodenm N3 and
        // nodeno 53.
        return item("nodeid", id, "nodenm", "N" + order, "nodeno", "5" + order, "nodeord", order, "updowncd", upDown);
    }

    /** A JSON object of the given key and value pairs. */
    protected static String obj(String... keysAndValues) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Every value is written as a quoted JSON string, inserted as given, so obj("a", "1")
            // gives {"a":"1"}.
            b.append(i == 0 ? "" : ",").append('"').append(keysAndValues[i]).append("\":\"")
                    .append(keysAndValues[i + 1]).append('"');
        }
        return b.append('}').toString();
    }

    protected static String array(String... objects) {
        return "[" + String.join(",", objects) + "]";
    }

    /** One field of every entry, in order. */
    protected static List<String> values(List<BaseVo> list, Function<BaseVo, String> field) {
        List<String> values = new ArrayList<>();
        for (BaseVo b : list) {
            values.add(field.apply(b));
        }
        return values;
    }
}
