package app.api;

/**
 * Implementations supply a title and show a message for a given session name and id.
 */
public interface MessageHost {
    String getTitle();

    void showMessage(String sessionName, String sessionId);
}
