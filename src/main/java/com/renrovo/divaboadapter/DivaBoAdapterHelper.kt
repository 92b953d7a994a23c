/*
 * Builds the per-session collaborators of the adapter from its settings: an analytics listener, an
 * entitlement provider, an optional metadata poller listener, a string resolver, a video metadata
 * provider, the entitlement-check settings and the preferred feed source. The StringResolver from
 * buildStringResolver is the shared piece, passed on to the entitlement checker, the metadata
 * provider and findSource. decryptEntitlementCheck yields the EntitlementCheck that
 * createEntitlementChecker takes, so it is called first when the settings are encoded.
 */
package com.renrovo.divaboadapter

import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import app.analytics.AnalyticsListener
import app.analytics2.AnalyticsFactory
import com.renrovo.divaboadapter.decryption.EncodedSettingsDecryptor
import com.renrovo.divaboadapter.decryption.SignatureVerifier
import com.renrovo.divaboadapter.feedpublisher.model.Source
import com.renrovo.divaboadapter.poller.Poller
import com.renrovo.divaboadapter.poller.PollerAnalyticsListener
import com.renrovo.divaboadapter.sessionid.SessionIdGenerator
import com.renrovo.divaboadapter.settings.model.AdapterSettings
import com.renrovo.divaboadapter.settings.model.Conviva
import com.renrovo.divaboadapter.settings.model.EntitlementCheck
import com.renrovo.divaboadapter.settings.model.VideoData
import com.renrovo.divaboadapter.settings.model.Valnora
import com.renrovo.divaboadapter.videometadata.VideoMetadataProvider
import com.renrovo.divacorelib.api.DivaEventListener
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divacorelib.utils.StringResolver
import entitlement.EntitlementProvider
import feedparser.FeedPublisherParser
import json.JsonMapper
import kotlinx.coroutines.CoroutineScope

/**
 * The context field is used only by buildStringResolver; createAnalytics works with the context
 * passed in as its own argument.
 */
internal class DivaBoAdapterHelper(val context: Context) {
    // Walks the ContextWrapper chain until a LifecycleOwner is found
    private fun findLifecycleOwner(context: Context): LifecycleOwner? {
        // A context that is not a ContextWrapper ends the walk with null, so the recursion stops
        // once the chain runs out of wrappers.
        if (context is ContextWrapper) {
            return if (context is LifecycleOwner) {
                context
            } else {
                // Unwraps one layer at a time, so an owner wrapped inside another ContextWrapper
                // is still found.
                findLifecycleOwner(context.baseContext)
            }
        }
        return null
    }

    fun createAnalytics(valnora: Valnora?, conviva: Conviva?, userExternalId: String, context: Context, divaVersion: String, getCustomDimensions: ((VideoMetadataClean) -> Map<String, String>)?, getTags: ((VideoMetadataClean) -> ArrayList<String>)?): AnalyticsListener? {
        val analyticsFactory = AnalyticsFactory()
        // Valnora wins when both integrations are enabled. Conviva is only considered when Valnora
        // is not enabled.
        if (valnora?.enabled == true) {
            Log.d(logTag, "Creating Valnora integration")
            // Missing callbacks are replaced by ones returning empty results, so the factory
            // always gets non-null functions.
            return analyticsFactory.createValnoraAnalytics(valnora, userExternalId, divaVersion, context, getCustomDimensions ?: { emptyMap() }, getTags ?: { ArrayList() })
        } else if (conviva?.enabled == true) {
            val lifecycleOwner = findLifecycleOwner(context)
            if (lifecycleOwner != null) {
                Log.d(logTag, "Creating Conviva integration")
                // Conviva needs a LifecycleOwner and is not given the tags callback.
                val analytics = analyticsFactory.createConvivaAnalytics(conviva, userExternalId, divaVersion, context, lifecycleOwner, getCustomDimensions ?: { emptyMap() })
                if (analytics != null) {
                    return analytics
                }
            }
            // Logged both when no owner was found and when the factory returned null; either way
            // the method goes on to return null.
            Log.e(logTag, "Error getting LifecycleOwner for Conviva Analytics")
        }
        // Also returned when neither integration is enabled.
        return null
    }

    fun createEntitlementChecker(getCurrentUserAccountAccessToken: () -> String, entitlementCheckSettings: EntitlementCheck, stringResolver: StringResolver, sessionIdManager: SessionIdGenerator): EntitlementProvider {
        return EntitlementProvider(stringResolver,
            getCurrentUserAccountAccessToken,
            entitlementCheckSettings.entitlementUrl,
            entitlementCheckSettings.heartbeatUrl,
            entitlementCheckSettings.heartbeatPollingInterval,
            sessionIdManager,
            entitlementCheckSettings.other)
    }

    fun createPoller(interval: Long, scope: CoroutineScope, requestVideoMetaDataUpdate: () -> Unit): DivaEventListener? {
        // An interval of zero or less disables polling, and the null result means no listener is
        // made.
        if (interval > 0) {
            val poller = Poller(interval, scope) { requestVideoMetaDataUpdate() }
            // Polling starts and stops only through these listener callbacks, not when the Poller
            // is created.
            return PollerAnalyticsListener({ poller.startPolling() }, { poller.stopPolling() })
        }
        return null
    }

    fun buildStringResolver(langCountryCode: String, videoId: String, userExternalId: String): StringResolver {
        val stringResolver = StringResolver(context).apply {
            addEntry("fe.cultureCode", langCountryCode)
            addEntry("v.id", videoId)
            addEntry("Settings.cs5", userExternalId)
            // Keeps the language part of the code, so "en-US" gives "en"; a code without a hyphen
            // is stored whole.
            addEntry("Settings.cs10", langCountryCode.split("-")[0])
        }
        return stringResolver
    }

    fun createVideoMetadataProvider(videoDataSettings: VideoData, stringResolver: StringResolver): VideoMetadataProvider {
        val platformsPriority = videoDataSettings.videoPlatformsPriority
        return VideoMetadataProvider(videoDataSettings.videoDataPath,
            platformsPriority.default,
            platformsPriority.chromecast ?: listOf(),
            stringResolver)
    }

    // Uses the plain settings if present, otherwise verifies and decrypts the encoded ones
    fun decryptEntitlementCheck(adapterSettings: AdapterSettings, userExternalId: String?): EntitlementCheck {
        // Plain settings take precedence and any encoded ones are then ignored.
        adapterSettings.entitlementCheck?.also { return it }

        val encEc = adapterSettings.entitlementCheckEncoded
        val encSig = adapterSettings.entitlementCheckSignature
        // The user id is needed both to check the signature and to decrypt, so all three values
        // must be present.
        if (encEc != null && encSig != null && userExternalId != null) {
            // Decryption runs only after the signature checks out; a failed check falls through to
            // the exception.
            if (SignatureVerifier().verify(encEc, userExternalId, encSig)) {
                val ecJson = EncodedSettingsDecryptor().decrypt(encEc, userExternalId)
                return JsonMapper.fromJson(ecJson, EntitlementCheck::class.java)
            }
        }

        // Reached when there are no plain settings and the encoded value, the signature or the
        // user id is missing, or the signature does not verify.
        throw RuntimeException("Invalid entitlementCheck settings.")
    }

    fun findSource(stringResolver: StringResolver, adapterSettings: AdapterSettings): Source? {
        return try {
            // The videoDataPath is resolved through the resolver and the resulting string is
            // parsed as the feed.
            val vmrContentString = stringResolver.resolve(adapterSettings.videoData.videoDataPath)
            val vmrModel = FeedPublisherParser().parse(vmrContentString)
            // Only the first entry of the default priority list is used; later entries are never
            // tried.
            val preferredSourceName = adapterSettings.videoData.videoPlatformsPriority.default.firstOrNull()?.sourceName ?: ""
            // Returns null when no source has that name.
            vmrModel.sources.firstOrNull { it.name == preferredSourceName }
        } catch (ex: Exception) { throw ex }
    }

    companion object {
        private const val logTag = "DivaBoAdapterHelper"
    }
}
