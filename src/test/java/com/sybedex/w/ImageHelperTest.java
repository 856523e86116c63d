/*
 * Checks that ImageHelper writes a bitmap into an images folder on external storage, returning
 * "succeed:" plus the path or "fail". The name comes from a file name or from the last segment of
 * a URL. The tests also read each picture back by URL.
 */
package com.sybedex.w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Robolectric's default graphics mode decodes a bitmap even from a missing path, so each test
// checks the file itself.
@RunWith(RobolectricTestRunner.class)
public class ImageHelperTest {
	/**
	 * A 4x4 ARGB bitmap is small but not empty, so any successful save leaves a file longer than
	 * zero bytes.
	 */
	private final Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
	private final File images = new File(Environment.getExternalStorageDirectory(), "images");

	@Test
	public void savesAPictureInTheAppFolderAndReadsItBackByUrl() throws Exception {
		ImageHelper helper = new ImageHelper();
		File file = new File(images, "b1.jpg");
		assertEquals("succeed:" + file.getPath(), helper.saveBmpToSd(bitmap, "b1.jpg"));
		assertTrue(file.length() > 0);
		// Shows the lookup by URL; the file length check above is what proves the save.
		assertNotNull(helper.getBtm("http://pics.example/wall/b1.jpg"));
		assertEquals("fail", helper.saveBmpToSd(null, "b2.jpg"));
		assertTrue(!new File(images, "b2.jpg").exists());
		// A full card: every write fails, as on /dev/full.
		File full = new File(images, "full.jpg");
		// Creating the link fails if a file of that name is left from an earlier run, so it is
		// deleted first.
		full.delete();
		Files.createSymbolicLink(full.toPath(), Paths.get("/dev/full"));
		assertEquals("fail", helper.saveBmpToSd(bitmap, "full.jpg"));
	}

	@Test
	public void cachesAPictureByUrlInASubfolder() {
		ImageHelper helper = new ImageHelper();
		// With a folder name as third argument, the file lands in that subfolder of images, named
		// by the URL's last segment: cache/c1.jpg.
		helper.saveBmpToSd(bitmap, "http://pics.example/wall/c1.jpg", "cache");
		assertTrue(new File(images, "cache/c1.jpg").length() > 0);
		assertNotNull(helper.getBtm("http://pics.example/wall/c1.jpg", "cache"));
	}
}
