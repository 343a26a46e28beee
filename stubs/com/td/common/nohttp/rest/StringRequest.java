// Stand-in for NoHttp's StringRequest: one HTTP exchange over HttpURLConnection, retried on I/O errors.
package com.td.common.nohttp.rest;

import com.td.common.nohttp.Logger;
import com.td.common.nohttp.NoHttp;
import com.td.common.nohttp.RequestMethod;
import com.td.common.nohttp.able.Cancelable;
import com.td.server.ServerRedirect;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class StringRequest implements Cancelable {

    private final String url;
    private final RequestMethod method;
    private final StringBuilder query = new StringBuilder();
    private String jsonBody;
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    public StringRequest(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public String url() {
        return url;
    }

    public void setDefineRequestBodyForJson(JSONObject body) {
        jsonBody = body.toString();
    }

    public void add(Map<String, ?> params) {
        for (Map.Entry<String, ?> e : params.entrySet()) {
            query.append(query.length() == 0 ? "" : "&")
                    .append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
        }
    }

    @Override
    public void cancel() {
        canceled = true;
        HttpURLConnection c = connection;
        if (c != null) c.disconnect();
    }

    boolean isCanceled() {
        return canceled;
    }

    private URL target() throws IOException {
        // Params always go into the query string here, even for POST; NoHttp sends them as a form
        // body when no other body is set.
        String full = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
        return new URL(ServerRedirect.url(full));
    }

    Response<String> perform() {
        for (int attempt = 0; ; attempt++) {
            try {
                return exchange();
            } catch (IOException e) {
                Logger.d(method + " " + url + " failed: " + e);
                if (canceled || attempt >= NoHttp.getRetry()) return new Response<>(this, 0, "");
            }
        }
    }

    private Response<String> exchange() throws IOException {
        HttpURLConnection c = (HttpURLConnection) target().openConnection();
        connection = c;
        try {
            c.setConnectTimeout(10_000);
            c.setReadTimeout(10_000);
            c.setRequestMethod(method.name());
            if (jsonBody != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = c.getResponseCode();
            Logger.d(method + " " + url + " -> " + code);
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream i = in) {
                    i.transferTo(body);
                }
            }
            return new Response<>(this, code, body.toString(StandardCharsets.UTF_8));
        } finally {
            c.disconnect();
        }
    }
}
