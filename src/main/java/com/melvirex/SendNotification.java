/*
 * Turns a JSON push payload into a local notification that shows the event time in the time zone
 * named by the payload. onMessage reads the fields, formats the timestamp with DST handling, picks
 * a title, and passes the results to showNotification. showNotification builds a high-importance
 * notification whose tap opens LoginActivity with the device id as an extra. A null message or one
 * without timeStamp produces no notification.
 */
package com.melvirex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.app.R;
import com.base.ConfigApk;
import com.base.utils.FCI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class SendNotification {

    public static void  onMessage(Context context,String msg) throws JSONException {
        if(msg == null){
            return;
        }
        JSONObject object = new JSONObject(msg);

        String deviceId = "";
        String itemEvent = null;
        String timeStamp = null;
        String dst = "";
        String timeZone = "";
        String deviceAlias = "";

      // A field is read only when its name appears in the raw text; absent fields keep the
      // defaults above.
      if(msg.contains("deviceID")){
          deviceId = object.getString("deviceID");
      }
      if(msg.contains("itemEvent")){
          itemEvent = object.getString("itemEvent");
      }
      if(msg.contains("timeStamp")){
          timeStamp = object.getString("timeStamp");
      }
      if(msg.contains("dst")){
          dst = object.getString("dst");
      }
      if(msg.contains("timeZone")){
          timeZone = object.getString("timeZone");
      }
      if(msg.contains("deviceAlias")){
          deviceAlias = object.getString("deviceAlias");
      }
      if(msg.contains("usr")){
          object.getString("usr");
      }

        // The label is built from the raw value; the zone id then gets a "GMT" prefix when it
        // lacks one, e.g. "+08:00" becomes "GMT+08:00", and an empty value becomes "GMT".
        String timeZoneStr = FCI.timeZoneStr(timeZone);
        if(!timeZone.contains("GMT")){
            timeZone = "GMT"+timeZone;
        }
        if(timeStamp == null){
            return;
        }
        // timeStamp is in seconds and is multiplied by 1000 for Date below; a non-numeric value
        // throws NumberFormatException out of onMessage.
        long l = Long.valueOf(timeStamp);

        SimpleDateFormat formatter= new SimpleDateFormat("HH:mm:ss ");
        formatter.setTimeZone(TimeZone.getTimeZone(timeZone));

        // With dst "1", one hour is added before formatting, e.g. 1000 s becomes 4600 s, and "
        // DST" is appended to the text below.
        if (dst != null  && dst.equals("1")){
            l = l + 3600;
        }
        Date date = new Date(l * 1000);

        String TimeTextRes = formatter.format(date) +" " + timeZoneStr;
        if (dst != null && dst.equals("1")){
            TimeTextRes = TimeTextRes+" DST";
        }

        String title = "";
        if (deviceAlias == null || deviceAlias.equals("")){
            deviceAlias = context.getResources().getString(R.string.app_name);
        }

        // Only itemEvent "35" sets a title and the alarm flag; any other event still posts a
        // notification, with an empty title.
        boolean isAlarmNotify=false;
        if (itemEvent != null && itemEvent.equals("35")) {
            title = deviceAlias + context.getResources().getString(R.string.app_name);
            isAlarmNotify=true;

        }

        showNotification(context,TimeTextRes,title,deviceId,isAlarmNotify);

    }

    /**
     * Each call uses notification id R.string.app_name and request code 100 with
     * FLAG_UPDATE_CURRENT, so a new message replaces the previous notification and its pending
     * intent's device id extra instead of stacking.
     */
    private static void showNotification(Context context, String body, String title, String deviceID,boolean isAlarmNotify){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent();
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        notificationIntent.setClassName(context.getPackageName(), "com.smanos.activity.LoginActivity");
        notificationIntent.putExtra("notificationDeviceID",deviceID);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder mBuilder ;
        // From Android O a channel is required; creating channel_1 again on later calls does not
        // add a second channel.
        if (  Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O){
            String CHANNEL_ONE_ID = "channel_1";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    ConfigApk.Notifi_channel_name,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            mBuilder = new Notification.Builder(context, CHANNEL_ONE_ID);
        }else{
            mBuilder = new Notification.Builder(context);
        }
        mBuilder.setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.icon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setOngoing(true)
                .setContentTitle(title)
                .setContentText(body);
        Notification notification = mBuilder.build();
        // Sound and vibration defaults are set on the built notification, after the builder has
        // run.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        int notificationId = R.string.app_name;
        notificationManager.notify(notificationId, notification);
    }
}
