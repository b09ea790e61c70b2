/*
 * Schedules and shows re-engagement notifications. add() sets one RTC_WAKEUP alarm for each entry
 * of days, and each alarm is a broadcast back to this receiver whose id extra picks a message in
 * textArr. onReceive() turns that id into a notification that opens MainActivity. cancelAll()
 * clears shown notifications and cancels the alarms by rebuilding matching PendingIntents with
 * request codes 0..days.length-1, so add and makePendingIntent must keep the same action and
 * request-code scheme.
 */
package com.renvaren.sausagebump;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class MyReceiver extends BroadcastReceiver {
    /**
     * Indexes 0–3 are sent for the first four alarms and 4–7 for the later ones; an id outside the
     * array leaves the notification text empty.
     */
    static public String[] textArr = {
        "Tap here to play the interesting challenge and have fun!",
        "The interesting challenge is waiting for you!",
        "Come back and try the interesting challenge!",
        "Hey, haven’t you played the endless mode today?",
        "Knock knock! Here is Sausage Bump with lots of interesting challenges!",
        "Whatever the weather is, Sausage Bump is always waiting here!",
        "Play Sausage Bump and have a wonderful time!",
        "It’s been a long time! Come back and play the challenges!"
    };
    /**
     * Day offsets for each alarm, counted from today or from tomorrow (see add); its length sets
     * both the number of alarms and the request codes that cancelAll walks.
     */
    static int[] days = {0,1,2,3,6,13,20,27,34};

    String channelID = "SausageBump";
    String channelName = "SausageBumpDaily";
    String ColorStr = "#ff8952";
    public MyReceiver() {

    }

    // 当天 00:00 的时间戳, 毫秒
    static long todayZero() {
        // Calendar.getInstance uses the default time zone, so this is local midnight, the base for
        // every alarm time in add.
        Calendar day = Calendar.getInstance();
        day.setTime(new Date());
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime().getTime();
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String title = context.getResources().getString(R.string.app_name);
        String text = "";
        // From Android O a channel is required; creating one again with the same ID on each
        // broadcast does not make a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelID,channelName,NotificationManager.IMPORTANCE_DEFAULT);
            // 向 notification manager 提交 channel
            notificationManager.createNotificationChannel(mChannel);
            Notification.Builder builder1 = new Notification.Builder(context, channelID);
            Intent i = new Intent(context, MainActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,i, PendingIntent.FLAG_UPDATE_CURRENT);

            // A missing extra defaults to 0. The id is also the notification ID, so two alarms
            // with the same id replace each other's notification instead of stacking.
            int mID = intent.getIntExtra("id",0);
            if(mID>=0 && mID<textArr.length) text = textArr[mID];
            builder1.setSmallIcon(R.drawable.app_push_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
                    .setContentIntent(contentIntent)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setColor(Color.parseColor(ColorStr))
            ;
            notificationManager.notify(mID, builder1.build());
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            Intent i = new Intent(context, MainActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,i, PendingIntent.FLAG_UPDATE_CURRENT);

            int mID = intent.getIntExtra("id",0);
            if(mID>=0 && mID<textArr.length) text = textArr[mID];

            // Lollipop and later get the separate push icon, large icon and accent color; older
            // versions get only the app icon as the small icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(R.drawable.app_push_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
                        .setContentIntent(contentIntent)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setColor(Color.parseColor(ColorStr))
                ;
                notificationManager.notify(mID, builder.build());
            } else {
                builder.setSmallIcon(R.drawable.app_icon)
                        .setContentIntent(contentIntent)
                        .setContentTitle(title)
                        .setContentText(text)
                ;
                notificationManager.notify(mID, builder.build());
            }
        }
    }

    public static void add(Context mContext) {
        try {
            Random mRandom =new Random();
            long time_zero = todayZero();
            AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

            int dayOffset = 0;
            // Once 19:00 today has passed, today's window is gone, so every alarm moves one day
            // later.
            if (System.currentTimeMillis() > todayZero() + 19*3600*1000L ) dayOffset = 1; // 已经过了19点，推送推迟到下一天

            for(int i=0;i<days.length;++i) {
                // The bracket counts tenths of an hour (×360000 ms = 6 minutes): days*240 + 190 is
                // 19:00 on that day, plus 0–9 random steps of 6 minutes. Example: days=2, offset
                // 0, random 3 gives 673 tenths = 67.3 h, which is 19:18 two days later.
                long time_ms = time_zero + (((days[i]+dayOffset)*240 + 190 + mRandom.nextInt(10))*3600)*100L; // 19:00 to 19:54
                Intent intent = new Intent(mContext, MyReceiver.class).setAction(MainActivity.class.getName());

                // Alarms 0–3 pick a general message (ids 0–3); from the sixth day on, the alarms
                // pick a come-back message (ids 4–7).
                if (i < 4) intent.putExtra("id", mRandom.nextInt(4));        // anything
                else intent.putExtra("id", mRandom.nextInt(4) + 4); // come back!

                // Request code i keeps each alarm's PendingIntent distinct; the intents differ
                // only in extras, so a shared code would make later alarms overwrite earlier ones.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                am.set(AlarmManager.RTC_WAKEUP, time_ms, pendingIntent);

                Log.i("Notification", "send notify id=" + i + "  Notification Time : " + new Date(time_ms));
            }
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    public static void cancelAll(Context mContext) {
        try {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

            AlarmManager alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
            for (int i = 0; i < days.length; i++) {
                // PendingIntent matching ignores extras, so the id extra set here need not equal
                // the random one from add; action, component and request code alone find the
                // alarm.
                alarmManager.cancel(makePendingIntent(mContext, i, PendingIntent.FLAG_CANCEL_CURRENT));
                Log.i("Notification", "cancel notify id=" + i);
            }

        } catch (Exception ex) {ex.printStackTrace(); }
    }


    /**
     * Builds the same intent shape as add, so a PendingIntent for request code uid matches the
     * alarm that add scheduled with that code.
     */
    public static PendingIntent makePendingIntent(Context mContext, int uid, int flag) {

        return  PendingIntent.getBroadcast(mContext, uid,
                new Intent(mContext, MyReceiver.class).setAction(MainActivity.class.getName()).putExtra("id",uid),
                flag);
    }
}
