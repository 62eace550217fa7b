package launch;

/**
 * What SplashPresenter asks of the splash screen.
 */
public interface SplashView {
    void hideErrorViews();

    void showErrorMessage(String message);

    void loadSplashImage(String imageUrl);

    void checkLoginAndRoute(boolean autoLogin);

    void logoutAndRoute();

    void routeToMainEntry();
}
