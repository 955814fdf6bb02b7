/*
 * Performs one blocking HTTP exchange for the API layer and returns the reply body as text. A
 * system property can send every request to another host, and the tests use it to reach a local
 * server. One shared client supplies the connection pool, and each call derives a copy with its
 * own connect and read timeouts.
 */
package com.bravitra.agplove53.y2014.gunsanbus.api;

import com.bravitra.agplove53.y2014.gunsanbus.error.ErrorException;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The HTTP call under every API method.
 */
public class HttpApiBase {

    /**
     * When set (e.g. http://127.0.0.1:8089), replaces the scheme, host and port of every URL.
     */
    private static final String API_HOST_PROPERTY = "gunsanbus.api.host";

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");

    /** Shared so that every call uses one connection pool; each call sets its own timeouts. */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * GET of url when requestParam is null, otherwise POST of requestParam as a form body, with
     * the timeouts in seconds. Returns the body as text; a reply that is not 2xx throws
     * ErrorException with the status code as its text. The last three parameters are unused.
     */
    public static String getOkHttpClient(int connectTimeout, int readTimeout, String url, String requestParam,
                                         String s, String s1, String s2) throws Exception {
        // The property is read on every call rather than cached, so setting or clearing it takes
        // effect on the next request.
        String host = System.getProperty(API_HOST_PROPERTY);
        if (host != null && !host.isEmpty()) {
            url = url.replaceFirst("^[A-Za-z]+://[^/]+", host);
        }

        OkHttpClient client = CLIENT.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .build();
        Request.Builder request = new Request.Builder().url(url);
        if (requestParam != null) {
            request.post(RequestBody.create(FORM, requestParam));
        }

        // The try-with-resources closes the response on every path, including the throw, so its
        // connection goes back to the shared pool.
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new ErrorException("" + response.code());
            }
            return response.body().string();
        }
    }
}
