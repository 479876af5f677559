/*
 * Tests DecompressHelper.decompressAllZip, which takes a separated list of asset zip paths and
 * extracts each zip beside its own path under a destination folder. setUp builds an asset-only
 * package of zips and adds it to the activity's AssetManager, so the helper reads them as app
 * assets. Extraction finishes off the test thread, so awaitCount polls DecompressHelper.getCount,
 * which hands back the count since the last call, and sums the values until the expected total.
 * The tests then read the extracted files and check the total. Cases cover a folder entry before
 * its files, a regex separator with empty pieces, a missing zip, and files in folders without a
 * folder entry.
 */
package com.st.tank;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DecompressHelperTest {
    private Activity activity;
    private String dst;

    @Before
    public void setUp() throws Exception {
        activity = Game.start().get();
        dst = activity.getFilesDir() + "/";
        // Drains any count left by an earlier test, since getCount hands back only what accrued
        // since its last call.
        DecompressHelper.getCount();
        // The app's assets: an asset-only package added to the app's AssetManager (the resource
        // package the build makes has none).
        File apk = new File(activity.getCacheDir(), "test-assets.apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            // A folder entry before its files, as zip tools write them.
            add(out, "assets/res/a.zip", zip("x.txt", "x", "img/", null, "img/y.txt", "y"));
            add(out, "assets/b.zip", zip("b.txt", "b"));
            add(out, "assets/res/c.zip", zip("img/z.txt", "z"));
        }
        // addAssetPath is not part of the public API, so it is called by reflection.
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(activity.getAssets(), apk.getPath());
    }

    @Test
    public void extractsEachAssetZipBesideItsPathAndCountsThem() throws Exception {
        // res/a.zip extracts into dst/res/ and b.zip into dst itself.
        DecompressHelper.decompressAllZip("res/a.zip;b.zip", ";", dst);

        assertEquals(2, awaitCount(2));
        assertEquals("x", read("res/x.txt"));
        assertEquals("y", read("res/img/y.txt"));
        assertEquals("b", read("b.txt"));
        // awaitCount already drained the count, so nothing is left.
        assertEquals(0, DecompressHelper.getCount());
    }

    @Test
    public void separatorIsARegexEmptyPiecesAreSkippedAndAMissingZipStillCounts() throws Exception {
        // The separator is a regex, so "|" is escaped. Splitting gives "", "res/missing.zip", "",
        // "b.zip", with the trailing empty piece dropped. Empty pieces are skipped, and the
        // missing zip still adds one to the count, giving 2.
        DecompressHelper.decompressAllZip("|res/missing.zip||b.zip|", "\\|", dst);

        assertEquals(2, awaitCount(2));
        assertEquals("b", read("b.txt"));
    }

    @Test
    public void entryInAFolderWithoutAFolderEntryIsExtracted() throws Exception {
        // As documented: dst + "res/c.zip" with entry "img/z.txt" gives dst + "res/img/z.txt".
        DecompressHelper.decompressAllZip("res/c.zip", ";", dst);
        assertEquals(1, awaitCount(1));
        assertEquals("z", read("res/img/z.txt"));
    }

    /** Sums getCount until it reaches the expected count, then takes any late extra. */
    private static int awaitCount(int expected) throws Exception {
        // getCount resets as it is read, so the readings are summed.
        int count = 0;
        long deadline = System.currentTimeMillis() + 10000;
        while (count < expected && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            count += DecompressHelper.getCount();
        }
        // The extra wait catches counts above the expected total, so a test sees one too many.
        Thread.sleep(100);
        return count + DecompressHelper.getCount();
    }

    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(dst + path).toPath()), StandardCharsets.UTF_8);
    }

    private static void add(ZipOutputStream zip, String name, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        // Leaving out data writes an empty entry, as for a folder.
        if (data != null) {
            zip.write(data);
        }
    }

    private static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                String text = namesAndTexts[i + 1];
                add(zip, namesAndTexts[i], text == null ? null : text.getBytes(StandardCharsets.UTF_8));
            }
        }
        return out.toByteArray();
    }
}
