/*
 * Stand-in for xUtils 2's BitmapUtils (com.lidroid.xutils), which no registry serves: loads an
 * image from a URL on a background thread and shows it in an ImageView.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private static final ExecutorService LOADS = Executors.newFixedThreadPool(3);

    private final Handler main = new Handler(Looper.getMainLooper());

    public BitmapUtils(Context context) {
    }

    /**
     * Shows the image when it has loaded; a URL that does not load leaves the view as it is.
     */
    public void display(final ImageView view, final String url) {
        LOADS.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        main.post(() -> view.setImageBitmap(bitmap));
                    }
                } catch (IOException e) {
                    // the view keeps what it shows
                }
            }
        });
    }
}
