/*
 * Sizes Glide's memory cache, bitmap pool and disk cache when the app's Glide instance is built,
 * and stops Glide from reading module entries in the manifest.
 */
package axis.android.sdk.client.util.image;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

import com.bumptech.glide.module.AppGlideModule;

public class AxisGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Sizes come from screen-sized buffers: two screens' worth for the memory cache and three
        // for the bitmap pool, before the enlargement below.
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context)
                .setMemoryCacheScreens(2.0F)
                .setBitmapPoolScreens(3.0F)
                .build();

        // Calculated sizes are enlarged by 20%
        int safeMemoryCacheSize = (int) (1.2 * calculator.getMemoryCacheSize());
        int safeBitmapPoolSize = (int) (1.2 * calculator.getBitmapPoolSize());

        // The disk cache sits directly in the app cache directory and is capped at 300 * 1024 *
        // 1024 = 314,572,800 bytes.
        builder.setMemoryCache(new LruResourceCache(safeMemoryCacheSize))
                .setBitmapPool(new LruBitmapPool(safeBitmapPoolSize))
                .setDiskCache(new com.bumptech.glide.load.engine.cache.DiskLruCacheFactory(context.getApplicationContext().getCacheDir().getPath(), 300 * 1024 * 1024))
                .setLogLevel(3);
    }

    /**
     * Returning false keeps Glide from scanning AndroidManifest.xml for module declarations.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
