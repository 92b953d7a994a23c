package app.res.ids;

import com.todtv.tod.R;

/**
 * A static class to keep styles ids as constants for corresponding `R` fields.
 */
public final class StyleIds {
    /**
     * Text style ids read from the generated R class, one per text role.
     */
    public static final int styleTitle = R.style.Title;
    public static final int styleBody = R.style.Body;
    public static final int styleSubtitle = R.style.Subtitle;
    public static final int styleCaption = R.style.Caption;
}
