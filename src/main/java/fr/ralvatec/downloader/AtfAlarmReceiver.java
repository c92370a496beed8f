package fr.ralvatec.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * <p>
 * BroadcastReceiver that's fired by the alarm to start the
 * {@link AtfDownloaderService} if a download is still required.
 * </p>
 */

public class AtfAlarmReceiver extends BroadcastReceiver {
	@Override
    public void onReceive(Context context, Intent intent) {
	    // starts the service on behalf of the alarm receiver
	    try {
	        // Only starts the service when the expansion files still need downloading, so a late
	        // alarm after completion does nothing.
	        DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, AtfDownloaderService.class);
	    } catch (PackageManager.NameNotFoundException e) {
	        // A missing package name is only logged; the alarm is not rescheduled here.
	        e.printStackTrace();
	    }
	}
}
