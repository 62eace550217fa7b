/*
 * Supplies the TLS pieces that both clients install. These are a socket factory from a context set
 * up with the platform defaults, the platform's default X509 trust manager, and a hostname
 * verifier that defers to HttpsURLConnection's default. createTrustManagers wraps the default
 * trust manager and looks it up again for each server check.
 */
package app.network2;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {

    public static HostnameVerifier createHostnameVerifier() {
        // Each call returns a new verifier; the work happens in verify on each connection.
        return (hostname, session) -> verify(hostname, session);
    }

    public static boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    public static SSLSocketFactory createSslSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // null selects the platform's default trust managers
            sslContext.init(null, null, new SecureRandom());
            // No key managers were passed, so the factory offers no client certificate.
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Wrapped as unchecked so the builder chains that call this need no try block.
            throw new RuntimeException(e);
        }
    }

    public static TrustManager[] createTrustManagers() {
        return new TrustManager[]{
                new X509TrustManager() {

                    @Override
                    public void checkClientTrusted(
                            java.security.cert.X509Certificate[] chain,
                            String authType) {
                    }

                    // Looks up the default trust manager on every check. If none is available it
                    // throws CertificateException, so the chain is rejected; otherwise the
                    // default's verdict stands.
                    @Override
                    public void checkServerTrusted(
                            java.security.cert.X509Certificate[] chain,
                            String authType) throws java.security.cert.CertificateException {
                        X509TrustManager trustManager = defaultTrustManager();
                        if (trustManager == null) {
                            throw new java.security.cert.CertificateException(
                                    "No default trust manager available");
                        }
                        trustManager.checkServerTrusted(chain, authType);
                    }

                    @Override
                    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                        return new java.security.cert.X509Certificate[]{};
                    }
                }
        };
    }

    /**
     * Returns null after printing the exception if the factory fails or does not yield exactly one
     * X509TrustManager. The IllegalStateException thrown below is caught by the same block.
     */
    public static X509TrustManager defaultTrustManager() {
        X509TrustManager x509TrustManager = null;
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default CA store.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }
            x509TrustManager = (X509TrustManager) trustManagers[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return x509TrustManager;
    }
}
