/*
 * Robolectric tests for the push receiver. Each test sends the push broadcast with a JSON payload
 * and drains the main looper so the receiver runs. It then reads the notifications recorded by the
 * shadow NotificationManager. The tests check the fixed title, the body text, the activity a tap
 * opens, and how the device locale chooses between the "alert" and "alert_it" keys.
 */
package it.nogood.android.getsportmedia.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.nogood.android.getsportmedia.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class GCMBroadcastReceiverTest {

    @After
    public void englishAgain() {
        // Locale.setDefault changes the whole JVM, so without this reset the Italian locale set in
        // one test would carry into the next test and change which key is read.
        Locale.setDefault(Locale.ENGLISH);
    }

    static List<Notification> push(String data) {
        Application application = RuntimeEnvironment.getApplication();
        // setPackage makes the broadcast explicit, so only this app's receivers get it; the
        // payload travels as the string extra the receiver parses.
        application.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE")
                .setPackage(application.getPackageName()).putExtra("com.parse.Data", data));
        // Robolectric queues broadcast delivery on the paused main looper, so idling it is what
        // actually runs the receiver before notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The list holds every notification still posted in this test, not just the ones from this
        // push.
        return shadowOf((NotificationManager) application.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushPostsTheAlertTitledGsmThatOpensTheMainScreen() {
        Notification notification = push("{\"alert\":\"Gallery ready\",\"alert_it\":\"Galleria pronta\"}").get(0);
        assertEquals("GSM", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Gallery ready", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // The shadow exposes the Intent wrapped by the PendingIntent, so its component names the
        // activity a tap opens.
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void italianDevicesReadAlertItOrElseAlertAndNoAlertPostsNothing() {
        // With only "alert_it" and the default locale, the receiver has no text and posts nothing,
        // so the list is empty.
        assertEquals(0, push("{\"alert_it\":\"Galleria pronta\"}").size());
        Locale.setDefault(Locale.ITALIAN);
        Notification notification = push("{\"alert\":\"Gallery ready\",\"alert_it\":\"Galleria pronta\"}").get(0);
        assertEquals("Galleria pronta", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // On an Italian device without "alert_it", the receiver falls back to "alert".
        notification = push("{\"alert\":\"Gallery ready\"}").get(0);
        assertEquals("Gallery ready", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }
}
