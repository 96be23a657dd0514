/*
 * Serves a 7 by 5 PNG from a local HTTP server. The test checks that ImageTransfer's getImage
 * fetches the URL and answers with a base64 PNG data URI, or with the text error when the server
 * answers 404.
 */
package com.ixvovik.v3.plugins.imagetransfer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import cn.com.welvilin.Launch;
import cn.com.welvilin.MainActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTransferTest {

    @Test
    public void getImageAnswersAPngDataUriOrError() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Native graphics mode makes this a real PNG encoding, so decoding it later gives back the
        // same size.
        Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port; the chosen port is read back from the server's
        // address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/a.png");
            // A length of -1 sends the 404 with no body; the 200 declares the exact PNG size.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            if (found) {
                exchange.getResponseBody().write(png.toByteArray());
            }
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            MainActivity activity = Launch.start();

            String uri = Launch.exec(activity, "ImageTransfer", "getImage", base + "/a.png").await();
            assertTrue(uri.startsWith("data:image/png;base64,"));
            // Strips the data URI prefix and decodes the rest, so the check covers the image
            // itself: 7 wide and 5 high.
            byte[] image = Base64.decode(uri.substring("data:image/png;base64,".length()), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            assertEquals(7, bitmap.getWidth());
            assertEquals(5, bitmap.getHeight());

            assertEquals("error", Launch.exec(activity, "ImageTransfer", "getImage", base + "/none.png").await());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
