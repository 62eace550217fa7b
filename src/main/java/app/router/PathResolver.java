package app.router;

import com.didi.drouter.router.Request;

/**
 * A router service that may rewrite a path before it is routed; LoginInterceptor asks each one and
 * takes the first non-empty answer.
 */
public interface PathResolver {
    String resolve(String path, Request request);
}
