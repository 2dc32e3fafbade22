// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the intent that starts it is read as a new token or a message.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {
    public static final String EXTRA_FROM = "com.google.firebase.messaging.FROM";
    public static final String EXTRA_TITLE = "com.google.firebase.messaging.TITLE";
    public static final String EXTRA_BODY = "com.google.firebase.messaging.BODY";
    public static final String EXTRA_TOKEN = "com.google.firebase.messaging.TOKEN";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String token = intent.getStringExtra(EXTRA_TOKEN);
            if (token != null) {
                onNewToken(token);
            } else {
                // Here the callback runs on the main thread, straight from onStartCommand; the
                // real service hands each intent to a background thread.
                onMessageReceived(toMessage(intent));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    // Every string extra other than from, title and body is the message's data.
    private static RemoteMessage toMessage(Intent intent) {
        Map<String, String> data = new HashMap<>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String && !key.equals(EXTRA_FROM) && !key.equals(EXTRA_TITLE)
                        && !key.equals(EXTRA_BODY)) {
                    data.put(key, (String) value);
                }
            }
        }
        return new RemoteMessage(intent.getStringExtra(EXTRA_FROM), intent.getStringExtra(EXTRA_TITLE),
                intent.getStringExtra(EXTRA_BODY), data);
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
