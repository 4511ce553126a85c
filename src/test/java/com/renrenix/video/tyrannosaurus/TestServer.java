/*
 * Hosts one HttpServer on a free port, with a single handler that chooses its reply from the
 * request path. It then publishes the base URL through system properties, which both the tests and
 * the app's settings read.
 */
package com.renrenix.video.tyrannosaurus;

import com.sun.net.httpserver.HttpServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Started by Surefire before any test (a JUnit RunListener, so before the first MainApp sets up
 * Parse): serves on 127.0.0.1 a Parse query of two Wallpaper rows, the more-apps feed and a
 * video, and points the app's settings at it unless they are set already.
 */
public class TestServer extends RunListener {
    static final String VIDEO = "the bytes of a test video";
    static final String FEED = "{\"apps\":[{\"Id\":\"com.example.one\",\"Name\":\"One\",\"PictureLink\":\"\"},"
            + "{\"Id\":\"com.renrenix.video.tyrannosaurus\",\"Name\":\"This app\",\"PictureLink\":\"\"},"
            + "{\"Id\":\"com.example.two\",\"Name\":\"Two\",\"PictureLink\":\"\"}]}";

    @Override
    public void testRunStarted(Description description) throws IOException {
        // Port 0 lets the system pick a free port, and the actual port is read back for the base
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // A Parse find reply with a results array. The second row's video_url adds a query string,
        // which the handler ignores because it matches on the path only, so both rows serve the
        // same video.
        final String rows = "{\"results\":[{\"objectId\":\"a\",\"preview_url\":\"" + base + "/a.png\",\"video_url\":\"" + base + "/video.mp4\"},"
                + "{\"objectId\":\"b\",\"preview_url\":\"" + base + "/b.png\",\"video_url\":\"" + base + "/video.mp4?b\"}]}";
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Any path ending in /classes/Wallpaper gets the rows, whatever prefix the Parse
            // client adds. Other paths must match exactly, and everything else, the png previews
            // and /missing.mp4 included, gets a 404.
            String body = path.endsWith("/classes/Wallpaper") ? rows : path.equals("/feed.json") ? FEED : path.equals("/video.mp4") ? VIDEO : null;
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends no body, so writing the empty array afterwards adds nothing.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Tests run in Robolectric's class loader, with their own copy of this class: they read this.
        System.setProperty("test.server", base);
        // putIfAbsent keeps any value the run has already set, so these defaults apply only when
        // nothing else was configured.
        System.getProperties().putIfAbsent("tyrannosaurus.parse_server", base + "/parse/");
        System.getProperties().putIfAbsent("tyrannosaurus.feed", base + "/feed.json");
        System.getProperties().putIfAbsent("tyrannosaurus.feed_backup", base + "/feed.json");
    }
}
