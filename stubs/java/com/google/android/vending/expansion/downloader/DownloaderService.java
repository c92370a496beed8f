// Stand-in for Google's APK expansion downloader library (not served): there is no download server, so a download ends at the refused licence check and nothing is fetched.
package com.google.android.vending.expansion.downloader;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * The download's first step is the licence check. Its answer ends the service: refused gives
 * STATE_FAILED_UNLICENSED, anything else STATE_FAILED, as no server tells where the file is.
 */
public abstract class DownloaderService extends Service {
	static final List<IDownloaderClient> sClients = new ArrayList<IDownloaderClient>();

	// until the service ends, an alarm to its receiver restarts it if it gets killed
	private static final long ALARM_DELAY = 60000;

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	@Override
	public IBinder onBind(Intent intent) {
		// Binding gives no binder here, while in the library clients bind to the service and talk
		// to it through a messenger.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		getAlarmManager().set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ALARM_DELAY, getAlarmIntent());
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		ServerManagedPolicy policy = new ServerManagedPolicy(this, new AESObfuscator(getSALT(), getPackageName(), deviceId));
		new LicenseChecker(this, policy, getPublicKey()).checkAccess(new LicenseCheckerCallback() {
			@Override
			public void allow(int reason) {
				end(IDownloaderClient.STATE_FAILED);
			}

			@Override
			public void dontAllow(int reason) {
				end(IDownloaderClient.STATE_FAILED_UNLICENSED);
			}

			@Override
			public void applicationError(int errorCode) {
				end(IDownloaderClient.STATE_FAILED);
			}
		});
		return START_NOT_STICKY;
	}

	private void end(int state) {
		getAlarmManager().cancel(getAlarmIntent());
		// a client may disconnect while it is told
		for (IDownloaderClient client : sClients.toArray(new IDownloaderClient[0])) {
			client.onDownloadStateChanged(state);
		}
		stopSelf();
	}

	private AlarmManager getAlarmManager() {
		return (AlarmManager) getSystemService(ALARM_SERVICE);
	}

	private PendingIntent getAlarmIntent() {
		Intent intent = new Intent().setClassName(this, getAlarmReceiverClassName());
		return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
