// A small replacement for Fast Android Networking (com.androidnetworking), written for this project.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One GET or form-encoded POST, run on a background thread; the listener hears the result on the
 * main thread. A non-2xx reply, an IO failure or a body that is not a JSON object goes to onError.
 */
public class ANRequest {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String method;
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> body = new LinkedHashMap<>();

    private ANRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        EXECUTOR.execute(() -> {
            String text = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                for (Map.Entry<String, String> header : headers.entrySet())
                    connection.setRequestProperty(header.getKey(), header.getValue());
                if (method.equals("POST")) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(formBody().getBytes("UTF-8"));
                    }
                }
                int code = connection.getResponseCode();
                text = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
                if (code / 100 != 2)
                    throw new IOException("HTTP " + code);
                JSONObject json = new JSONObject(text);
                onMain(() -> listener.onResponse(json));
            } catch (Exception e) {
                // Only the cause and the reply text are kept; the library's ANError also reports
                // the HTTP status through getErrorCode, which this stub does not have.
                ANError error = new ANError(e, text);
                onMain(() -> listener.onError(error));
            }
        });
    }

    private String formBody() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> field : body.entrySet()) {
            if (form.length() > 0)
                form.append('&');
            form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        return form.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null)
            return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        try (InputStream stream = in) {
            while ((count = stream.read(buffer)) != -1)
                out.write(buffer, 0, count);
        }
        return out.toString("UTF-8");
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * The library gives separate GET and POST builders, and only the POST one takes body
     * parameters; here one Builder serves both, and on a GET any body parameters are silently
     * dropped.
     */
    public static class Builder {

        private final ANRequest request;

        public Builder(String method, String url) {
            request = new ANRequest(method, url);
        }

        public Builder addHeaders(String key, String value) {
            request.headers.put(key, value);
            return this;
        }

        public Builder addBodyParameter(String key, String value) {
            request.body.put(key, value);
            return this;
        }

        // Requests run as they come; the priority is accepted and not used.
        public Builder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return request;
        }
    }
}
