/*
 * Runs the app under Robolectric against a local BackendServer and saves an image of the screen it
 * settles on. launch builds MainActivity from the package's launch intent, then takes each
 * activity AppDriver.nextActivity reports until it returns null, so front ends as the last one
 * started. screenshot lays out that activity's decor view, copies its pixels with PixelCopy and
 * writes them as PNG. The server is shut down in finally, even when a step throws.
 */
package com.solrodor.walkingchallenge.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;

import com.solrodor.backend.BackendServer;
import com.solrodor.model.HekaBackend;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (not part of the test suite): starts the backend stand-in, launches MainActivity from the
 * launcher intent against it, follows the screens it opens until one settles, prints that screen and writes
 * a PNG of it to target/screenshots/launcher.png. Run it through {@link Launch}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        BackendServer backend = new BackendServer();
        backend.start(BackendServer.DEFAULT_PORT);
        // The Fitbit addresses are shared companion settings, so they must point at this server
        // before MainActivity starts.
        BackendTest.pointFitbitAt(backend);
        try {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Selects the local backend by passing the enum constant's name, not the constant, as
            // the "backend" extra.
            intent.putExtra("backend", HekaBackend.LOCAL.name());
            Activity front = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            for (Activity next; (next = AppDriver.nextActivity(5000)) != null; ) front = next;
            // The condition never holds, so this runs pending work for its whole 1000 limit before
            // the screen is read.
            Screens.INSTANCE.runUntil(() -> false, 1000);

            System.out.println("Started " + front.getClass().getName() + ", title \"" + front.getTitle() + "\"");
            for (String text : AppDriver.visibleTexts(front.getWindow().getDecorView())) System.out.println("  " + text);
            File png = screenshot(front);
            System.out.println("Screen written to " + png.getAbsolutePath());
        } finally {
            backend.shutdown();
        }
    }

    private static File screenshot(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Layout and an idle main looper first give the decor view its size, since createBitmap
        // rejects a zero width or height.
        decor.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Starts at -1, which is not a PixelCopy result code, so a callback that never ran fails
        // the assertion below.
        int[] result = {-1};
        PixelCopy.request(activity.getWindow(), bitmap, r -> result[0] = r, new Handler(Looper.getMainLooper()));
        // The callback is posted to the main looper, so it only runs during this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PixelCopy.SUCCESS, result[0]);
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File png = new File(dir, "launcher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
