/*
 * displayImage records the latest URL for each view, then either sets a cached bitmap at once or
 * queues a LoadTask on a three-thread pool. Each task waits while paused, checks that its URL is
 * still the view's latest, reads the bytes over HTTP or from a file, and decodes and caches a
 * downsampled bitmap. It then posts to the main thread, where the URL is checked once more before
 * the image is set. The requests map is weak-keyed, so views that are garbage-collected drop out
 * of it on their own.
 */
package com.bravilia.qianbao.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image (http(s) URL or local file path) into an ImageView on worker threads, with a
 * memory cache. A view that is asked for another URL meanwhile keeps only the latest one. While
 * paused (e.g. during a list fling) no new download starts; cached images still show at once.
 */
public final class ImageLoader {
    private static final int MAX_SIDE = 1024;
    private static ImageLoader instance;

    private final BitmapCache cache = new BitmapCache();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The value is the only URL the view may still show; a task whose URL no longer matches
     * discards its result.
     */
    private final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();
    private final Object pauseLock = new Object();
    /**
     * Read and written only while holding pauseLock.
     */
    private boolean paused = false;

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void displayImage(String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        synchronized (requests) {
            // An empty URL cancels the view's pending request, so a late task for the old URL
            // won't overwrite it; the image already showing is left as is.
            if (TextUtils.isEmpty(url)) {
                requests.remove(imageView);
                return;
            }
            requests.put(imageView, url);
        }
        Bitmap cached = cache.get(url);
        if (cached != null) {
            // This runs on the calling thread, so like any view call it has to be made on the main
            // thread.
            imageView.setImageBitmap(cached);
            return;
        }
        // Each cache miss queues its own task, even when a task for the same URL is already
        // pending; the cache check in run saves a second download only after the first has
        // finished.
        executor.execute(new LoadTask(url, imageView));
    }

    public void display(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public void setPaused(boolean paused) {
        synchronized (pauseLock) {
            this.paused = paused;
            // Only unpausing wakes waiting tasks; pausing just makes tasks that haven't reached
            // the wait loop block there.
            if (!paused) {
                pauseLock.notifyAll();
            }
        }
    }

    private boolean isCurrent(ImageView imageView, String url) {
        synchronized (requests) {
            // The URL here is never null, because displayImage returns before storing an empty
            // one; a removed or replaced entry makes this false.
            return url.equals(requests.get(imageView));
        }
    }

    private final class LoadTask implements Runnable {
        private final String url;
        private final ImageView imageView;

        LoadTask(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            // The worker thread itself blocks, so at most three tasks wait here and the rest stay
            // queued.
            synchronized (pauseLock) {
                while (paused) {
                    try {
                        pauseLock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            // Skips the download when the view was rebound or cleared while this task sat in the
            // queue.
            if (!isCurrent(imageView, url)) {
                return;
            }
            Bitmap bitmap = cache.get(url);
            if (bitmap == null) {
                bitmap = load(url);
                // A failed load gives null, which put ignores, so a later request tries again.
                cache.put(url, bitmap);
            }
            if (bitmap == null) {
                return;
            }
            final Bitmap result = bitmap;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread because the view may have been rebound
                    // during the download.
                    if (isCurrent(imageView, url)) {
                        imageView.setImageBitmap(result);
                    }
                }
            });
        }
    }

    private static Bitmap load(String url) {
        try {
            byte[] data = read(url);
            if (data == null || data.length == 0) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This bounds-only pass reads width and height without allocating pixels; for bytes
            // that aren't an image both are -1, the loop below doesn't run and the second decode
            // returns null.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            // Doubles the sample while one more halving would still leave a side of at least
            // MAX_SIDE, so decoded sides end below 2 * MAX_SIDE; for 4000x3000, 4000/2 = 2000
            // gives sample 2, then 4000/4 = 1000 stops the loop, so the image decodes at
            // 2000x1500.
            while (options.outWidth / (sample * 2) >= MAX_SIDE || options.outHeight / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private static byte[] read(String url) throws IOException {
        InputStream in;
        HttpURLConnection connection = null;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(20000);
            // Any status other than 200 returns null, which load treats as no image.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return null;
            }
            in = connection.getInputStream();
        } else {
            in = new FileInputStream(url.startsWith("file://") ? url.substring(7) : url);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The whole body is kept in memory because both the bounds pass and the real decode
            // read the same bytes.
            return out.toByteArray();
        } finally {
            // Runs after a successful read and after a failed one, so the stream and connection
            // are closed before any IOException reaches load.
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
