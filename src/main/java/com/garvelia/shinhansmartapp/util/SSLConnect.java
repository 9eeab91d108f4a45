/*
 * Sends one JSON request over HTTPS and reads the whole reply as UTF-8 text, opening and closing a
 * fresh connection on each call.
 */
package com.garvelia.shinhansmartapp.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class SSLConnect {

    /**
     * POSTs the JSON text to the HTTPS url and returns the response body. Any failure, an HTTP
     * error status included, throws.
     */
    public String postHttpsWithJSON(String url, String json) throws IOException {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Allows ten seconds to connect and thirty seconds between reads of the reply. Going
            // past either limit throws a SocketTimeoutException to the caller.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();

            // For a status of 400 or above, getInputStream throws an IOException, which is how an
            // error reply reaches the caller.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies 4 KB at a time until read returns -1 at the end of the stream, so the whole
            // body is held in memory.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs on success and on any exception.
            connection.disconnect();
        }
    }
}
