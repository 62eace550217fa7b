/*
 * OkHttp gets a new Tracer for each call, so each call's timestamps and durations live in that
 * tracer's own fields. Start events stamp the wall clock, and end events turn that stamp into a
 * duration. When the call ends or fails, store hands the five phase durations and the total since
 * callStart to RequestDatabase. They go under the id that MonitorInterceptor.idOf ties to the
 * call, and idOf creates that id if the interceptor has not done so yet.
 */
package app.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import app.monitor.MonitorInterceptor;
import log.Logger;
import network.info.RequestEventDurationWrapper;
import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import storage.RequestDatabase;

/**
 * Developer call tracing for the shared client (installed by DebugMonitor for developer accounts
 * only, as the client's event listener factory). Each call measures its DNS, connect, TLS
 * handshake, request and response phases and, when it ends, stores them with the record that
 * MonitorInterceptor captured for it; the TLS version and cipher suite of each handshake go to
 * the app log.
 */
public class DebugSslConfig {

    public static final String TAG = "HttpSsl";

    public static EventListener.Factory create() {
        return new EventListener.Factory() {
            @Override
            public EventListener create(Call call) {
                // A separate Tracer per call keeps the phase timestamps of concurrent calls apart.
                return new Tracer();
            }
        };
    }

    /**
     * Times are in ms; a phase that did not happen (a pooled connection needs no DNS, connect or
     * handshake) counts 0.
     */
    public static class Tracer extends EventListener {
        public long callStart;
        public long dnsStart;
        public long dnsDuration;
        public long connectStart;
        public long connectDuration;
        public long secureConnectStart;
        public long secureConnectDuration;
        public long requestStart;
        public long requestDuration;
        public long responseStart;
        public long responseDuration;

        @Override
        public void callStart(Call call) {
            callStart = System.currentTimeMillis();
        }

        @Override
        public void dnsStart(Call call, String domainName) {
            dnsStart = System.currentTimeMillis();
        }

        @Override
        public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
            // Added rather than assigned, so when a call makes more than one lookup, the stored
            // value is the sum of all of them.
            dnsDuration += System.currentTimeMillis() - dnsStart;
        }

        @Override
        public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
            connectStart = System.currentTimeMillis();
        }

        @Override
        public void secureConnectStart(Call call) {
            secureConnectStart = System.currentTimeMillis();
        }

        @Override
        public void secureConnectEnd(Call call, Handshake handshake) {
            // Summed like dnsDuration, so handshakes of 40 and 25 ms within one call store 65.
            secureConnectDuration += System.currentTimeMillis() - secureConnectStart;
            // A null handshake skips only the log line; its time is still counted.
            if (handshake != null) {
                Logger.log(TAG, call.request().url().host() + ": " + handshake.tlsVersion().javaName()
                        + ", " + handshake.cipherSuite().javaName());
            }
        }

        @Override
        public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
            connectDuration += System.currentTimeMillis() - connectStart;
        }

        @Override
        public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
            // A failed attempt still adds its time, so the connect total covers every route tried;
            // 300 ms failing plus 120 ms succeeding gives 420.
            connectDuration += System.currentTimeMillis() - connectStart;
            Logger.warn(TAG, "connection to " + inetSocketAddress + " failed: " + ioe);
        }

        @Override
        public void requestHeadersStart(Call call) {
            requestStart = System.currentTimeMillis();
        }

        @Override
        public void requestHeadersEnd(Call call, Request request) {
            // Assigned, not summed, so a later attempt within the same call replaces the earlier
            // value.
            requestDuration = System.currentTimeMillis() - requestStart;
        }

        @Override
        public void requestBodyEnd(Call call, long byteCount) {
            // Overwrites the headers-only value, so a request with a body reports the time from
            // requestStart to the end of the body.
            requestDuration = System.currentTimeMillis() - requestStart;
        }

        @Override
        public void responseHeadersStart(Call call) {
            responseStart = System.currentTimeMillis();
        }

        @Override
        public void responseHeadersEnd(Call call, Response response) {
            // If the body is never read to its end, this headers-only time is the value that gets
            // stored.
            responseDuration = System.currentTimeMillis() - responseStart;
        }

        @Override
        public void responseBodyEnd(Call call, long byteCount) {
            // Overwrites the headers value with the time from responseStart to the end of the
            // body.
            responseDuration = System.currentTimeMillis() - responseStart;
        }

        @Override
        public void callEnd(Call call) {
            store(call);
        }

        @Override
        public void callFailed(Call call, IOException ioe) {
            // Failed calls are stored as well, so the record still gets the phases reached before
            // the failure.
            store(call);
        }

        public void store(Call call) {
            // A phase that never happened stays 0 because its field was never set; the last value
            // is the whole call, so callStart 1000 and a store at 1350 give 350.
            RequestEventDurationWrapper durations = new RequestEventDurationWrapper(dnsDuration, connectDuration,
                    secureConnectDuration, requestDuration, responseDuration, System.currentTimeMillis() - callStart);
            try {
                // If the interceptor never recorded this call, for example because it failed
                // before a response, idOf makes a new id that has no captured record under it.
                RequestDatabase.getInstance().updateDurationData(MonitorInterceptor.idOf(call), durations);
            } catch (Exception | LinkageError e) {
                // LinkageError is caught too, so a missing or broken storage class cannot fail the
                // call.
                Logger.warn(TAG, "timings not stored: " + e);
            }
        }
    }
}
