package axis.android.sdk.client.base.network;

import axis.android.sdk.client.util.EnvironmentUtils;

import params.ScheduleChannelIds;

/**
 * What every request's parameters share: the registered device type and the feature flags.
 */
public class BaseApiParams {

    public static String getDevice() {
        return EnvironmentUtils.deviceType();
    }

    public ScheduleChannelIds getFeaturedFlags() {
        return ApiConstants.featuredFlags;
    }
}
