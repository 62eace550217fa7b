package app.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.TimeUnit;

import log.Logger;
import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;

/**
 * Developer connection and TLS tracing for the shared client (installed by DebugMonitor for
 * developer accounts only, as the client's event listener factory): each call logs its DNS
 * answer, the address it connects to, the TLS handshake it got (version, cipher suite, server
 * certificate subject, issuer and expiry), connection failures and its total time.
 */
public class DebugSslConfig {

    public static final String TAG = "HttpSsl";

    public static EventListener.Factory create() {
        return new EventListener.Factory() {
            @Override
            public EventListener create(Call call) {
                return new Tracer();
            }
        };
    }

    public static class Tracer extends EventListener {
        public long callStartNs;

        @Override
        public void callStart(Call call) {
            callStartNs = System.nanoTime();
        }

        @Override
        public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
            Logger.log(TAG, domainName + " resolves to " + inetAddressList);
        }

        @Override
        public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
            Logger.log(TAG, "connecting to " + inetSocketAddress + (proxy.type() != Proxy.Type.DIRECT ? " via " + proxy : ""));
        }

        @Override
        public void secureConnectEnd(Call call, Handshake handshake) {
            if (handshake == null) {
                return;
            }
            StringBuilder text = new StringBuilder(call.request().url().host())
                    .append(": ").append(handshake.tlsVersion().javaName())
                    .append(", ").append(handshake.cipherSuite().javaName());
            List<Certificate> certificates = handshake.peerCertificates();
            if (!certificates.isEmpty() && certificates.get(0) instanceof X509Certificate) {
                X509Certificate certificate = (X509Certificate) certificates.get(0);
                text.append(", subject ").append(certificate.getSubjectX500Principal().getName())
                        .append(", issuer ").append(certificate.getIssuerX500Principal().getName())
                        .append(", valid until ").append(certificate.getNotAfter());
            }
            Logger.log(TAG, text.toString());
        }

        @Override
        public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
            Logger.warn(TAG, "connection to " + inetSocketAddress + " failed: " + ioe);
        }

        @Override
        public void callEnd(Call call) {
            Logger.log(TAG, call.request().url() + " took " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - callStartNs) + " ms");
        }

        @Override
        public void callFailed(Call call, IOException ioe) {
            Logger.warn(TAG, call.request().url() + " failed after "
                    + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - callStartNs) + " ms: " + ioe);
        }
    }
}
