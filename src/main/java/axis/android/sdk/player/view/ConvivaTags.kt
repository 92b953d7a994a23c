package axis.android.sdk.player.view

import conviva.ConvivaParams

/** The session's Conviva tags (cs9), which the player screen fills in as it learns the item. */
@Suppress("UNCHECKED_CAST")
val ConvivaParams.tags: MutableMap<String, String>
    get() = cs9Params as MutableMap<String, String>
