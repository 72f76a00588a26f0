/*
 * Handles each incoming GCM push. The bundle's "message" string is parsed as JSON, appended with a
 * timestamp to a history array in shared preferences, and turned into a notification whose tap
 * target depends on the push's "code". showNotification does all the work: it loads the prefs
 * field first and then calls saveData, which reads and writes through that field, so the field
 * must be set before either runs. After posting, the screen is woken for up to 15 seconds.
 */
package com.app.wallethistroy;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.Pelviza.R;
import com.app.SplashActivity;
import com.app.library.HostUrl;
import com.app.ordershistroy.OrderHistroy;
import com.app.wallet.Wallet;
import com.google.android.gms.gcm.GcmListenerService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class GCMPushReceiverService extends GcmListenerService {

    SharedPreferences prefs ;


    @Override
    public void onMessageReceived(String from, Bundle data) {
        // The whole payload arrives as one JSON string under the "message" key; showNotification
        // and saveData each read its fields from that string.
        String message = data.getString("message");
        showNotification(message);
    }

    private void showNotification(String message) {

        try {
            // Reloaded on every push. saveData and the code "1003" branch both read this field, so
            // it has to be set before them.
            this.prefs = this.getSharedPreferences(HostUrl.prefName, MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            saveData(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empty defaults let a push still post a notification when parsing fails part way. For
        // example, a payload with "title" but no "message" keeps title, leaves msg and push_type
        // empty, and the empty code falls to the final else.
        String title = "";
        String msg = "";
        String push_type = "";
        try{
            JSONObject messageObj = new JSONObject(message);
            title = messageObj.getString("title");
            msg = messageObj.getString("message");
            push_type = messageObj.getString("code");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = null;
        final NotificationManager notifManager= (NotificationManager)  getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Codes choose the screen: "1001" and "1003" open SplashActivity, "1004" opens Wallet, and
        // any other or missing code opens OrderHistroy. All branches except "1003" first clear
        // every notification this app is showing.
        if(push_type.equals("1001")) {
            notifManager.cancelAll();
            intent = new Intent(this, SplashActivity.class);
            intent.putExtra("OpenDilverToday",false);
        } else if (push_type.equals("1004")) {
            notifManager.cancelAll();
            intent = new Intent(this, Wallet.class);
            intent.putExtra("OpenDilverToday",false);
        } else if (push_type.equals("1003")) {
            notifManager.cancelAll();
            intent = new Intent(this, SplashActivity.class);
            intent.putExtra("OpenDilverToday",true);
            // Only code "1003" also stores the flag and the delivered items (the push's
            // product.order_details), which the home screen's delivered-today dialog shows.
            // commit() writes synchronously before the notification is built.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("OpenDilverToday",true);
            String delivered = null;
            try {
                delivered = new JSONObject(message).getJSONObject("product").getJSONArray("order_details").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.putString("OpenDilverTodayData",delivered);
            editor.commit();
        }  else {
            notifManager.cancelAll();
            intent = new Intent(this, OrderHistroy.class);
            intent.putExtra("OpenDilverToday",false);
        }

        // NEW_TASK is needed to start an activity from a service context; with CLEAR_TASK, the
        // chosen screen replaces whatever task the app already had.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Each push's extras replace those of an earlier notification to the same screen.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        long when = System.currentTimeMillis();
        Uri notificationSoundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap bm = BitmapFactory.decodeResource(this.getResources() , com.Pelviza.R.mipmap.launcher);
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(bm)
                .setSmallIcon(com.Pelviza.R.mipmap.ic_notify)
                .setContentTitle(title)
                .setContentText(msg)
                .setWhen(when)
                .setAutoCancel(true)
                .setSound(notificationSoundURI)
                .setContentIntent(pIntent);

        mNotifyBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);

        final NotificationCompat.BigTextStyle bigtextStyle = new NotificationCompat.BigTextStyle();
        bigtextStyle.bigText(msg);
        bigtextStyle.setBigContentTitle(title);
        mNotifyBuilder.setStyle(bigtextStyle);

        mNotifyBuilder .setPriority(NotificationCompat.PRIORITY_MAX);
        // The current time cut to an int serves as the id, so pushes arriving at different
        // milliseconds post separate notifications instead of replacing one another.
        int noti = (int) System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(noti, mNotifyBuilder.build());
        // The timed acquire releases the lock by itself after 15000 ms, so no release call
        // follows; ACQUIRE_CAUSES_WAKEUP turns the screen on as the notification arrives.
        PowerManager.WakeLock wakeLock = ((PowerManager) this.getSystemService(Context.POWER_SERVICE)).newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "MilkMan");
        wakeLock.acquire(15000);

    }

    /**
     * Appends the push to the stored "push_notification_array" with a "time" field in local
     * yyyy/MM/dd HH:mm:ss form, and raises both "count_value" and
     * "action_bar_heading_notification" by one. All three are written in one commit, so on any
     * failure, such as a payload that is not a JSON object, nothing is stored and the counters
     * stay as they were.
     */
    public void saveData(String data) {
        int number = prefs.getInt("action_bar_heading_notification", 0);
        String pushnotification = prefs.getString("push_notification_array","");
        number = number + 1;
        int count_value = 0;
        JSONArray prefarry = null;
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date date = new Date();
            // An empty stored string means there is no history yet, so a new one-element array is
            // started; otherwise the stored array is parsed and the entry is added at its end. For
            // example, a stored array of two entries with a count of 2 becomes three entries with
            // a count of 3.
            if (!pushnotification.isEmpty()) {
                prefarry = new JSONArray(pushnotification);
                JSONObject dataObj = new JSONObject(data);
                dataObj.put("time", dateFormat.format(date));
                prefarry.put(dataObj);
            } else {
                JSONObject dataObj = new JSONObject(data);
                dataObj.put("time", dateFormat.format(date));
                prefarry = new JSONArray();
                prefarry.put(dataObj);
            }
            count_value = prefs.getInt("count_value", 0);
            count_value = count_value + 1;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("push_notification_array",prefarry.toString());
            editor.putInt("count_value",count_value);
            editor.putInt("action_bar_heading_notification",number);
            editor.commit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
