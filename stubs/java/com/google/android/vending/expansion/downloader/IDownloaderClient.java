// Stand-in for Google's APK expansion downloader library (not served): there is no download server, so a download ends at the refused licence check and nothing is fetched.
package com.google.android.vending.expansion.downloader;

/**
 * What a client connected through DownloaderClientMarshaller.CreateStub is told, on the main thread.
 */
public interface IDownloaderClient {
	int STATE_COMPLETED = 5;
	int STATE_FAILED_UNLICENSED = 15;
	int STATE_FAILED = 19;

	void onDownloadStateChanged(int newState);

	void onDownloadProgress(long overallProgress, long overallTotal);
}
