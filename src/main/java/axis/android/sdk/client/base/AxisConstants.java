/*
 * Holds shared constants: a sync interval, error message texts numbered 1001 to 1007, and three
 * string keys. The private constructor stops anyone from creating an instance.
 */
package axis.android.sdk.client.base;

public final class AxisConstants {
    private AxisConstants() {
    }


    /**
     * Evaluates to 3600 as a long; the constant fixes no unit of its own.
     */
    public static final long CONFIG_SYNC_INTERVAL = 60 * 60;

    /**
     * The message texts carry no error code; the number appears only in the constant name.
     */
    public static final String AXIS_EXCEPTION_MSG_1001 = "Axis application not initialised - " +
            "should be specified in the manifest or unknown error";
    public static final String AXIS_EXCEPTION_MSG_1002 = "BaseCallBack interface is not implemented";
    public static final String AXIS_EXCEPTION_MSG_1003 = "Failed to load meta-data, NameNotFound";
    public static final String AXIS_EXCEPTION_MSG_1004 = "JSON properly not formed";
    public static final String AXIS_EXCEPTION_MSG_1005 = "Path not found in SiteMap look up";
    public static final String AXIS_EXCEPTION_MSG_1006 = "Page template not found";
    public static final String AXIS_EXCEPTION_MSG_1007 = "Back navigation did not complete, framework error";

    public static final String KEY_FORCE_SIGN_IN = "force_sign_in";
    public static final String KEY_REQUIRED = "required";
    public static final String KEY_ANDROID = "android";
}
