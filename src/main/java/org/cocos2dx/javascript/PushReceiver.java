/*
 * Broadcast receiver that turns a received intent into a local notification. It reads the notice
 * id and text from the intent extras, uses the app's label as the title, and opens AppActivity
 * when the notification is tapped. On Android O and later it first registers channel 1, which the
 * builder then names, because notifications there need an existing channel.
 */
package org.cocos2dx.javascript;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.tojoy.magicrevenge.R;

public class PushReceiver extends BroadcastReceiver {
    PackageManager pm;
    private NotificationManager manager;

    @Override
    public void onReceive(Context context, Intent intent) {
        pm = context.getPackageManager();
        String label = "Mighty Puzzle Hero";
        // If the package lookup throws, the fixed label above is kept as the title.
        try {
            String pkg = context.getPackageName(); //获取包名
            ApplicationInfo appInfo = pm.getApplicationInfo(pkg, 0);
            label = appInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // A missing id defaults to 0, and notifying with an id already shown replaces that
        // notification instead of adding a second one.
        int noticeId= intent.getIntExtra("noticeId", 0);
        String noticeStr = intent.getStringExtra("noticeStr");

        Intent notifiIntent = new Intent(context, AppActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, which is updated in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notifiIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "1";
            String channelNotify = "notify";
            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, channelNotify,
                            NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel whose id already exists leaves that channel in place, so
            // repeating this on each broadcast does not add channels.
            manager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1");
        builder.setContentTitle(label);
        builder.setContentText(noticeStr);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setColor(Color.WHITE);
        builder.setContentIntent(pendingIntent);
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);
        Notification notification  = builder.build();
        manager.notify(noticeId,notification);
        Log.v("and_log", "onReceive: "+ noticeStr);
    }
}
