/*
 * postToURL encodes the body, connects to the URL returned by serverURL, checks the status, then
 * reads the answer with readAll. serverURL is also used by SaveBitMapToSDCard for image downloads,
 * so one property redirects all traffic.
 */
package com.elnobex.phetam.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the app's server. Every call is a synchronous POST, so it must run off the main thread.
 * <p>
 * The Java system property {@code phetam.server} (for example {@code http://127.0.0.1:7080}) points the
 * app at another server: when it is set, the scheme, host and port of every URL given here are replaced
 * by it. When it is not set, URLs are used as given.
 */
public class Jsonfunctions {

    public static final String SERVER_PROPERTY = "phetam.server";

    /**
     * Timeouts are in ms: 15 s to connect and 60 s for each read.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 60000;

    private final Context context;

    public Jsonfunctions(Context context) {
        this.context = context;
    }

    /**
     * Posts the params as application/x-www-form-urlencoded UTF-8 form fields and returns the response
     * body. An HTTP error status or a network failure throws IOException.
     */
    public String postToURL(String url, HashMap<String, String> params) throws IOException {
        // Fields come out in the HashMap's iteration order, which is unspecified. A null or empty
        // map sends an empty body, and a null value is sent as an empty field.
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
        }
        // The body is fully encoded before connecting, because fixed-length streaming needs its
        // byte count up front.
        byte[] out = body.toString().getBytes("UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(serverURL(url)).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(out.length);
            OutputStream os = connection.getOutputStream();
            try {
                os.write(out);
            } finally {
                os.close();
            }
            // getResponseCode sends the request and waits for the status. Any status of 400 or
            // more is thrown before the body is read.
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " for " + connection.getURL());
            }
            InputStream is = connection.getInputStream();
            try {
                // The answer is always decoded as UTF-8, whatever charset the response declares.
                return new String(readAll(is), "UTF-8");
            } finally {
                is.close();
            }
        } finally {
            // disconnect runs on every path, including the ones that throw.
            connection.disconnect();
        }
    }

    /**
     * The URL to use for the given one: with the scheme, host and port replaced by the phetam.server
     * property when it is set, unchanged otherwise.
     */
    public static String serverURL(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        // With no property, a blank property or a null url, the URL is returned as given. A URL
        // without "://" is also left alone below.
        if (server == null || server.trim().isEmpty() || url == null) {
            return url;
        }
        server = server.trim();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        // pathStart moves past the authority to the first '/', '?' or '#', and everything from
        // there on is kept. For a URL whose host is followed by "?x=1", the rest becomes "/?x=1".
        // When nothing follows the host, the result is just the server value.
        int pathStart = schemeEnd + 3;
        while (pathStart < url.length() && "/?#".indexOf(url.charAt(pathStart)) < 0) {
            pathStart++;
        }
        String rest = url.substring(pathStart);
        if (!rest.isEmpty() && rest.charAt(0) != '/') {
            rest = "/" + rest;
        }
        return server + rest;
    }

    static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = is.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
