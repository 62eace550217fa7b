package app.mvp;

/**
 * A presenter that its screen destroys together with itself.
 */
public interface Destroyable {
    void onDestroy();
}
