package com.mt.airad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Stand-in for the ad network's ad, which is not rebuilt here: on creation it becomes the
 * registry's current ad, and its handler logs each event code that it receives.
 */
public class AirAD {
  public Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      Log.i("AirAD", "event " + msg.what);
    }
  };

  public AirAD() {
    AdRegistry.getInstance().currentAd = this;
  }
}
