// Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula:videocache is not served),
// with the members the app calls. A player is given a loopback url; this server fetches the remote
// file (with the injected headers), hands it on while it writes it to the cache directory, and
// once the file is whole hands out its local path instead. Listeners of a url hear the percentage
// cached on the main thread. Past maxCacheFilesCount or maxCacheSize the oldest files go. Range
// requests are answered with the whole file.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.danikula.videocache.headers.HeaderInjector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each loopback request starts its own fetch of the source, while the library shares one fetch of
 * a url among all the clients that ask for it.
 */
public class HttpProxyCacheServer {
    private final Builder config;
    private final ServerSocket serverSocket;
    private final Map<String, List<CacheListener>> listeners = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpProxyCacheServer(Builder config) {
        this.config = config;
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("Error starting local proxy server", e);
        }
        Thread accept = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Thread client = new Thread(() -> serve(socket), "videocache-client");
                    client.setDaemon(true);
                    client.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "videocache-server");
        accept.setDaemon(true);
        accept.start();
    }

    /** The cached file's uri when the file is whole, else the loopback url that caches it. */
    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        try {
            // The loopback url is returned without checking that the proxy answers, while the
            // library pings its proxy first and returns the plain source url when the ping fails.
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void registerCacheListener(CacheListener listener, String url) {
        listeners.computeIfAbsent(url, key -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void unregisterCacheListener(CacheListener listener, String url) {
        List<CacheListener> list = listeners.get(url);
        if (list != null) {
            list.remove(listener);
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String requestLine = reader.readLine();
            for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine()) {
                // the request's headers are not needed
            }
            String url = URLDecoder.decode(requestLine.split(" ")[1].substring(1), "UTF-8");
            File file = cacheFile(url);
            OutputStream out = s.getOutputStream();
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    respond(out, file.length(), url, in, null);
                }
                return;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (config.headerInjector != null) {
                for (Map.Entry<String, String> header : config.headerInjector.addHeaders(url).entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            File partial = new File(file.getPath() + ".download");
            config.cacheRoot.mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream cache = new FileOutputStream(partial)) {
                respond(out, connection.getContentLengthLong(), url, in, cache);
            } catch (IOException e) {
                // The library keeps the .download file and resumes the fetch from its end on a
                // later request, while here a fetch that fails or is cut off starts again from the
                // first byte.
                partial.delete();
                throw e;
            }
            if (partial.renameTo(file)) {
                trim();
                notifyListeners(file, url, 100);
            }
        } catch (Exception e) {
            // the player went away or the source failed; nothing is kept of a partial file
        }
    }

    /** Writes the response, copying the body to the cache file (when given) as it goes. */
    private void respond(OutputStream out, long length, String url, InputStream in, OutputStream cache) throws IOException {
        String type = URLConnection.guessContentTypeFromName(Uri.parse(url).getLastPathSegment());
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
                + (length >= 0 ? "\r\nContent-Length: " + length : "") + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        byte[] buffer = new byte[8192];
        long done = 0;
        int lastPercent = -1;
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            if (cache != null) {
                cache.write(buffer, 0, n);
            }
            out.write(buffer, 0, n);
            done += n;
            int percent = length > 0 ? (int) (done * 100 / length) : 0;
            if (cache != null && percent != lastPercent && percent < 100) {
                lastPercent = percent;
                notifyListeners(null, url, percent);
            }
        }
        out.flush();
    }

    private void notifyListeners(File file, String url, int percent) {
        List<CacheListener> list = listeners.get(url);
        if (list != null) {
            for (CacheListener listener : list) {
                mainHandler.post(() -> listener.onCacheAvailable(file != null ? file : cacheFile(url), url, percent));
            }
        }
    }

    /** Deletes the least recently used whole files past the count or size limit. */
    private synchronized void trim() {
        File[] files = config.cacheRoot.listFiles(f -> f.isFile() && !f.getName().endsWith(".download"));
        if (files == null) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        long size = 0;
        for (int i = 0; i < files.length; i++) {
            size += files[i].length();
            if (i >= config.maxCacheFilesCount || size > config.maxCacheSize) {
                files[i].delete();
            }
        }
    }

    /** The url's file in the cache directory: the md5 of the url, with the url's extension. */
    private File cacheFile(String url) {
        String segment = Uri.parse(url).getLastPathSegment();
        int dot = segment == null ? -1 : segment.lastIndexOf('.');
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8))) {
                name.append(String.format("%02x", b));
            }
            return new File(config.cacheRoot, name + (dot >= 0 ? segment.substring(dot) : ""));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private File cacheRoot;
        private long maxCacheSize = 512 * 1024 * 1024;
        private int maxCacheFilesCount = Integer.MAX_VALUE;
        private HeaderInjector headerInjector;

        public Builder(Context context) {
            File external = context.getExternalCacheDir();
            cacheRoot = new File(external != null ? external : context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            maxCacheFilesCount = count;
            return this;
        }

        public Builder headerInjector(HeaderInjector injector) {
            headerInjector = injector;
            return this;
        }

        public HttpProxyCacheServer build() {
            cacheRoot.mkdirs();
            return new HttpProxyCacheServer(this);
        }
    }
}
