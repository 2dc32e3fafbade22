/*
 * Checks that MyPlacesActivity refuses to save without a name and that it fills its fields from a
 * place picker result. The activity is built in a field initializer, so each test gets a fresh
 * one, because JUnit creates a new instance of the class for every test method.
 */
package com.obvono.shopper.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlacePicker;
import com.obvono.shopper.AppTestCase;
import com.obvono.shopper.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyPlacesActivityTest extends AppTestCase {
    private final MyPlacesActivity a = Robolectric.buildActivity(MyPlacesActivity.class).setup().get();

    @Test
    public void saveWithoutANameShowsTheMessageAndStays() {
        a.findViewById(R.id.fab_save).performClick();
        // The message is searched among the texts of the view tree, and the activity must stay
        // open.
        assertTrue(texts(a.getWindow().getDecorView()).contains("Name can't be empty"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void pickPlaceFillsTheFieldsFromThePickedPlace() {
        a.findViewById(R.id.fab_pick).performClick();
        // The picker intent is answered with RESULT_OK: the place name fills etName and the
        // address fills etDescription, while the place id is not checked.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra(PlacePicker.EXTRA_PLACE_ID, "p9")
                .putExtra(PlacePicker.EXTRA_PLACE_NAME, "Bakery")
                .putExtra(PlacePicker.EXTRA_PLACE_ADDRESS, "1 Main St"));
        assertEquals("Bakery", ((TextView) a.findViewById(R.id.etName)).getText().toString());
        assertEquals("1 Main St", ((TextView) a.findViewById(R.id.etDescription)).getText().toString());
    }
}
