package axis.android.sdk.client.base.network;

import params.ScheduleChannelIds;

/**
 * Query values sent with every request. Null leaves the parameter out: no experimental feature is
 * asked for and every media format is accepted.
 */
public final class ApiConstants {

    public static final ScheduleChannelIds featuredFlags = null;
    public static final ScheduleChannelIds mediaFormats = null;

    private ApiConstants() {
    }
}
