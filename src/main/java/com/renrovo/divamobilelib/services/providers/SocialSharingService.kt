/*
 * Builds a plain-text ACTION_SEND intent from the current video's sharing message after
 * StringResolverService resolves its placeholders. It is shown through a chooser titled with the
 * dictionary's "diva_share" message.
 */
package com.renrovo.divamobilelib.services.providers

import android.content.Intent
import app.clean.getMessageOrPlaceholder
import com.renrovo.divacorelib.models.DictionaryClean
import com.renrovo.divamobilelib.services.ActivityService
import com.renrovo.divamobilelib.services.DivaService
import com.renrovo.divamobilelib.services.StringResolverService
import com.renrovo.divamobilelib.ui.PlayerFragment

/**
 * Shares the current video: the header's share button opens the system chooser with the video
 * metadata's social-sharing message, its placeholders resolved.
 */
class SocialSharingService(private val stringResolverService: StringResolverService,
                           private val dictionary: DictionaryClean) : DivaService() {

    fun createShareIntent(activityService: ActivityService) {
        // Without a current activity nothing is shown.
        val activity = activityService.activity ?: return
        // This also returns silently when the fragment is not a PlayerFragment or any link down to
        // socialSharing is null.
        val sharing = (activityService.divaFragment as? PlayerFragment)?.modulesProvider
            ?.videoMetadataService?.videoMetadata?.socialSharing ?: return
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, stringResolverService.resolve(sharing.message))
        // createChooser shows the app picker each time instead of reusing a remembered default
        // app.
        activity.startActivity(Intent.createChooser(send, getMessageOrPlaceholder(dictionary, "diva_share")))
    }
}
