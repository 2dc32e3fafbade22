/*
 * Starts MyFirebaseMessagingService through Robolectric with a plain Intent as the incoming
 * message, then inspects the notification posted to the shadow NotificationManager. The title and
 * body extras become the notification's title and text. Other extras, here doc, are carried into
 * the content intent that opens MainActivity.
 */
package com.obvono.shopper.messaging;

import static com.google.firebase.messaging.FirebaseMessagingService.EXTRA_BODY;
import static com.google.firebase.messaging.FirebaseMessagingService.EXTRA_TITLE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.obvono.shopper.AppTestCase;
import com.obvono.shopper.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyFirebaseMessagingServiceTest extends AppTestCase {

    @Test
    public void aMessageShowsANotificationThatOpensMainActivityWithItsData() {
        Intent message = new Intent().putExtra(EXTRA_TITLE, "New list").putExtra(EXTRA_BODY, "Milk").putExtra("doc", "d1");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);

        // Reads the notification posted under id 0, and its extras hold the title and text set
        // from the message.
        Notification shown = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("New list", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Milk", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("d1", opens.getStringExtra("doc"));
    }

    @Test
    public void aDataOnlyMessageStillShowsANotificationWithItsData() {
        // Even with no title or body extras, a notification is still posted under id 0, and d2
        // reaches its content intent.
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtra("doc", "d2")).create().startCommand(0, 1);

        Notification shown = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("d2", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("doc"));
    }
}
