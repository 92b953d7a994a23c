/*
 * Static helpers for Android views and resources: showing, hiding, coloring or fading TextViews
 * based on their text, changing window and system UI flags, showing and hiding the soft keyboard,
 * scrolling a RecyclerView item into view, reporting ellipsized or overflowing text, reading
 * resources and screen size, and sizing dialogs. The methods keep no mutable state, only two
 * constants, so they can be called in any order, but every call that touches a view or window must
 * run on the UI thread, as Android requires.
 */
package app.ui2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Layout;
import android.util.Patterns;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.UnaryAction;
import app.util.StringUtils;
import axis.log.LogManager;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.regex.Pattern;

public class ViewUtils {
    /**
     * Tag passed to the logger when a dialog has no window.
     */
    private static final String TAG = "l";
    /**
     * Matches an optional minus, a number with dot-separated parts and a unit of letters; for
     * "-12.5 dp" group 1 is "12.5" and group 3 is "dp", and the minus falls outside both groups.
     */
    private static final Pattern DIMENSION_PATTERN = Pattern.compile("^\\-?\\s*(\\d+(\\.\\d+)*)\\s*([a-zA-Z]+)\\s*");

    public static void setMenuTitle(MenuItem menuItem, int menuTitleId) {
        if (menuItem != null) {
            menuItem.setTitle(menuTitleId);
        }
    }

    /**
     * Replaces the color's alpha with colorAlpha scaled from 0..1 to 0..255; 0.5 gives 127 because
     * the cast truncates 127.5, and 1.2 is clamped to 255.
     */
    public static int blendColorAlpha(int color, float colorAlpha) {
        return ColorUtils.setAlphaComponent(color, androidx.core.math.MathUtils.clamp((int) (colorAlpha * 255.0f), 0, 255));
    }

    /**
     * Layout params of any other type are only logged, and the rule is left unchanged.
     */
    public static void setRelativeRule(int rule, View view, boolean shouldRemove) {
        try {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (shouldRemove) {
                // An anchor of 0 clears the rule, while the one-argument addRule sets it.
                layoutParams.addRule(rule, 0);
            } else {
                layoutParams.addRule(rule);
            }
        } catch (ClassCastException e) {
            LogManager.getDefaultLogger().debug("Provided layout params are not of RelativeLayout ");
        }
    }

    /**
     * Applies a fixed system UI visibility value, clears the translucent status flag, and sets the
     * status bar color to 0, which is fully transparent.
     */
    public static void setTransparentStatusBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(1280);
        // The status bar color set next takes effect only while FLAG_TRANSLUCENT_STATUS is off.
        setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        activity.getWindow().setStatusBarColor(0);
    }

    /**
     * Null or empty text sets the view to GONE so it takes no layout space; otherwise the text is
     * shown and the view made visible.
     */
    public static void setTextOrHide(TextView textView, String text) {
        if (!StringUtils.isNullOrEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Like setTextOrHide, but textColorId is a color resource id resolved through ContextCompat;
     * when the text is empty the color is left unchanged.
     */
    public static void setTextWithColor(TextView textView, String text, int textColorId) {
        if (!StringUtils.isNullOrEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(androidx.core.content.ContextCompat.getColor(textView.getContext(), textColorId));
            return;
        }
        textView.setVisibility(View.GONE);
    }

    /**
     * With animation on, non-empty text is wrapped for bidirectional display and faded in from
     * alpha 0 to 1 over 200 ms, and empty text is hidden at once; without animation setTextOrHide
     * handles it, with no wrapping or fade.
     */
    public static void setAnimatedText(TextView textView, String text, boolean shouldAnimate) {
        if (shouldAnimate) {
            if (!StringUtils.isNullOrEmpty(text)) {
                textView.setText(androidx.core.text.BidiFormatter.getInstance().unicodeWrap(text));
                textView.setVisibility(View.VISIBLE);
                textView.setAlpha(0.0f);
                // The view's animator is reused between animations, so clearing the listener keeps
                // a listener left from an earlier animation from firing for this one.
                textView.animate().alpha(1.0f).setDuration(200L).setListener(null);
                return;
            }
            textView.setVisibility(View.GONE);
            return;
        }
        setTextOrHide(textView, text);
    }

    /**
     * The mask limits the change to FLAG_TRANSLUCENT_STATUS, so other window flags stay as they
     * are.
     */
    public static void setFullscreenFlag(boolean applyFullscreen, Activity activity) {
        if (applyFullscreen) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setVisibilityIfNotNull(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Sets or clears the given flag bits and keeps all other bits; for flags 0b0110 and id 0b0100
     * with enable false the result is 0b0010.
     */
    public static void setWindowFlag(Activity activity, int id, boolean enable) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (enable) {
            attributes.flags = id | attributes.flags;
        } else {
            attributes.flags = (~id) & attributes.flags;
        }
        // Writing the attributes back is what applies the new flags to the window.
        window.setAttributes(attributes);
    }

    /**
     * Toggles the keyboard only when the input method manager is active and some view in the
     * activity has focus.
     */
    public static void toggleKeyboardIfFocused(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
        if (inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
            inputMethodManager.toggleSoftInput(2, 1);
        }
    }

    public static void toggleKeyboard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
        if (inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(2, 0);
        }
    }

    /**
     * Does nothing when the item at position has no view holder, for example because it is not
     * laid out.
     */
    public static void scrollItemIntoView(Context context, RecyclerView recyclerView, int position) {
        int width;
        RecyclerView.ViewHolder findViewHolderForAdapterPosition = recyclerView.findViewHolderForAdapterPosition(position);
        if (findViewHolderForAdapterPosition != null) {
            int[] location = new int[2];
            findViewHolderForAdapterPosition.itemView.getLocationOnScreen(location);
            int screenWidth = getScreenWidth(context);
            // When the item's right edge reaches the screen width, the scroll moves it to x = 150;
            // with a 1080 px screen, x = 1000 and width 200, the list scrolls by 850.
            if (location[0] + findViewHolderForAdapterPosition.itemView.getWidth() >= screenWidth) {
                recyclerView.smoothScrollBy(location[0] - 150, 0);
            } else {
                // When the left edge is at or left of 0, the scroll makes the item end at the
                // screen's right edge; with a 1080 px screen, width 200 and x = -50, dx is -930
                // and the item lands at x = 880.
                if (location[0] <= 0) {
                    width = (-screenWidth) + findViewHolderForAdapterPosition.itemView.getWidth();
                    recyclerView.smoothScrollBy(width + location[0], 0);
                }
            }
        }
    }

    /**
     * Places the drawable in the top slot, above the text, at its intrinsic size.
     */
    public static void setTextWithIcon(Context context, int iconId, int stringId, TextView textView) {
        textView.setCompoundDrawablesWithIntrinsicBounds(null, androidx.core.content.ContextCompat.getDrawable(context, iconId), null, null);
        textView.setText(getString2(context, stringId));
    }

    /**
     * x and y are screen coordinates: the drawing rect is shifted by the view's location on
     * screen, so a 50x50 view at (100, 200) contains (120, 230) but not (150, 230), since the
     * right edge is exclusive.
     */
    public static boolean isPointInView(View view, int x, int y) {
        Rect rect = new Rect();
        int[] location = new int[2];
        view.getDrawingRect(rect);
        view.getLocationOnScreen(location);
        rect.offset(location[0], location[1]);
        return rect.contains(x, y);
    }

    /**
     * Calls action with TRUE only when the last line of the text is ellipsized after the next
     * layout; it never reports FALSE and runs only once.
     */
    public static void notifyIfEllipsized(final TextView textView, final UnaryAction<Boolean> action) {
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Layout layout = textView.getLayout();
                if (layout != null) {
                    int lineCount = layout.getLineCount();
                    if (lineCount > 0) {
                        if (layout.getEllipsisCount(lineCount - 1) > 0) {
                            UnaryAction<Boolean> unaryAction = action;
                            if (unaryAction != null) {
                                unaryAction.call(Boolean.TRUE);
                            }
                        }
                    }
                }
                // Removal sits outside the checks, so the listener is dropped even when no layout
                // exists yet, and then no call is made.
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public static void notifyIfLineCountExceeds(final TextView textView, final int lineCount, final UnaryAction<Boolean> action) {
        // The check is posted to the view's message queue rather than run at once.
        textView.post(new Runnable() {
            @Override
            public void run() {
                invokeIfLineCountAbove(textView, lineCount, action);
            }
        });
    }

    public static String formatCountWithLabel(Context context, int count, int stringId) {
        // Locale.US keeps the digits ASCII on any device locale; 3 and a label "items" give "3
        // items".
        return String.format(Locale.US, "%d %s", Integer.valueOf(count), getString2(context, stringId));
    }

    public static String formatCountWithQuantity(Context context, int quantity, int pluralId) {
        // Same "<number> <label>" form, but the label is the plural form that quantity selects,
        // and no format arguments are passed to it.
        return String.format(Locale.US, "%d %s", Integer.valueOf(quantity), getPluralString(context, pluralId, quantity));
    }

    public static boolean getResBoolean(Context context, int id) {
        return context.getResources().getBoolean(id);
    }

    public static String getColorHexRgb(Context context, int colorId) {
        // Keeps only the six RGB digits and drops alpha. For opaque 0xFF336699 this gives
        // "#336699".
        return MessageFormat.format("#{0}", String.format(Locale.US, "%06x", androidx.core.content.ContextCompat.getColor(context, colorId) & 0xFFFFFF));
    }

    public static float getResDimension(Context context, int id) {
        return context.getResources().getDimension(id);
    }

    /**
     * Unlike getColorHexRgb, this keeps alpha and drops leading zeros: 0xFF336699 gives
     * "#ff336699", but 0x00336699 gives "#336699".
     */
    public static String getColorHex(Context context, int colorId) {
        return MessageFormat.format("#{0}", Integer.toHexString(androidx.core.content.ContextCompat.getColor(context, colorId)));
    }

    public static int getResInteger(Context context, int id) {
        return context.getResources().getInteger(id);
    }

    public static String getLanguageTag(Locale locale) {
        return locale.toLanguageTag();
    }

    public static int getDimensionPixelSize2(Context context, int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    public static String getPluralString(Context context, int id, int quantity, Object... formatArgs) {
        // quantity only chooses the plural form; formatArgs fill that form's placeholders.
        return context.getResources().getQuantityString(id, quantity, formatArgs);
    }

    public static int getScreenHeight(Context context) {
        Display defaultDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        return point.y;
    }

    /**
     * scrollItemIntoView uses this width as the right edge of the visible area.
     */
    public static int getScreenWidth(Context context) {
        Display defaultDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        return point.x;
    }

    public static String getString2(Context context, int id) {
        return context.getResources().getString(id);
    }

    public static String getFormattedString(Context context, int id, Object... formatArgs) {
        return context.getResources().getString(id, formatArgs);
    }

    /**
     * Uses the focused view's window token; with no focused view or an inactive manager nothing
     * happens.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
        if (inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Uses the given view's window token, so no Activity or focused view is needed, and a missing
     * manager is skipped.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void setFullscreenUi(View view) {
        view.setSystemUiVisibility(4871);
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == 1;
    }

    public static boolean isTablet(Context context) {
        // smallestScreenWidthDp is the shorter side of the screen, so the result does not change
        // with orientation.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Null or empty input returns false before matching; otherwise the whole string must match
     * Patterns.EMAIL_ADDRESS.
     */
    public static boolean isValidEmail(String email) {
        return (StringUtils.isNullOrEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) ? false : true;
    }

    private static void invokeIfLineCountAbove(TextView textView, int maxLines, UnaryAction action) {
        // The test is strict: with maxLines 3, three lines do nothing and four lines call action
        // with true.
        if (textView.getLineCount() <= maxLines) {
            return;
        }
        if (action == null) {
            return;
        }
        action.call(true);
    }

    public static void setContentDescriptionOrder(boolean isTextFirst, View view, int id, String text) {
        // Joins the text and the string resource with one space, the text first when isTextFirst
        // is set; "5" and "items" give "5 items" or "items 5".
        view.setContentDescription(isTextFirst ? MessageFormat.format("{0} {1}", text, getString2(view.getContext(), id)) : MessageFormat.format("{0} {1}", getString2(view.getContext(), id), text));
    }

    public static void setDialogWidthRatio(Dialog dialog, double widthRatio) {
        // Written as a negation so NaN returns here too, along with 0 and negative ratios.
        if (!(widthRatio > 0.0d)) {
            return;
        }
        Window window = dialog.getWindow();
        Point point = new Point();
        if (window != null) {
            window.getWindowManager().getDefaultDisplay().getSize(point);
            if (widthRatio > 1.0d) {
                widthRatio = 1.0d;
            }
            // The width is the display width times the ratio, truncated, so a 1080 px display at
            // 0.9 gives 972 px; ratios above 1 were capped to 1 just before this.
            window.setLayout((int) (point.x * widthRatio), -2);
            window.setGravity(17);
            return;
        }
        // Without a window, the dialog is left unchanged and only a debug message is logged.
        LogManager.getDefaultLogger().debug(TAG, "window returned null from Dialog instance");
    }
}
