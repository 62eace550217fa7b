package app.mvp;

/**
 * Something that releases what it holds when its page is destroyed (the presenters).
 */
public interface Destroyable {

    void onDestroy();
}
