/*
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), which no registry serves: downloads a URL
 * to a file on a background thread, resuming a partial file when asked and the server serves
 * ranges, and reports progress, success and failure to the callback on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each download on a shared pool of three threads, writes it to the target file in 8 KB
 * chunks, and posts every callback to the main thread.
 */
public class HttpUtils {

    private static final ExecutorService DOWNLOADS = Executors.newFixedThreadPool(3);

    private final Handler main = new Handler(Looper.getMainLooper());
    private long currentHttpCacheExpiry;

    /**
     * How long a GET answer may be served from the cache; downloads are never cached.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long currentHttpCacheExpiry) {
        // This stub stores the value but nothing reads it, whereas xUtils applies it to cached GET
        // responses.
        this.currentHttpCacheExpiry = currentHttpCacheExpiry;
        return this;
    }

    public void download(String url, String target, RequestCallBack<File> callback) {
        download(url, target, false, callback);
    }

    /**
     * xUtils returns an HttpHandler that can cancel the download. This stub returns nothing, so a
     * download cannot be stopped once started.
     */
    public void download(final String url, final String target, final boolean autoResume, final RequestCallBack<File> callback) {
        DOWNLOADS.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(target);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    long start = autoResume && file.isFile() ? file.length() : 0;
                    if (start > 0) {
                        connection.setRequestProperty("Range", "bytes=" + start + "-");
                    }
                    int status = connection.getResponseCode();
                    if (status >= 400) {
                        throw new HttpException(status, "HTTP " + status + " for " + url, null);
                    }
                    boolean append = status == HttpURLConnection.HTTP_PARTIAL;
                    long current = append ? start : 0;
                    long length = connection.getContentLengthLong();
                    final long total = length < 0 ? -1 : current + length;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                        byte[] buffer = new byte[8192];
                        for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
                            out.write(buffer, 0, read);
                            current += read;
                            final long done = current;
                            main.post(() -> callback.onLoading(total, done, false));
                        }
                    }
                    main.post(() -> callback.onSuccess(new ResponseInfo<File>(file)));
                } catch (final HttpException e) {
                    main.post(() -> callback.onFailure(e, e.getMessage()));
                } catch (final IOException e) {
                    main.post(() -> callback.onFailure(new HttpException(0, e.getMessage(), e), e.getMessage()));
                }
            }
        });
    }
}
