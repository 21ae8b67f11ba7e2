// Stand-in for the class of the same name in the CSJ ad SDK (no registry serves it).
package com.bytedance.sdk.openadsdk.image;

import ext.image.core.api.loader.ImageLoader;

public class ImageLoaderHolder {
  static ImageLoader imageLoader;

  public static void setImageLoader(ImageLoader loader) {
    imageLoader = loader;
  }
}
