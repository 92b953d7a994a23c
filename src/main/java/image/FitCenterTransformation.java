/*
 * Bitmap transformation that hands the target width and height to BitmapScaling.fitCenter and
 * identifies itself for caching by a fixed byte string. All instances are equal and share one hash
 * code, so any two are interchangeable as cache keys.
 */
package image;

import android.graphics.Bitmap;

import pool.BitmapPool;
import cache.CacheKey;

import java.security.MessageDigest;

public class FitCenterTransformation extends BitmapTransformation {
    /**
     * Encoded once with the cache key charset, so every instance feeds identical bytes into the
     * disk cache digest.
     */
    private static final byte[] idBytes = "com.bumptech.glide.load.resource.bitmap.FitCenter".getBytes(CacheKey.CHARSET);

    public FitCenterTransformation() {
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FitCenterTransformation;
    }

    @Override
    public int hashCode() {
        return 1572326941;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(idBytes);
    }

    @Override
    protected Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int i, int i2) {
        return BitmapScaling.fitCenter(bitmapPool, bitmap, i, i2);
    }
}
