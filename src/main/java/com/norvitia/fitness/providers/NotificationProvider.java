/*
 * Posts and updates the app's ongoing activity notification. Constructing it creates a
 * low-importance channel on Android 8.0 and later. getNotification builds one notification builder
 * on first use and keeps it, changing only its expanded text on later calls. notify posts under a
 * fixed ID so each message replaces the previous one, and tapping it opens MainActivity.
 */
package com.norvitia.fitness.providers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.cynovik.bikeometer.R;
import com.cynovik.bikeometer.activities.MainActivity;

public class NotificationProvider extends ContextWrapper{

    /**
     * Fetched lazily by getManager and reused.
     */
    private NotificationManager manager;
    /**
     * Built once; later calls only swap its style text.
     */
    private NotificationCompat.Builder notification;

    /**
     * Must match the ID passed to the builder, or the notification would target a channel that was
     * never created.
     */
    private static final String NOTIFICATIONS_ACTIVITY_CHANEL_ID = "com.cynovik.bikeometer.activity_chanel_id";
    /**
     * A single fixed ID makes each notify replace the shown notification and lets
     * cancelNotifications remove it.
     */
    public static final int NOTIFICATION_UNIQUE_ID = 1;

    public NotificationProvider(Context base) {
        super(base);
        createNotificationChanel();
    }

    public void createNotificationChanel(){
        // Notification channels exist only from API 26, so older devices skip this and post
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chanel = new NotificationChannel(NOTIFICATIONS_ACTIVITY_CHANEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            getManager().createNotificationChannel(chanel);
        }
    }

    public NotificationCompat.Builder getNotification(String notification_message){

        if(notification == null) {
            Intent notificationIntent = new Intent(this, MainActivity.class);
            // SINGLE_TOP with CLEAR_TOP brings an existing MainActivity to the front instead of
            // stacking a new copy.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent contentIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            }else{
                contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            }

            notification = new NotificationCompat
                    .Builder(getApplicationContext(),NOTIFICATIONS_ACTIVITY_CHANEL_ID)
                    .setContentTitle(getString(R.string.app_name))
                    .setSmallIcon(R.drawable.ic_notification_bicycle)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true);

        }
        // The big-text style is rebuilt each call so the expanded notification shows the full new
        // message.
        NotificationCompat.BigTextStyle bigTextState = new NotificationCompat.BigTextStyle();
        bigTextState.bigText(notification_message);
        this.notification.setStyle(bigTextState);

        return notification;
    }
    
    private NotificationManager getManager(){
        if (manager == null){
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }
    
    public void notify(String notification_message){
        getManager().notify(NOTIFICATION_UNIQUE_ID, getNotification(notification_message).build());
    }
    
    public void cancelNotifications(){
        getManager().cancel(NOTIFICATION_UNIQUE_ID);
    }
}
