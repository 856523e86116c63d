/*
 * Shows an ad page full-screen in a WebView inside a portrait, title-less activity, and reports
 * its lifecycle to the ad manager and to the current ad's handler. onCreate builds the WebView,
 * close button and corner image into a root layout that starts hidden. loadAdUrl then loads the
 * URL from the intent and slides the layout up from the bottom. Page progress drives a progress
 * bar, and at 100 the bar is dropped and the manager hears that the ad loaded. The back key or
 * close button runs dismiss, which slides the layout down and finishes; onDestroy reports the
 * close and resets the manager state.
 */
package com.mt.airad;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

public class MultiAD extends Activity {
  private AdManager adManager;
  private RelativeLayout rootLayout;
  private ProgressBar progressBar;
  private ImageButton closeButton;
  private ImageView cornerImage;
  private WebView webView;
  private Animation showAnimation;
  private Animation hideAnimation;
  private String adId = null;
  private boolean adClosed = false;

  @Override
  public void onResume() {
    super.onResume();
    // Pairs with MobclickAgent.onPause below so the analytics library can track the time this
    // activity spends in front.
    MobclickAgent.onResume(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  /**
   * Stops the page, hides the close button, sends event 12 and slides the root layout out; the
   * activity finishes when that slide ends, or at once if the layout was not visible. If the page
   * was still loading, progressBar is dropped and adClosed set, so a late progress of 100 reports
   * no load and onDestroy reports no close.
   */
  private void dismiss() {
    try {
      webView.stopLoading();
      if (progressBar != null) {
        progressBar = null;
        adClosed = true;
      }
      // Disabling the button keeps a second tap from starting another dismiss during the
      // slide-out.
      closeButton.setClickable(false);
      closeButton.setVisibility(View.GONE);
      sendAdMessage(12);
      slideOutView(rootLayout);
    } catch (Exception ex) {
      // fall back to finishing the activity right away
      if (progressBar != null) {
        progressBar = null;
        adClosed = true;
      }
      finish();
    }
  }
  
  /**
   * Finishes the activity only after the slide-out from slideOutView has played, so the animation
   * is seen before the window goes.
   */
  private class HideAnimationListener implements Animation.AnimationListener {
    public void onAnimationStart(Animation anim) {
    }

    public void onAnimationRepeat(Animation anim) {
    }

    public void onAnimationEnd(Animation anim) {
      finish();
    }
  }

  /**
   * The progress bar fades in as the slide-in starts; when the slide ends the close button is
   * shown and event 9 is sent a second time, loadAdUrl having sent it once before loading.
   */
  private class ShowAnimationListener implements Animation.AnimationListener {
    public void onAnimationStart(Animation anim) {
      showProgress();
    }

    public void onAnimationRepeat(Animation anim) {
    }

    public void onAnimationEnd(Animation anim) {
      showCornerImage();
      sendAdMessage(9);
    }
  }

  private class CloseClickListener implements View.OnClickListener {
    public void onClick(View v) {
      dismiss();
    }
  }

  /**
   * Every link the page follows is handed out as an ACTION_VIEW intent instead of loaded in place;
   * returning true keeps the WebView on the ad page. If no app can open the URI the exception is
   * dropped and the tap does nothing beyond event 30.
   */
  private class AdWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
      sendAdMessage(30);
      Uri uri = Uri.parse(url);
      try {
        MultiAD.this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
      } catch (Exception e) {
      }
      return true;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
      webView.setEnabled(true);
    }
  }

  private class AdWebChromeClient extends WebChromeClient {
    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
      if (progressBar != null) {
        progressBar.setProgress(newProgress);
      }
      // hideProgress nulls progressBar, so only the first 100 after loading starts reports the
      // load; later ones find nothing to do.
      if (newProgress == 100) {
        hideProgress();
      }
    }
  }
  
  /**
   * Downloads started by the page go to whichever app handles ACTION_VIEW for the URL; the WebView
   * stores nothing itself.
   */
  private class AdDownloadListener implements DownloadListener {
    public void onDownloadStart(String url, String userAgent,  String contentDisposition, String mimetype, long contentLength) {
      Uri uri = Uri.parse(url);
      try {
        MultiAD.this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
      } catch (Exception e) {
      }
    }
  }

  /**
   * Order matters: requestWindowFeature must run before setContentView in buildLayout, and the
   * WebView and close button must exist before buildLayout adds them. adId is read before loading
   * so the later load and close reports carry it.
   */
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestNoTitle();
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    adManager = AdManager.getInstance();
    createWebView();
    createCloseButton();
    buildLayout();
    Intent intent = getIntent();
    adId = intent.getStringExtra("adID");
    // A missing adURL extra makes loadAdUrl finish the activity at once.
    loadAdUrl(intent.getStringExtra("adURL"));
  }

  private void createWebView() {
    webView = new WebView(this);
    // The progress layout is a child of the WebView itself, so the bar is drawn over the page.
    webView.addView(createProgressLayout(), new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.FILL_PARENT,
        ViewGroup.LayoutParams.FILL_PARENT));
    // Stays disabled until onPageFinished enables it, so the page cannot be used while it loads.
    webView.setEnabled(false);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setVerticalScrollBarEnabled(false);
    webView.setHorizontalScrollBarEnabled(false);
    webView.setWebViewClient(new AdWebViewClient());
    webView.setWebChromeClient(new AdWebChromeClient());
    webView.setDownloadListener(new AdDownloadListener());
  }

  /**
   * Builds a determinate horizontal bar 10 px tall spanning the middle two thirds of the screen
   * width, raised a third of the screen height above the bottom. On a 480x800 display it is 320 px
   * wide with 80 px side margins and a 266 px bottom margin. It starts GONE; showProgress reveals
   * it.
   */
  private RelativeLayout createProgressLayout() {
    Display display = getWindowManager().getDefaultDisplay();
    RelativeLayout progressLayout = new RelativeLayout(this);
    progressBar = new ProgressBar(this);
    // The reflective write clears the ProgressBar's indeterminate-only flag so the setProgress
    // calls from AdWebChromeClient are drawn.
    if (!FieldReflector.setFieldValue(progressBar, "mIndeterminateOnly",
        false)) {
      // try again with the other field name
      FieldReflector.setFieldValue(progressBar, "mOnlyIndeterminate",
          false);
    }
    progressBar.setIndeterminate(false);
    progressBar.setProgressDrawable(getResources().getDrawable(
        android.R.drawable.progress_horizontal));
    progressBar
        .setIndeterminateDrawable(getResources()
            .getDrawable(
                android.R.drawable.progress_indeterminate_horizontal));
    progressBar.setMinimumHeight(20);
    progressBar.setMax(100);
    progressBar.setVisibility(View.GONE);
    RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(
        display.getWidth() * 2 / 3, 10);
    progressLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    progressLayoutParams.setMargins(display.getWidth() / 6, 0,
        display.getWidth() / 6, display.getHeight() / 3);
    progressLayout.addView(progressBar, progressLayoutParams);
    return progressLayout;
  }

  /**
   * Places the shared AdRegistry.cornerBitmap in the bottom-right corner of a full-size overlay.
   */
  private RelativeLayout createCornerLayout() {
    RelativeLayout cornerLayout = new RelativeLayout(this);
    cornerImage = new ImageView(this);
    cornerImage.setImageBitmap(AdRegistry.cornerBitmap);
    RelativeLayout.LayoutParams cornerLayoutParams = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    cornerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    cornerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    cornerLayout.addView(cornerImage, cornerLayoutParams);
    return cornerLayout;
  }

  /**
   * Stacks three children: the full-size WebView, a 40x40 close button 10 px in from the top-right
   * corner, and the corner overlay on top. The button starts INVISIBLE, which showCornerImage
   * checks before revealing it. The root is set GONE after setContentView because slideInView only
   * animates a view that is GONE.
   */
  private void buildLayout() {
    rootLayout = new RelativeLayout(this);
    rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.FILL_PARENT,
        ViewGroup.LayoutParams.FILL_PARENT));
    rootLayout.addView(webView, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.FILL_PARENT,
        ViewGroup.LayoutParams.FILL_PARENT));
    RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(
        40, 40);
    closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    closeLayoutParams.topMargin = 10;
    closeLayoutParams.rightMargin = 10;
    closeButton.setVisibility(View.INVISIBLE);
    rootLayout.addView(closeButton, closeLayoutParams);
    rootLayout.addView(createCornerLayout(), new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.FILL_PARENT,
        ViewGroup.LayoutParams.FILL_PARENT));
    setContentView(rootLayout, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.FILL_PARENT,
        ViewGroup.LayoutParams.FILL_PARENT));
    rootLayout.setVisibility(View.GONE);
  }

  private void requestNoTitle() {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
  }

  private void createCloseButton() {
    closeButton = new ImageButton(this);
    closeButton.setBackgroundColor(Color.TRANSPARENT);
    
    // No image is set here; showCornerImage gives the button AdRegistry.closeBitmap when the
    // slide-in ends.
    closeButton.setOnClickListener(new CloseClickListener());
  }

  /**
   * Fades the bar out over 800 ms and drops the reference, which both stops later progress updates
   * and tells onDestroy that loading finished. The load report is skipped if the ad was already
   * marked closed.
   */
  private void hideProgress() {
    if (progressBar != null) {
      progressBar.setVisibility(View.GONE);
      AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
      fadeOut.setDuration(800L);
      progressBar.startAnimation(fadeOut);
      progressBar = null;
      if (!adClosed && adManager != null) {
        adManager.onAdLoaded(adId);
      }
    }
  }

  /**
   * Moves the view from one full own height below its place up to its place over 400 ms; a view
   * that is not GONE is left alone, so repeated calls do nothing.
   */
  private void slideInView(View next) {
    if (next.getVisibility() == View.GONE) {
      next.setVisibility(View.VISIBLE);
      showAnimation = new TranslateAnimation(
          Animation.RELATIVE_TO_SELF, 0.0f,
          Animation.RELATIVE_TO_SELF, 0.0f,
          Animation.RELATIVE_TO_SELF, 1.0f,
          Animation.RELATIVE_TO_SELF, 0.0f);
      showAnimation.setDuration(400L);
      showAnimation.setAnimationListener(new ShowAnimationListener());
      next.startAnimation(showAnimation);
    }
  }

  /**
   * If AdRegistry.closeBitmap is null the button stays invisible and only the back key can dismiss
   * the ad.
   */
  private void showCornerImage() {
    if (closeButton.getVisibility() != View.VISIBLE && AdRegistry.closeBitmap != null) {
      closeButton.setImageBitmap(AdRegistry.closeBitmap);
      closeButton.setVisibility(View.VISIBLE);
    }
  }

  private void showProgress() {
    if (progressBar != null) {
      progressBar.setVisibility(View.VISIBLE);
      AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
      fadeIn.setDuration(800L);
      progressBar.startAnimation(fadeIn);
    }
  }

  protected void loadAdUrl(String url) {
    if (url == null) {
      finish();
    } else {
      // Event 9 goes out before the load and slide-in start together; focus in touch mode lets the
      // page take key and text input.
      sendAdMessage(9);     
      webView.loadUrl(url);
      slideInView(rootLayout);
      webView.setFocusableInTouchMode(true);
      webView.requestFocus();
    }
  }

  /**
   * Posts the event code to the handler of AdRegistry's current ad; with no current ad the event
   * is dropped. Codes sent here are 9 on show, 12 on dismiss and 30 on a followed link.
   */
  private void sendAdMessage(int event) {
    Message msg = new Message();
    msg.what = event;
    AirAD airAD = AdRegistry.getInstance().getCurrentAd();
    if (airAD != null) {
      airAD.handler.sendMessage(msg);
    }
  }

  /**
   * Mirror of slideInView: moves a VISIBLE view down by its own height over 400 ms, and
   * HideAnimationListener finishes the activity at the end; a view that is not visible finishes
   * the activity at once.
   */
  private void slideOutView(View current) {
    if (current.getVisibility() == View.VISIBLE) {
      current.setVisibility(View.GONE);
      hideAnimation = new TranslateAnimation(
          Animation.RELATIVE_TO_SELF, 0.0f,
          Animation.RELATIVE_TO_SELF, 0.0f,
          Animation.RELATIVE_TO_SELF, 0.0f,
          Animation.RELATIVE_TO_SELF, 1.0f);
      hideAnimation.setDuration(400L);
      hideAnimation.setAnimationListener(new HideAnimationListener());
      current.startAnimation(hideAnimation);
    } else {
      finish();
    }
  }

  /**
   * A close is reported only when loading finished before the user left, with progressBar null and
   * adClosed false; leaving during loading reports neither load nor close. The manager state is
   * reset to 0 in every case.
   */
  @Override
  protected void onDestroy() {
    if ((progressBar == null) && !adClosed) {
      adManager.onAdClosed(adId);
    }
    webView.clearHistory();
    webView.clearCache(true);
    webView.destroy();
    super.onDestroy();
    adManager.setState(0);
  }

  /**
   * Back dismisses with the slide-out and Menu is swallowed; both return true. Other keys are
   * passed to the superclass, but its result is ignored and false is returned.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean done = false;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      done = true;
      dismiss();
    } else if (keyCode == KeyEvent.KEYCODE_MENU) {
      done = true;
    } else {
      super.onKeyDown(keyCode, event);
    }
    return done;
  }
}
