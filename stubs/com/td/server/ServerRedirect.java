// Part of the ad-server stand-in: sends the HTTP stand-ins' URLs to the server named by the system property td.server.
package com.td.server;

import java.net.MalformedURLException;
import java.net.URL;

public final class ServerRedirect {

    private ServerRedirect() {
    }

    /** The URL's path and query on td.server (scheme://host:port) when that property is set. */
    public static String url(String url) throws MalformedURLException {
        String server = System.getProperty("td.server");
        return server == null ? url : server + new URL(url).getFile();
    }
}
