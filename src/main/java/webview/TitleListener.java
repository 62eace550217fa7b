package webview;

/**
 * An activity that shows the title of the page its web fragment loaded.
 */
public interface TitleListener {
    void onReceivedTitle(String title);
}
