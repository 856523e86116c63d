package com.mt.airad;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stand-in for the ad network's AdRegistry, which is not rebuilt here: one registry that returns
 * the current ad (none until an AirAD is created) and holds plain placeholder bitmaps, one solid
 * square each, as the network's corner and close images.
 */
public class AdRegistry {
  private static final AdRegistry instance = new AdRegistry();
  public static Bitmap cornerBitmap = solidBitmap(Color.GRAY);
  public static Bitmap closeBitmap = solidBitmap(Color.RED);
  AirAD currentAd;

  public static AdRegistry getInstance() {
    return instance;
  }

  public AirAD getCurrentAd() {
    return currentAd;
  }

  private static Bitmap solidBitmap(int color) {
    Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(color);
    return bitmap;
  }
}
