/*
 * Stand-in for the theme library the app was built on (not served by any registry): only the
 * members the app calls, written from the app's own calls.
 */
package com.ypyproductions.theme.webservice;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * A blocking HTTP client: the URL, then its parameters joined with '&'. After execute the
 * response body is there, or null when the request failed.
 */
public class RestClient {
    public enum RequestMethod {
        GET
    }

    private final String url;
    private final ArrayList<String[]> params = new ArrayList<String[]>();
    private String response;

    public RestClient(String url) {
        this.url = url;
    }

    public void addParam(String name, String value) {
        params.add(new String[] {name, value});
    }

    /**
     * With encode set the values are URL-encoded here; without it they are sent as given, so a
     * value the caller has encoded already stays encoded once.
     */
    public void execute(RequestMethod method, boolean encode) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder(url);
        for (int i = 0; i < params.size(); i++) {
            String value = params.get(i)[1] == null ? "" : params.get(i)[1];
            query.append(i == 0 ? "" : "&").append(params.get(i)[0]).append('=')
                .append(encode ? URLEncoder.encode(value, "UTF-8") : value);
        }
        response = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(query.toString())
                .openConnection();
            connection.setRequestMethod(method.name());
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (InputStream input = connection.getInputStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int read; (read = input.read(buffer)) > 0; ) {
                        body.write(buffer, 0, read);
                    }
                    response = body.toString("UTF-8");
                }
            }
            connection.disconnect();
        } catch (IOException e) {
            Log.d("RestClient", "request failed: " + query + " " + e);
        }
    }

    public String getResponse() {
        return response;
    }
}
