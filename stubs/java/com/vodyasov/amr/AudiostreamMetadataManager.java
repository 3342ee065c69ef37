// Stand-in for the audiostream metadata library, which the package registry does not serve: a small
// ICY (SHOUTcast) client. start() opens the stream with "Icy-MetaData: 1", reads icy-metaint and
// hands the headers and each new StreamTitle to the listener on the main thread; starting again
// ends the previous station's reader, which then delivers nothing more.
package com.vodyasov.amr;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AudiostreamMetadataManager {
    private static final AudiostreamMetadataManager instance = new AudiostreamMetadataManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Uri uri;
    private OnNewMetadataListener listener;
    private String userAgent;
    private Reader reader;

    public static AudiostreamMetadataManager getInstance() {
        return instance;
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
        if (reader != null) {
            reader.stop();
        }
        reader = new Reader(uri.toString(), listener, userAgent);
        Thread thread = new Thread(reader, "icy-metadata");
        thread.setDaemon(true);
        thread.start();
    }

    /** Reads one station's stream until it ends or the reader is stopped. */
    private class Reader implements Runnable {
        private final String url;
        private final OnNewMetadataListener listener;
        private final String userAgent;
        private volatile boolean stopped;
        private volatile HttpURLConnection connection;

        Reader(String url, OnNewMetadataListener listener, String userAgent) {
            this.url = url;
            this.listener = listener;
            this.userAgent = userAgent;
        }

        void stop() {
            stopped = true;
            HttpURLConnection open = connection;
            if (open != null) {
                open.disconnect();
            }
        }

        @Override
        public void run() {
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setReadTimeout(30000);
                connection.setRequestProperty("Icy-MetaData", "1");
                if (userAgent != null) {
                    connection.setRequestProperty("User-Agent", userAgent);
                }
                InputStream in = connection.getInputStream();
                headers(connection.getHeaderFields());
                int metaint = Integer.parseInt(connection.getHeaderField("icy-metaint").trim());
                byte[] audio = new byte[metaint];
                String last = null;
                while (!stopped) {
                    readFully(in, audio, metaint);
                    int length = in.read() * 16;
                    if (length < 0) {
                        break;
                    }
                    byte[] metadata = new byte[length];
                    readFully(in, metadata, length);
                    String title = streamTitle(new String(metadata, "UTF-8"));
                    if (title != null && !title.equals(last)) {
                        last = title;
                        title(title);
                    }
                }
            } catch (Exception e) {
                // the stream ended or failed, has no (valid) icy-metaint, or the reader was stopped
                Log.d("AudiostreamMetadata", "reader of " + url + " ended: " + e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void headers(Map<String, List<String>> fields) {
            final List<String> icyKeys = new ArrayList<>(), icyValues = new ArrayList<>();
            final List<String> keys = new ArrayList<>(), values = new ArrayList<>();
            for (Map.Entry<String, List<String>> field : fields.entrySet()) {
                if (field.getKey() == null) {
                    continue;
                }
                boolean icy = field.getKey().toLowerCase().startsWith("icy-");
                for (String value : field.getValue()) {
                    (icy ? icyKeys : keys).add(field.getKey());
                    (icy ? icyValues : values).add(value);
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!stopped) {
                        listener.onNewHeaders(url, icyKeys, icyValues, keys, values, new ArrayList<String>());
                    }
                }
            });
        }

        private void title(final String title) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!stopped) {
                        listener.onNewStreamTitle(url, title);
                    }
                }
            });
        }
    }

    private static void readFully(InputStream in, byte[] buffer, int count) throws IOException {
        for (int offset = 0; offset < count; ) {
            int read = in.read(buffer, offset, count - offset);
            if (read < 0) {
                throw new EOFException();
            }
            offset += read;
        }
    }

    /** The text between StreamTitle=' and the next "';", or null when there is none. */
    private static String streamTitle(String metadata) {
        int start = metadata.indexOf("StreamTitle='");
        int end = start < 0 ? -1 : metadata.indexOf("';", start + 13);
        return end < 0 ? null : metadata.substring(start + 13, end);
    }
}
