package app.analytics2

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.renrovo.divaboadapter.DivaBoAdapter
import com.renrovo.divaboadapter.settings.model.Conviva
import com.renrovo.divaboadapter.settings.model.Valnora
import com.renrovo.divaconvivaplugin.DivaConvivaMediaAnalytics
import com.renrovo.divacorelib.models.VideoMetadataClean

import app.analytics.AnalyticsListener
import app.analytics.MediaAnalyticsConfiguration
import valnora.ValnoraTracker

class AnalyticsFactory {
    fun createConvivaAnalytics(
        settings: Conviva,
        userExternalId: String,
        divaVersion: String,
        context: Context,
        lifecycleOwner: LifecycleOwner,
        customTagGenerator: (VideoMetadataClean) -> Map<String, String>
    ): AnalyticsListener? {
        // A null, empty or whitespace-only customer key disables Conviva and returns no listener.
        return if (settings.customerKey.isNullOrBlank()) {
            null
        } else {
            // The touchstone URL is passed only when the BO adapter is enabled; otherwise an empty string
            // takes its place.
            val touchstoneUrl = if (DivaBoAdapter.isEnabled) settings.touchstoneUrl else ""
            // The player name is fixed as "Diva" here, unlike Valnora, which reads it from
            // settings.
            val configuration = MediaAnalyticsConfiguration(
                divaVersion,
                "Diva",
                settings.cdnName,
                userExternalId,
                settings.customerKey,
                touchstoneUrl,
                customTagGenerator
            )
            DivaConvivaMediaAnalytics(context, lifecycleOwner, configuration)
        }
    }

    fun createValnoraAnalytics(
        settings: Valnora,
        userExternalId: String,
        divaVersion: String,
        context: Context,
        customTagGenerator: (VideoMetadataClean) -> Map<String, String>,
        customContentDimensionGenerator: (VideoMetadataClean) -> ArrayList<String>
    ): AnalyticsListener? {
        // A null, empty or whitespace-only account code disables Valnora and returns no listener.
        return if (settings.accountCode.isNullOrBlank()) {
            null
        } else {
            // Valnora never gets a touchstone URL; it also takes a content dimension generator
            // that Conviva does not.
            val configuration = MediaAnalyticsConfiguration(
                divaVersion,
                settings.playerName,
                settings.cdnName,
                userExternalId,
                settings.accountCode,
                "",
                customTagGenerator,
                customContentDimensionGenerator
            )
            ValnoraTracker(context, configuration)
        }
    }
}
