/*
 * Sends push broadcasts straight to the app and checks the notification each one leaves and the
 * intent that notification opens. push() clears earlier notifications, broadcasts the payload,
 * runs the main looper so the receiver handles it, and returns the saved intent of the
 * notification's content PendingIntent; shown() then expects exactly one notification. The
 * payload's type field picks the target screen, and for some types a running app changes that
 * target. One test checks that the client id set at start is sent with login.
 */
package com.fennotix.user.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fennotix.user.AppTestCase;
import com.fennotix.user.R;
import com.fennotix.user.activity.LoginActivity;
import com.fennotix.user.activity.PullAlertActivity;
import com.fennotix.user.activity.StartActivity;
import com.fennotix.user.session.AppState;
import com.igexin.sdk.PushConsts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** Push messages as the push service delivers them: the broadcast the receiver is registered for. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestCase {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Delivers a payload message and returns the intent its notification opens when tapped. */
    static Intent push(String json) {
        notifications().cancelAll();
        // setPackage limits delivery to this app's receivers; the payload goes as UTF-8 bytes
        // under "payload".
        Intent i = new Intent(PushConsts.ACTION_BROADCAST).setPackage(app().getPackageName());
        i.putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA);
        i.putExtra("payload", json.getBytes(StandardCharsets.UTF_8));
        i.putExtra("taskid", "task1");
        i.putExtra("messageid", "msg1");
        app().sendBroadcast(i);
        // Idling the main looper runs the receiver before the notification is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(shown().contentIntent).getSavedIntent();
    }

    /** The notification the last push left (the earlier ones were cleared). */
    static Notification shown() {
        List<Notification> all = shadowOf(notifications()).getAllNotifications();
        // Exactly one, since push() cancels all notifications before each delivery.
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static String target(Intent i) {
        // Null for an intent with no component, as a running app gives; otherwise the bare class
        // name after the last dot.
        return i.getComponent() == null ? null : i.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    @Test
    public void clientIdIsKeptAndSentAtLogin() {
        Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // StartActivity stores the client id in AppState once the looper runs; login then sends it
        // into the user's profile on the server.
        assertEquals("stubclientid00000000000000000001", AppState.pushClientId);
        login();
        assertEquals(AppState.pushClientId, server.profile(SEED_USER).get("clientId"));
    }

    @Test
    public void alertShowsTheMessageAndEntersTheApp() {
        Intent tap = push("{\"title\":\"活动提醒\",\"text\":\"周末全场八折\",\"type\":\"alert\"}");
        assertEquals("PullAlertActivity", target(tap));
        assertEquals("活动提醒", shown().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("周末全场八折", shown().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The alert screen is built with the same tap intent and shows the title and text it
        // carries.
        PullAlertActivity alert = Robolectric.buildActivity(PullAlertActivity.class, tap).setup().get();
        assertEquals("活动提醒", ((TextView) alert.findViewById(R.id.AppText)).getText().toString());
        assertEquals("周末全场八折", ((TextView) alert.findViewById(R.id.message)).getText().toString());
        alert.findViewById(R.id.btnEnterApp).performClick();
        assertEquals("StartActivity", target(shadowOf(alert).getNextStartedActivity()));
        assertTrue(alert.isFinishing());

        // A second alert from the same intent checks the exit button, which finishes without
        // starting anything.
        PullAlertActivity other = Robolectric.buildActivity(PullAlertActivity.class, tap).setup().get();
        other.findViewById(R.id.btnExit).performClick();
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void infoOpensTheActivityOfItsLink() {
        Intent tap = push("{\"title\":\"新活动\",\"text\":\"限时优惠\",\"type\":\"info\",\"linkid\":\"12\"}");
        assertEquals("BusinessActionActivity", target(tap));
        // The link id travels as the "DATA" extra of the intent.
        assertEquals("12", tap.getStringExtra("DATA"));
    }

    @Test
    public void confirmedOrderTitleTellsTheOrderScreen() {
        push("{\"title\":\"您的订单已确认\",\"text\":\"请到店消费\",\"type\":\"into\"}");
        // The last broadcast after the push must be the app's NOTIFY_ACTION; the list also holds
        // the push broadcast itself.
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        assertEquals(AppState.NOTIFY_ACTION, sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void otherTypesOpenTheStartUnlessTheAppRuns() {
        assertEquals("StartActivity", target(push("{\"title\":\"你好\",\"text\":\"欢迎\",\"type\":\"news\"}")));
        assertEquals("StartActivity", target(push("{\"text\":\"欢迎\",\"type\":\"into\"}")));
        // A message with no title gets "通知" as its notification title.
        assertEquals("通知", shown().extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // With an activity set up, the same payloads give a tap intent with no component.
        Robolectric.buildActivity(LoginActivity.class).setup(); // the app is running
        assertNull(target(push("{\"title\":\"你好\",\"text\":\"欢迎\",\"type\":\"news\"}")));
        assertNull(target(push("{\"text\":\"欢迎\",\"type\":\"into\"}")));
    }
}
