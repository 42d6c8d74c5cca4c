/*
 * Runs the launch, then stops the book server in the finally block even when launching or drawing
 * throws. Settling polls the main looper every 100 ms and runs the posted work whenever it is
 * busy. It ends after 15 idle checks in a row or after 150 checks (about 15 seconds), whichever
 * comes first.
 */
package com.dallalin.bookreader.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dallalin.bookreader.ad.config.AdPrefKeys;
import com.dallalin.bookreader.common.core.base.ZhuishuRequest;
import com.dallalin.bookreader.stub.BookServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command, {@code mvn test -Dtest=AppHost}: runs the app in its host, Robolectric. It
 * starts the book service stand-in, points the app's setting at it, launches the manifest's
 * launcher activity, lets the first loads finish and writes the screen to target/app-host.png.
 * Its name does not end in Test, so a plain {@code mvn test} leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    private static final File SCREEN = new File("target/app-host.png");

    @Test
    public void run() throws Exception {
        BookServer server = new BookServer();
        server.start();
        try {
            AdPrefKeys.setServiceHosts(server.getBaseUrl(), server.getJiastonUrl());
            ZhuishuRequest.refreshHosts();
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launch).setup();
            settle();
            writeScreen(controller.get().getWindow().getDecorView());
            System.out.println("Screen of " + type.getName() + ": " + SCREEN.getAbsolutePath());
            controller.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }

    /**
     * The loads run on background executors and answer on the main looper: waits, then runs what
     * they posted, until nothing more arrives for a while.
     */
    private static void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        for (int i = 0; i < 150 && quiet < 15; i++) {
            Thread.sleep(100);
            if (looper.isIdle()) {
                quiet++;
            } else {
                quiet = 0;
                looper.idle();
            }
        }
    }

    private static void writeScreen(View decorView) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        SCREEN.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(SCREEN)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
