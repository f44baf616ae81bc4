/*
 * Turns each incoming Firebase data message into a notification with a custom layout. The title,
 * body and url come from the message data, and the current time is filled in. Tapping the
 * notification opens MainActivity, with the url and push markers passed as extras.
 * showNotification builds the RemoteViews, takes text colours from the system notification styles,
 * makes sure the channel exists on Android O and later, and posts under a random id so each
 * message gets its own notification.
 */
package com.galdanix.browser;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.PushKeys;
import com.elrinex.ambrowser.home.MainActivity;
import com.elrinex.ambrowser.utils.DateUtil;

import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private final String TAG="FcmService";

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "onMessageReceived");

        // Only the data payload is read, and any of the three keys that is absent is passed on as
        // null.
        Map<String, String> customData = remoteMessage.getData();
        if (customData != null) {
            showNotification(customData.get("title"), customData.get("messageBody"), customData.get("url"));
        }

    }

    @Override
    public ComponentName startForegroundService(Intent service) {
        Log.d(TAG, "startForegroundService");

        return super.startForegroundService(service);
    }

    private void showNotification(String title, String messageBody, String url) {
        /*  RemoteViews */
        RemoteViews notificationLayout = new RemoteViews(getPackageName(), R.layout.fcm_notification_item).clone();
        // pushId serves both as the notification id and as an intent extra, so the opened activity
        // can tell which push it came from. Random ids keep notifications from replacing one
        // another.
        int pushId = new Random().nextInt();
        // A random request code from 0 to 543253. Distinct codes give distinct PendingIntents, so
        // FLAG_UPDATE_CURRENT doesn't overwrite another pending notification's url extra.
        int pendingId = new Random().nextInt(543254);
        String time = DateUtil.currentTime();
        notificationLayout.setTextViewText(R.id.name_notification, title);
        notificationLayout.setTextViewText(R.id.time_notification, time);
        notificationLayout.setTextViewText(R.id.msg_body, messageBody);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(PushKeys.EXTRA_FROM_PUSH, true);
        intent.putExtra(PushKeys.EXTRA_URL, url);
        intent.putExtra(PushKeys.EXTRA_PUSH_ID, pushId);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, pendingId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationLayout.setOnClickPendingIntent(R.id.view_notification, pendingIntent);

        /* Take the text colors of the system notification styles */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A throwaway TextView is styled with each system text appearance only to read its
            // resolved colour, which is then copied into the remote layout. Below Lollipop the
            // layout keeps its own colours.
            TextView tv = new TextView(BrowserApp.getAppContext());
            tv.setTextAppearance(BrowserApp.getAppContext(), android.R.style.TextAppearance_Material_Notification_Title);
            notificationLayout.setTextColor(R.id.title, tv.getCurrentTextColor());
            tv.setTextAppearance(BrowserApp.getAppContext(), android.R.style.TextAppearance_Material_Notification_Line2);
            notificationLayout.setTextColor(R.id.name_notification, tv.getCurrentTextColor());
            notificationLayout.setTextColor(R.id.time_notification, tv.getCurrentTextColor());
            notificationLayout.setTextColor(R.id.msg_body, tv.getCurrentTextColor());

        }
        // From API 26 the notification is shown only in a created channel: create it first.
        String channelId = getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContent(notificationLayout)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel again with an existing id is allowed, so this runs on every message.
        // The channel id also serves as its visible name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new android.app.NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));

        notificationManager.notify(pushId /* ID of notification */, notificationBuilder.build());
    }
}
