package axis.android.sdk.common.joda;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.joda.time.DateTimeZone;

import java.util.TimeZone;

import axis.log.LogManager;

/**
 * Keeps Joda-Time's default zone in step with the device: when the user changes the time zone,
 * the dates and schedule times the app formats with Joda follow the new zone.
 */
public class TimeZoneChangedReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        context.registerReceiver(new TimeZoneChangedReceiver(), new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast names the new zone; without it the JVM's default zone is taken.
        String zoneId = intent.getStringExtra(Intent.EXTRA_TIMEZONE);
        try {
            DateTimeZone.setDefault(DateTimeZone.forTimeZone(zoneId != null ? TimeZone.getTimeZone(zoneId) : TimeZone.getDefault()));
        } catch (IllegalArgumentException e) {
            LogManager.getDefaultLogger().error("Unknown time zone " + zoneId, e);
        }
    }
}
