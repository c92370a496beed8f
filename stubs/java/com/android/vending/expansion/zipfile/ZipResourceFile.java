// Stand-in for Google's APK expansion zip_file library (not served): reads real zip files, leaving the entries, CRCs and streams to java.util.zip.
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.LinkedHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {
	public static final class ZipEntryRO {
		private final String mZipFileName;
		public final String mFileName;
		public final long mCRC32;
		public final long mUncompressedLength;
		final boolean mStored;
		// where the entry's data starts in the zip file
		final long mOffset;

		ZipEntryRO(String zipFileName, ZipEntry entry, long offset) {
			mZipFileName = zipFileName;
			mFileName = entry.getName();
			mCRC32 = entry.getCrc();
			mUncompressedLength = entry.getSize();
			mStored = entry.getMethod() == ZipEntry.STORED;
			mOffset = offset;
		}

		public String getZipFileName() {
			return mZipFileName;
		}
	}

	private final String mZipFileName;
	private final ZipFile mZipFile;
	private final LinkedHashMap<String, ZipEntryRO> mEntries = new LinkedHashMap<String, ZipEntryRO>();

	/**
	 * ZipFile reads the entries; the central directory is walked only for where each entry's data
	 * starts, which is past its local header's name and extra field.
	 */
	public ZipResourceFile(String zipFileName) throws IOException {
		mZipFileName = zipFileName;
		mZipFile = new ZipFile(zipFileName);
		RandomAccessFile raf = new RandomAccessFile(zipFileName, "r");
		try {
			// ZipFile has accepted the file, so the end record is there (before any comment)
			long end = raf.length() - 22;
			while (readInt(raf, end) != 0x06054b50) end--;
			int count = readShort(raf, end + 10);
			long pos = readInt(raf, end + 16) & 0xffffffffL;
			for (int i = 0; i < count; i++) {
				int nameLength = readShort(raf, pos + 28);
				byte[] name = new byte[nameLength];
				raf.seek(pos + 46);
				raf.readFully(name);
				long local = readInt(raf, pos + 42) & 0xffffffffL;
				long offset = local + 30 + readShort(raf, local + 26) + readShort(raf, local + 28);
				ZipEntry entry = mZipFile.getEntry(new String(name, "UTF-8"));
				mEntries.put(entry.getName(), new ZipEntryRO(zipFileName, entry, offset));
				pos += 46 + nameLength + readShort(raf, pos + 30) + readShort(raf, pos + 32);
			}
		} finally {
			raf.close();
		}
	}

	private static int readInt(RandomAccessFile raf, long pos) throws IOException {
		raf.seek(pos);
		return Integer.reverseBytes(raf.readInt());
	}

	private static int readShort(RandomAccessFile raf, long pos) throws IOException {
		raf.seek(pos);
		return Short.reverseBytes(raf.readShort()) & 0xffff;
	}

	public ZipEntryRO[] getAllEntries() {
		return mEntries.values().toArray(new ZipEntryRO[0]);
	}

	public InputStream getInputStream(String assetPath) throws IOException {
		// An unknown name throws NullPointerException here, whereas the library returns null.
		return mZipFile.getInputStream(mZipFile.getEntry(assetPath));
	}

	/**
	 * Only a stored entry can be read in place; null for others and for unknown names.
	 */
	public AssetFileDescriptor getAssetFileDescriptor(String assetPath) throws IOException {
		ZipEntryRO entry = mEntries.get(assetPath);
		if (entry == null || !entry.mStored) return null;
		ParcelFileDescriptor pfd = ParcelFileDescriptor.open(new File(mZipFileName), ParcelFileDescriptor.MODE_READ_ONLY);
		return new AssetFileDescriptor(pfd, entry.mOffset, entry.mUncompressedLength);
	}
}
