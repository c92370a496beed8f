/*
 * Static helpers for an Android app that all share one Context: package and version queries, file
 * copying and deletion, CRC checks of expansion zip files, a download notification with a
 * background downloader, and a small pool of media players. mContext must be assigned before
 * nearly any method here runs. Asset lookup starts with mapAssets, which fills msAssetFiles either
 * from a FilesMap.txt or by making extractAssets walk the assets in record-only mode; findAsset
 * then resolves names against that map. StreamClip.create looks for audio in three places in turn:
 * an extracted file, the assets through findAsset, and the expansion OBB files that mapAllPaks
 * opens once. displayNotification creates notification 0 and the back intent, and the progress
 * updates of FileDownloadTask reuse both.
 */
package fr.ralvatec.common;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.util.Pair;
import android.util.Printer;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

public class Utilities
{
	static int dummyDoh;

	static
	{
		dummyDoh = 0;
		dummyDoh = 1;
	}

	/**
	 * Blocks the calling thread for msec milliseconds; an interruption only prints its stack
	 * trace, so the method can return early.
	 */
	public static void sleep(int msec)
	{
		try {
			Thread.sleep(msec);
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shared by every helper that touches packages, assets, storage or notifications, and
	 * dereferenced without a null check almost everywhere, so it has to be set before those
	 * helpers are called.
	 */
	public static Context mContext = null;

	/**
	 * Any failure, including a null mContext, is swallowed by the catch, and the method then
	 * reports false.
	 */
	public static boolean isDebuggable()
	{
        boolean debuggable = false;
        try
        {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            int flags = pi.applicationInfo.flags;
            if (0 != (flags & ApplicationInfo.FLAG_DEBUGGABLE))
            {
                debuggable = true;
            }
        }
        catch (Exception e) {}

        return debuggable;
	}

	/**
	 * Logs each name found under /data/app and then one condensed line per installed application.
	 * It does this by feeding ApplicationInfo.dump into an AppInfoPrinter whose prefix is the
	 * application's own string.
	 */
	public static void listPackages()
	{
		final PackageManager pmgr = mContext.getPackageManager ();
		File appsDir = new File("/data/app");
		String[] files = appsDir.list();
		// list() returns null when the folder can't be read; an empty array lets the loop simply
		// run zero times.
		if (files == null)
			files = new String[] {}; // Make it an empty array if there was no files list
		for(String file : files)
		{
			Log.d("NewAge", "File: " + file);
		}
		List<ApplicationInfo> apps = pmgr.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES
				| PackageManager.GET_SHARED_LIBRARY_FILES | PackageManager.GET_META_DATA);
		AppInfoPrinter print = new AppInfoPrinter();
		for (ApplicationInfo info : apps)
		{
			info.dump(print, info.toString() + "  ");
		}
		// the line of the last application is logged here, as no new prefix follows it
		if (print.key != "") Log.w("NewAge", print.acc);
    }

	// Logs one line per application, skipping the less interesting fields
	public static class AppInfoPrinter implements Printer
	{
		String key = "";
		String acc = "";
		/**
		 * Each incoming line is expected as prefix, two spaces, field. When the prefix changes,
		 * the line built for the previous application is logged and a new one is started.
		 * Otherwise the field is appended unless it is one of the skipped kinds.
		 */
		public void println (String s)
		{
			// a[0] is the application prefix and a[1] the field text, since dump was given
			// info.toString() plus two spaces as its prefix.
			String[] a = s.split("  ");
			if (!key.equals(a[0]))
			{
				if (key != "") Log.w("NewAge", acc);
				acc = a[0];
			}
			else
			if (!a[1].startsWith("uid=")
				&& !a[1].startsWith("flags=")
				&& !a[1].startsWith("theme=")
				&& !a[1].startsWith("requiresSmallestWidthDp=")
				&& !a[1].startsWith("compatibleWidthLimitDp=")
				&& !a[1].startsWith("largestWidthLimitDp=")
				&& !a[1].startsWith("enabled=")
				&& !a[1].startsWith("nonLocalizedLabel=")
				&& !a[1].startsWith("icon=")
				&& !a[1].startsWith("labelRes=")
				&& !a[1].startsWith("taskAffinity=")
				&& !a[1].startsWith("sharedLibraryFiles="))
			{
				acc = acc + (" " + a[1]);
			}
			key = a[0];
		}
	}

	/**
	 * Returns 0 when the package lookup fails, so callers can't tell a failure apart from a real
	 * version code of 0.
	 */
	public static int getVersionCode()
	{
		int versionCode = 0;
		try
		{
			String packName = mContext.getPackageName();
			PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(packName, 0);
			versionCode = pinfo.versionCode;
			Log.i("NewAge", "versionCode = " + Integer.toString(versionCode));
		}
		catch (Exception e)
		{
			Log.e("NewAge", "Problem retrieving versionCode");
		}
		return versionCode;
	}

	/**
	 * Returns the size of the expansion file at the path Helpers builds for this name. Both a
	 * missing file and an empty file give 0.
	 */
	public static long doesNonEmptyFileExist(String expansionFileName)
	{
		File fileForNewFile = new File(Helpers.generateSaveFileName(mContext, expansionFileName));
		return fileForNewFile.exists() ? fileForNewFile.length() : 0;
	}

	/**
	 * Copies in 10240-byte chunks until read returns -1. Neither stream is closed here; the caller
	 * keeps ownership of both.
	 */
	public static void copyFile(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[10240];
		while (true)
		{
			int read = in.read(buffer);
			if (read == -1) break;
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Deletes files depth-first, recursing into sub-folders with onlyContents false so that they
	 * are removed completely. With onlyContents true the top folder itself is deleted and then
	 * recreated empty; for example, "/x" ends as an empty "/x".
	 */
	public static void deleteDirectory(String path, boolean onlyContents)
	{
		File dir = new File(path);
		if (dir.exists())
		{
			if (dir.isDirectory())
			{
				for (String fileName : dir.list())
				{
					File sub = new File(path + "/" + fileName);
					if (sub.isDirectory())
						deleteDirectory(sub.getPath(), false);
					else
					if (!sub.delete())
						Log.i("NewAge", "couldn't delete " + sub.getPath());
				}
			}
			// mkdir runs only if the delete succeeded, which requires every child to be gone
			// first. A folder that kept an undeletable file therefore stays in place with that
			// file.
			if (dir.delete() && onlyContents && !dir.exists()) dir.mkdir();
		}
	}

	/**
	 * Re-reads the uncompressed bytes of each zip entry and compares their CRC32 with the value
	 * stored in the zip directory. It returns false on the first mismatch or on any I/O error,
	 * including a stream that ends early.
	 */
	public static boolean verifyZipFile(String fileName)
	{
		final int BUFFER = 0x40000; // 256k
		byte[] buf = new byte[BUFFER];

		try
		{
			// Handle stored zip files ...
			ZipResourceFile zrf = new ZipResourceFile(fileName);
			ZipResourceFile.ZipEntryRO[] entries = zrf.getAllEntries();
			for (ZipResourceFile.ZipEntryRO zeRO : entries)
			{
				// Entries whose stored CRC is -1 have no checksum to compare, so they are skipped.
				if (-1 == zeRO.mCRC32)
					continue;

				long length = zeRO.mUncompressedLength;
				CRC32 crc = new CRC32();
				DataInputStream dis = null;

				try
				{
					dis = new DataInputStream(zrf.getInputStream(zeRO.mFileName));

					while (length > 0)
					{
						// Chunks are capped at the 256k buffer; for example, 600000 bytes are read
						// as 262144, 262144 and 75712.
						int seek = (int) (length > buf.length ? buf.length : length);
						// readFully throws EOFException if the entry holds fewer bytes than its
						// recorded length, and the outer catch turns that into false.
						dis.readFully(buf, 0, seek);
						crc.update(buf, 0, seek);
						length -= seek;
					}

					if (crc.getValue() != zeRO.mCRC32)
					{
						Log.e("LVLDL", "CRC does not match for entry: " + zeRO.mFileName);
						Log.e("LVLDL", "In file: " + zeRO.getZipFileName());
						return false;
					}
				}
				finally
				{
					if (null != dis)
					{
						dis.close();
					}
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Only logs the internal files folder and, when external storage is mounted and available, the
	 * external files folder; nothing is returned or stored.
	 */
	public static void checkStorage()
	{
		File oFile = mContext.getFilesDir();
		String sPrefix = oFile.getAbsolutePath();
		Log.i("NewAge", sPrefix);
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			oFile = mContext.getExternalFilesDir(null);
			if (oFile != null)
			{
				sPrefix = oFile.getAbsolutePath();
				Log.i("NewAge", sPrefix);
			}
		}
	}

	// notifications
	private static NotificationManager mNotificationManager = null;
	/**
	 * Fetched lazily and cached. If the lookup throws, null is returned and the next call tries
	 * again.
	 */
	public static NotificationManager getNotificationManager()
	{
		if (mNotificationManager == null)
		{
			try
			{
				mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			catch (Exception e)
			{	
				Log.e("doh", e.getMessage());
			}
		}
		return mNotificationManager;
	}
	
	public static PendingIntent mBackIntent = null;
	public static Map<Integer, Notification> mapOfNotifications = new HashMap<Integer, Notification>();
	/**
	 * Always posts notification id 0. The Notification object is kept in mapOfNotifications so
	 * that FileDownloadTask.onProgressUpdate can update that same object, which means this method
	 * must run before any progress is published.
	 */
	public static void displayNotification(Intent selfIntent)
	{
		NotificationManager notifMgr = getNotificationManager();
		int notifId = 0;
	    if(!mapOfNotifications.containsKey(notifId))
	    	 mapOfNotifications.put(notifId, new Notification());
	    Notification notif = mapOfNotifications.get(notifId);
	    notif.icon = android.R.drawable.stat_sys_download;
	    notif.when = System.currentTimeMillis();                    
	    // Flags are OR-ed in, so calling this again on the cached object keeps them set.
	    notif.flags |= Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
	    // When this notification is clicked, return to this Activity.
	    mBackIntent = PendingIntent.getActivity(mContext, 0, selfIntent, 0); // the request code is not used
	    notif.setLatestEventInfo(mContext, "Downloading", "in progress", mBackIntent);
	    try
		{
			notifMgr.notify(notifId, notif);
		}
		catch (Exception e)
		{	
			Log.e("doh", e.getMessage());
		}
	}

	/**
	 * Downloads the URL in the first pair's first element to the file path in its second element;
	 * any further pairs are ignored. Progress is published as a percentage and shown on
	 * notification 0.
	 */
	public static class FileDownloadTask<Result> extends AsyncTask <Pair<String, String>, Float, Result>
	{
		@Override
		protected void onPreExecute()
		{
			// executed in the UI thread
		}

		@Override
		protected Result doInBackground(Pair<String, String> ... pathPairs)
		{	 
			HttpURLConnection c = null;
			File outputFile = null;
			FileOutputStream fos = null;
			InputStream is = null;
			try 
			{
				URL url = new URL(pathPairs[0].first);
				c = (HttpURLConnection) url.openConnection();
				c.setRequestMethod("GET");
				c.setDoInput(true);
				c.connect();
		                
				// Any previous file is removed first and its parent folders are created, so a
				// fresh file is always written from offset 0.
				outputFile = new File(pathPairs[0].second);
				if(outputFile.exists())
					outputFile.delete();
				File dir = outputFile.getParentFile();
				dir.mkdirs();
				fos = new FileOutputStream(outputFile);
		                
				int totalLength = c.getContentLength();
				int readLength = 0;
				is = c.getInputStream();
				byte[] buffer = new byte[2048];
				int len1 = 0;
				while ((len1 = is.read(buffer)) != -1)
				{
					fos.write(buffer, 0, len1);
					readLength += len1;
					// Progress is a percentage of the Content-Length reported by the server, and is
					// not shown when the server reports none.
					if (totalLength > 0) publishProgress(100.0f * readLength / totalLength);
		        }
		        fos.close();
		        is.close();
		        c.disconnect();
			}
			catch (Exception e)
			{	
				Log.e("FileDownload", "Download failed: " + e.getMessage());
				// the streams and the connection are released and the partial file removed
				try { if (fos != null) fos.close(); if (is != null) is.close(); } catch (IOException e2) {}
				if (c != null) c.disconnect();
				if (outputFile != null) outputFile.delete();
			}

			// Success and failure alike give null; the outcome shows only through the log and
			// through whether the file still exists.
			return null; // return something here, otherwise change to <Void>
		}

		/**
		 * Runs on the UI thread and relies on mapOfNotifications holding id 0 and on
		 * mNotificationManager being non-null, both of which come from displayNotification.
		 */
		@Override
		protected void onProgressUpdate(Float ... percent)
		{
			// Shows the raw float, for example "50.0% completed".
			String progressMessage = Float.toString(percent[0]) + "% completed";
			Notification notif = mapOfNotifications.get(0);
			notif.setLatestEventInfo(mContext, "Downloading", progressMessage, mBackIntent);
			notif.tickerText = null;
			mNotificationManager.notify(0, notif);
		}

		@Override
		protected void onPostExecute(Result result)
		{
			// executed in the UI thread
		}
	}

	/**
	 * Lets the type arguments be inferred from the two values instead of being written out.
	 */
	public static <K,V> Pair<K, V> autoPair(K first, V second)
	{
		return new Pair<K, V>(first, second);
	}

	public static class Debug
	{
		public static boolean doLog = true;
		/**
		 * The index backIndex + 3 is clamped to the last frame, so a large backIndex returns the
		 * outermost method on the stack instead of throwing.
		 */
		public static String getMethodName(int backIndex)
		{
		   StackTraceElement[] ste = Thread.currentThread().getStackTrace(); // index 0 is this method
		   StackTraceElement e = ste[Math.min(backIndex + 3, ste.length - 1)];
		   return e.getMethodName();
		}

		/**
		 * Logs a verbose line such as "#3 Utilities$Debug.run() pid=1234": the class name loses
		 * everything up to its last dot, and a name without a dot is kept whole because k is then
		 * 0. The line is built even when doLog is false.
		 */
		public static void logMethod(Object that, int number)
		{
			String name = that.getClass().getName();
			int k = 1 + name.lastIndexOf('.');
			String line = "#" + number + " " + name.substring(k) + "." + getMethodName(1) + "() pid=" + android.os.Process.myPid();
			if (doLog) Log.v("Debug!", line);
		}
	}

	/**
	 * Same as sleep(int) but takes a long and catches any exception.
	 */
	static public void Sleep(long msec) {
		try
		{
			Thread.sleep(msec);
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}
	}

	 /**
	  * Instance method, so it needs a Utilities object. A null runnable is replaced by a no-op so
	  * that runOnUiThread always receives something to post.
	  */
	 public void callFromUiThread(Activity act, Runnable runnable)
	 {
		final Runnable dummy = new Runnable() {
			public void run() {}
		};
		Runnable doer = runnable != null ? runnable : dummy;
		act.runOnUiThread(doer);
	}
	 
	/**
	 * Returns the text from the last dot on, dot included, so "music/a.mp3" gives ".mp3". A name
	 * with no dot at all gives null.
	 */
	public static String getExtension(String filename)
	{
		int extIdx = filename.lastIndexOf('.');
		return (extIdx >= 0) ? filename.substring(extIdx) : null;
	}
	
	/**
	 * Prefix that extractAssets cuts from asset paths while mapAssets is recording; for example,
	 * "main/" turns "main/music/a.mp3" into "music/a.mp3". It is empty at all other times.
	 */
	public static String msMappedPath = "";
	// The base folder that mapAssets is recording, or null
	static String msMappedBase = null;
	/**
	 * Becomes true once any asset ending in .obb has been processed, whether it was copied or only
	 * recorded, and is never reset here.
	 */
	public static boolean mFoundAssetOBB = false;

	/**
	 * Groups paths by extension inside one base's map. Paths without a dot share the null key, and
	 * the set ignores duplicate paths.
	 */
	public static void addAsset(Map<String, HashSet<String>> map, String path)
	{
		String ext = getExtension(path);
		HashSet<String> list = map.get(ext);
		if (list == null)
		{
			list = new HashSet<String>();
			map.put(ext,  list);
		}
		list.add(path);
	}

	// base path to extension to asset paths
	static public Map<String, Map<String, HashSet<String>>> msAssetFiles = new HashMap<String, Map<String, HashSet<String>>>();
	
	/**
	 * Returns basePath/fileName (fileName for the root base "") for the first base whose map
	 * lists fileName exactly under its extension, else fileName unchanged. Base order follows the
	 * HashMap and is not fixed.
	 */
	static public String findAsset(String fileName)
	{
		String ext = getExtension(fileName);
		for (String basePath : msAssetFiles.keySet())
		{
			Log.d("findAsset() in", basePath + "/");
			Map<String, HashSet<String>> oAssetFiles = msAssetFiles.get(basePath);
			// A name without an extension looks under the null key, matching what addAsset stores
			// for such paths.
			HashSet<String> list = oAssetFiles.get(ext);
			if (list != null)
			{
				String[] files = list.toArray(new String[0]);
				for (int i = 0; i < files.length; i++)
				{
					String fileItem = files[i];
					if (fileItem.equals(fileName))
					{
						// For example, base "main" and "music/a.mp3" give "main/music/a.mp3".
						return basePath.isEmpty() ? fileName : basePath + '/' + fileName;
					}
				}
			}
		}
		Log.d("findAsset()", "Asset \"" + fileName + "\" not mapped.");
		return fileName;
	}
	
	// return the number of extensions mapped for basePath, or 0 if it was already mapped
	static public synchronized int mapAssets(String basePath, boolean recursive)
	{
		// basePath is like "" or "main"
		if (! msAssetFiles.containsKey(basePath))
		{
			// The empty map is registered before it is filled, so a second call for the same base
			// returns 0 straight away, even if this mapping later fails.
			msAssetFiles.put(basePath, new HashMap<String, HashSet<String>>());
			Map<String, HashSet<String>> oAssetFiles = msAssetFiles.get(basePath);
			AssetManager assetManager = mContext.getAssets();

			// first, try to read FilesMap.txt
			boolean bMapped = false;
			// The map file sits at the root of the base folder, so base "main" reads
			// "main/FilesMap.txt" and the root base reads "FilesMap.txt".
			String sMapFile = (basePath != "" ? basePath + '/' : basePath) + "FilesMap.txt";
			InputStream oStream;
			BufferedReader oReader;
			try
			{
				oStream = assetManager.open(sMapFile);
				oReader = new BufferedReader(new InputStreamReader(oStream, "UTF-8"));
			}
			catch (IOException e)
			{
				Log.d("NewAge", "Failed to open " + sMapFile + ", the mapping will be dynamic");
				oReader = null;
			}
			if (oReader != null)
			{
				try
				{
					while (true)
					{
						String line = oReader.readLine();
						if (line == null) break;
						// Each line is taken as one asset path relative to the base. If reading
						// stops partway, the lines already added stay in the map, and dynamic
						// mapping then adds to that same map.
						addAsset(oAssetFiles, line);
					}
					bMapped = true;
				}
				catch(IOException e)
				{
					Log.d("NewAge", "Map file : can't be read, the mapping will be dynamic");
				}
				try
				{
					oReader.close();
				}
				catch(IOException e)
				{
					Log.d("NewAge", "Map file : can't be closed, the mapping will be dynamic");
				}
			}

			// second chance; dynamically extract and build the map.
			if (!bMapped)
			{
				// Setting msMappedBase switches extractAssets into record-only mode for this base.
				// Both fields are cleared afterwards, because extractAssets reads them on every
				// call.
				msMappedPath = basePath.isEmpty() ? basePath : basePath + '/';
				msMappedBase = basePath;
				extractAssets(basePath, recursive, false);
				msMappedPath = "";
				msMappedBase = null;
			}
			// Counts extension groups, not files; a base holding only .mp3 and .png files gives 2.
			return oAssetFiles.size();
		}
		return 0;
	}

	// return whether it was successful
	static public boolean extractAssets(String subPath, boolean recursive, boolean overwrite)
	{
		final String[] exclusions = { "images", "sounds", "webkit", "kioskmode" };
		for (String excluded : exclusions)
		{
			// Only an exact match of the whole subPath is excluded, so "images" is skipped but
			// "main/images" is not.
			if (excluded.equals(subPath)) return true;
		}

		AssetManager assetManager = mContext.getAssets();

		// While mapAssets runs, the files of sub-folders are recorded in the map of its base.
		Map<String, HashSet<String>> oAssetFiles = msAssetFiles.get(msMappedBase != null ? msMappedBase : subPath);
		String[] files;
		try
		{
			files = assetManager.list(subPath);
		}
		catch (IOException e)
		{
			Log.e("NewAge", "Failed to get asset file list" + e);
			return false;
		}

		boolean someWereExtracted = false;
		int n = files.length;
		for (int i = 0; i < n; i++)
		{
			String fileName = files[i];
			try
			{
				String path = (subPath != "" ? subPath + '/' : subPath);
				InputStream in = assetManager.open(path + fileName);
				boolean isOBB = fileName.toLowerCase().endsWith(".obb");

                // the .obb will be extracted directly to /sdcard/Android/obb/<package name>,
                // not /sdcard/Android/data/<package name> like the other stuff
                String destPath;
                try
                {
                    // If external storage is unavailable, getExternalFilesDir returns null and the
                    // call throws; the entry is then closed and skipped without being counted.
                    destPath = mContext.getExternalFilesDir(null).getPath();
                    if (isOBB)
                    {
                        destPath = getOurObbFolder().getAbsolutePath();
                    }
                }
                catch (Exception e)
                {
                    in.close();
                    continue;
                }

                if (subPath != "")
                    destPath += "/" + subPath;
                File dir = new File(destPath);
				// In record-only mode no folder is created and nothing is written.
				boolean onlyMap = oAssetFiles != null && path.startsWith(msMappedPath);
				if (!dir.exists() && !onlyMap)
					dir.mkdirs();
				String outFile = destPath + '/' + fileName;
				if (isOBB)
					outFile = destPath + '/' + "main.0." + mContext.getPackageName() + ".obb";
				if (onlyMap)
				{
					// For example, with msMappedPath "main/", "main/music/a.mp3" is recorded as
					// "music/a.mp3".
					addAsset(oAssetFiles, (path + fileName).substring(msMappedPath.length()));
					in.close();
				}
				else
				{
					File fp = new File(outFile);
					// An existing OBB is never overwritten; any other file is replaced only when
					// overwrite is set.
					if ((overwrite && !isOBB) || !fp.exists())
					{
						OutputStream out = new FileOutputStream(outFile);
						try { copyFile(in, out); out.flush(); }
						finally { in.close(); out.close(); }
					}
					else in.close();
				}
				mFoundAssetOBB = mFoundAssetOBB || isOBB;
				// This counts files that were recorded, copied or left in place because they
				// already existed.
				someWereExtracted = true;
			}
			catch(IOException e)
			{
				// If it is a directory this may fail 
				String path = (subPath != "" ? subPath + '/' : subPath);
				// When recursive is false, a failed entry still counts as handled. When it is
				// true, the entry counts only if the recursive walk reports something extracted.
				boolean hadSub = recursive ? extractAssets(path + fileName, true, overwrite) : false;
				if (hadSub || !recursive)
				{
					someWereExtracted = true;
				}
				else
					 Log.e("NewAge", "Failed to copy asset file: " + fileName);
			}
		}
		return someWereExtracted;
	}

	/**
	 * Builds the external storage path Android/obb/<package name>; this method does not check
	 * whether the folder exists.
	 */
	public static File getOurObbFolder()
	{
		File obbsPath = Environment.getExternalStorageDirectory();
		return new File(obbsPath.getPath() + "/Android/obb/" + mContext.getPackageName());
	}

	/**
	 * For example, version 12 gives ".12.<package>.obb".
	 */
	public static String getObbNameSuffix(int versionCode)
	{
		return "." + versionCode + "." + mContext.getPackageName() + ".obb";
	}

	private static List<ZipResourceFile> allPaks = null;
	/**
	 * Opens the main expansion files for version 0 and for the current version code once per
	 * process, in that order. Missing files and files that fail to open are left out, so allPaks
	 * can end up empty.
	 */
	public static synchronized void mapAllPaks()
	{
		if (allPaks == null)
		{
			allPaks = new ArrayList<ZipResourceFile>();
			List<String> paks = new ArrayList<String>();
			paks.add(getOurObbFolder() + "/main" + getObbNameSuffix(0));
			paks.add(getOurObbFolder() + "/main" + getObbNameSuffix(getVersionCode()));

			for (String pakPath: paks)
			{
				File fp = new File(pakPath);
				if (fp.exists())
					try
					{
						allPaks.add(new ZipResourceFile(pakPath));
					}
					catch (IOException e)
					{
						e.printStackTrace();
						continue;
					}
			}
		}
	}

	private void calcZipOffsets()
	{
	}

	// Media players addressed by handle (index in ms_Clips)
	public static class StreamClip extends MediaPlayer
	{
		/**
		 * Five slots; a handle is an index from 0 to 4 into this array.
		 */
		private static StreamClip[] ms_Clips = new StreamClip[5];
		static int dummyDoh;
		private float timeFraction;
		private boolean wasForcePaused;
		private boolean wasLooping;
		private AssetFileDescriptor afd = null;
		private FileInputStream fis = null;

		static
		{
			dummyDoh = 0;
			dummyDoh = 1;
		}

		/**
		 * Only one of afd and fis is set for a clip, depending on where its data came from, so
		 * closing one of them is enough.
		 */
		private void dispose()
		{
			try
			{
				if (afd != null)
				{
					afd.close();
					afd = null;
				}
				else if (fis != null)
				{
					fis.close();
					fis = null;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// return the handle of the new clip, or -1 if no slot is free or the clip can't be found
		// or prepared
		public static int create(String filePath, boolean reuseFinished)
		{
			int clipHandle = -1;
			for (int i = 0; i < ms_Clips.length; i++)
			{
				if (ms_Clips[i] == null)
				{
					clipHandle = i;
				}
				else if (clipHandle == -1 && reuseFinished && !ms_Clips[i].isPlaying())
				{
					clipHandle = i;
					break;
				}
			}
			if (clipHandle == -1)
				return -1;

			if (getExtension(filePath) == null)
				filePath = filePath + ".mp3";
			StreamClip clip = new StreamClip();
			// a reused slot's player is released first
			if (ms_Clips[clipHandle] != null) destroy(clipHandle);
			// The clip is stored before it is prepared, so each failure path below can release it
			// through destroy.
			ms_Clips[clipHandle] = clip;

			// an extracted file is preferred over the assets and the expansion files
			File fp = new File(mContext.getExternalFilesDir(null) + "/media/darkstone/" + filePath);
			if (fp.exists())
			{
				try
				{
					clip.fis = new FileInputStream(fp);
					FileDescriptor fd = clip.fis.getFD();
					clip.setDataSource(fd, 0L, fp.length());
					clip.prepare();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					destroy(clipHandle);
					return -1;
				}
			}
			else
			{
				try
				{
					Log.i("NewAge", "Creating StreamClip " + filePath);
					AssetFileDescriptor afd = mContext.getAssets().openFd(findAsset(filePath));
					clip.afd = afd;
					clip.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					clip.prepare();
					Log.i("NewAge", "Created StreamClip " + filePath + " in slot " + clipHandle);
				}
				catch (IllegalArgumentException | IllegalStateException | IOException e)
				{
					// Expansion files are searched only after the asset lookup fails, and in the
					// order mapAllPaks added them; the first one that contains the file supplies
					// it.
					mapAllPaks();
					for (ZipResourceFile pak : allPaks)
					{
						try
						{
							clip.afd = pak.getAssetFileDescriptor(filePath);
							if (clip.afd != null)
							{
								clip.setDataSource(clip.afd.getFileDescriptor(), clip.afd.getStartOffset(), clip.afd.getLength());
								clip.prepare();
								return clipHandle;
							}
						}
						catch (IOException e1)
						{
							e1.printStackTrace();
						}
					}
					Log.i("NewAge", "Couldn't find StreamClip " + filePath);
					destroy(clipHandle);
					return -1;
				}
			}
			return clipHandle;
		}

		/**
		 * Resets, releases and closes the clip's file handle, then frees the slot. It only checks
		 * that the handle is in range.
		 */
		public static boolean destroy(int clipHandle)
		{
			if (clipHandle >= 0 && clipHandle < ms_Clips.length)
			{
				ms_Clips[clipHandle].reset();
				ms_Clips[clipHandle].release();
				ms_Clips[clipHandle].dispose();
				ms_Clips[clipHandle] = null;
				return true;
			}
			return false;
		}

		// funcName is a command, optionally followed by a space and its argument
		public static int invoke(int clipHandle, String funcName)
		{
			MediaPlayer clip = (clipHandle >= 0 && clipHandle < ms_Clips.length) ? ms_Clips[clipHandle] : null;
			// "create" and "pauseAll" are only handled here, so they must be sent with a handle
			// that is out of range or points to an empty slot, such as -1.
			if (clip == null)
			{
				if (funcName == null)
				{
					Log.w("NewAge", "in StreamClip.invoke() with a null funcName.");
				}
				else if (funcName.startsWith("create "))
				{
					String[] words = funcName.split(" ");
					// Any third word, whatever it says, turns on reuseFinished; "create boom"
					// plays "boom.mp3" in a new slot.
					return words.length < 2 ? -1 : create(words[1], words.length >= 3);
				}
				else if (funcName.startsWith("pauseAll "))
				{
					// "pauseAll true" pauses playing clips and marks them force-paused, and frees
					// clips that are neither playing nor force-paused. Any other argument resumes
					// only the clips it had force-paused.
					boolean doPause = funcName.endsWith("true");
					for (int i = 0; i < ms_Clips.length; i++)
					{
						StreamClip theClip = ms_Clips[i];
						if (theClip == null)
							continue;
						if (!doPause && theClip.wasForcePaused)
						{
							theClip.start();
							theClip.wasForcePaused = false;
						}
						else if (doPause && theClip.isPlaying())
						{
							theClip.timeFraction = (float) theClip.getCurrentPosition() / theClip.getDuration();
							theClip.wasLooping = theClip.isLooping();
							theClip.pause();
							theClip.wasForcePaused = true;
						}
						else if (doPause && !theClip.isPlaying() && !theClip.wasForcePaused)
						{
							destroy(i);
						}
					}
					return 1;
				}
				else
				{
					Log.e("NewAge", "null StreamClip when invoking " + funcName);
				}
				return 0;
			}

			int result = 1;
			if (funcName.equals("start") || funcName.equals("play"))
			{
				// A looping clip is stopped and prepared again before start, because MediaPlayer
				// needs prepare after stop; it therefore restarts from the beginning.
				if (clip.isLooping())
				{
					clip.stop();
					try
					{
						clip.prepare();
					}
					catch (Exception e)
					{
						Log.e("StreamClip", e.toString());
					}
				}
				clip.start();
			}
			else if (funcName.equals("pause"))
			{
				clip.pause();
			}
			else if (funcName.equals("stop"))
			{
				if (clip.isPlaying())
					clip.stop();
				else
					result = 0;
			}
			else if (funcName.equals("isPlaying"))
			{
				if (!clip.isPlaying()) result = 0;
			}
			else if (funcName.equals("isLooping"))
			{
				if (!clip.isLooping()) result = 0;
			}
			else if (funcName.equals("getCurrentPosition"))
			{
				result = clip.getCurrentPosition();
			}
			else if (funcName.startsWith("seekTo "))
			{
				// For example, "seekTo 1500" seeks to 1.5 seconds.
				int msec = Integer.parseInt(funcName.split(" ")[1]);
				clip.seekTo(msec);
			}
			else if (funcName.equals("getDuration"))
			{
				result = clip.getDuration();
			}
			else if (funcName.equals("release") || funcName.equals("destroy"))
			{
				if (!destroy(clipHandle)) result = 0;
			}
			else if (funcName.startsWith("setVolume "))
			{
				float fVolume = Float.parseFloat(funcName.split(" ")[1]);
				clip.setVolume(fVolume, fVolume);
			}
			else if (funcName.startsWith("setLooping"))
			{
				// Matched by prefix, so "setLooping true" turns looping on and any other ending
				// turns it off.
				clip.setLooping(funcName.endsWith("true"));
			}
			else
			{
				Log.e("NewAge", "Unknown method \"" + funcName + "\" invoked on class StreamClip!");
			}
			return result;
		}
	}

}
