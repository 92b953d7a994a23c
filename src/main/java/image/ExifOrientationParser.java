/*
 * Reports image orientation from EXIF data while never identifying an image type. Both getType
 * overloads return UNKNOWN, and getOrientation reads the Orientation tag, turning an explicit 0
 * into -1.
 */
package image;

import com.bumptech.glide.load.ImageHeaderParser;
import exif.ExifReader;
import pool.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ExifOrientationParser implements ImageHeaderParser {
    public ExifOrientationParser() {
    }

    @Override
    public ImageType getType(ByteBuffer byteBuffer) {
        return ImageType.UNKNOWN;
    }

    @Override
    public ImageType getType(InputStream inputStream) {
        return ImageType.UNKNOWN;
    }

    @Override
    public int getOrientation(InputStream inputStream, ArrayPool arrayPool) throws IOException {
        // Only the value 0 is remapped below; any other value, including the 1 passed as the
        // default, is returned unchanged.
        int i = new ExifReader(inputStream).getAttributeInt("Orientation", 1);
        // 0 means the orientation is undefined
        if (i == 0) {
            return -1;
        }
        return i;
    }
}
