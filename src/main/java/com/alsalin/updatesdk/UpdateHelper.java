/*
 * Downloads a queue of zip archives from a rotating list of CDN base URLs, checks each against an
 * expected MD5, extracts it to its destination, then fetches a patch list and applies
 * version-to-version patch archives until the stored cache version reaches the server version.
 * `init` must run first, because it sets the activity, the paths and the preferences that every
 * other step reads. Callers then register CDNs with `addCDN` and archives with `addDownloadZip`
 * before calling `downloadAndExtractZips`, which starts one background thread. That thread polls a
 * shared `status` string, which the HTTP callbacks and `extractZip` overwrite, and picks its next
 * step from it. If an unpacked OBB file is found, it is extracted instead, and `getDownloadInfo`
 * reports progress as JSON.
 */
package com.alsalin.updatesdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.alsalin.SDK.SDKManager;
import com.alsalin.sdkbase.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateHelper {
    private static final String TAG = "UpdateHelper";

    /**
     * Set only by `init`; every method that reads preferences or the files directory dereferences
     * it, so `init` must come first.
     */
    private static Activity activity;
    /**
     * Queue of archives still to fetch. Each Bundle holds url, local_file, extract_dest, md5,
     * download_times, size and rand_seed, and a failed archive is appended back to the end.
     */
    private static ArrayList<Bundle> zipList = new ArrayList<>();
    /**
     * Archives that used up their four download attempts; if this list is non-empty when the queue
     * drains, the run ends with download_zip_error.
     */
    private static ArrayList<Bundle> errorZipList = new ArrayList<>();
    private static ArrayList<Bundle> successZipList = new ArrayList<>();
    private static String path;
    /**
     * CDN base URLs, picked by index modulo the list size, so at least one must be added before
     * any download starts.
     */
    private static ArrayList<String> cdnList = new ArrayList<>();
    /**
     * Volatile because the HTTP callbacks write it on other threads while the worker thread reads
     * it; the worker loop's state machine is driven entirely by this value.
     */
    private static volatile String status = "finished";
    private static long lastSnapshotTimeStamp;
    private static long lastLoadedBytes;
    private static long loadedBytes;
    private static long downloadSpeed;
    /**
     * Sum of the "size" values of archives extracted so far in the non-patch phase;
     * `getDownloadInfo` adds the current file's partial bytes to it.
     */
    private static long totalLoadedBytes;
    private static long totalFileBytes;
    private static long currFileSizeInBytes;
    private static String currDownloadFileUrl;
    private static String currDownloadLocalFile;
    /**
     * When true, the downloaded, failed and extracted statuses are treated as belonging to a patch
     * archive rather than a queued zip.
     */
    private static boolean isDownloadingPatch = false;
    private static boolean isObbUnzip = false;
    private static boolean patchDownloadFinished = false;
    private static Bundle currZip;
    private static String patchsListUrl;
    private static String patchList;
    private static String platformTag;
    private static SharedPreferences spobb;
    /**
     * Ascending patch target versions built by `parsePatchList` and trimmed from the front by
     * `removeVersion` as patches are applied.
     */
    private static ArrayList<String> versionList;
    private static String apkVersion;
    private static String cacheVersion;
    private static String serverVersion;
    private static String FATE_OBB_PATH;
    /**
     * Read once in `init`; the worker thread writes the preference but does not refresh this
     * field.
     */
    private static Boolean obbUnzipped;
    /**
     * Index into `versionList` of the patch target being tried; it starts at the highest version
     * and steps down after repeated failures.
     */
    private static int currVersionIndex;
    private static String fromVersion = "";
    private static String toVersion = "";
    /**
     * Retry state (url, local_file, download_times, rand_seed) for the patch currently being
     * fetched.
     */
    private static Bundle currPatch = new Bundle();

    public static void init(Activity act) {
        Log.e(TAG, "init log 1");
        activity = act;

        // Hostname checks for xUtils requests are delegated to the platform's default HTTPS
        // verifier.
        x.Ext.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        });
        // xUtils must be initialised with the application before `x.http()` is used by the
        // download methods.
        x.Ext.init(activity.getApplication());

        // Cache root; the OBB archive is extracted here, and patches are extracted into the same
        // directory.
        path = activity.getFilesDir().getAbsolutePath() + "/cache/";
        spobb = activity.getSharedPreferences("SP", Activity.MODE_PRIVATE);
        obbUnzipped = spobb.getBoolean("unzipobb", false);
        FATE_OBB_PATH = getVirtualObbFileFullpath();
        Log.e(TAG, "init log 2");
    }

    public static void cleanCacheFiles() {
        DeleteFileUtil.deleteDirectory(activity.getFilesDir().getAbsolutePath() + "/cache/res/");
    }

    /**
     * Returns a JSON string with the install and last-update times; if either lookup fails, the
     * object stays partial or is "{}".
     */
    public static String getPakgeInfo() {
        JSONObject packageInfoJson = new JSONObject();
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            packageInfoJson.put("firstInstallTime", packageInfo.firstInstallTime);
            packageInfoJson.put("lastUpdateTime", packageInfo.lastUpdateTime);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return packageInfoJson.toString();
    }

    /**
     * Duplicates are skipped by a linear scan so that insertion order, which decides the CDN
     * chosen by index, stays stable.
     */
    public static void addCDN(String cdn) {
        for (String value : cdnList) {
            if (value.equals(cdn)) {
                return;
            }
        }
        cdnList.add(cdn);
    }

    /**
     * Re-adding a URL already queued overwrites that Bundle in place and resets its attempt count
     * to 0 rather than adding a second entry.
     */
    public static void addDownloadZip(String url, String local_file, String extract_dest, String md5, int size) {
        Log.e(TAG, String.format("addDownloadZip url = %s, localFile = %s, extractDest = %s, md5 = %s, size = %d", url, local_file, extract_dest, md5, size));

        Bundle b = findBundleByUrl(url);
        if (b == null) {
            b = new Bundle();
            zipList.add(b);
        }
        b.putString("url", url);
        b.putString("local_file", local_file);
        b.putString("extract_dest", extract_dest);
        b.putString("md5", md5);
        b.putInt("download_times", 0);
        b.putInt("size", size);
        Random rand = new Random();
        // The seed (0..99) offsets which CDN is tried first. With seed 37 and three CDNs, the
        // first attempt uses index 37 % 3 = 1 and the next uses (1 + 37) % 3 = 2.
        b.putInt("rand_seed", rand.nextInt(100));
    }

    private static Bundle findBundleByUrl(String url) {
        for (Bundle bundle : zipList) {
            if (bundle.getString("url").equals(url)) {
                return bundle;
            }
        }
        return null;
    }

    /**
     * Taken once at the start of a run, so `totalFileBytes` is the sum over every archive queued
     * at that moment.
     */
    private static long calcTotalFileBytes() {
        long size = 0;
        for (Bundle b : zipList) {
            size += b.getInt("size");
        }
        return size;
    }

    private static int verNumCmp(String v1, String v2) {
        String[] vl1 = v1.split("\\.");
        String[] vl2 = v2.split("\\.");

        if (Integer.valueOf(vl1[0]) < Integer.valueOf(vl2[0])) {
            return -2;
        }
        if (Integer.valueOf(vl1[0]) > Integer.valueOf(vl2[0])) {
            return 2;
        }

        if (Integer.valueOf(vl1[1]) < Integer.valueOf(vl2[1])) {
            return -2;
        }
        if (Integer.valueOf(vl1[1]) > Integer.valueOf(vl2[1])) {
            return 2;
        }

        if (Integer.valueOf(vl1[2]) < Integer.valueOf(vl2[2])) {
            return -1;
        }
        if (Integer.valueOf(vl1[2]) > Integer.valueOf(vl2[2])) {
            return 1;
        }

        if (Integer.valueOf(vl1[3]) < Integer.valueOf(vl2[3])) {
            return -1;
        }
        if (Integer.valueOf(vl1[3]) > Integer.valueOf(vl2[3])) {
            return 1;
        }

        return 0;
    }

    /**
     * The stored value wins and the argument is only the default. If the store holds "invalid"
     * (left by `clearCacheVersion`), this run starts from `apkVersion` and the argument is written
     * back to the store.
     */
    private static void initCacheVersion(String version) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("cache_version", Activity.MODE_PRIVATE);
        cacheVersion = sharedPreferences.getString("cached_version", version);
        if (cacheVersion.equals("invalid")) {
            cacheVersion = apkVersion;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("cached_version", version);
            editor.commit();
        }
    }

    /**
     * Marks the cache as reset so the next `initCacheVersion` falls back to the APK version.
     */
    public static void clearCacheVersion() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("cache_version", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("cached_version", "invalid");
        editor.commit();
    }

    /**
     * Returns "invalid" both when nothing was ever stored and after `clearCacheVersion`.
     */
    public static String getCacheVersion() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("cache_version", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("cached_version", "invalid");
    }

    private static void setCacheVersion(String newVersion) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("cache_version", Activity.MODE_PRIVATE);
        String cached_version = sharedPreferences.getString("cached_version", "0.0.0.0");
        if (cached_version.equals("invalid")) {
            cached_version = "0.0.0.0";
        }
        if (verNumCmp(newVersion, cached_version) > 0) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("cached_version", newVersion);
            editor.commit();
        }
    }

    private static void removeVersion(String version) {
        while (!versionList.isEmpty() && verNumCmp(versionList.get(0), version) <= 0) {
            versionList.remove(0);
        }
    }

    private static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Free bytes on the data partition. The block values are widened to long before multiplying,
     * so the product does not overflow int.
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    public static void downloadAndExtractZips(final String _platformTag, final String _apkVersion, final String _cacheVersion, final String _serverVersion, final String url) {
        Log.e(TAG, String.format("downloadAndExtractZips platformTag = %s, apkVersion = %s, cacheVersion = %s, serverVersion = %s, patchsListUrl = %s", _platformTag, _apkVersion, _cacheVersion, _serverVersion, url));
        // Resets the per-run state so a repeated call starts from a clean base phase;
        // `fromVersion` begins as the APK version.
        status = "finished";
        isDownloadingPatch = false;
        currPatch = new Bundle();
        totalLoadedBytes = 0;
        platformTag = _platformTag;
        apkVersion = _apkVersion;
        fromVersion = apkVersion;
        initCacheVersion(_cacheVersion);
        serverVersion = _serverVersion;
        // The patch list file name is appended directly, so `url` must already end with a
        // separator.
        patchsListUrl = url + "language_upload_version.cfg";
        errorZipList.clear();
        successZipList.clear();
        totalFileBytes = calcTotalFileBytes();

        // The loop only ends through the breaks that set completed, extract_patch_error,
        // update_error or download_zip_error; every other status leads to another pass.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    Log.e(TAG, "curr status = " + status);
                    // An HTTP request or extraction is in flight, so the loop waits and lets the
                    // callback or `extractZip` move the status on.
                    if (status.equals("downloading")
                            || status.equals("extracting")) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else if (status.equals("downloaded")) {
                        // `extractZip` sets the status to extracted or extract_failed, so
                        // `continue` hands the outcome to those branches on the next pass.
                        if (isDownloadingPatch) {
                            extractZip(currDownloadLocalFile, activity.getFilesDir() + "/cache/");
                            deleteFile(currDownloadLocalFile);
                            continue;
                        }

                        // The do/while(false) block lets each failed check break straight out. A
                        // mismatching or unextractable archive goes back on the queue with its
                        // attempt count kept, so it still counts toward the four-attempt limit.
                        String zip_path = currZip.getString("local_file");
                        String md5 = currZip.getString("md5");
                        String real_md5 = Utils.calcMd5(zip_path);
                        do {
                            if (!md5.equals(real_md5)) {
                                Log.e(TAG, currZip.getString("url") + " md5 check failed, this_md5 = " + md5 + ", that_md5 = " + real_md5);
                                zipList.add(currZip);
                                status = "finished";
                                break;
                            }

                            String dest = currZip.getString("extract_dest");
                            if (!extractZip(zip_path, dest)) {
                                zipList.add(currZip);
                                status = "finished";
                                break;
                            }

                            // The MD5 is recorded under the archive's bare file name, the last
                            // path segment, which is the key `getCachedFileMd5` looks up.
                            String[] cols = zip_path.split("/");
                            String filename = cols[cols.length - 1];
                            setFileCachedMd5(filename, md5);

                            deleteFile(zip_path);
                            successZipList.add(currZip);
                        } while (false);
                    } else if (status.equals("download_failed")
                            || status.equals("extract_failed")) {
                        // Patch failures go to the retry branch, while a queued zip is re-queued
                        // and the loop returns to the finished state to pick the next one.
                        if (isDownloadingPatch) {
                            status = "patch_download_failed";
                        } else {
                            zipList.add(currZip);
                            status = "finished";
                        }
                    } else if (status.equals("extracted")) {
                        // In the base phase, the archive's declared size joins the running total
                        // and the per-file counter is cleared before the next download.
                        if (!isDownloadingPatch) {
                            Log.e(TAG, "extract succeed");
                            totalLoadedBytes += currZip.getInt("size");
                            loadedBytes = 0;
                            status = "finished";
                        } else {
                            // Records the applied target, drops every version up to it, and then
                            // tries to jump from there straight to the highest remaining version.
                            setCacheVersion(toVersion);
                            removeVersion(toVersion);
                            if (!versionList.isEmpty()) {
                                currVersionIndex = versionList.size() - 1;
                                downloadPatch(toVersion, versionList.get(currVersionIndex));
                            } else {
                                status = "completed";
                                currZip = null;
                                break;
                            }
                        }
                    } else if (status.equals("patch_list_downloaded")) {
                        // Starts from the cached version toward the highest listed target, so
                        // intermediate patches are used only when that direct patch keeps failing.
                        currVersionIndex = versionList.size() - 1;
                        isDownloadingPatch = true;
                        downloadPatch(cacheVersion, versionList.get(currVersionIndex));
                    } else if (status.equals("patch_download_success")) {
                        if (!extractZip(currDownloadLocalFile, activity.getFilesDir() + "/cache/")) {
                            status = "extract_patch_error";
                            Log.e(TAG, "status = " + status + ", file = " + currDownloadLocalFile);
                            currZip = null;
                            break;
                        }
                    } else if (status.equals("patch_download_failed")) {
                        // Retries the same pair until `download_times` reaches the CDN count. With
                        // three CDNs the counts run 0, 1, 2, 3, which is four attempts.
                        int times = currPatch.getInt("download_times", 0);
                        if (times < cdnList.size()) {
                            downloadPatch(fromVersion, toVersion);
                        } else {
                            // Falls back to the next lower target, starting from the stored cache
                            // version; a different URL resets the retry count in `downloadPatch`.
                            --currVersionIndex;
                            if (currVersionIndex >= 0) {
                                downloadPatch(getCacheVersion(), versionList.get(currVersionIndex));
                            } else {
                                // Once no target is left, the from/to pair is set to the full
                                // remaining gap for reporting and the loop exits.
                                fromVersion = getCacheVersion();
                                toVersion = serverVersion;
                                status = "update_error";
                                currZip = null;
                                break;
                            }
                        }
                    } else if (!status.equals("finished")) {
                        Log.e(TAG, "unknow status " + status);
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On the finished status, an OBB file that exists but was not yet unpacked
                        // takes priority over the download queue.
                        File fileobb = new File(FATE_OBB_PATH);
                        Log.e(TAG, "downobbfile 1" + obbUnzipped + FATE_OBB_PATH + fileobb.exists());
                        // The OBB is extracted in place of the queued archives. On success, their
                        // MD5s are recorded as cached and the flag is persisted. The run ends as
                        // completed whether or not extraction succeeded.
                        if (!obbUnzipped && fileobb.exists()) {
                            status = "downloading";
                            // Makes `getDownloadInfo` report stepped progress while the OBB is
                            // extracted.
                            isObbUnzip = true;
                            Log.e(TAG, "downobbfile 2");
                            if (extractZip(FATE_OBB_PATH, path)) {
                                Log.e(TAG, "downobbfile 3");
                                while (!zipList.isEmpty()) {
                                    Bundle bundle = zipList.remove(0);
                                    String[] cols = bundle.getString("local_file").split("/");
                                    String filename = cols[cols.length - 1];
                                    String md5 = bundle.getString("md5");
                                    Log.e(TAG, "md5: " + md5 + "file: " + filename);
                                    setFileCachedMd5(filename, md5);
                                }
                                zipList.clear();
                                SharedPreferences.Editor editor = spobb.edit();
                                editor.putBoolean("unzipobb", true);
                                editor.commit();
                            }

                            status = "completed";
                            isObbUnzip = false;
                            currZip = null;
                            break;
                        }
                        // There is no break here, so the code below still runs, and the patch
                        // phase it may start replaces this completed status.
                        if (obbUnzipped && fileobb.exists()) {
                            zipList.clear();
                            status = "completed";
                        }
                        Log.e(TAG, "downobbfile 5");

                        if (!zipList.isEmpty()) {
                            // The attempt count is bumped only after the request is issued.
                            // `downloadFile` sets the status to downloading synchronously, so the
                            // next pass waits.
                            currZip = zipList.remove(0);
                            if (currZip.getInt("download_times") < 4) {
                                // The zip URL is appended directly to the CDN base, unlike patch
                                // URLs, which get a "/" between them.
                                downloadFile(cdnList.get((currZip.getInt("download_times") + currZip.getInt("rand_seed")) % cdnList.size()) + currZip.getString("url"), currZip.getString("local_file"));
                                currZip.putInt("download_times", currZip.getInt("download_times") + 1);
                            } else {
                                errorZipList.add(currZip);
                            }
                        } else {
                            if (!errorZipList.isEmpty()) {
                                status = "download_zip_error";
                                for (Bundle bundle : errorZipList) {
                                    Log.e(TAG, "status = " + status + ", url=" + bundle.getString("url"));
                                }
                                currZip = null;
                                break;
                            }

                            // All zip files are downloaded.
                            setCacheVersion(fromVersion);

                            if (!isDownloadingPatch) {
                                isDownloadingPatch = true;
                                // The patch list is fetched only when the in-memory cache version
                                // is below the server version.
                                if (verNumCmp(cacheVersion, serverVersion) < 0) {
                                    requestPatchList();
                                } else {
                                    // all patches have been applied
                                    status = "completed";
                                    isDownloadingPatch = false;
                                    currZip = null;
                                    break;
                                }
                            }

                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Sorts in place into ascending order with a bubble sort over `verNumCmp`.
     */
    private static void sortVersionList(String[] versionList) {
        for (int i = 0; i < versionList.length; ++i) {
            for (int j = 1; j < versionList.length - i; ++j) {
                if (verNumCmp(versionList[j - 1], versionList[j]) > 0) {
                    String tmp = versionList[j];
                    versionList[j] = versionList[j - 1];
                    versionList[j - 1] = tmp;
                }
            }
        }
    }

    /**
     * Expects lines of the form "tag=v1,v2,...". Only the first line whose tag equals
     * `platformTag` is used, and lines with more or fewer than one '=' are skipped. The versions
     * kept lie above `cacheVersion` and at or below `serverVersion`, and the server version is
     * appended when missing.
     */
    private static ArrayList<String> parsePatchList(String patchList) {
        ArrayList<String> versionList = new ArrayList<>();
        String[] lines = patchList.split("\n");
        do {
            for (String text : lines) {
                if (text.isEmpty()) {
                    continue;
                }
                String[] cols = text.split("=");
                if (cols.length != 2 || !cols[0].equals(platformTag)) {
                    continue;
                }
                String[] versions = cols[1].split(",");
                sortVersionList(versions);
                for (String version : versions) {
                    if (verNumCmp(version, cacheVersion) > 0 && verNumCmp(serverVersion, version) >= 0) {
                        versionList.add(version);
                    }
                }
                break;
            }
        } while (false);
        if (versionList.size() > 0) {
            if (verNumCmp(versionList.get(versionList.size() - 1), serverVersion) < 0) {
                versionList.add(serverVersion);
            }
        } else {
            // With no matching line, the list is either just the server version or empty when the
            // cache is already current.
            if (verNumCmp(cacheVersion, serverVersion) < 0) {
                versionList.add(serverVersion);
            }
        }
        return versionList;
    }

    /**
     * Also updates the shared from/to versions that the worker loop and `getDownloadInfo` read.
     */
    private static void downloadPatch(String _fromVersion, String _toVersion) {
        fromVersion = _fromVersion;
        toVersion = _toVersion;
        String url = String.format("%s/%s/patchs/%s_%s_%s_android.zip", platformTag, toVersion, fromVersion, toVersion, platformTag);
        String file = String.format("%s/cache/%s_%s.zip", activity.getFilesDir(), fromVersion, toVersion);
        // A repeat call for the same URL counts as a retry and moves to the next CDN, while a new
        // URL resets the count and draws a new seed.
        if (currPatch.getString("url", "invalid").equals(url)) {
            int times = currPatch.getInt("download_times", -1);
            currPatch.putInt("download_times", ++times);
        } else {
            currPatch.putString("url", url);
            currPatch.putString("local_file", file);
            currPatch.putInt("download_times", 0);
            Random rand = new Random();
            currPatch.putInt("rand_seed", rand.nextInt(100));
        }
        String patch_url = cdnList.get((currPatch.getInt("download_times") + currPatch.getInt("rand_seed")) % cdnList.size()) + "/" + url;
        downloadFile(patch_url, file);
    }

    private static void requestPatchList() {
        // Set before the request so the worker loop waits instead of re-entering the finished
        // branch.
        status = "downloading_patch_list";
        Callback.ProgressCallback<String> cb = new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String result) {
                patchList = result;
                versionList = parsePatchList(patchList);
                status = "patch_list_downloaded";
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Without a list, a single direct patch from the cached version to the server
                // version is attempted.
                versionList = new ArrayList<String>();
                versionList.add(serverVersion);
                status = "patch_list_downloaded";
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                versionList = new ArrayList<String>();
                versionList.add(serverVersion);
                status = "patch_list_downloaded";
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }
        };
        requestHtml(patchsListUrl, cb);
    }

    /**
     * Issues an asynchronous GET through xUtils and delivers the body as a String to the callback.
     */
    private static void requestHtml(String url, Callback.ProgressCallback<String> cb) {
        RequestParams params = new RequestParams(url);
        x.http().get(params, cb);
    }

    public static void downloadFile(String url, String filename) {
        // The current URL and file are stored before the request so the worker loop and progress
        // report see them right away.
        currDownloadFileUrl = url;
        currDownloadLocalFile = filename;
        status = "downloading";
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(filename);
        x.http().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onSuccess(File result) {
                status = "downloaded";
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                status = "download_failed";
            }

            @Override
            public void onCancelled(CancelledException cex) {
                status = "download_failed";
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                // Resets the per-file counters and the speed snapshot so `calcDownloadSpeed`
                // measures from the start of this file.
                loadedBytes = 0;
                currFileSizeInBytes = 0;
                lastLoadedBytes = 0;
                lastSnapshotTimeStamp = System.currentTimeMillis();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                loadedBytes = current;
                currFileSizeInBytes = total;
            }
        });
    }

    /**
     * Publishes the result through `status` as well as the return value, because the worker loop
     * reads the status on its next pass.
     */
    public static boolean extractZip(String zip, String dest) {
        status = "extracting";
        try {
            _extractZip(zip, dest);
            status = "extracted";
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            status = "extract_failed";
            return false;
        }
    }

    private static boolean _extractZip(String zip, String dest) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zip))) {
            // entries must stay inside the destination directory
            String destRoot = new File(dest).getCanonicalPath() + File.separator;
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {
                String path = ze.getName();
                if (ze.isDirectory()) {
                    // Drops the trailing "/" of a directory entry name before building the path.
                    path = path.substring(0, path.length() - 1);
                    File unzipFile = new File(dest + File.separator + path);
                    if (!(unzipFile.getCanonicalPath() + File.separator).startsWith(destRoot)) {
                        throw new IOException("Illegal zip entry: " + ze.getName());
                    }
                    unzipFile.mkdirs();
                } else {
                    File unzipFile = new File(dest + File.separator + path);
                    if (!unzipFile.getCanonicalPath().startsWith(destRoot)) {
                        throw new IOException("Illegal zip entry: " + ze.getName());
                    }
                    // Existing files are overwritten, and missing parent directories are created
                    // for entries that come before their directory entries.
                    if (!unzipFile.exists()) {
                        unzipFile.getParentFile().mkdirs();
                        unzipFile.createNewFile();
                    }
                    try (FileOutputStream out = new FileOutputStream(unzipFile)) {
                        int readBytes = 0;
                        byte[] buffer = new byte[1024];
                        while ((readBytes = zin.read(buffer)) != -1) {
                            out.write(buffer, 0, readBytes);
                            out.flush();
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * The MD5 cache is keyed by file name alone, so archives with the same name in different
     * directories share one entry.
     */
    private static void setFileCachedMd5(String filename, String md5) {
        Log.e(TAG, "setFileCachedMd5 filename = " + filename + ", md5 = " + md5);
        SharedPreferences sharedPreferences = activity.getSharedPreferences("file_md5_cache", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(filename, md5);
        editor.commit();
    }

    public static String getCachedFileMd5(String filename) {
        Log.e(TAG, "getCachedFileMd5 filename = " + filename);
        SharedPreferences sharedPreferences = activity.getSharedPreferences("file_md5_cache", Activity.MODE_PRIVATE);
        // Returns "invalid" for a file with no recorded MD5.
        return sharedPreferences.getString(filename, "invalid");
    }

    /**
     * Each call also moves the snapshot forward, so the rate covers the time since the previous
     * call.
     */
    public static long calcDownloadSpeed() {
        long now = System.currentTimeMillis();
        long curr_loaded_bytes = loadedBytes;
        // Measures the current file's bytes; reports 0 when they went backwards or no time has
        // passed since the last snapshot.
        if (curr_loaded_bytes - lastLoadedBytes < 0 || lastSnapshotTimeStamp >= now) {
            downloadSpeed = 0;
        } else {
            // The result is bytes per millisecond times 1,000,000. For example, 500 bytes over 250
            // ms gives 2 × 1,000,000 = 2,000,000.
            downloadSpeed = (long)((double)(curr_loaded_bytes - lastLoadedBytes) / (now - lastSnapshotTimeStamp) * 1000000);
        }
        lastSnapshotTimeStamp = now;
        lastLoadedBytes = curr_loaded_bytes;
        return downloadSpeed;
    }

    public static String getDownloadInfo() {
        if (isObbUnzip) {
            // During OBB extraction, each call adds one to `loadedBytes` against a total of 1450,
            // capped at 1400, so the reported progress moves with polling but never reaches the
            // total.
            currFileSizeInBytes = 1450;
            loadedBytes += 1;
            if (loadedBytes >= 1400) {
                loadedBytes = 1400;
            }
        }
        JSONObject info = new JSONObject();
        try {
            info.put("is_downloading_patch", isDownloadingPatch);
            info.put("is_unzip_obb", isObbUnzip);
            info.put("downloaded", successZipList.size());
            info.put("failed", errorZipList.size());
            info.put("waiting", zipList.size());
            info.put("filename", currDownloadFileUrl);
            info.put("loaded_bytes", loadedBytes);
            info.put("total_bytes", currFileSizeInBytes);
            info.put("status", status);
            // Calling this here advances the speed snapshot, so how often this method is polled
            // sets the measuring interval.
            info.put("download_speed", calcDownloadSpeed());
            info.put("total_file_bytes", totalFileBytes);
            info.put("total_loaded_bytes", totalLoadedBytes + loadedBytes);
            info.put("from_version", fromVersion);
            info.put("to_version", toVersion);
            info.put("memory_available", getAvailableInternalMemorySize());
            return info.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds "main.<versionCode>.<package>.obb" from the package named by `SDKManager`, and
     * returns "" if that package is not found.
     */
    public static String getObbFileName() {
        String obbfilename = "";
        try {
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(SDKManager.getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            obbfilename = "main." + versionCode + "." + SDKManager.getPackageName() + ".obb";
            Log.e("===fileName===", obbfilename);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return obbfilename;
    }

    /**
     * Joins the app's OBB directory with `getObbFileName`; when the name is empty, the path ends
     * in "/".
     */
    public static String getVirtualObbFileFullpath() {
        String fullpath = "";
        String fatePath = activity.getObbDir().getPath();
        fullpath = fatePath + "/" + getObbFileName();
        return fullpath;
    }


}
