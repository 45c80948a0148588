// Stand-in for androidx.core's (obfuscated) NotificationCompat.Builder: a thin wrapper around the
// real NotificationCompat.Builder.
package androidx.core.app.j;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

public class c_2 {
    private final NotificationCompat.Builder builder;

    public c_2(Context ctx, String channelId) {
        builder = new NotificationCompat.Builder(ctx, channelId);
    }

    /** Sets the title. */
    public c_2 c(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    /** Sets the small icon. */
    public c_2 c(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    /** Sets the text. */
    public c_2 b(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    /** Sets the colour. */
    public c_2 a(int argb) {
        builder.setColor(argb);
        return this;
    }

    /** Sets the content intent. */
    public c_2 a(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    /** Sets auto-cancel. */
    public c_2 a(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    /** Builds the notification. */
    public Notification a() {
        return builder.build();
    }
}
