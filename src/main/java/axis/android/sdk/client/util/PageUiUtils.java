/*
 * Static helpers that turn page-entry and theme settings into Android view state. Alignment values
 * become gravity, text-alignment or RelativeLayout rules. Color strings are parsed with
 * Color.parseColor and applied to backgrounds, text, strokes, gradients or progress tints, and
 * grid and image sizes are computed from screen size and dimension resources. The color setters
 * share one pattern: skip when StringUtils.isNullOrEmpty reports the string empty, parse it, log
 * an IllegalArgumentException under TAG instead of throwing, then apply opacity. The layout-param
 * setters cast the view's current params and log a ClassCastException when the parent type
 * differs, and the class holds no mutable state.
 */
package axis.android.sdk.client.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import axis.android.sdk.client.ui.pageentry.ColorProperty;
import axis.android.sdk.client.ui.pageentry.PropertyValue;
import axis.android.sdk.client.util.image.Image;
import axis.android.sdk.client.util.image.ImageType;

import app.util.StringUtils;

import java.util.Map;

import app.model3.ThemeColor;

import app.ui2.ViewUtils;

import axis.log.LogManager;

/**
 * Utils for Page entry objects UI build operations
 */
public class PageUiUtils {
    /**
     * Logger tag for every failure logged here, and the prefix of the zero-column exception
     * message in getColumnSize.
     */
    private static final String TAG = PageUiUtils.class.getSimpleName();
    /**
     * A percentage rather than a fraction, read only through getH1PreferWidthPercentage.
     */
    private static final float H1_PREFER_PERCENTAGE_IN_WIDTH = 70f;

    /**
     * Shared log message for color strings that fail to parse in the color setters below.
     */
    private static final String COLOR_PROPERTY_UPDATE_FAIL = "Color property update not successful";

    /**
     * Private constructor, since the class only holds static methods.
     */
    private PageUiUtils() {
    }

    /**
     * Delegates URL building to Image and returns the string form of the Uri from buildUri.
     */
    public static String buildImageTypeUrl(ImageType imageType, String imageUrl) {
        return new Image(imageType, imageUrl).buildUri().toString();
    }

    /**
     * Maps a PropertyValue to a View text-alignment constant, not a Gravity value despite the
     * local name. CENTER and RIGHT are mapped, and every other value falls back to view start,
     * which follows layout direction: left in left-to-right layouts, right in right-to-left ones.
     */
    public static int convertTextAlignment(PropertyValue value){
        int gravity;
        switch (value) {
            case CENTER:
                gravity = View.TEXT_ALIGNMENT_CENTER;
                break;
            case RIGHT:
                gravity = View.TEXT_ALIGNMENT_VIEW_END;
                break;
            default:
                gravity = View.TEXT_ALIGNMENT_VIEW_START;
                break;
        }
        return gravity;
    }

    /**
     * Returns PropertyValue's own string form unchanged; no mapping to CSS keywords happens here.
     */
    public static String getCssAlignment(PropertyValue value) {
        return value.toString();
    }

    /**
     * Width of an item spanning gridItems columns, counting the columns plus the gaps between
     * them. For example, 3 items with 100 px columns and 10 px spacing give 300 + 2 * 10 = 320.
     */
    public static int getItemWidth(int gridItems, int columnSize, int space) {
        return (columnSize * gridItems) + (space * (gridItems - 1));
    }

    public static float getH1PreferWidthPercentage() {
        return H1_PREFER_PERCENTAGE_IN_WIDTH;
    }

    /**
     * Resolves padding, column count and item margin from resources, derives one column's width
     * with getColumnSize, then widens it to gridItems columns with getItemWidth. A column-count
     * resource of 0 makes getColumnSize throw ArithmeticException.
     */
    public static int getCalculatedItemWidth(Context context, int paddingDpRes, int gridColumnsRes,
                                             int gridItemMarginDpRes, int gridItems) {
        // The int casts here and for the margin truncate fractional pixel dimensions.
        int gridHorizontalPadding = (int) ViewUtils.getResDimension(context, paddingDpRes);

        int numOfGridColumns = ViewUtils.getResInteger(context, gridColumnsRes);

        int gridItemSpacingMargin = (int) ViewUtils.getResDimension(context, gridItemMarginDpRes);

        int columnSize = getColumnSize(context, gridHorizontalPadding,
                numOfGridColumns, gridItemSpacingMargin);

        int width = getItemWidth(gridItems, columnSize, gridItemSpacingMargin);
        return width;
    }

    /**
     * True only when the map is non-null and holds a key equal to imageType.toString(). The stored
     * value is not checked, so a key mapped to an empty string still counts.
     */
    public static boolean isImageAvailable(ImageType imageType, Map<String, String> imagesMap) {
        return imagesMap != null && imagesMap.containsKey(imageType.toString());
    }

    /**
     * Opens url with an ACTION_VIEW intent. Anything not already http or https gets the http
     * scheme prepended, so a bare host name becomes an http URL. When no activity can handle the
     * intent, the failure is logged rather than thrown.
     */
    public static void openExternalUrl(Context context, String url) {
        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
            url = "http://" + url;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogManager.getDefaultLogger().error(TAG, "URL path is not valid", e);
        }
    }

    /**
     * Sets the parsed color as the view's background, then applies the property's percentage
     * opacity. Opacity is applied even when the color is empty or fails to parse, and it fades the
     * whole view, children included.
     */
    public static void setBackgroundColorProperty(View view, ColorProperty bgColorProperty) {
        if (!StringUtils.isNullOrEmpty(bgColorProperty.getColor())) {
            try {
                view.setBackgroundColor(Color.parseColor(bgColorProperty.getColor()));
            } catch (IllegalArgumentException e) {
                LogManager.getDefaultLogger().error(TAG, COLOR_PROPERTY_UPDATE_FAIL, e);
            }
        }
        setOpacity(view, bgColorProperty);
    }

    /**
     * ThemeColor variant: opacity is passed straight to View.setAlpha, so it must already be in
     * the 0 to 1 range, and it is applied only when setAlpha is true.
     */
    public static void setBackgroundThemeColor(View view, ThemeColor bgThemeColor, boolean setAlpha) {
        if (!StringUtils.isNullOrEmpty(bgThemeColor.getValue())) {
            try {
                view.setBackgroundColor(Color.parseColor(bgThemeColor.getValue()));
            } catch (IllegalArgumentException e) {
                LogManager.getDefaultLogger().error(TAG, COLOR_PROPERTY_UPDATE_FAIL, e);
            }
        }
        if (setAlpha && bgThemeColor.getOpacity() != null) {
            view.setAlpha(bgThemeColor.getOpacity());
        }
    }

    /**
     * Recolors a button whose background is a GradientDrawable, keeping its shape. mutate() gives
     * this view its own drawable state, so the new color does not spread to other views inflated
     * from the same drawable resource. Opacity is applied only when a color is present, unlike
     * setBackgroundColorProperty(View, ...). A background of another drawable type is logged and
     * left unchanged.
     */
    public static void setButtonBackground(View view, ColorProperty bgColorProperty) {
        try {
            GradientDrawable drawable = (GradientDrawable) view.getBackground();
            drawable.mutate();
            if (!StringUtils.isNullOrEmpty(bgColorProperty.getColor())) {
                setBackgroundColorProperty(drawable, bgColorProperty);
                setOpacity(view, bgColorProperty);
            }
        } catch (ClassCastException e) {
            LogManager.getDefaultLogger().error(TAG, "gradient drawable does not exist for the button", e);
        }
    }

    /**
     * Sets the view's gravity inside a FrameLayout parent using setLayoutRules, changing the
     * existing params object in place; params of another type are logged.
     */
    public static void setFrameLayoutRules(PropertyValue propertyValue, View view) {
        try {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.gravity = setLayoutRules(propertyValue);
        } catch (ClassCastException e) {
            LogManager.getDefaultLogger().error(TAG, e.getMessage(), e);
        }
    }

    /**
     * Replaces the background with a linear gradient that runs from the theme color to fully
     * transparent along orientation. An empty color returns early and keeps the current
     * background. An unparsable color is logged before anything on the view has changed.
     */
    public static void setGradientDrawable(View view, ThemeColor transparentColor, GradientDrawable.Orientation orientation) {
        if (StringUtils.isNullOrEmpty(transparentColor.getValue())) {
            return;
        }

        try {
            int blendedColor = Color.parseColor(transparentColor.getValue());
            int[] colors = new int[]{blendedColor, Color.TRANSPARENT};
            GradientDrawable gradient = new GradientDrawable(orientation, colors);
            gradient.setShape(GradientDrawable.RECTANGLE);
            gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            view.setBackground(gradient);
        } catch (IllegalArgumentException e) {
            LogManager.getDefaultLogger().error(TAG, COLOR_PROPERTY_UPDATE_FAIL, e);
        }
    }

    /**
     * Translates a PropertyValue into a single-axis Gravity constant for layout params. Horizontal
     * values map to START, CENTER_HORIZONTAL or END, and vertical ones to TOP, CENTER_VERTICAL or
     * BOTTOM.
     */
    public static int setLayoutRules(final PropertyValue propertyValue) {
        int value;
        switch (propertyValue) {
            case LEFT:
                value = Gravity.START;
                break;
            case CENTER:
                value = Gravity.CENTER_HORIZONTAL;
                break;
            case RIGHT:
                value = Gravity.END;
                break;
            case TOP:
                value = Gravity.TOP;
                break;
            case MIDDLE:
                value = Gravity.CENTER_VERTICAL;
                break;
            case BOTTOM:
                value = Gravity.BOTTOM;
                break;
            // Unmatched values fall back to BOTTOM here, while setLinearLayoutGravity falls back
            // to START.
            default:
                value = Gravity.BOTTOM;
                break;
        }
        return value;
    }

    /**
     * Sets gravity on the LinearLayout itself, which positions its children. The mapping matches
     * setLayoutRules except for the default, which is START.
     */
    public static void setLinearLayoutGravity(PropertyValue propertyValue, LinearLayout view) {
        switch (propertyValue) {
            case LEFT:
                view.setGravity(Gravity.START);
                break;
            case CENTER:
                view.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case RIGHT:
                view.setGravity(Gravity.END);
                break;
            case TOP:
                view.setGravity(Gravity.TOP);
                break;
            case MIDDLE:
                view.setGravity(Gravity.CENTER_VERTICAL);
                break;
            case BOTTOM:
                view.setGravity(Gravity.BOTTOM);
                break;
            default:
                view.setGravity(Gravity.START);
        }
    }

    /**
     * Sets the view's own gravity within a LinearLayout parent via setLayoutRules; params of
     * another type are logged.
     */
    public static void setLinearLayoutRules(PropertyValue propertyValue, View view) {
        try {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.gravity = setLayoutRules(propertyValue);
        } catch (ClassCastException e) {
            LogManager.getDefaultLogger().error(TAG, e.getMessage(), e);
        }
    }

    /**
     * Opacity is a percentage, so a value of 40 becomes alpha 0.4. A null opacity leaves the
     * current alpha untouched.
     */
    public static void setOpacity(View view, ColorProperty colorProperty) {
        if (colorProperty.getOpacity() != null) {
            view.setAlpha((float) (colorProperty.getOpacity() / 100.0));
        }
    }

    /**
     * Adds one RelativeLayout rule for the value, defaulting to ALIGN_PARENT_BOTTOM. Rules are
     * only added, never removed, so a later call with a different value leaves the earlier rule in
     * force alongside the new one.
     */
    public static void setRelativeLayoutRules(PropertyValue propertyValue, View view) {
        try {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            switch (propertyValue) {
                case LEFT:
                    params.addRule(RelativeLayout.ALIGN_PARENT_START);
                    break;
                case CENTER:
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
                case RIGHT:
                    params.addRule(RelativeLayout.ALIGN_PARENT_END);
                    break;
                case TOP:
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                case MIDDLE:
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    break;
                case BOTTOM:
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
                default:
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
        } catch (ClassCastException e) {
            LogManager.getDefaultLogger().error(TAG, e.getMessage(), e);
        }
    }

    /**
     * Draws a stroke on a GradientDrawable background, with mutate() keeping the stroke off other
     * views that share the drawable. When the property has no color, ViewUtils.getColorHex turns
     * the default into a hex string. That string is written back into strokeColorProperty, so the
     * caller's object keeps the default afterwards.
     */
    public static void setStrokeColorProperty(View view, ColorProperty strokeColorProperty,
                                              int defaultStrokeColor, int defaultStrokeWidth) {
        try {
            GradientDrawable drawable = (GradientDrawable) view.getBackground();
            drawable.mutate();

            if (StringUtils.isNullOrEmpty(strokeColorProperty.getColor())) {
                strokeColorProperty
                        .setColor(ViewUtils.getColorHex(view.getContext(), defaultStrokeColor));
            }

            // defaultStrokeWidth is a dimension resource id, converted to pixels and truncated.
            // ClassCastException and IllegalArgumentException are caught in this method.
            int borderDim = (int) view.getContext().getResources()
                    .getDimension(defaultStrokeWidth);
            drawable.setStroke(borderDim, Color.parseColor(strokeColorProperty.getColor()));
        } catch (ClassCastException e) {
            LogManager.getDefaultLogger().error(TAG, "gradient drawable does not exist for the button", e);
        } catch (IllegalArgumentException e) {
            LogManager.getDefaultLogger().error(TAG, COLOR_PROPERTY_UPDATE_FAIL, e);
        }
    }

    /**
     * Applies text alignment directly; LEFT and any unmatched value both map to view start, which
     * mirrors in right-to-left layouts.
     */
    public static void setTextAlignment(PropertyValue propertyValue, TextView view) {
        switch (propertyValue) {
            case LEFT:
                view.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                break;
            case CENTER:
                view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                break;
            case RIGHT:
                view.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                break;
            default:
                view.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                break;
        }
    }

    /**
     * Sets the parsed text color, then applies percentage opacity to the whole TextView, even when
     * the color is empty.
     */
    public static void setTextColorProperty(TextView view, ColorProperty textColorProperty) {
        if (!StringUtils.isNullOrEmpty(textColorProperty.getColor())) {
            try {
                view.setTextColor(Color.parseColor(textColorProperty.getColor()));
            } catch (IllegalArgumentException e) {
                LogManager.getDefaultLogger().error(TAG, COLOR_PROPERTY_UPDATE_FAIL, e);
            }
        }
        setOpacity(view, textColorProperty);
    }

    /**
     * Checks the color before delegating, so an empty color touches neither text color nor
     * opacity. In setTextColorProperty, by contrast, opacity is still applied.
     */
    public static void setTextColorPropertySafe(TextView view, ColorProperty textColorProperty) {
        if (!StringUtils.isNullOrEmpty(textColorProperty.getColor())) {
            setTextColorProperty(view, textColorProperty);
        }
    }

    /**
     * ThemeColor counterpart of setTextColorProperty: opacity goes straight to View.setAlpha
     * without percentage conversion, and it applies even when the color is empty.
     */
    public static void setTextThemeColor(TextView view, ThemeColor textColorProperty) {
        if (!StringUtils.isNullOrEmpty(textColorProperty.getValue())) {
            try {
                view.setTextColor(Color.parseColor(textColorProperty.getValue()));
            } catch (IllegalArgumentException e) {
                LogManager.getDefaultLogger().error(TAG, COLOR_PROPERTY_UPDATE_FAIL, e);
            }
        }
        if (textColorProperty.getOpacity() != null) {
            view.setAlpha(textColorProperty.getOpacity());
        }
    }

    /**
     * Unlike setBackgroundThemeColor, opacity fades only the background drawable, not the view's
     * content or children. Drawable alpha runs from 0 to 255, so an opacity of 0.5 becomes (int)
     * 127.5 = 127. The null check covers an empty color that left no background in place.
     */
    public static void setThemeColorWithBackgroundAlpha(View view, ThemeColor bgThemeColor) {
        if (!StringUtils.isNullOrEmpty(bgThemeColor.getValue())) {
            try {
                view.setBackgroundColor(Color.parseColor(bgThemeColor.getValue()));
            } catch (IllegalArgumentException e) {
                LogManager.getDefaultLogger().error(TAG, COLOR_PROPERTY_UPDATE_FAIL, e);
            }
        }
        if (bgThemeColor.getOpacity() != null && view.getBackground() != null) {
            view.getBackground().setAlpha((int) (255 * bgThemeColor.getOpacity()));
        }
    }

    /**
     * Width of one column: screen width minus the total horizontal padding, split with integer
     * division, minus the item spacing. For example, a 1080 px screen with 40 px padding, 4
     * columns and 10 px spacing gives (1040 / 4) - 10 = 250. A column count of 0 throws an
     * ArithmeticException that names the parameter.
     */
    public static int getColumnSize(Context context, int gridHorizontalPadding,
                                    int numOfGridColumns, int gridItemSpacingMargin) {
        if (numOfGridColumns == 0) {
            throw new ArithmeticException(TAG + " numOfGridColumns can not be 0");
        }
        return ((ViewUtils.getScreenWidth(context) - gridHorizontalPadding) / numOfGridColumns) -
                gridItemSpacingMargin;
    }

    /**
     * Height for a given width, treating the aspect ratio as width over height: 300 px wide at a
     * ratio of 1.5 rounds to 200.
     */
    public static int getAspectHeight(ImageType imageType, int imageWidth) {
        return Math.round(imageWidth / imageType.getAspectRatio());
    }

    /**
     * Inverse of the width-based getAspectHeight: 200 px high at a ratio of 1.5 rounds to 300.
     */
    public static int getAspectWidth(ImageType imageType, int imageHeight) {
        return Math.round(imageHeight * imageType.getAspectRatio());
    }

    /**
     * Height derived from the full screen width. A scaling preference of 1 multiplies by the
     * aspect ratio, and any other value divides by it. The result is truncated, not rounded as in
     * the width-based overload.
     */
    public static int getAspectHeight(Context context, ImageType imageType) {
        return (int) ((imageType.getScalingPreference() == 1)
                ? ViewUtils.getScreenWidth(context) * imageType.getAspectRatio()
                : ViewUtils.getScreenWidth(context) / imageType.getAspectRatio());
    }

    /**
     * Same branching as the screen-based getAspectHeight, but starting from the screen height; the
     * result is truncated.
     */
    public static int getAspectWidth(Context context, ImageType imageType) {
        return (int) ((imageType.getScalingPreference() == 1)
                ? ViewUtils.getScreenHeight(context) * imageType.getAspectRatio()
                : ViewUtils.getScreenHeight(context) / imageType.getAspectRatio());
    }

    /**
     * GradientDrawable overload used by setButtonBackground; it sets only the fill color and
     * leaves opacity to the caller.
     */
    public static void setBackgroundColorProperty(GradientDrawable drawable, ColorProperty bgColorProperty) {
        if (!StringUtils.isNullOrEmpty(bgColorProperty.getColor())) {
            try {
                drawable.setColor(Color.parseColor(bgColorProperty.getColor()));
            } catch (IllegalArgumentException e) {
                LogManager.getDefaultLogger().error(TAG, COLOR_PROPERTY_UPDATE_FAIL, e);
            }
        }
    }

    /**
     * Chosen when the argument's static type is Button. It behaves like the TextView version,
     * including applying percentage opacity even without a color.
     */
    public static void setTextColorProperty(Button view, ColorProperty textColorProperty) {
        if (!StringUtils.isNullOrEmpty(textColorProperty.getColor())) {
            try {
                view.setTextColor(Color.parseColor(textColorProperty.getColor()));
            } catch (IllegalArgumentException e) {
                LogManager.getDefaultLogger().error(TAG, COLOR_PROPERTY_UPDATE_FAIL, e);
            }
        }
        setOpacity(view, textColorProperty);
    }

    /**
     * Item width that ignores column resources: screen width minus padding on both sides and
     * spacing on both sides of every item, divided evenly. For example, a 1080 px screen with 16
     * px padding, 8 px spacing and 4 items gives (1080 - 32 - 64) / 4 = 246.
     */
    public static int getCalculatedItemWidth(Context context, int gridHorizontalPaddingRes,
                                             int gridItemSpacingMarginRes, int gridItems) {
        int screenWidth = ViewUtils.getScreenWidth(context);
        int gridHorizontalPadding = (int) ViewUtils.getResDimension(context,
                gridHorizontalPaddingRes) * 2;
        int gridItemSpacingMargin = (int) ViewUtils.getResDimension(context, gridItemSpacingMarginRes)
                * 2 * gridItems;

        // The check only has to come before the division; the margin product above cannot fail
        // when gridItems is 0.
        if (gridItems == 0) {
            throw new ArithmeticException("gridItems should not be 0");
        }

        int columnSize = (screenWidth - gridHorizontalPadding - gridItemSpacingMargin) / gridItems;

        return columnSize;
    }

    /**
     * Applies the theme color with opacity on. The argument's static type chooses between this and
     * the ProgressBar overload, so a ProgressBar typed as View gets a background here instead of a
     * progress tint.
     */
    public static void setBackgroundThemeColor(View view, ThemeColor bgThemeColor) {
        setBackgroundThemeColor(view, bgThemeColor, true);
    }

    public static void setBackgroundThemeColor(ProgressBar view, ThemeColor bgThemeColor) {
        setBackgroundThemeColor(view, bgThemeColor, true);
    }

    /**
     * For progress bars, the color tints the progress indicator rather than the background. With
     * setAlpha and a non-null opacity, ViewUtils.blendColorAlpha folds the opacity into the color
     * itself instead of fading the whole view.
     */
    public static void setBackgroundThemeColor(ProgressBar view, ThemeColor bgThemeColor, boolean setAlpha) {
        if (!StringUtils.isNullOrEmpty(bgThemeColor.getValue())) {
            try {
                int parsedColor = Color.parseColor(bgThemeColor.getValue());
                ColorStateList colorStateList =
                        ColorStateList.valueOf(setAlpha && bgThemeColor.getOpacity() != null
                                ? ViewUtils.blendColorAlpha(parsedColor, bgThemeColor.getOpacity().floatValue()) : parsedColor);

                view.setProgressTintList(colorStateList);
            } catch (IllegalArgumentException e) {
                LogManager.getDefaultLogger().error(TAG, COLOR_PROPERTY_UPDATE_FAIL, e);
            }
        }
    }
}
