// Stand-in for AndroidVideoCache's HeaderInjector (com.danikula:videocache is not served): the
// request headers HttpProxyCacheServer adds when it fetches a url.
package com.danikula.videocache.headers;

import java.util.Map;

public interface HeaderInjector {
    Map<String, String> addHeaders(String url);
}
