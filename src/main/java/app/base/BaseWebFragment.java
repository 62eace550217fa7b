package app.base;

import androidx.fragment.app.Fragment;

import com.telrolia.dwebview.wrapper.WebViewWrapper;

/**
 * Base of the fragments that show a web page (WebContainerFragment, SurroundingFragment). The
 * debug panel finds these in an activity and reads the page through webViewWrapper.
 */
public abstract class BaseWebFragment extends Fragment {

    /** The page's web view; null while the fragment has none. */
    protected WebViewWrapper webViewWrapper;

    public WebViewWrapper getWebViewWrapper() {
        return webViewWrapper;
    }
}
