/*
 * Shared base for Robolectric tests. Its Before step clears the singletons of FirebaseDatabase,
 * FirebaseAuth, FirebaseDbHelper and LocationCache through reflection, and registers a Play
 * services package. Its static helpers run the main looper, sign in, follow started activities,
 * add documents through the UI, read query data and collect visible texts. Helpers that start
 * asynchronous work call idle before returning, so their results are ready on the next line.
 */
package com.obvono.shopper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.database.FirebaseDbHelper;
import app.location.LocationCache;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the app's tests: every test starts with an empty database, nobody signed in, no chosen
 * place and Play services installed, as on a fresh device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void resetProcessState() throws Exception {
        for (Class<?> type : new Class<?>[]{FirebaseDatabase.class, FirebaseAuth.class, FirebaseDbHelper.class, LocationCache.class}) {
            // getDeclaredField throws if a class lacks a static field named instance. Nulling the
            // field makes LocationCache.getInstance, for one, build a new object.
            java.lang.reflect.Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // Registers a minimal package under the Play services name, so code that checks for it
        // finds it installed.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.applicationInfo = new ApplicationInfo();
        playServices.applicationInfo.packageName = playServices.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        // Also advances the looper's clock, so tasks posted with delays up to millis run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void signInAnonymously() {
        // The sign-in completes only when the looper idles, which is done at once.
        FirebaseAuth.getInstance().signInAnonymously();
        idle();
    }

    /** Opens the activity that the given one started last, with that intent, as the system would. */
    protected static <T extends Activity> T openStarted(Activity from, Class<T> expected) {
        // Takes the next started intent from the shadow's queue, so each call consumes one start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Explicit intents are checked by class name; implicit ones are first resolved through the
        // package manager.
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent() != null
                ? intent.getComponent().getClassName()
                : from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // setup takes the activity through create, start, post-create, resume and visible, as a
        // launch would.
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return activity;
    }

    /** Adds a document named so through the documents screen's add button and dialog. */
    protected static void addDocument(Activity main, String name) {
        // Assumes main shows the documents list with its fab, and that the click opens an
        // AlertDialog containing etName.
        main.findViewById(R.id.fab).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.etName)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The children that the query holds now, by key, read once as the app reads them; null when none. */
    @SuppressWarnings("unchecked")
    protected static Map<String, Map<String, Object>> read(Query query) {
        final Object[] value = new Object[1];
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        // Unchecked cast of whatever getValue gave: a map of maps for document-like children, or
        // null when there is no data.
        return (Map<String, Map<String, Object>>) value[0];
    }

    /** The texts of the visible TextViews (buttons included) below the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            // Buttons count because they are TextView subclasses. A view's own text comes before
            // its children's, giving depth-first layout order.
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
