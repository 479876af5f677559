/*
 * Tests UpdateHelper's download-and-patch flow against a local HTTP server that serves files from
 * an in-memory map and records every requested path. Each test resets UpdateHelper's statics by
 * reflection, as a new process would have them, and registers the CDNs. It then queues zip
 * downloads and starts an update through run, which polls the JSON download info until a terminal
 * status. Assertions cover the status, the order of patch requests, the extracted files and the
 * cached md5 and version values. Helpers build zips in memory, hash them with MD5 and read files
 * back.
 */
package com.alsalin.updatesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.st.tank.Game;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {
    /**
     * Statuses that end polling in run; any other status keeps it polling until the ten-second
     * deadline fails the test.
     */
    private static final List<String> TERMINAL =
            Arrays.asList("completed", "download_zip_error", "update_error", "extract_patch_error");

    /**
     * Request path to response body, written by the test thread and read on the server's thread,
     * hence the concurrent map.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Every requested path in arrival order, 404s included; the server thread appends, so
     * patchHits locks the list while iterating it.
     */
    private final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Each download_speed seen by run over the whole test, including across several runs.
     */
    private final List<Long> speeds = new ArrayList<>();
    private HttpServer server;
    private String base;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        freshProcess();
        activity = Game.start().get();
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.add(ex.getRequestURI().getPath());
            byte[] body = files.get(ex.getRequestURI().getPath());
            // A length of -1 sends a response with no body, used for the 404 case.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // As Lua does: CDNs first, the same two in every test.
        UpdateHelper.addCDN(base + "/a");
        UpdateHelper.addCDN(base + "/b");
        // The repeated /a is not counted as a third CDN: the patch test expects three tries per
        // target, which is the CDN count plus one.
        UpdateHelper.addCDN(base + "/a");
    }

    @After
    public void tearDown() throws Exception {
        // Stops at once, without waiting for exchanges in progress.
        server.stop(0);
        // External storage outlives the test in the sandbox.
        new File(UpdateHelper.getVirtualObbFileFullpath()).delete();
        // Reset again so state left by this test cannot reach the next one, even if its setUp
        // changes.
        freshProcess();
    }

    /**
     * The sandbox keeps UpdateHelper's statics from test to test; each test stands for a new app
     * process, where they start out like this.
     */
    private static void freshProcess() throws Exception {
        // Each pair is a static field name and its start value; set(null, ...) works because the
        // fields are static, and renaming a field makes getDeclaredField throw.
        for (Object[] f : new Object[][] {{"cdnList", new ArrayList<String>()}, {"zipList", new ArrayList<Bundle>()},
                {"isDownloadingPatch", false}, {"totalLoadedBytes", 0L}, {"currPatch", new Bundle()}}) {
            Field field = UpdateHelper.class.getDeclaredField((String) f[0]);
            field.setAccessible(true);
            field.set(null, f[1]);
        }
    }

    @Test
    public void fetchesZipsThenPatchesUpToServerVersion() throws Exception {
        byte[] pack = zip("res/pack.txt", "pack");
        serve("/zips/pack.zip", pack);
        files.put("/list/language_upload_version.cfg", bytes("other=1.0.0.9\ntag=1.0.0.1,1.0.0.3,1.0.0.2\n"));
        // No direct 1 -> 3 patch: the steps are applied in version order.
        serve("/tag/1.0.0.2/patchs/1.0.0.1_1.0.0.2_tag_android.zip", zip("res/v.txt", "2", "res/p2.txt", "p2"));
        serve("/tag/1.0.0.3/patchs/1.0.0.2_1.0.0.3_tag_android.zip", zip("res/v.txt", "3"));
        String local = activity.getFilesDir() + "/dl/pack.zip";
        String dest = activity.getFilesDir() + "/cache/";
        // Expected md5 and size are those of the served zip, so the download passes its check.
        UpdateHelper.addDownloadZip("/zips/pack.zip", local, dest, md5(pack), pack.length);

        JSONObject info = run("1.0.0.1", "1.0.0.3");

        assertEquals("completed", info.getString("status"));
        // The zip is extracted into dest, its md5 is cached under the file name, and the local
        // download is removed.
        assertEquals(1, info.getInt("downloaded"));
        assertEquals("pack", read(dest + "res/pack.txt"));
        assertEquals(md5(pack), UpdateHelper.getCachedFileMd5("pack.zip"));
        assertFalse(new File(local).exists());
        assertEquals(Arrays.asList("1.0.0.1_1.0.0.3", "1.0.0.1_1.0.0.3", "1.0.0.1_1.0.0.3",
                "1.0.0.1_1.0.0.2", "1.0.0.2_1.0.0.3"), patchHits());
        assertEquals("1.0.0.3", UpdateHelper.getCacheVersion());
        // v.txt holds "3" because the second patch overwrote the first one's copy, while p2.txt
        // from the first patch stays.
        assertEquals("3", read(dest + "res/v.txt"));
        assertEquals("p2", read(dest + "res/p2.txt"));
        // bytes / elapsed ms: a divisor taken from a byte count (about the epoch in ms) gives 0.
        assertTrue("download_speed stayed 0 while bytes loaded: " + speeds, Collections.max(speeds) > 0);
    }

    @Test
    public void badMd5OrMissingZipIsTriedFourTimesOverTheCdnsThenFails() throws Exception {
        byte[] pack = zip("res/bad.txt", "bad");
        serve("/zips/bad.zip", pack);
        String dir = activity.getFilesDir() + "/dl/";
        String dest = activity.getFilesDir() + "/cache/";
        // The md5 is that of a different zip, so bad.zip downloads but fails its check.
        UpdateHelper.addDownloadZip("/zips/bad.zip", dir + "bad.zip", dest, md5(zip("x", "y")), pack.length);
        // gone.zip is never served, so every try gets a 404.
        UpdateHelper.addDownloadZip("/zips/gone.zip", dir + "gone.zip", dest, md5(pack), pack.length);

        JSONObject info = run("1.0.0.1", "1.0.0.2");

        assertEquals("download_zip_error", info.getString("status"));
        assertEquals(2, info.getInt("failed"));
        assertEquals(0, info.getInt("downloaded"));
        for (String zip : new String[] {"/zips/bad.zip", "/zips/gone.zip"}) {
            // Four tries per zip, two on each CDN.
            assertEquals(zip, 2, Collections.frequency(hits, "/a" + zip));
            assertEquals(zip, 2, Collections.frequency(hits, "/b" + zip));
        }
        // Eight hits: two zips times four tries; the version list and patches are never requested,
        // so the update stops after the zip failures.
        assertEquals(8, hits.size());
        assertFalse(new File(dest + "res/bad.txt").exists());
        // Neither the failed zip's md5 nor a version is recorded.
        assertEquals("invalid", UpdateHelper.getCachedFileMd5("bad.zip"));
        assertEquals("invalid", UpdateHelper.getCacheVersion());
    }

    @Test
    public void patchListIsReadForThisTagInVersionOrderUntilNoPatchIsLeft() throws Exception {
        // Numeric order (9 < 10) whatever the listed order; other tags, versions up to the cached
        // one and above the server's are left out; the server version is added as the last target.
        files.put("/list/language_upload_version.cfg",
                bytes("tag2=1.0.0.11\n\ntag=1.0.0.13,1.0.0.10,1.0.0.9,1.0.0.7,1.0.0.8\n"));

        JSONObject info = run("1.0.0.8", "1.0.0.12");

        // Each target gets cdn count + 1 tries, over both CDNs; a lower target comes next.
        List<String> expected = new ArrayList<>();
        // Targets are tried highest first; none is served, so each fails and the next lower one
        // follows.
        for (String to : new String[] {"1.0.0.12", "1.0.0.10", "1.0.0.9"}) {
            expected.addAll(Collections.nCopies(3, "1.0.0.8_" + to));
            String path = "/tag/" + to + "/patchs/1.0.0.8_" + to + "_tag_android.zip";
            assertTrue(path, hits.contains("/a" + path) && hits.contains("/b" + path));
        }
        assertEquals(expected, patchHits());
        assertEquals("update_error", info.getString("status"));
        assertEquals("1.0.0.8", info.getString("from_version"));
        assertEquals("1.0.0.12", info.getString("to_version"));
        // A run with no applied patch leaves the cached version where it was.
        assertEquals("1.0.0.8", UpdateHelper.getCacheVersion());
    }

    @Test
    public void presentObbIsUnpackedInsteadOfDownloading() throws Exception {
        File obb = new File(UpdateHelper.getVirtualObbFileFullpath());
        // The OBB name is fixed; the test writes a zip at that path so no download is needed.
        assertEquals("main.48.kr.co.alsalin.bsg.obb", obb.getName());
        obb.getParentFile().mkdirs();
        Files.write(obb.toPath(), zip("res/obb.txt", "obb"));
        String md5 = md5(bytes("pack"));
        UpdateHelper.addDownloadZip("/zips/pack.zip", activity.getFilesDir() + "/dl/pack.zip",
                activity.getFilesDir() + "/elsewhere/", md5, 100);

        // Equal apk and server versions mean no patch target.
        assertEquals("completed", run("1.0.0.1", "1.0.0.1").getString("status"));
        // The OBB is extracted into files/cache, not into the queued zip's dest.
        assertEquals("obb", read(activity.getFilesDir() + "/cache/res/obb.txt"));
        // The queued zip's md5 is recorded though it was never fetched.
        assertEquals(md5, UpdateHelper.getCachedFileMd5("pack.zip"));

        // Next start: the OBB is already unpacked, so the queue is dropped.
        Game.start();
        UpdateHelper.addDownloadZip("/zips/pack.zip", activity.getFilesDir() + "/dl/pack.zip",
                activity.getFilesDir() + "/elsewhere/", md5, 100);
        JSONObject info = run("1.0.0.1", "1.0.0.1");
        assertEquals("completed", info.getString("status"));
        assertEquals(0, info.getInt("waiting"));
        // hits covers both runs since setUp, so neither run requested the zip or the version list.
        assertEquals(Collections.emptyList(), hits);
        // The second run dropped the queued zip without creating its dest.
        assertFalse(new File(activity.getFilesDir(), "elsewhere").exists());

        // Lua clears the unpacked resources and the cached version.
        UpdateHelper.cleanCacheFiles();
        assertFalse(new File(activity.getFilesDir(), "cache/res").exists());
        UpdateHelper.clearCacheVersion();
        assertEquals("invalid", UpdateHelper.getCacheVersion());
        // getPakgeInfo answers JSON that carries the install time.
        assertTrue(new JSONObject(UpdateHelper.getPakgeInfo()).has("firstInstallTime"));
    }

    @Test
    public void updateCanBeRetriedAfterUpdateError() throws Exception {
        files.put("/list/language_upload_version.cfg", bytes("tag=1.0.0.2\n"));
        assertEquals("update_error", run("1.0.0.1", "1.0.0.2").getString("status"));
        serve("/tag/1.0.0.2/patchs/1.0.0.1_1.0.0.2_tag_android.zip", zip("res/v.txt", "2"));
        // Lua retries in the same process.
        assertEquals("completed", run("1.0.0.1", "1.0.0.2").getString("status"));
        assertEquals("1.0.0.2", UpdateHelper.getCacheVersion());
    }

    /** Starts the update as Lua does and polls its info until a terminal state. */
    private JSONObject run(String apkVersion, String serverVersion) throws Exception {
        // The apk version fills both version arguments; the list URL points at base/list/, where
        // the test serves the .cfg file.
        UpdateHelper.downloadAndExtractZips("tag", apkVersion, apkVersion, serverVersion, base + "/list/");
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            Thread.sleep(20);
            JSONObject info = new JSONObject(UpdateHelper.getDownloadInfo());
            // Recorded on every poll so the first test can check that some reading was above 0.
            speeds.add(info.getLong("download_speed"));
            if (TERMINAL.contains(info.getString("status"))) {
                return info;
            }
            // Fails with the last info once ten seconds pass without a terminal status.
            assertTrue("no end state: " + info, System.currentTimeMillis() < deadline);
        }
    }

    /** "from_to" of each patch request, in order. */
    private List<String> patchHits() {
        List<String> out = new ArrayList<>();
        // Iterating a synchronized list needs its lock held by hand.
        synchronized (hits) {
            for (String hit : hits) {
                if (hit.contains("/patchs/")) {
                    out.add(hit.substring(hit.lastIndexOf('/') + 1).replace("_tag_android.zip", ""));
                }
            }
        }
        return out;
    }

    private void serve(String path, byte[] body) {
        // Served under both CDN prefixes so a request to either one succeeds.
        files.put("/a" + path, body);
        files.put("/b" + path, body);
    }

    private static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            // Arguments come as name, text pairs; an odd count throws on the missing text.
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(bytes(namesAndTexts[i + 1]));
            }
        }
        return out.toByteArray();
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static String md5(byte[] data) throws Exception {
        // Signum 1 keeps the digest positive and %032x pads leading zeros, so a digest starting
        // with byte 0x0f gives "0f..." with 32 hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }
}
