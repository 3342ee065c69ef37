// Stand-in for the audiostream metadata library: a small ICY (SHOUTcast) metadata client.
// One daemon reader thread per station; starting a new station ends the old reader, and an old
// reader never delivers a callback once replaced. Listener calls are made on the main thread.
package com.vodyasov.amr;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AudiostreamMetadataManager {
    private static final String TAG = "AudiostreamMetadata";
    private static final AudiostreamMetadataManager INSTANCE = new AudiostreamMetadataManager();

    private Uri uri;
    private OnNewMetadataListener listener;
    private String userAgent;
    private volatile Reader current;

    private AudiostreamMetadataManager() {
    }

    public static AudiostreamMetadataManager getInstance() {
        return INSTANCE;
    }

    public AudiostreamMetadataManager setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public AudiostreamMetadataManager setOnNewMetadataListener(OnNewMetadataListener listener) {
        this.listener = listener;
        return this;
    }

    public AudiostreamMetadataManager setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public void start() {
        Reader next = null;
        synchronized (this) {
            Reader old = current;
            current = null;
            if (old != null) {
                old.cancel();
            }
            if (uri != null && listener != null) {
                next = new Reader(uri.toString(), listener, userAgent);
                current = next;
            }
        }
        if (next != null) {
            Thread thread = new Thread(next, "icy-metadata");
            thread.setDaemon(true);
            thread.start();
        }
    }

    /** Reads one station's stream and reports its metadata while it is the current reader. */
    private final class Reader implements Runnable {
        private final String url;
        private final OnNewMetadataListener listener;
        private final String userAgent;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private volatile boolean cancelled;
        private HttpURLConnection connection;
        private InputStream stream;

        Reader(String url, OnNewMetadataListener listener, String userAgent) {
            this.url = url;
            this.listener = listener;
            this.userAgent = userAgent;
        }

        private boolean isCurrent() {
            return !cancelled && current == this;
        }

        /** Marks this reader ended and closes its connection off the calling thread (which may be the main thread). */
        void cancel() {
            final HttpURLConnection conn;
            final InputStream in;
            synchronized (this) {
                cancelled = true;
                conn = connection;
                in = stream;
                connection = null;
                stream = null;
            }
            if (conn == null && in == null) {
                return;
            }
            Thread closer = new Thread(new Runnable() {
                @Override
                public void run() {
                    closeQuietly(conn, in);
                }
            }, "icy-metadata-close");
            closer.setDaemon(true);
            closer.start();
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream in = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                synchronized (this) {
                    if (cancelled) {
                        return;
                    }
                    connection = conn;
                }
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                conn.setRequestProperty("Icy-MetaData", "1");
                if (userAgent != null) {
                    conn.setRequestProperty("User-Agent", userAgent);
                }
                int code = conn.getResponseCode();
                deliverHeaders(conn.getHeaderFields());
                if (code < 200 || code >= 300) {
                    Log.d(TAG, "HTTP " + code + " for " + url);
                    return;
                }
                int metaint;
                try {
                    String value = conn.getHeaderField("icy-metaint");
                    metaint = Integer.parseInt(value == null ? "" : value.trim());
                } catch (NumberFormatException e) {
                    Log.d(TAG, "No icy-metaint for " + url);
                    return;
                }
                if (metaint <= 0) {
                    Log.d(TAG, "No usable icy-metaint for " + url);
                    return;
                }
                in = conn.getInputStream();
                synchronized (this) {
                    if (cancelled) {
                        return;
                    }
                    stream = in;
                }
                readLoop(in, metaint);
            } catch (IOException e) {
                Log.d(TAG, "Metadata reader ended for " + url + ": " + e);
            } catch (RuntimeException e) {
                Log.d(TAG, "Metadata reader failed for " + url + ": " + e);
            } finally {
                synchronized (this) {
                    connection = null;
                    stream = null;
                }
                closeQuietly(conn, in);
            }
        }

        private void readLoop(InputStream in, int metaint) throws IOException {
            byte[] skipBuffer = new byte[8192];
            byte[] metaBuffer = new byte[16 * 255];
            String lastTitle = null;
            while (!cancelled) {
                int remaining = metaint;
                while (remaining > 0) {
                    int n = Math.min(remaining, skipBuffer.length);
                    if (!readFully(in, skipBuffer, n)) {
                        Log.d(TAG, "End of stream for " + url);
                        return;
                    }
                    remaining -= n;
                }
                int lengthByte = in.read();
                if (lengthByte < 0) {
                    Log.d(TAG, "End of stream for " + url);
                    return;
                }
                int length = lengthByte * 16;
                if (length == 0) {
                    continue;
                }
                if (!readFully(in, metaBuffer, length)) {
                    Log.d(TAG, "End of stream for " + url);
                    return;
                }
                int end = length;
                while (end > 0 && metaBuffer[end - 1] == 0) {
                    end--;
                }
                String title = parseStreamTitle(new String(metaBuffer, 0, end, Charset.forName("UTF-8")));
                if (title != null && !title.equals(lastTitle)) {
                    lastTitle = title;
                    deliverTitle(title);
                }
            }
        }

        private void deliverHeaders(Map<String, List<String>> fields) {
            final List<String> icyKeys = new ArrayList<String>();
            final List<String> icyValues = new ArrayList<String>();
            final List<String> otherKeys = new ArrayList<String>();
            final List<String> otherValues = new ArrayList<String>();
            if (fields != null) {
                for (Map.Entry<String, List<String>> entry : fields.entrySet()) {
                    String name = entry.getKey();
                    if (name == null) {
                        continue;
                    }
                    boolean icy = name.toLowerCase(java.util.Locale.US).startsWith("icy-");
                    List<String> values = entry.getValue();
                    if (values == null || values.isEmpty()) {
                        (icy ? icyKeys : otherKeys).add(name);
                        (icy ? icyValues : otherValues).add("");
                        continue;
                    }
                    for (String value : values) {
                        (icy ? icyKeys : otherKeys).add(name);
                        (icy ? icyValues : otherValues).add(value);
                    }
                }
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isCurrent()) {
                        listener.onNewHeaders(url, icyKeys, icyValues, otherKeys, otherValues,
                                new ArrayList<String>());
                    }
                }
            });
        }

        private void deliverTitle(final String title) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isCurrent()) {
                        listener.onNewStreamTitle(url, title);
                    }
                }
            });
        }
    }

    /** Reads exactly count bytes into buffer; false when the stream ends first. */
    static boolean readFully(InputStream in, byte[] buffer, int count) throws IOException {
        int offset = 0;
        while (offset < count) {
            int n = in.read(buffer, offset, count - offset);
            if (n < 0) {
                return false;
            }
            offset += n;
        }
        return true;
    }

    /** The value between StreamTitle=' and the next "';", or null when there is no StreamTitle. */
    static String parseStreamTitle(String metadata) {
        String marker = "StreamTitle='";
        int start = metadata.indexOf(marker);
        if (start < 0) {
            return null;
        }
        start += marker.length();
        int end = metadata.indexOf("';", start);
        if (end < 0) {
            end = metadata.lastIndexOf('\'');
            if (end < start) {
                end = metadata.length();
            }
        }
        return metadata.substring(start, end);
    }

    private static void closeQuietly(HttpURLConnection conn, InputStream in) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (Throwable ignored) {
            // nothing to do: the reader is ending anyway
        }
        try {
            if (conn != null) {
                conn.disconnect();
            }
        } catch (Throwable ignored) {
            // nothing to do: the reader is ending anyway
        }
    }
}
