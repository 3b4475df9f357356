/*
 * Blocking HTTP call over HttpURLConnection: it writes an optional UTF-8 body, reads the whole
 * response into memory as UTF-8 text and disconnects in every case. On Android it must run off the
 * main thread.
 */
package com.nordetor.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebUtility {

    // Sends the request with the given method (and the body, if any) and returns the response body;
    // failures are thrown to the caller
    public static String invokePostProcedure(String url, String body, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            // A null body sends no content; setDoOutput is only needed when there is a body to
            // write.
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // getInputStream throws an IOException for 4xx and 5xx statuses, so such answers reach
            // the caller as exceptions, never as text.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                response.write(buffer, 0, read);
            }
            in.close();
            return response.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
