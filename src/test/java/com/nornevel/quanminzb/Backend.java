package com.nornevel.quanminzb;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A test's own calls to the backend stand-in's admin commands.
 */
public final class Backend {
    /** Whether the app last asked the stand-in for this path over HTTPS. */
    public static boolean overHttps(String path) throws Exception {
        // True only when the reply holds "data":"https" exactly, with no spaces.
        return admin("scheme", "path", path).contains("\"data\":\"https\"");
    }

    /**
     * Arguments are read as key, value pairs, so an odd count throws
     * ArrayIndexOutOfBoundsException; only values are URL-encoded.
     */
    public static String admin(String command, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.example/__admin/" + command).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // A status of 400 or above is read from the error stream, so a refused command returns its
        // body instead of throwing.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString("UTF-8");
        }
    }
}
