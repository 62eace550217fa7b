package app.common;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.cache.ImageLoader;
import app.header.HeaderProvider;

public class ImageLoaderHolder {
  public static ImageLoader imageLoader;

  /**
   * Built once, lazily, with double-checked locking on AppGlobals.class. Needs AppGlobals.init
   * first, because getPrivateDownloadDir throws otherwise.
   */
  public static ImageLoader getImageLoader() {
    if (imageLoader == null) {
      synchronized (AppGlobals.class) {
        if (imageLoader == null) {
          imageLoader = new ImageLoader.Builder(AppGlobals.getApplication())
              .maxFileCount(50)
              .cacheDirectory(new File(AppGlobals.getPrivateDownloadDir()))
              .headerProvider(new HeaderProvider() {
                @Override
                public Map<String, String> getHeaders(String url) {
                  HashMap<String, String> header = new HashMap<>();
                  // ask the server for an uncompressed body
                  header.put("Accept-Encoding", "identity");
                  return header;
                }
              })
              .maxCacheSize(500 * 1024 * 1024)
              .build();
        }
      }
    }
    return imageLoader;
  }
}
