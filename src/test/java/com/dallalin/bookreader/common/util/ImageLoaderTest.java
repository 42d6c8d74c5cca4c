/*
 * Checks that ImageLoader first sets a placeholder drawable on the view and later replaces it with
 * a bitmap fetched over HTTP. A JDK HttpServer on the loopback address serves the decoded PNG
 * bytes at /cover.png. idleUntil drives the main looper until the picture arrives or the wait runs
 * out.
 */
package com.dallalin.bookreader.common.util;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Base64;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import static com.dallalin.bookreader.TestSupport.idleUntil;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    @Test
    public void showsPlaceholderThenThePicture() throws Exception {
        byte[] png = Base64.decode(PNG, Base64.DEFAULT);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/cover.png", exchange -> {
            // The byte length is sent first, and close ends the exchange after the body is
            // written.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/cover.png";
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            ImageLoader.load(view.getContext(), url, view);
            // This is checked right after load returns, before the looper is idled, so the view
            // still holds the placeholder.
            assertTrue(view.getDrawable() instanceof GradientDrawable);
            idleUntil(() -> view.getDrawable() instanceof BitmapDrawable);
        } finally {
            // Stopped in finally so a timeout in idleUntil does not leave the port bound.
            server.stop(0);
        }
    }
}
