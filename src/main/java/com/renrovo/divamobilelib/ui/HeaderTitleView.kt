/*
 * Builds the player header, a back button and a title whose text comes from the configuration
 * setting, the current video metadata and the latest score item. onContextReady inflates the
 * layout and binds the views. onModulesProvided then wires the score, metadata and configuration
 * streams so that each change rewrites the title. disposeAll removes the owner-based subscriptions
 * again. Title visibility goes through a checked setter that does nothing while eoPView is set;
 * setTitleVisible skips that check.
 */
package com.renrovo.divamobilelib.ui

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.events.observeOnUi
import com.renrovo.divamobilelib.utils.DeviceInfo
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import app.analytics.bridge.ViewClickInstrumentation

class HeaderTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LibraryInfoView(context, attrs, defStyle) {
    /**
     * While true, setTitleVisibilityChecked ignores every request, so the stream handlers cannot
     * show or hide the title; setTitleVisible still works.
     */
    var eoPView: Boolean = false

    override fun onContextReady(context: Context) {
        View.inflate(this.context, R.layout.dp_player_header, this)

        backButton = findViewById(R.id.playerHeaderBackButton)
        titleText = findViewById(R.id.playerHeaderTitle)
        easterEggView = findViewById(R.id.easterEggView)
    }

    /**
     * Drops the subscriptions registered with this view as owner, and the back click listener,
     * before the base class disposes the rest.
     */
    override fun disposeAll() {
        modulesProvider?.activityService?.onConfigurationChanged?.unsubscribeOwner(this)
        modulesProvider?.pushService?.scoreChange?.unsubscribeOwner(this)
        modulesProvider?.videoMetadataService?.videoMetadataChange?.unsubscribeOwner(this)
        backButton?.setOnClickListener(null)
        super.disposeAll()
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        super.onModulesProvided(modulesProvider)

        // A score push combines the new score with the metadata that is current at that moment.
        modulesProvider.pushService.scoreChange.observeOnUi(this) {
            titleText?.text = DeviceInfo.resolveTitle(modulesProvider.configuration.setting, modulesProvider.videoMetadataService.videoMetadata, it)
            setTitleVisibilityChecked(true)
        }

        addDisposable(modulesProvider.videoMetadataService.videoMetadataChange.subscribeInternal(true) {
            // The metadata change carries the new metadata as the pair's second element, which is
            // combined with the current score item.
            titleText?.text = DeviceInfo.resolveTitle(modulesProvider.configuration.setting, it.second, modulesProvider.pushService.scoreItem)
            setTitleVisibilityChecked(true)
        })

        updateTitle()

        addDisposable(modulesProvider.activityService.onConfigurationChanged.subscribe(this) {
            this.updateTitle()
        })

        modulesProvider.videoMetadataService.videoMetadataChange.subscribe(this) {
            updateTitle()
        }
        addDisposable(modulesProvider.pushService.scoreChange.subscribeInternal {
            updateTitle()
        })
        // A tap is recorded by the click instrumentation first and then forwarded to the activity
        // service as a back press.
        backButton?.setOnClickListener { v ->
            ViewClickInstrumentation.trackClick(v)
            modulesProvider.activityService.triggerBackPressed()
        }

        setTitleVisibilityChecked(true)
    }

    fun setTitleVisible(visible: Boolean) {
        titleText?.visibility = if (visible) VISIBLE else GONE
    }

    private fun setTitleVisibilityChecked(visible: Boolean) {
        // we don't need to update the title visibility if we are doing an EoP
        if (eoPView) return

        titleText?.visibility = if (visible) VISIBLE else GONE
    }


    /**
     * The view's context must be an Activity, because the cast throws otherwise. On a television
     * the title is hidden before its text is set. On other devices it is shown after the text is
     * set. In both cases the change applies only while eoPView is false.
     */
    private fun updateTitle() {
        // The back drawable is reloaded on every call, including calls made after configuration
        // changes.
        backButton?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.diva_back_button))
        if (AndroidUtils.ActivityUtils.isTelevision(context as Activity)) setTitleVisibilityChecked(false)
        titleText?.text = DeviceInfo.resolveTitle(modulesProvider?.configuration?.setting, modulesProvider?.videoMetadataService?.videoMetadata, modulesProvider?.pushService?.scoreItem)
        if (!AndroidUtils.ActivityUtils.isTelevision(context as Activity)) setTitleVisibilityChecked(true)
    }
}
