// Stand-in for AndroidVideoCache's CacheListener (com.danikula:videocache is not served): what
// HttpProxyCacheServer tells a registered listener about the file of a url.
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
