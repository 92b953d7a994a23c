/*
 * Holds four fixed integer identifier constants; the first three have consecutive values.
 */
package app.ui2;

public final class ResourceIds2 {
    public static final int scrollEdgePadding = 2131165509;
    public static final int secondId = 2131165510;
    public static final int thirdId = 2131165511;
    public static final int fourthId = 2131166368;
}
