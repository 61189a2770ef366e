/*
 * Receives JPush broadcasts and acts only when a notification is tapped. The notification's extra
 * JSON is parsed for a positive sid, which opens the main activity with an instruction to show
 * that seller's detail. Any other outcome launches the splash screen the way the launcher would.
 * Registration, custom-message and notification-received broadcasts are matched but do nothing
 * beyond a console print for the last one.
 */
package com.ellaza.bgyeat.app.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.ellaza.bgyeat.app.activity.MainActivity;
import com.ellaza.bgyeat.app.activity.SplashActivity;
import com.ellaza.bgyeat.app.activity.seller.SellerDetailActivity;
import com.ellaza.bgyeat.app.constants.AppIntent;
import com.google.gson.Gson;

/**
 * 此类作为极光推送的广播接收器
 * 即自定义Receiver并配置相关参数
 */
public class JPushReceiver extends BroadcastReceiver {

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        // The extras are read once up front, but only the notification-opened branch uses them.
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            //注册
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            //自定义消息
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            //通知
            System.out.println("收到了通知");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            //打开自定义的Activity
            String str = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // Stays 0 unless parsing yields a positive value; in finally, 0 is the signal to fall
            // back to the splash screen.
            int sid = 0;

            try {
                Gson gs = new Gson();
                // An extra such as {"sid":12} fills RecBean.sid by field name, giving 12. A null
                // extra makes Gson return null, so getSid throws and the catch absorbs it.
                RecBean rec = gs.fromJson(str, RecBean.class);
                if (rec.getSid() > 0) sid = rec.getSid();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs in finally so exactly one activity is started, whether parsing succeeded or
                // threw.
                if (sid > 0) {
                    Intent i = AppIntent.getMainActivity(context);
                    i.putExtra(SellerDetailActivity.KEY_SID, sid);
                    // A receiver's context is not an activity, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra(MainActivity.KEY_ACTION, MainActivity.ACTION_DETAIL);
                    context.startActivity(i);
                } else {
                    // Mirrors the home-screen launcher intent (MAIN plus LAUNCHER, with NEW_TASK
                    // and RESET_TASK_IF_NEEDED), so opening behaves like tapping the app icon.
                    Intent i = new Intent("android.intent.action.MAIN");
                    i.addCategory("android.intent.category.LAUNCHER");
                    i.setClass(context, SplashActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(i);
                }
            }

        }

    }

    /**
     * Gson target for the notification extra; only the sid key is read, and a missing sid leaves
     * it 0.
     */
    class RecBean {
        int sid;

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }


    }

}
