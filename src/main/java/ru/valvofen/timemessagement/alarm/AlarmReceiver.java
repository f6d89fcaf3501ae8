/*
 * Handles a fired task alarm. It reads the sender, title and row id extras and posts an
 * auto-cancelling notification that opens MainActivity. It then tries to move the row from
 * preinbox to inbox through DBHelper. startSignal runs only after a successful move and plays the
 * notification ringtone and a vibration unless the matching preference is set. The row id serves
 * as the notification id and as the request code of the activity PendingIntent.
 */
package ru.valvofen.timemessagement.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import ru.valvofen.timemessagement.MainActivity;
import ru.valvofen.timemessagement.PreferenceHelper;
import ru.valvofen.timemessagement.R;
import ru.valvofen.timemessagement.database.DBHelper;

public class AlarmReceiver extends BroadcastReceiver {
    private Vibrator vibr;
    PreferenceHelper preferenceHelper;

    @Override
    public void onReceive(Context context, Intent intent) {


        //Получаем данные
            String sender = intent.getStringExtra("sender");
            String title = intent.getStringExtra("title");

            // A missing extra gives 0, so the notification id and request code are then 0.
            long rowID = intent.getLongExtra("rowID", 0);


            Intent resultIntent=new Intent(context, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings back a MainActivity already in the task instead of
            // stacking a new copy.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // A request code per row keeps each notification's tap intent separate from the
            // others.
            PendingIntent resultPendingIntent=PendingIntent.getActivity(context, (int)rowID, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);


            Resources res = context.getResources();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            builder.setContentTitle(sender);
            builder.setContentText(title);
            builder.setSmallIcon(R.drawable.smallicon);
            builder.setLargeIcon(BitmapFactory.decodeResource(res, R.mipmap.ic_launcher));
            // The system's default sound, vibration and lights play here, apart from the extra
            // ringtone and vibration in startSignal.
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setContentIntent(resultPendingIntent);
            builder.setWhen(System.currentTimeMillis());


            Notification notification = builder.build();
            // Tapping the notification also dismisses it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;


            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Reusing the row id means a repeated alarm for the same row replaces its notification
            // rather than adding another.
            notificationManager.notify((int)rowID, notification);
        // retry until the message has been moved to the inbox, at most three times
        boolean skipThis=false;
        int attempts=0;
        // The loop ends once PreinboxToInbox returns without throwing, or after three attempts; a
        // message left in preinbox gets its alarm again from OnCheckReceiver. An exception from
        // startSignal also causes another move for the same row.
        while (!skipThis && attempts++ < 3) {
            try {
                // A new DBHelper is opened on every attempt.
                DBHelper dbHelper = new DBHelper(context);
                dbHelper.PreinboxToInbox(rowID);
                skipThis=true;
                startSignal(context);

            }catch (Exception e){
                skipThis=false;
            }
        }



    }




    /**
     * Runs on each successful move. The Vibrator and PreferenceHelper fields are reassigned on
     * every call, so they hold nothing between broadcasts.
     */
    private void startSignal(Context context) {

        preferenceHelper = new PreferenceHelper(context);
        vibr =(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);

        if(!preferenceHelper.getBoolean("sound_off")) {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            // getRingtone can return null when no default notification sound resolves, so nothing
            // plays then.
            if (r != null) {
                r.play();
            }
        }

        // Vibrates for 1000 ms unless the vibro_off preference is true.
        if(!preferenceHelper.getBoolean("vibro_off"))vibr.vibrate(1000);
    }



}
