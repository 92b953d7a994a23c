/*
 * Provides a single replay row whose title comes from the configuration dictionary entry
 * "diva_eop_replay", with a placeholder used by getMessageOrPlaceholder when needed. Clicking the
 * row records the click and asks the end-of-play module to replay. The listener is set in
 * onModulesProvided and removed in disposeAll. isReplayVisible lets the end-of-play layer check
 * this row.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.analytics.bridge.ViewClickInstrumentation
import app.clean.getMessageOrPlaceholder
import com.renrovo.divamobilelib.databinding.ListTitleBinding
import com.renrovo.divamobilelib.utils.PlayerServiceHub

class EndOfPlayMinimalView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0): BaseModuleView(context, attrs, defStyle) {

    private val binding: ListTitleBinding

    private fun onReplayClicked(modulesProvider: PlayerServiceHub, view: View) {
        ViewClickInstrumentation.trackClick(view)
        modulesProvider.endOfPlayModule.requestReplay()
    }

    init {
        val inflater = LayoutInflater.from(context)
        binding = ListTitleBinding.inflate(inflater, this, true)
    }

    override fun disposeAll() {
        super.disposeAll()
        // Removing the listener drops the lambda that holds the modules provider.
        binding.listLayout.setOnClickListener(null)
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        super.onModulesProvided(modulesProvider)

        binding.titleText.text = getMessageOrPlaceholder(modulesProvider.configuration.dictionary, "diva_eop_replay")
        // Captures the provider passed in here rather than reading the inherited field on each
        // click.
        binding.listLayout.setOnClickListener { view -> onReplayClicked(modulesProvider, view) }
    }

    /**
     * Reports only the row's visibility, not whether this view or its parent is shown.
     */
    fun isReplayVisible(): Boolean {
        return binding.listLayout.visibility == View.VISIBLE
    }
}
