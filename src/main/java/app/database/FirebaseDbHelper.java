/*
 * Wraps one Firebase Realtime Database connection for the signed-in user. getInstance builds a
 * single shared helper and, on every call, re-points rootRef at users_data/<uid>, so the query and
 * write methods all work under that user's node. A user must be signed in before the first call.
 * The constructor turns on local disk persistence and listens on .info/connected to keep the
 * connected flag current. Query getters build paths such as documents/<guid>/items, and
 * saveCompletion stores one CompletionRecord per item key.
 */
package app.database;

import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.media.RingtoneManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.model.CompletionRecord;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.obvono.shopper.R;

public class FirebaseDbHelper {
    private boolean connected;
    /**
     * Single shared helper for the process. getInstance is synchronized, so two threads cannot
     * both see null and each build a helper with its own connection listener.
     */
    private static FirebaseDbHelper instance;
    private Context context;
    private DatabaseReference rootRef;

    public static synchronized FirebaseDbHelper getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the long-lived singleton does not hold on
            // to the activity that first asked for it.
            instance = new FirebaseDbHelper(context.getApplicationContext());
        }
        // The path follows the user signed in at each call, so a sign-out and sign-in as another
        // user moves it.
        instance.rootRef = FirebaseDatabase.getInstance().getReference("users_data/" + FirebaseAuth.getInstance().getCurrentUser().getUid());
        return instance;
    }

    private FirebaseDbHelper(Context context) {
        this.context = context;
        // Firebase accepts this setting only before the database instance is first used. The
        // private constructor runs once, so the call happens at most once per process.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);

        // .info/connected is a path the Firebase client fills in itself with true or false as its
        // link to the server comes and goes.
        DatabaseReference connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected");
        connectedRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                boolean connected = snapshot.getValue(Boolean.class);
                isConnected();
                // connected holds the latest reported state for isConnected. It stays false until
                // the first event arrives.
                setConnected(connected);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.d("FireBaseDBHelper", error.getMessage());
                // A cancelled listener passes the last known flag and the error text to
                // showNotification, so an offline state shows the message as the notification
                // body.
                showNotification(isConnected(), error.getMessage());
            }
        });
    }

    /**
     * Offline with a non-empty logs string: setContentText is called again with logs after the offline string,
     * and setContentInfo gets the offline string.
     */
    private void showNotification(boolean connected, String logs) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        if (connected) {
            builder.setSmallIcon(R.drawable.ic_cloud);
            builder.setContentText(context.getString(R.string.online));

        } else {
            builder.setSmallIcon(R.drawable.ic_cloud_off_red);
            builder.setContentText(context.getString(R.string.offline));
            if (!TextUtils.isEmpty(logs)) {
                builder.setContentText(logs);
                builder.setContentInfo(context.getString(R.string.offline));
            }
        }
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setAutoCancel(true);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setContentIntent(null);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is fixed at 0, so each new status notification replaces the previous
        // one instead of stacking.
        manager.notify(0, builder.build());
    }

    public Query getCategoriesQuery() {
        return rootRef
                .child("categories_history")
                .orderByChild("name");
    }

    public DatabaseReference getDocumentRef(String documentGuid) {
        DatabaseReference ref = rootRef.child("documents");

        if (!TextUtils.isEmpty(documentGuid)) {
            ref = ref.orderByChild(documentGuid).getRef();
        }
        return ref;
    }

    public Query getItemsQuery(String documentUid) {
        return rootRef
                .child("documents")
                .child(documentUid)
                .child("items");
    }

    public Query getItemsHistoryQuery() {
        return rootRef
                .child("items_history")
                .orderByChild("name");
    }

    public Query getPlacesQuery(String particularItemUid) {
        return rootRef
                .child("my_places")
                .startAt(particularItemUid, "name")
                .orderByChild("name");
    }

    public DatabaseReference getRootRef() {
        return rootRef;
    }

    /**
     * Unlike the other getters, this one does not sit under the per-user rootRef, so every user
     * reaches the same shared_data node.
     */
    public DatabaseReference getSharedDataRef() {
        return FirebaseDatabase.getInstance().getReference("shared_data");
    }

    /**
     * Ordering by completed and matching false gives a live query that holds only the items not
     * yet marked done, updating as items change.
     */
    public Query getUncompletedItemsQuery(String documentGuid) {
        return rootRef
                .child("documents")
                .child(documentGuid)
                .child("items")
                .orderByChild("completed")
                .equalTo(false);
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * setValue replaces the whole node at completition_history/<itemKey>, so each item keeps one
     * record and a later completion overwrites the earlier one.
     */
    public void saveCompletion(String itemKey, CompletionRecord entry) {
        DatabaseReference docRef = rootRef.child("completition_history")
                .child(itemKey);
        docRef.setValue(entry);
    }

    /**
     * Builds the record from place, location and author, then delegates, so both entry points
     * write the same node.
     */
    public void addCompletion(String itemKey, String placeId, Location location, String authorUuid, String authorName) {
        CompletionRecord entry = new CompletionRecord(placeId, location, authorUuid, authorName);
        saveCompletion(itemKey, entry);
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

}
