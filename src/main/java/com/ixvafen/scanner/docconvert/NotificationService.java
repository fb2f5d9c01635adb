/*
 * Runs a foreground service that shows an ongoing, low-priority notification with an indeterminate
 * progress bar. Three lazy values work together: a notification id taken from the channel name's
 * hash, a shared builder, and a notification manager that also creates the channel on Android 8
 * and later. onCreate forces the channel into being, then calls startForeground. onStartCommand
 * keeps the latest start id, which onUnbind passes to stopSelfResult, and onDestroy removes the
 * notification. LocalBinder has no methods, so binding only creates the service and keeps it
 * alive.
 */
package com.ixvafen.scanner.docconvert;

import android.app.NotificationChannel;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import app.scanner.ui.AppIconRes;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.NotificationCompat;
import kotlin.Unit;

public final class NotificationService extends Service {
    /**
     * Used both as the channel id and as the source of the notification id, so the id is the same
     * for every instance.
     */
    public final String channelName;
    /**
     * Holds a boxed Integer, which getNotificationId unboxes.
     */
    public final Lazy notificationId$delegate;
    /**
     * Stays -1 until onStartCommand runs; onUnbind hands whatever value it holds to
     * stopSelfResult.
     */
    public int startId;
    /**
     * Built on the first getNotificationBuilder call; every later call returns that same builder
     * instance.
     */
    public final Lazy notificationBuilder$delegate;
    public final Lazy channelHelper$delegate;

    public NotificationService() {
        channelName = "Doc convert";
        final class NotificationIdInitializer extends Lambda implements Function0 {
            public final int computeNotificationId() {
                // String.hashCode depends only on the characters, so the id is fixed for a given
                // channel name.
                return NotificationService.access$getChannelName$p(NotificationService.this).hashCode();
            }

            @Override
            public Object invoke() {
                return computeNotificationId();
            }

            public NotificationIdInitializer() {
                super(0);
            }
        }
        // The initializer runs once, on first access, and its value is cached after that.
        notificationId$delegate = LazyKt.lazy(new NotificationIdInitializer());
        startId = -1;
        final class NotificationBuilderInitializer extends Lambda<NotificationCompat.Builder>
                implements Function0<NotificationCompat.Builder> {
            @Override
            public final NotificationCompat.Builder invoke() {
                NotificationService service = NotificationService.this;
                // The channel id given here must match the one created in
                // ChannelHelperInitializer, or Android 8+ will not post the notification; both
                // read channelName.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(service,
                        NotificationService.access$getChannelName$p(service));
                builder.setSmallIcon(AppIconRes.ic_launcher);
                builder.setContentTitle("\u6587\u6863\u8f6c\u6362\u4e2d");
                builder.setAutoCancel(false);
                // -1 is NotificationCompat.PRIORITY_LOW, which takes effect only before Android 8;
                // on later versions the channel's importance decides.
                builder.setPriority(-1);
                // Max 100 and current 0 are ignored while the indeterminate flag is true, so the
                // bar animates without showing a value.
                builder.setProgress(100, 0, true);
                builder.setLargeIcon(BitmapFactory.decodeResource(NotificationService.this.getResources(),
                        AppIconRes.ic_launcher));
                // Together with setAutoCancel(false), this keeps the user from swiping the
                // notification away or clearing it with a tap.
                builder.setOngoing(true);
                return builder;
            }

            public NotificationBuilderInitializer() {
                super(0);
            }
        }
        notificationBuilder$delegate = LazyKt.lazy(new NotificationBuilderInitializer());
        final class ChannelHelperInitializer extends Lambda<NotificationManagerCompat>
                implements Function0<NotificationManagerCompat> {
            @Override
            public final NotificationManagerCompat invoke() {
                NotificationManagerCompat helper = NotificationManagerCompat.from(NotificationService.this);
                // NotificationChannel exists only from API 26; older devices skip this step and
                // rely on the builder's priority.
                if (Build.VERSION.SDK_INT >= 26) {
                    NotificationChannel channel = new NotificationChannel(
                            NotificationService.access$getChannelName$p(NotificationService.this),
                            "\u6587\u6863\u8f6c\u6362", 2);
                    channel.enableLights(false);
                    channel.enableVibration(false);
                    Unit unit = Unit.INSTANCE;
                    helper.createNotificationChannel(channel);
                }
                return helper;
            }

            public ChannelHelperInitializer() {
                super(0);
            }
        }
        // Kept and read in onCreate, so the channel exists before the notification is posted.
        channelHelper$delegate = LazyKt.lazy(new ChannelHelperInitializer());
    }

    /**
     * Static accessor that lets the local initializer classes read channelName.
     */
    public static final String access$getChannelName$p(NotificationService service) {
        return service.channelName;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder that exposes nothing, so a bound client can only keep the
        // service running.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Foreground promotion happens in onCreate, so it happens once per instance, whether the
        // service was bound or started. The channel is made first: Android 8+ refuses a post on a
        // channel that does not exist.
        channelHelper$delegate.getValue();
        startForeground(getNotificationId(), getNotificationBuilder().build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the notification that startForeground posted.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request overwrites the stored id, so only the most recent one is kept.
        this.startId = startId;
        // START_STICKY
        return 1;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // stopSelfResult stops the service only if startId is the most recent start id, and it
        // reports whether it did.
        return stopSelfResult(startId);
    }

    public final NotificationCompat.Builder getNotificationBuilder() {
        return (NotificationCompat.Builder) notificationBuilder$delegate.getValue();
    }

    public final int getNotificationId() {
        return ((Number) notificationId$delegate.getValue()).intValue();
    }

    public final class LocalBinder extends Binder {}
}
