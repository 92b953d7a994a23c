/*
 * Holds an image uri whose Width, Height and Format query values give the image's original size
 * and format, and rebuilds that uri with a requested size, format and alignment. The constructors
 * parse the url once through processUrl into originWidth, originHeight and format. Callers then
 * set width and height directly or through fitBounds, which keeps the original aspect ratio, and
 * finally call buildUri. buildUri replaces the stored uri with the rebuilt one, so later calls to
 * getUri or buildUri see the new query.
 */
package axis.android.sdk.client.util.image;

import android.net.Uri;

import axis.log.LogManager;

import app.util.StringUtils;

import java.util.Map;
import java.util.Set;

/**
 * Image referenced by a uri whose query parameters carry its width, height and format.
 *
 * NOTE: call buildUri to apply the configured overrides to the uri.
 */
public class Image {
    private static final String TAG = Image.class.getSimpleName();

    /**
     * Query parameters.
     */
    private static final String Q_PARAM_DEVICE = "device";
    private static final String Q_PARAM_SUBSCRIPTIONS = "subscriptions";
    private static final String Q_PARAM_SEGMENTS = "segmentationTags";
    private static final String Q_PARAM_LANG = "lang";
    /**
     * Keys are matched case-sensitively, so processUrl reads and buildUri rewrites only these
     * exact spellings.
     */
    private static final String Q_PARAM_WIDTH = "Width";
    private static final String Q_PARAM_HEIGHT = "Height";
    private static final String Q_PARAM_FORMAT = "Format";
    private static final String Q_HORIZONTAL_ALIGNMENT = "HorizontalAlignment";
    private static final String Q_VERTICAL_ALIGNMENT = "VerticalAlignment";

    private final ImageType type;

    // configured override properties to be set as overrides in the uri
    private String format;
    /**
     * Zero means no override: buildUri then drops the Width or Height parameter entirely.
     */
    private int width;
    private int height;
    private Uri uri;
    private HorizontalAlignment horizontalAlignment;
    private VerticalAlignment verticalAlignment;

    // uri provided dimensions for this image
    private int originWidth;
    /**
     * Both stay 0 when the url has no Width or Height value that parses as an integer;
     * getAspectRatio returns 1.0 while originHeight is 0.
     */
    private int originHeight;

    /**
     * A null or empty url leaves uri null, so buildUri and getUri return null and the origin size
     * stays 0.
     */
    public Image(ImageType type, String url){
        this.type = type;
        if(!StringUtils.isNullOrEmpty(url)){
            processUrl(url);
        } else {
            LogManager.getDefaultLogger().warn("Image URI processing aborted as provided Url is null/empty");
        }
    }

    public Image(ImageType type, Map<String, String> imagesMap){
        // Looks up the url under the ImageType's toString value; a missing key gives null and
        // takes the warning path above.
        this(type, imagesMap.get(type.toString()));
    }

    /**
     * Builds the uri string to be passed to the Glide image loader.
     *
     * NOTE: if an image exceeds the bounds of the original (provided) image, we set the height and width back to what it was
     * origionally provided as.
     *
     * @return the uri of the image
     */
    public Uri buildUri(){
        if(uri != null) {
            // Names are read before clearQuery removes every parameter from the builder, and each
            // one is then added back below, either rewritten or dropped; the set holds each name
            // once, so a repeated parameter comes back with only its first value.
            Set<String> paramKeys = uri.getQueryParameterNames();
            Uri.Builder uriBuilder = uri.buildUpon().clearQuery();

            // Only keys already in the uri are visited, so a width, height or format set on this
            // object is written only if the url carried that key.
            for (String p : paramKeys) {
                switch (p) {
                    case Q_PARAM_HEIGHT:
                        if (height != 0) {
                            // Height is capped at the original: with originHeight 1080, a height
                            // of 1200 is written as 1080.
                            if (height > originHeight) {
                                uriBuilder.appendQueryParameter(Q_PARAM_HEIGHT, "" + originHeight);
                            } else {
                                uriBuilder.appendQueryParameter(Q_PARAM_HEIGHT, "" + height);
                            }
                        }
                        break;
                    case Q_PARAM_WIDTH:
                        if (width != 0) {
                            // Width falls back to the original whenever either dimension exceeds
                            // its original, so both values come from the original size: with an
                            // origin of 1920x1080, width 960 and height 1200 give Width 1920 and
                            // Height 1080.
                            if (width > originWidth || height > originHeight) {
                                uriBuilder.appendQueryParameter(Q_PARAM_WIDTH, "" + originWidth);
                            } else {
                                uriBuilder.appendQueryParameter(Q_PARAM_WIDTH, "" + width);
                            }
                        }
                        break;
                    case Q_PARAM_FORMAT:
                        // format starts as the url's own value from processUrl, so the parameter
                        // is dropped here only after setFormat(null).
                        if (format != null) {
                            uriBuilder.appendQueryParameter(Q_PARAM_FORMAT, format);
                        }
                        break;
                    default:
                        // Any other parameter is copied through unchanged.
                        uriBuilder.appendQueryParameter(p, uri.getQueryParameter(p));
                        break;
                }
            }

            // Alignment parameters go after the copied ones and only when set; they are appended
            // without checking for keys already present.
            if(horizontalAlignment != null){
                uriBuilder.appendQueryParameter(Q_HORIZONTAL_ALIGNMENT, horizontalAlignment.getValue());
            }

            if(verticalAlignment != null){
                uriBuilder.appendQueryParameter(Q_VERTICAL_ALIGNMENT, verticalAlignment.getValue());
            }

            // Because uri is replaced, a second buildUri call starts from this result rather than
            // from the parsed url.
            uri = uriBuilder.build();
        }

        return uri;
    }

    /**
     * Example: with an origin of 1920x1080 the ratio is about 1.778, so calculateHeight(960)
     * returns 540; the int cast drops any fraction.
     */
    public int calculateHeight(int width){
        try{
            return (int)((float)width/getAspectRatio());
        } catch(ArithmeticException e){
            LogManager.getDefaultLogger().error(TAG, e.getMessage());
            return 0;
        }
    }

    public int calculateWidth(int height){
        // Inverse of calculateHeight: with the same 1920x1080 origin, calculateWidth(300) gives
        // 533 after dropping the fraction of 533.33.
        return (int)((float)height * getAspectRatio());
    }

    /**
     * Fits the image to the provided desired bounds.
     * The original aspect ratio is maintained.
     *
     * @param desiredWidth desired width of the image
     * @param desiredHeight desired height of the image
     */
    public void fitBounds(int desiredWidth, int desiredHeight){
        // When the target shape is wider than the image, height limits the fit, otherwise width
        // does. With a 1920x1080 image, 1000x300 gives height 300 and width 533, while 400x400
        // gives width 400 and height 225.
        float ar = (float)desiredWidth/(float)desiredHeight;
        float availableAr = getAspectRatio();

        if(ar > availableAr) {
            height = desiredHeight;
            width = calculateWidth(desiredHeight);
        } else {
            width = desiredWidth;
            height = calculateHeight(desiredWidth);
        }
    }

    public float getAspectRatio(){
        // The 1.0 fallback makes calculateWidth and calculateHeight return their input unchanged
        // while no original height is known.
        if(originHeight == 0){
            return 1.0f;
        } else {
            return (float)originWidth / (float)originHeight;
        }
    }

    public String getFormat() {
        return format;
    }

    public int getHeight() {
        return height;
    }

    public HorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public int getOriginHeight() {
        return originHeight;
    }

    public int getOriginWidth() {
        return originWidth;
    }

    public Uri getUri() {
        return uri;
    }

    public VerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Only the Width, Height and Format keys are read; a value that does not parse as an integer
     * is logged and leaves the earlier origin value, which is 0 on a new Image.
     */
    public void processUrl(String url){
        uri = Uri.parse(url);

        Set<String> keys = uri.getQueryParameterNames();
        for(String k : keys){
            if(k.equals(Q_PARAM_WIDTH)){
                try {
                    originWidth = Integer.parseInt(uri.getQueryParameter(Q_PARAM_WIDTH));
                } catch(NumberFormatException e){
                    LogManager.getDefaultLogger().error(TAG, e.getMessage());
                }
            }

            if(k.equals(Q_PARAM_HEIGHT)){
                try{
                    originHeight = Integer.parseInt(uri.getQueryParameter(Q_PARAM_HEIGHT));
                } catch(NumberFormatException e){
                    LogManager.getDefaultLogger().error(TAG, e.getMessage());
                }
            }

            if(k.equals(Q_PARAM_FORMAT)){
                format = uri.getQueryParameter(Q_PARAM_FORMAT);
            }
        }
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    /**
     * Changing either origin value changes getAspectRatio and the caps that buildUri applies.
     */
    public void setOriginHeight(int originHeight) {
        this.originHeight = originHeight;
    }

    public void setOriginWidth(int originWidth) {
        this.originWidth = originWidth;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setVerticalAlignment(VerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
