package axis.android.sdk.client.util.image;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

import ga.k_2;

import ha.g_2;
import ha.i_2;

import ta.a_2;

public class AxisGlideModule extends a_2 {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        i_2 calculator = new i_2.a_2(context)
                .c(2.0F)
                .b(3.0F)
                .a();

        // Calculated sizes are enlarged by 20%
        int safeMemoryCacheSize = (int) (1.2 * calculator.d());
        // The cast truncates, e.g. 1.2 * 41,943,040 gives 50,331,648.
        int safeBitmapPoolSize = (int) (1.2 * calculator.b());

        // The disk cache sits in the app cache directory and is capped at 300 * 1024 * 1024 =
        // 314,572,800 bytes, which still fits in an int.
        builder.e(new g_2(safeMemoryCacheSize))
                .b(new k_2(safeBitmapPoolSize))
                .c(new ha.d_2(context.getApplicationContext().getCacheDir().getPath(), 300 * 1024 * 1024))
                .setLogLevel(3);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
