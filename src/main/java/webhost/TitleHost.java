package webhost;

/**
 * An activity whose title a page sets through the bridge (changeWebTitle); callable from any
 * thread.
 */
public interface TitleHost {
    void updateTitle(String title);
}
