/*
 * DisplayImage records which URL each ImageView should show, serves a cached bitmap at once, and
 * otherwise shows the placeholder and queues a PhotoLoader. The loader checks that the view still
 * wants its URL, then downloads and downsamples the image in getBitmap. It caches the result and
 * posts it to the main thread, where the URL is checked again before the view changes. The cache,
 * the pool and the URL map are static, so all PhotosLoader instances share them.
 */
package com.elnobex.phetam.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.elnobex.phetam.common.Jsonfunctions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their URL (through the phetam.server setting, see Jsonfunctions) into ImageViews,
 * off the main thread, keeping the decoded bitmaps in a memory cache shared by all loaders.
 */
public class PhotosLoader {

    /** Images are decoded at no less than this size (px) on their smaller side, a power-of-two sample. */
    private static final int REQUIRED_SIZE = 400;

    /**
     * Capped at one eighth of the heap the VM may use and measured in bytes through sizeOf: a 256
     * MB limit gives 32 MB of bitmaps, with least recently used ones evicted beyond that. The min
     * keeps the int cast from overflowing.
     */
    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };
    /**
     * At most five downloads run at once; further requests wait in the pool's queue.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    /** The URL each ImageView should show last, so a recycled view never gets an older image. */
    private static final Map<ImageView, String> imageViews =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    /**
     * Bound to the main looper so bitmaps are set on the UI thread, which Android requires for
     * view changes.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PhotosLoader(Context context) {
    }

    /**
     * Shows the image at url in imageView: at once when cached, otherwise the placeholder resource
     * stub_id until the image has loaded. The placeholder stays when the image cannot be loaded.
     */
    public void DisplayImage(String url, int stub_id, ImageView imageView) {
        // Recorded first, so a task still running for an earlier URL of this view sees the
        // mismatch and drops its result. A null url is recorded too, which cancels earlier loads
        // for the view.
        imageViews.put(imageView, url);
        Bitmap bitmap = url == null ? null : memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // The placeholder shows at once, also for a null url, which never starts a load.
        imageView.setImageResource(stub_id);
        if (url != null) {
            executorService.submit(new PhotoLoader(url, imageView));
        }
    }

    private class PhotoLoader implements Runnable {

        private final String url;
        private final ImageView imageView;

        PhotoLoader(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            // Skips the download when the view was bound to another URL while this task waited in
            // the queue.
            if (!url.equals(imageViews.get(imageView))) {
                return;
            }
            // A failed download returns null and leaves the placeholder; only bitmaps that decoded
            // enter the cache.
            final Bitmap bitmap = getBitmap(url);
            if (bitmap == null) {
                return;
            }
            memoryCache.put(url, bitmap);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread because the view may have been rebound
                    // during the download; the bitmap stays cached either way.
                    if (url.equals(imageViews.get(imageView))) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    /**
     * Reads the whole body into memory, since the bytes are decoded twice: once for the bounds,
     * once for the pixels.
     */
    private static Bitmap getBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Jsonfunctions.serverURL(url.trim())).openConnection();
            // Allows 15 s to connect and 60 s between reads before an IOException.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            InputStream is = connection.getInputStream();
            byte[] data;
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int n;
                while ((n = is.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                data = buffer.toByteArray();
            } finally {
                is.close();
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Reads only the dimensions, without allocating pixels.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            int width = bounds.outWidth, height = bounds.outHeight, scale = 1;
            // Halves while both halves stay at least 400. For 3000×2000 it goes to 1500×1000, then
            // 750×500, and stops because 375 < 400, so scale is 4. Data that cannot be decoded
            // leaves scale at 1, and the final decode returns null.
            while (width / 2 >= REQUIRED_SIZE && height / 2 >= REQUIRED_SIZE) {
                width /= 2;
                height /= 2;
                scale *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException e) {
            // Network and read errors return null, so the caller keeps the placeholder.
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and on failure alike, releasing the connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
