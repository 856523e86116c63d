package com.mt.airad;

import android.util.Log;

/**
 * Stand-in for the ad network's AdManager, which is not rebuilt here: one instance that keeps the
 * state it is given and logs each loaded and closed report with its ad id.
 */
public class AdManager {
  private static final String TAG = "AdManager";
  private static final AdManager instance = new AdManager();
  private int state;

  public static AdManager getInstance() {
    return instance;
  }

  public void onAdLoaded(String adId) {
    Log.i(TAG, "loaded " + adId);
  }

  public void onAdClosed(String adId) {
    Log.i(TAG, "closed " + adId);
  }

  public void setState(int state) {
    this.state = state;
    Log.i(TAG, "state " + state);
  }
}
