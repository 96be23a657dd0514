package cn.com.welvilin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts the app as the launcher does, lets it open the splash, prints what is in front
 * and saves a picture of the screen as target/screen.png (tests run in target/). Run it with
 * mvn test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity main = Launch.start();
        Activity front = Robolectric.buildActivity(AnimationActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        System.out.println("in front: " + front.getClass().getName());
        System.out.println("web view loaded: " + shadowOf((WebView) Launch.webView(main).getView()).getLastLoadedUrl());

        View screen = front.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: target/screen.png");
    }
}
