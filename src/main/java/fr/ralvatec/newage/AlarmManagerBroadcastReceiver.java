/*
 * Schedules one-shot wake-up alarms that deliver a message to this receiver, which then shows the
 * message as a toast and as a notification that opens MainActivity. The alarm id travels as the
 * intent action. setSingleAlarm writes it, onReceive parses it to pick the notification id, and
 * cancelAlarm rebuilds the same intent so the PendingIntent matches and both the alarm and its
 * notification are removed.
 */
package fr.ralvatec.newage;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import fr.ralvatec.basegame.R;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

    public static final String NOTIFICATION_MSG = "NotificationMessage";
    private static final int NOTIF_OFFSET=1337;

    @Override
    public void onReceive(Context ctx, Intent intent) {
    	PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
    	// A partial wake lock keeps the CPU running while the toast and notification are built,
    	// and is released at the end of this method.
    	PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"DS12_WAKELOCK_TAG");
    	if (wl!=null) wl.acquire();


        Bundle extras = intent.getExtras();

        int i=0;
        String sId = intent.getAction();
        // Only a signed or unsigned decimal action is parsed. Any other action, or none, leaves id
        // 0. For example, action "7" gives notification id 1337+7 = 1344.
        if (sId!=null && sId.matches("[-+]?[0-9]*")) {
        	i=Integer.parseInt(sId);
        }
        String msg = extras.getString(NOTIFICATION_MSG);
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
        .setSmallIcon(R.drawable.ic_launcher)
        .setAutoCancel(true)
        .setContentTitle(ctx.getString(R.string.app_name))
        .setContentText(msg);

        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(ctx, MainActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent resultPendingIntent =
        		PendingIntent.getActivity(ctx, 0, resultIntent,0);
        builder.setContentIntent(resultPendingIntent);
        NotificationManager mgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // Posting again with the same id replaces the earlier notification instead of adding a
        // second one.
        mgr.notify(NOTIF_OFFSET+i, builder.build());

        if (wl!=null) wl.release();
    }

    public static void cancelAlarm(Context ctx, int id) {
        Intent intent = new Intent(ctx, AlarmManagerBroadcastReceiver.class);
        if (id!=-1) intent.setAction(Integer.toString(id));
        // PendingIntent matching ignores extras, so this finds the alarm set by setSingleAlarm for
        // the same id even without its message.
        PendingIntent sender = PendingIntent.getBroadcast(ctx, 0, intent, 0);
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
        NotificationManager mgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id -1 sets no action, so onReceive posted it as id 0.
        mgr.cancel(NOTIF_OFFSET+(id!=-1?id:0));
    }
    
    public static void setSingleAlarm(final Context ctx, final int id, String msg, long msDelay) {
        Intent intent = new Intent(ctx, AlarmManagerBroadcastReceiver.class);
        intent.putExtra(AlarmManagerBroadcastReceiver.NOTIFICATION_MSG, msg);
        // Rescheduling the same id replaces the earlier alarm, since the matching PendingIntent is
        // reused, with its message updated.
        if (id!=-1) intent.setAction(Integer.toString(id));
        // The request code is always 0, so only the action keeps alarms apart, and every id -1
        // alarm shares one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // Uses wall-clock time and wakes the device, so a delay of 60000 fires about one minute
        // from now.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+msDelay, pendingIntent);
    }

}
