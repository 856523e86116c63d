/*
 * Drives the ad screen under Robolectric from an intent carrying an ad URL and id. It then feeds
 * the screen the WebView callbacks a real page load would fire, and checks views, started intents
 * and log output. setUp creates an AirAD first, builds the activity through resume, and picks the
 * WebView and close button out of the content root by position. The shadow WebView loads nothing,
 * so each test runs the main looper and calls the progress and page-finished callbacks itself.
 * Reports are read back as log lines by tag once the looper has drained.
 */
package com.mt.airad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MultiADTest {
  private ActivityController<MultiAD> controller;
  private MultiAD activity;
  /**
   * root is the first child of the content frame; the tests expect its first child to be the
   * WebView and its second the close button.
   */
  private ViewGroup root;
  private WebView webView;
  private View closeButton;

  @Before
  public void setUp() {
    // Must run before the activity is built: the constructor makes this ad the registry's current
    // ad, whose handler writes the "event N" lines checked under the AirAD tag.
    new AirAD();
    Intent intent = new Intent().putExtra("adURL", "http://ads.example/page.html")
        .putExtra("adID", "ad7");
    // setup runs create, start and resume, so the WebView has already been asked to load the URL
    // when a test begins.
    controller = Robolectric.buildActivity(MultiAD.class, intent).setup();
    activity = controller.get();
    root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    webView = (WebView) root.getChildAt(0);
    closeButton = root.getChildAt(1);
  }

  /**
   * Drains the looper first, because handler messages and posted work log only once they run;
   * returns just the message texts in order, so tests can compare whole lists.
   */
  private List<String> logs(String tag) {
    idle();
    return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
  }

  private void idle() {
    // Runs every main-looper task due within the next two seconds of virtual clock time, including
    // animation frames and delayed posts; anything due later stays queued.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
  }

  /** Loads the page as a WebView would, and lets the slide-in end. */
  private void loadPage() {
    idle();
    ShadowWebView shadow = shadowOf(webView);
    // Progress 100 followed by page finished is the order a WebView reports a completed load; the
    // tests expect this to hide the progress bar and show the close button.
    shadow.getWebChromeClient().onProgressChanged(webView, 100);
    shadow.getWebViewClient().onPageFinished(webView, "http://ads.example/page.html");
  }

  @Test
  public void loadsTheAdSlidesInAndCloseSlidesOutReportingClosed() {
    assertEquals("http://ads.example/page.html", shadowOf(webView).getLastLoadedUrl());
    assertEquals(View.VISIBLE, root.getVisibility());
    idle();
    // The test expects the progress bar nested inside the WebView at this position once queued
    // work has run.
    ProgressBar bar = (ProgressBar) ((ViewGroup) webView.getChildAt(0)).getChildAt(0);
    assertEquals(View.VISIBLE, bar.getVisibility());
    shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
    assertEquals(40, bar.getProgress());
    loadPage();
    assertEquals(View.GONE, bar.getVisibility());
    assertTrue(webView.isEnabled());
    assertTrue(logs("AdManager").contains("loaded ad7"));
    assertEquals(View.VISIBLE, closeButton.getVisibility());
    closeButton.performClick();
    assertEquals(View.GONE, root.getVisibility());
    idle();
    // Closing hides the root at once, but the finish is checked only after the looper has run the
    // slide-out.
    assertTrue(activity.isFinishing());
    controller.pause().stop().destroy();
    assertTrue(logs("AdManager").contains("closed ad7"));
    // Whole-list equality: over a full load and close, the ad's handler must get exactly two event
    // 9 messages and then one event 12.
    assertEquals(List.of("event 9", "event 9", "event 12"), logs("AirAD"));
  }

  @Test
  public void backKeyWhileLoadingFinishesWithoutReports() {
    // Back before any load: the screen must finish with no loaded or closed report, and the later
    // progress callback must not produce one either, so only "state 0" remains.
    activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    idle();
    assertTrue(activity.isFinishing());
    shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
    controller.pause().stop().destroy();
    assertEquals(List.of("state 0"), logs("AdManager"));
  }

  @Test
  public void backKeyAfterLoadingReportsClosed() {
    loadPage();
    activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    idle();
    assertTrue(activity.isFinishing());
    controller.pause().stop().destroy();
    assertTrue(logs("AdManager").contains("closed ad7"));
  }

  @Test
  public void linksAndDownloadsOpenInAnOutsideViewer() {
    // true means the WebView does not navigate itself; the link leaves as an ACTION_VIEW intent
    // and the ad is sent event 30.
    assertTrue(shadowOf(webView).getWebViewClient()
        .shouldOverrideUrlLoading(webView, "http://ads.example/shop"));
    Intent link = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, link.getAction());
    assertEquals("http://ads.example/shop", link.getDataString());
    assertTrue(logs("AirAD").contains("event 30"));
    // A download is handed off the same way, as a view intent carrying its URL.
    shadowOf(webView).getDownloadListener()
        .onDownloadStart("http://ads.example/app.apk", "agent", "", "application/octet-stream", 10L);
    assertEquals("http://ads.example/app.apk", shadowOf(activity).getNextStartedActivity().getDataString());
  }

  @Test
  public void finishesAtOnceWithoutAUrl() {
    // Only create is run: without an adURL extra the screen must finish during onCreate.
    assertTrue(Robolectric.buildActivity(MultiAD.class, new Intent()).create().get().isFinishing());
  }
}
