/*
 * Tests MainActivity's drawer, fragment container and the activities it starts, under Robolectric.
 * Each test calls start(), which signs in anonymously, builds the activity through setup and
 * drains the main looper. The helpers read the navigation view's texts and check which fragment
 * fills R.id.container and what the action bar title is. Data comes from writes to the Firebase
 * database (the connected flag, my_places), the location manager shadow and the intents the
 * activity starts.
 */
package com.obvono.shopper.activities;

import static android.location.LocationManager.GPS_PROVIDER;
import static androidx.core.view.GravityCompat.START;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.*;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.database.FirebaseDbHelper;
import app.model.MyPlace;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.FirebaseDatabase;
import com.obvono.shopper.AppTestCase;
import com.obvono.shopper.R;
import com.obvono.shopper.fragments.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class MainActivityTest extends AppTestCase {
    /**
     * Kept so that tests can drive the lifecycle later (pause/resume, recreate); after recreate
     * the new instance comes from controller.get(), and a still points to the old one.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity a;

    /**
     * Sign-in comes before the build, so the activity already sees a user when it is created; a
     * null intent builds with the default intent.
     */
    private void start(Intent intent) {
        signInAnonymously();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        a = controller.get();
    }

    /**
     * performIdentifierAction goes through the same menu callback as a tap, and idle runs the work
     * this posts, such as fragment changes.
     */
    private void tap(int itemId) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /**
     * The header texts come first: index 0 is the version, 1 the account line and 2 the connection
     * state; menu items start at index 3.
     */
    private List<String> drawerTexts() {
        return texts(a.findViewById(R.id.nav_view));
    }

    private DrawerLayout drawer() {
        return a.findViewById(R.id.drawer_layout);
    }

    private void assertShown(Class<?> screen, String title) {
        // When the container is empty, findFragmentById returns null and getClass throws
        // NullPointerException rather than failing the assertion.
        assertEquals(screen, a.getFragmentManager().findFragmentById(R.id.container).getClass());
        assertEquals(title, a.getActionBar().getTitle());
    }

    @Test
    public void headerShowsUserAppAndConnectionEachTimeTheDrawerOpens() {
        start(null);
        drawer().openDrawer(START);
        assertEquals(List.of("Shopper v. 0.68", "Signed in as anonymous user", "online"), drawerTexts().subList(0, 3));
        drawer().closeDrawer(START);
        // Writing false to .info/connected makes the header read "offline", and that only shows
        // after the drawer is opened again.
        FirebaseDatabase.getInstance().getReference(".info/connected").setValue(false);
        idle();
        drawer().openDrawer(START);
        assertEquals("offline", drawerTexts().get(2));
    }

    @Test
    public void tappingTheAccountLineSwitchesTheMenus() {
        start(null);
        drawer().openDrawer(START);
        // R.id.textView is the header's account line; with the account menu shown, the list holds
        // the 3 header texts plus 1 item, which makes 4.
        a.findViewById(R.id.textView).performClick();
        assertEquals("Sign in / sign out", drawerTexts().get(3));
        assertEquals(4, drawerTexts().size());
        a.findViewById(R.id.textView).performClick();
        assertEquals("My documents", drawerTexts().get(3));
    }

    @Test
    public void aDrawerClosedOnTheAccountMenuReopensOnTheMainMenu() {
        start(null);
        drawer().openDrawer(START);
        a.findViewById(R.id.textView).performClick();
        drawer().closeDrawer(START);
        drawer().openDrawer(START);
        // The drawer reopens on the six main items with nav_my_docs checked; index 2 of
        // getCompoundDrawables is the right-hand drawable, which shows the down arrow.
        assertEquals(List.of("My documents", "My location: ", "Map", "Reports", "Settings", "Invite friends"), drawerTexts().subList(3, 9));
        assertTrue(((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_my_docs).isChecked());
        TextView account = a.findViewById(R.id.textView);
        assertEquals(R.drawable.ic_action_down, shadowOf(account.getCompoundDrawables()[2]).getCreatedFromResId());
        account.performClick();
        assertEquals("Sign in / sign out", drawerTexts().get(3));
    }

    @Test
    public void documentsAndPlacesShowInTheContainer() {
        start(null);
        // DocumentsFragment is the screen right after start, with no tap.
        assertShown(DocumentsFragment.class, "My documents");
        tap(R.id.nav_my_location);
        assertShown(MyPlacesFragment.class, "My places");
    }

    @Test
    public void mapShowsAMarkerPerPlaceFramedWithTheLastLocation() {
        start(null);
        var app = RuntimeEnvironment.getApplication();
        MyPlace place = new MyPlace();
        place.setName("Market");
        place.setLatitude(50);
        place.setLongitude(20);
        // The place at 50,20 and the last GPS fix at 52,21 with the permission granted give the
        // map its marker text "Market\n50.0, 20.0" and the frame "50.0, 20.0 to 52.0, 21.0", from
        // the smaller to the larger coordinates.
        FirebaseDbHelper.getInstance(app).getRootRef().child("my_places").push().setValue(place);
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        Location here = new Location(GPS_PROVIDER);
        here.setLatitude(52);
        here.setLongitude(21);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(GPS_PROVIDER, here);
        tap(R.id.nav_map);
        assertEquals("Map", a.getActionBar().getTitle());
        assertEquals(View.GONE, a.findViewById(R.id.fab).getVisibility());
        assertEquals(List.of("Market\n50.0, 20.0", "50.0, 20.0 to 52.0, 21.0"), texts(a.findViewById(R.id.container)));
    }

    @Test
    public void settingsAndInviteOpenTheirScreensAndKeepTheSelection() {
        start(null);
        tap(R.id.nav_manage);
        // Settings opens as its own activity, not in the container.
        openStarted(a, SettingsActivity.class);
        tap(R.id.nav_share);
        // Invite sends an ACTION_SEND intent whose text ends with the site link.
        Intent invite = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://shopper.obvono.com/"));
        // After the user comes back from those screens, pause/resume starts nothing new and the
        // container still shows documents.
        controller.pause().resume();
        idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertShown(DocumentsFragment.class, "My documents");
    }

    @Test
    public void theSelectedScreenSurvivesRecreation() {
        start(null);
        tap(R.id.nav_map);
        // Recreation destroys and rebuilds the activity, so the Map selection has to come back
        // from saved state.
        controller.recreate();
        idle();
        assertEquals("Map", controller.get().getActionBar().getTitle());
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        start(null);
        drawer().openDrawer(START);
        // The first back press only closes the drawer; the second one finishes the activity.
        a.onBackPressed();
        assertFalse(drawer().isDrawerOpen(START));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aDocumentLinkOpensTheDocumentEditor() {
        String link = "https://shopper.obvono.com/document/abc";
        // A VIEW intent carrying a document link is passed on to EditDocumentActivity, with the
        // full link as the EXTRA_DOCUMENT_LINK string.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals(EditDocumentActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(link, editor.getStringExtra("EXTRA_DOCUMENT_LINK"));
    }

    @Test
    public void theLocationCheckOpensTheLocationSettingsOnlyWhenLocationIsOff() {
        start(null);
        assertNull(shadowOf(a).getNextStartedActivity());
        // With location enabled, start opens nothing; with it off, a second start asks for the
        // location settings for a result with request code 300.
        shadowOf(a.getSystemService(LocationManager.class)).setLocationEnabled(false);
        start(null);
        var started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.intent.getAction());
        assertEquals(300, started.requestCode);
    }
}
