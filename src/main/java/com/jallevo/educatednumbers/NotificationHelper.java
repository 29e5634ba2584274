/*
 * Posts notifications on the "draws" channel that open the given activity with a message extra, or
 * open a web address for message notifications, and posts a device token to the server.
 */
package com.jallevo.educatednumbers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class NotificationHelper {
    public static void showDrawNotification(Context context, Class<?> activityClass, String action, String message, String text, String title, int icon, long when) {
        notify(context,new Intent(context,activityClass).setAction(action).putExtra("message",message),title,text,icon,when);
    }

    public static void showMessageNotification(Context context, Class<?> activityClass, String action, String message, String title, String body, String url, int icon) {
        // An empty url opens the activity as a draw notification does; any other url opens a view
        // intent for that address.
        notify(context,url.isEmpty() ? new Intent(context,activityClass).setAction(action).putExtra("message",message) : new Intent(Intent.ACTION_VIEW,Uri.parse(url)),title,body,icon,System.currentTimeMillis());
    }

    static void notify(Context context, Intent intent, String title, String text, int icon, long when) {
        NotificationManager manager=context.getSystemService(NotificationManager.class);
        // Creating a channel that already exists changes nothing, so doing it on every call covers
        // the first one.
        manager.createNotificationChannel(new NotificationChannel("draws","Draws",NotificationManager.IMPORTANCE_DEFAULT));
        // The notification id is the time cast to int, so two notifications with the same time
        // replace each other.
        manager.notify((int)when,new Notification.Builder(context,"draws").setSmallIcon(icon).setContentTitle(title).setContentText(text)
            .setStyle(new Notification.BigTextStyle().bigText(text)).setWhen(when)
            .setContentIntent(PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_IMMUTABLE)).build());
    }

    public static void sendTokenToServer(Context context, String token, String serverURL, boolean unused) {
        CommonUtils.fetch(context,serverURL,"/token",token,answer -> {});
    }
}
