/*
 * Launches the app's launcher activity as the package manager resolves it, opens its quit dialog,
 * then takes one ad screen through a load and the back key. It prints what each step shows and
 * asserts nothing. The ad URL and id come from the ad.url and ad.id system properties, with
 * defaults. At the end it prints the log lines under the two tags in the order they were written.
 */
package com.sybedex.w;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mt.airad.AirAD;
import com.mt.airad.MultiAD;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android would, with Robolectric as the host, and prints what its screens show.
 * Run it with: mvn -q test -Dtest=AppLaunch [-Dad.url=...] [-Dad.id=...]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launch intent names only a class, so the class is loaded by name and narrowed to
		// Activity; asSubclass throws if the launcher is not an Activity.
		Class<? extends Activity> home = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(home, launch).setup().get();
		System.out.println("launcher: " + activity.getClass().getName());
		PubActivity.showDialog(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("quit dialog: " + shadowOf(dialog).getTitle() + " " + Arrays.toString(shadowOf(dialog).getItems()));

		// Creating the ad before the screen registers it as the current ad, so its handler's event
		// lines show up in the printed logs.
		new AirAD();
		Intent intent = new Intent(context, MultiAD.class)
				.putExtra("adURL", System.getProperty("ad.url", "http://ads.example/page.html"))
				.putExtra("adID", System.getProperty("ad.id", "ad1"));
		ActivityController<MultiAD> ad = Robolectric.buildActivity(MultiAD.class, intent).setup();
		ViewGroup root = (ViewGroup) ((ViewGroup) ad.get().findViewById(android.R.id.content)).getChildAt(0);
		WebView webView = (WebView) root.getChildAt(0);
		idle();
		System.out.println("ad page loads: " + shadowOf(webView).getLastLoadedUrl());
		// Robolectric's WebView loads nothing, so the host reports the page as a WebView would.
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
		shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
		System.out.println("close button shown: " + root.getChildAt(1).isShown());
		// Back is pressed after the page has finished, the case in which the screen is expected to
		// report closed once it is torn down.
		ad.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		System.out.println("ad page finishing after back: " + ad.get().isFinishing());
		// Destroy runs the teardown callbacks, and the idle after it lets any posted reports reach
		// the log before it is printed.
		ad.pause().stop().destroy();
		idle();
		for (String tag : new String[] {"AdManager", "AirAD"}) {
			ShadowLog.getLogsForTag(tag).forEach(log -> System.out.println(tag + ": " + log.msg));
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
