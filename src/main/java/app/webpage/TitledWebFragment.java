package app.webpage;

/**
 * A web fragment that shows its page's title itself (changeWebTitle).
 */
public interface TitledWebFragment {
    void setPageTitle(String title);
}
