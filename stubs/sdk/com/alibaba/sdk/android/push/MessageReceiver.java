// Stand-in for the AliCloud push SDK's MessageReceiver: turns push broadcasts into callbacks.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The push service itself is not rebuilt; whoever stands for it sends a broadcast:
 * <ul>
 * <li>ACTION_MESSAGE calls onMessage with a CPushMessage of EXTRA_TITLE and EXTRA_CONTENT;</li>
 * <li>ACTION_NOTIFICATION calls onNotification with EXTRA_TITLE, EXTRA_CONTENT as the summary and
 * EXTRA_MAP, a JSON object string of string values, as the extra map (null when absent or not
 * JSON).</li>
 * </ul>
 * The other hooks are the service's calls for notifications shown, opened and removed, which
 * are not rebuilt.
 */
public abstract class MessageReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE = "com.alibaba.sdk.android.push.action.MESSAGE";
    public static final String ACTION_NOTIFICATION = "com.alibaba.sdk.android.push.action.NOTIFICATION";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_MAP = "extraMap";

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        if (ACTION_MESSAGE.equals(intent.getAction())) {
            onMessage(context, new CPushMessage(title, content));
        } else if (ACTION_NOTIFICATION.equals(intent.getAction())) {
            onNotification(context, title, content, extraMap(intent.getStringExtra(EXTRA_MAP)));
        }
    }

    private static Map<String, String> extraMap(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap,
                                               int openType, String openActivity, String openUrl) {
    }

    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationRemoved(Context context, String messageId) {
    }
}
