/*
 * Checks PubActivity's quit dialog, process exit, message dialog, toast, image save and thumbnail
 * ids under Robolectric. Each test starts with Var.appContent cleared and one resumed activity.
 * The tests expect each resumed PubActivity to be appended there in order. An exit counts as the
 * activity finishing and the process being killed. A security manager turns System.exit into an
 * exception so the test JVM keeps running, and it is removed after each test.
 */
package com.sybedex.w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Process;
import android.widget.Toast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PubActivityTest {
	private PubActivity activity;

	@Before
	public void setUp() {
		// appContent is static, so without clearing it would carry activities over from earlier
		// tests and break the exact list comparison in the exit test.
		Var.appContent.clear();
		activity = Robolectric.buildActivity(PubActivity.class).setup().get();
		// Under Robolectric killProcess returns, so exits goes on to System.exit, which must not
		// end the test JVM.
		System.setSecurityManager(new SecurityManager() {
			// Left empty so every other permission check passes; only exit is blocked.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
	}

	@After
	public void tearDown() {
		// Cleared so later tests and the runner can exit normally.
		System.setSecurityManager(null);
	}

	private ShadowAlertDialog openQuitDialog() {
		PubActivity.showDialog(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return shadowOf(dialog);
	}

	private boolean exited() {
		// Both must hold: finishing alone does not show that the process was killed.
		return activity.isFinishing() && ShadowProcess.wasKilled(Process.myPid());
	}

	@Test
	public void quitDialogRateOpensStorePageThenExits() {
		ShadowAlertDialog dialog = openQuitDialog();
		assertEquals("Quit", dialog.getTitle().toString());
		// The item order fixes the click indexes used below: 0 rate, 1 confirm, 2 cancel, 3 view
		// more.
		assertEquals(Arrays.asList("Rate this app", "Confirm", "Cancel", "View more"),
				Arrays.asList(dialog.getItems()).stream().map(Object::toString).toList());
		dialog.clickOnItem(0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.zenlato.f18", intent.getDataString());
		// Rating opens the store details page for this package and then exits as well.
		assertTrue(exited());
	}

	@Test
	public void quitDialogConfirmExitsAndCancelOnlyCloses() {
		// Cancel runs first and must neither exit nor start anything, so the exit seen next comes
		// from confirm alone.
		openQuitDialog().clickOnItem(2);
		assertFalse(exited());
		assertNull(shadowOf(activity).getNextStartedActivity());
		openQuitDialog().clickOnItem(1);
		assertTrue(exited());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void quitDialogViewMoreSearchesThePublisherAndStays() {
		// View more opens a store search but leaves the app running.
		openQuitDialog().clickOnItem(3);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=pub:ExampleDev", intent.getDataString());
		assertFalse(exited());
	}

	@Test
	public void exitsFinishesEveryResumedScreenThenKillsTheProcess() {
		// The second resumed activity must follow the first in appContent; exits with null then
		// finishes both and kills the process.
		PubActivity second = Robolectric.buildActivity(PubActivity.class).setup().get();
		assertEquals(Arrays.asList(activity, second), Var.appContent);
		PubActivity.exits(null);
		assertTrue(second.isFinishing());
		assertTrue(exited());
	}

	@Test
	public void messageDialogShowsTheCallersTextsAndEachButtonOnlyCloses() {
		for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
			// The same dialog is opened once for each button, and whichever button is clicked must
			// only dismiss it.
			activity.showDialog("Title", "Message", "Yes", "No", activity);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Title", shadowOf(dialog).getTitle().toString());
			assertEquals("Message", shadowOf(dialog).getMessage().toString());
			assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
			assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
			dialog.getButton(button).performClick();
			// The dismissal is posted as a message, so the looper is drained before isShowing is
			// checked.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
			assertFalse(activity.isFinishing());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	@Test
	public void showToastsTheTextOfAStringResource() {
		// getRs resolves the string resource to its text, which Show displays as a long toast.
		activity.Show(activity.getRs(com.zenlato.f18.R.string.view_more));
		assertEquals("View more", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void storeImageToFileWritesAJpegOrTellsWhyItCannot() throws Exception {
		// The paths are under /sdcard, so the folder is made and any file left by an earlier run
		// is removed first.
		new File("/sdcard").mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		File file = new File("/sdcard/pub-activity-test.jpg");
		file.delete();
		assertEquals("success:/sdcard/pub-activity-test.jpg",
				activity.storeImageToFile("pub-activity-test.jpg", bitmap));
		assertTrue(file.length() > 0);
		file.delete();
		// A missing folder makes opening the file fail, so the result is "fail:" followed by the
		// exception's text.
		assertTrue(activity.storeImageToFile("no-such-folder/x.jpg", bitmap)
				.startsWith("fail:java.io.FileNotFoundException"));
		// A full card: every write fails, as on /dev/full.
		File full = new File("/sdcard/full.jpg");
		full.delete();
		Files.createSymbolicLink(full.toPath(), Paths.get("/dev/full"));
		// The link opens, but writes to /dev/full fail, so the expected reason is an IOException
		// saying compress failed.
		assertEquals("fail:java.io.IOException: compress failed",
				activity.storeImageToFile("full.jpg", bitmap));
		full.delete();
	}

	@Test
	public void thumbIdsAreTheBannerLayoutThenDrawablesA1ToA52() {
		Integer[] ids = activity.mThumbIds;
		// 53 ids: index 0 is a banner layout, then the drawables a1 to a52 in order, so index i
		// holds a{i}.
		assertEquals(53, ids.length);
		// getResourceName gives package:type/name, and only the part after the colon is compared.
		assertEquals("layout/admob_320_50_test", activity.getResources().getResourceName(ids[0]).split(":")[1]);
		for (int i = 1; i < ids.length; i++) {
			assertEquals("drawable/a" + i, activity.getResources().getResourceName(ids[i]).split(":")[1]);
			assertTrue(activity.getResources().getDrawable(ids[i], null) != null);
		}
	}
}
