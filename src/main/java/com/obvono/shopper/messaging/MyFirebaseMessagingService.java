package com.obvono.shopper.messaging;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obvono.shopper.R;
import com.obvono.shopper.activities.MainActivity;

import java.util.Map;

/**
 * Turns each incoming FCM message into a system notification that opens MainActivity.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Chamado quando a mensagem é recebida.
     *
     * @param remoteMessage Objeto que representa a mensagem recebida de FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MessagingService", "From: " + remoteMessage.getFrom());

        // A data-only message carries no notification part.
        if (remoteMessage.getNotification() != null) {
            Log.d("MessagingService", "Notification Message Body: " + remoteMessage.getNotification().getBody());
        }

        sendNotification(remoteMessage);
    }

    /**
     * FCM chama este método quando um novo token é gerado.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Log.e("NEW_TOKEN", token);
    }

    /**
     * Cria e mostra uma notificação com o conteúdo de uma mensagem FCM.
     *
     * @param remoteMessage FCM objeto de mensagem de notificação / dados.
     */
    private void sendNotification(RemoteMessage remoteMessage) {
        String body = remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : null;
        Map<String, String> data = remoteMessage.getData();
        Log.d("MessagingService", "getData(): " + data.toString());
        String title = remoteMessage.getNotification() != null ? remoteMessage.getNotification().getTitle() : null;

        // Criando e preparando a notificação
        Intent intent = new Intent(this, MainActivity.class);
        // Every data payload entry is copied as a string extra, so MainActivity receives the
        // message data.
        for (String key : data.keySet()) {
            intent.putExtra(key, data.get(key));
        }
        // If MainActivity is already in the task, the activities above it are closed instead of
        // stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Every notification uses request code 0, so FLAG_CANCEL_CURRENT replaces the previous
        // pending intent and its extras with this message's.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        // Mostrar notificação
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new message replace the shown notification rather than add
        // another.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
