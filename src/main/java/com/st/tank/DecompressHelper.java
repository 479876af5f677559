/*
 * Extracts zip archives bundled in the app's assets into files on disk, either directly or on a
 * background thread that works through a list of archives. A counter records each finished
 * archive, and callers poll it to track progress. init must receive a Context before any
 * extraction, because the asset manager comes from it. The counter methods synchronize on the
 * class, so the worker's increments and a reader's reset do not interleave.
 */
package com.st.tank;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DecompressHelper {
	private static int decompressCount = 0;
	private static int decompressNowCount = 0;

	synchronized public static void setCount() {
		decompressCount++;
		decompressNowCount++;
	}

	/**
	 * Returns the number of archives finished since the last call and resets the count to zero, so
	 * two separate pollers would split the total between them.
	 */
	synchronized public static int getCount() {
		int count = decompressCount;
		decompressCount = 0;
		return count;
	}

	private static Context activity;

	static public void init(Context activity) {
		DecompressHelper.activity = activity;
	}

	public static void decompress(String dstDir, String zipPath) {
		try (InputStream is = activity.getAssets().open(zipPath);
				ZipInputStream zis = new ZipInputStream(is)) {

			ZipEntry ze = zis.getNextEntry();
			byte[] buffer = new byte[1024 * 1024];
			// Entries are written relative to the folder that contains dstDir + zipPath, not to
			// dstDir itself. For example, dstDir "/data/x/" and zipPath "res/a.zip" give the
			// parent "/data/x/res", so entry "b.txt" lands at "/data/x/res/b.txt".
			File tmpFile = new File(dstDir + zipPath);
			String parentPath = tmpFile.getParent() + File.separator;

			while (ze != null) {
				tmpFile = new File(parentPath + ze.getName());
				if (!ze.isDirectory()) {
					File parentDir = tmpFile.getParentFile();
					if (false == parentDir.exists()) {
						parentDir.mkdirs();
					}
					tmpFile.createNewFile();
					try (FileOutputStream fos = new FileOutputStream(tmpFile)) {
						int len = 0;
						// ZipInputStream.read returns -1 at the end of the current entry, so each
						// file receives only its own bytes, copied through the one shared 1 MiB
						// buffer.
						while ((len = zis.read(buffer)) > 0) {
							fos.write(buffer, 0, len);
						}
					}
				} else {
					tmpFile.mkdirs();
				}
				ze = zis.getNextEntry();
			}
		}catch (IOException e) {
			// An IOException stops the rest of this archive and is only printed. decompressAllZip
			// still counts the archive as done.
			e.printStackTrace();
		}
	}

	static public void decompressAllZip(final String zipList, final String separator, final String dst) {
		System.out.println("DecompressHelper.decompressAllZip");
		new Thread(){
			public void run(){
				// split takes a regular expression, so a separator such as "|" or "." must be
				// escaped by the caller. Empty pieces from adjacent separators are skipped and not
				// counted.
				for (String path : zipList.split(separator)) {
					if (!path.equals("")) {
						decompress(dst, path);
						DecompressHelper.setCount();
					}
				}
			}
		}.start();
	}
}
