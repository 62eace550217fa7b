/*
 * Lazily builds one shared HttpProxyCacheServer, locking on AppGlobals.class during creation.
 * AppGlobals.init must have run, or getPrivateDownloadDir throws. The cache sits in the private
 * download directory, capped at 50 files and 500*1024*1024 = 524,288,000 bytes. Each proxied
 * request carries the identity Accept-Encoding header.
 */
package app.common;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.headers.HeaderInjector;

public class ImageLoaderHolder {
  public static HttpProxyCacheServer imageLoader;

  public static HttpProxyCacheServer getImageLoader() {
    if (imageLoader == null) {
      synchronized (AppGlobals.class) {
        if (imageLoader == null) {
          imageLoader = new HttpProxyCacheServer.Builder(AppGlobals.getApplication())
              .maxCacheFilesCount(50)
              .cacheDirectory(new File(AppGlobals.getPrivateDownloadDir()))
              .headerInjector(new HeaderInjector() {
                @Override
                public Map<String, String> addHeaders(String url) {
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
