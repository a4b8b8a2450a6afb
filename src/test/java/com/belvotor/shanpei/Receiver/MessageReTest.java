/*
 * Drives the app's push-notification receiver directly with one notification broadcast whose map
 * extra holds two entries, then reads back what Robolectric's NotificationManager recorded. The
 * receiver class is looked up through the package manager, so the test also checks that the
 * manifest registers exactly one receiver for the push action. Each recorded notification is
 * checked for its title and text and for a content intent that opens LoginActivity. The title and
 * content extras are sent too, but only the map entries are asserted on.
 */
package com.belvotor.shanpei.Receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.belvotor.shanpei.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessageReTest {

    /** Each of a push notification's extra entries is shown as its own notification that opens login. */
    @Test
    public void pushNotificationIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The EXTRA_MAP value is a JSON object: its keys are expected back as notification titles
        // and its values as notification texts.
        Intent push = new Intent(MessageReceiver.ACTION_NOTIFICATION)
                .setPackage(app.getPackageName())
                .putExtra(MessageReceiver.EXTRA_TITLE, "闪配")
                .putExtra(MessageReceiver.EXTRA_CONTENT, "您有新的派送单")
                .putExtra(MessageReceiver.EXTRA_MAP, "{\"新派送单\":\"SP100300001 请尽快领件\",\"站点通知\":\"明早八点站点例会\"}");
        // Delivered as the system does to the manifest's receiver for the push action (this host
        // resolves manifest receivers but does not deliver broadcasts to them).
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(push, 0);
        // Exactly one receiver must resolve, so that get(0) below is the only candidate rather
        // than whichever the package manager happens to list first.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, push);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Two notifications, one per map entry; none is posted for the plain title and content
        // extras.
        assertEquals(2, shown.size());
        // Kept as title to text so the lookups below do not depend on the order in which the
        // manager returns notifications.
        Map<String, String> texts = new HashMap<>();
        for (Notification notification : shown) {
            texts.put(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString(),
                    notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // The pending intent's saved intent must name LoginActivity as its component for every
            // notification, not just one of them.
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        assertEquals("SP100300001 请尽快领件", texts.get("新派送单"));
        assertEquals("明早八点站点例会", texts.get("站点通知"));
    }
}
