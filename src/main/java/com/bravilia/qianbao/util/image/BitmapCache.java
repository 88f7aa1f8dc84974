/*
 * The limit and each entry's size are both measured in kilobytes, so sizeOf and the constructor
 * must keep the same unit.
 */
package com.bravilia.qianbao.util.image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Memory cache of decoded images by URL, sized to an eighth of the heap.
 */
public final class BitmapCache {
    private final LruCache<String, Bitmap> cache;

    public BitmapCache() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // For example, a 64 MB heap gives 65536 / 8 = 8192 KB; the 1024 KB floor applies only
        // below an 8 MB heap.
        cache = new LruCache<String, Bitmap>(Math.max(1024, maxKb / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getRowBytes() * value.getHeight() / 1024);
            }
        };
    }

    public Bitmap get(String url) {
        return cache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        // LruCache rejects null keys and values, so these are skipped instead of throwing.
        if (url != null && bitmap != null) {
            cache.put(url, bitmap);
        }
    }
}
