// Stand-in for Google's APK expansion downloader library (not served): there is no download server, so a download ends at the refused licence check and nothing is fetched.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;

import java.io.File;

public class DownloaderClientMarshaller {
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int DOWNLOAD_REQUIRED = 2;

	/**
	 * A non-empty main expansion file for the installed version needs no download; otherwise the
	 * service is started.
	 */
	public static int startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass) throws NameNotFoundException {
		int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		File file = new File(Helpers.generateSaveFileName(context, Helpers.getExpansionAPKFileName(context, true, versionCode)));
		if (file.length() > 0) return NO_DOWNLOAD_REQUIRED;
		// notificationClient is ignored here, while the library passes it to the service for the
		// download notification.
		context.startService(new Intent(context, serviceClass));
		return DOWNLOAD_REQUIRED;
	}

	/**
	 * Once connected, the client hears every state the service ends in.
	 */
	public static IStub CreateStub(final IDownloaderClient client, Class<?> serviceClass) {
		return new IStub() {
			@Override
			public void connect(Context context) {
				DownloaderService.sClients.add(client);
			}

			@Override
			public void disconnect(Context context) {
				DownloaderService.sClients.remove(client);
			}
		};
	}
}
