/*
 * Receives callbacks from the Tencent XG push SDK and turns pass-through text messages into system
 * notifications. Results of registration, unregistration and tag set or delete are each turned
 * into a success or failure text that is logged and passed to show. onTextMessage parses the
 * message body as JSON, takes the title and alert from its "aps" object, and hands them with the
 * raw body to showNotification. showNotification posts a notification whose tap opens
 * PushMessageShowActivity with that raw body as its "message" extra.
 */
package com.meltanix.readle.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meltanix.readle.activity.PushMessageShowActivity;
import com.meltanix.shendu.R;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
    /**
     * Tag under which every result callback logs its text.
     */
    public static final String LogTag = "TPushReceiver";

    @Override
    public void onDeleteTagResult(Context context, int errorCode,
                                  String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        // An errorCode of 0 counts as success; any other value is appended to the failure text so
        // the log shows which code the SDK reported.
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);
    }

    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {
    }

    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = message + "注册成功";
            message.getToken();
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        if (context == null || message == null) {
            return;
        }
        String myContent = message.getContent();
        message.getCustomContent();
        JSONObject mJSONObject = null;
        try {
            // The whole body must be a JSON object; on a parse error the exception is printed and
            // mJSONObject stays null, which the check below turns into an early return.
            mJSONObject = new JSONObject(myContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Malformed payloads or ones without "aps" produce no notification
        if (mJSONObject == null || mJSONObject.optJSONObject("aps") == null) {
            return;
        }
        // Notification id 1 is fixed, so each new message replaces the one left by the previous
        // message. optString gives an empty title or text when "aps" lacks "title" or "alert", and
        // the full raw body, not only "aps", is passed on to the activity.
        showNotification(context, 1, R.drawable.ic_logo, mJSONObject.optJSONObject("aps").optString("title"), mJSONObject.optJSONObject("aps").optString("alert"), myContent);
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);
    }

    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        if (message.getActionType() != 0) {
            message.getActionType();
        }

    }

    private void show(Context context, String text) {
    }

    /**
     * Posts a notification that opens PushMessageShowActivity when tapped; type doubles as the
     * notification id, so posting again with the same type replaces the earlier notification.
     */
    @SuppressLint("NewApi")
    public void showNotification(Context context, int type, int icon, String title, String content, String message) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        intent.setClass(context, PushMessageShowActivity.class);
        intent.putExtra("message", message);
        // The activity is started from a receiver context rather than from an activity, which
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 0 and FLAG_CANCEL_CURRENT, any earlier pending intent for this
        // activity is cancelled and replaced, so a tap delivers the newest "message" extra rather
        // than an older one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification = null;
        // The notification plays the default sound and is removed from the shade once tapped.
        notification = new Notification.Builder(context)
                .setSmallIcon(icon)
                .setTicker(title)
                .setContentTitle(title)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true).build();
        notificationManager.notify(type, notification);
    }

}
