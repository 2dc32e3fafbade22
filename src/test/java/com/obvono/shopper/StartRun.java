/*
 * Drives the app under Robolectric with native graphics, following the chain of started activities
 * for at most ten hops. It then reports the screen it reached as its class, title and visible
 * texts, and saves a PNG of it.
 */
package com.obvono.shopper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app from its launcher intent, plays the device (each activity the app starts is
 * opened with that intent, the clock runs 3 s at a time), then prints and saves the screen reached.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun extends AppTestCase {

    @Test
    public void start() throws Exception {
        // The launcher activity class is found through the package manager and loaded by name, so
        // no activity class is fixed in this code.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Ten steps at most, so a chain that keeps starting activities still ends; each step
        // advances the clock 3000 ms and then takes the intent the current activity started.
        for (int step = 0; step < 10; step++) {
            idleFor(3000);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Stops when nothing was started or the intent resolves to no activity, such as an
            // intent aimed at another app.
            if (next == null || RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0) == null) {
                break;
            }
            String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name;
            activity = Robolectric.buildActivity(Activity.class.getClassLoader().loadClass(name).asSubclass(Activity.class), next).setup().get();
        }
        // Runs any work still queued before the screen is read and drawn.
        idle();
        View screen = activity.getWindow().getDecorView();
        // The action bar title is preferred when there is one, with the activity title as the
        // fallback.
        CharSequence title = activity.getActionBar() != null ? activity.getActionBar().getTitle() : activity.getTitle();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + title + "\"");
        System.out.println("Texts: " + texts(screen));
        // The bitmap takes the decor view's laid-out size; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target directory must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
    }
}
