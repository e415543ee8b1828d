/*
 * Handles three push-service broadcast actions (incoming messages, service responses and
 * notification clicks) and reads each action's own extras.
 */
package com.solveren.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Push消息处理receiver
 */
public class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent){

        if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")){

            String message=intent.getExtras().getString("message_string");
            String extra=intent.getExtras().getString("extra_extra_custom_content");

        } else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")){
            String method = intent.getStringExtra("method");
            // error_msg is read as an int, with 0 when it is absent.
            int errorCode = intent.getIntExtra("error_msg", 0);
            // new String(byte[]) decodes the content bytes with the platform default charset.
            String content = new String(intent.getByteArrayExtra("content"));

        }
        else if(intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")){
            String notifyTitle=intent.getStringExtra("notification_title");
            String notifyContent=intent.getStringExtra("notification_content");
            String notifyCustomContent=intent.getExtras().getString("extra_extra_custom_content");
            }
    }
}
