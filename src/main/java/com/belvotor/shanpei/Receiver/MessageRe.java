/*
 * Receives callbacks from the Alibaba Cloud push SDK and shows some of them as local system
 * notifications. onNotification keeps the callback's Context in a field and turns each key/value
 * pair of the extra map into its own notification, built by createNotification with a tap action
 * from getDefalutIntent. Those two helpers read that stored Context, so they work only after
 * onNotification has set it. The other callbacks only write log lines. Each notification gets its
 * id from a counter that grows by one per notification posted.
 */
package com.belvotor.shanpei.Receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.activity.LoginActivity;
import com.belvotor.shanpei.util.LogUtil;

import java.util.Map;

public class MessageRe extends MessageReceiver {
// 消息接收部分的LOG_TAG
    public static final String REC_TAG = "receiver";

    /**
     * Set on every onNotification call and read by createNotification and getDefalutIntent; it
     * stays null until the first notification arrives.
     */
    private Context context;
    /**
     * Next notification id, used and then incremented, so each entry gets a new id instead of
     * replacing the previous notification, e.g. 22, then 23.
     */
    private int notifyid=22;

    /*
    * 通知展示
    * */
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        this.context = context;
    // Each extra entry becomes a separate notification, e.g. {"a":"b","c":"d"} posts one titled
    // "a" with text "b" and one titled "c" with text "d"; with a null map only log lines are
    // written.
    if (extraMap != null){
        for (Map.Entry<String, String> entry: extraMap.entrySet()) {
            LogUtil.i("@Get diy param : Key=" + entry.getKey() + " , Value=" + entry.getValue());
            createNotification(entry);
        }
    } else {
        LogUtil.i("@收到通知 && 自定义消息为空");
    }
        LogUtil.i("收到一条推送通知 " + title);
}

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        LogUtil.i("onNotificationReceivedInApp   : " + title + " : " + summary + "  " + extraMap + " : " + openType + " : " + openActivity + " : " + openUrl);

    }


    /*
    * 获取透传通知
    * */
    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        // Any exception from reading the message, such as a null cPushMessage, is logged instead
        // of propagating out of the receiver.
        try {
            LogUtil.i("收到一条推送消息 ： " + cPushMessage.getTitle());
        } catch (Exception e) {
            LogUtil.i(e.toString());
        }
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        PushServiceFactory.getCloudPushService();
        LogUtil.i("onNotificationOpened   : " + title + " : " + summary + " : " + extraMap);

    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        LogUtil.i("onNotificationClickedWithNoAction   : " + title + " : " + summary + " : " + extraMap);
    }

    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        LogUtil.i("onNotificationRemoved  " + messageId);
    }

    /*
    * 以键为标题、值为内容展示一条通知 */
    private void createNotification(Map.Entry<String,String> entry) {

        // 1.得到一个通知管理器
        NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        //实例化Notification.Builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // 1.4设置自动完成
         builder.build().flags  = Notification.FLAG_AUTO_CANCEL;


        // 1.5通知的标题
        builder.setContentTitle(entry.getKey())

        // 1.6设置通知的内容
                .setContentText(entry.getValue())

        // 1.7 设置点击事件(挂起一个意图)
                .setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL))
                .setTicker("测试通知来啦") // 手机状态栏的提示
                .setWhen(System.currentTimeMillis()) // 设置通知时间

                .setPriority(Notification.PRIORITY_DEFAULT);

        builder.setOngoing(false)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.icon)
                .setDefaults(Notification.DEFAULT_SOUND);


        // 1.8 得到一个通知
        mNotificationManager.notify(notifyid++,builder.build());
    }

    /**
     * The request code is always 1 and the Intent always targets LoginActivity, so
     * PendingIntent.getActivity hands every notification a matching PendingIntent; the caller's
     * flags are passed straight through.
     */
    public PendingIntent getDefalutIntent(int flags){
        Intent intent = new Intent(context, LoginActivity.class);
        return PendingIntent.getActivity(context, 1, intent, flags);

    }

}
