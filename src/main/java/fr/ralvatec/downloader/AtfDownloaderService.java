package fr.ralvatec.downloader;

import com.google.android.vending.expansion.downloader.DownloaderService;

import fr.ralvatec.basegame.R;

/**
 * The app's expansion file download service; the library does the work.
 */
public class AtfDownloaderService extends DownloaderService {
	// also salts the licence check in ActivityBase.checkLicense
	public static final byte[] SALT = new byte[] { 112, -117, 95, -65, 27, -59, 61, 23, -77, 16, 69, 84, 104, 121, -109, -64, -118, 46, 99, 5 };

	/**
	 * Key the library checks licence responses with, read from a string resource.
	 */
	@Override
	public String getPublicKey() {
		return getString(R.string.BASE64_PUBLIC_KEY);
	}

	@Override
	public byte[] getSALT() {
		return SALT;
	}

	/**
	 * Class the library's alarms are delivered to so the download can resume.
	 */
	@Override
	public String getAlarmReceiverClassName() {
		return AtfAlarmReceiver.class.getName();
	}
}
