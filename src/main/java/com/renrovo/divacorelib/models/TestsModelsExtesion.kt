/*
 * Converts a DivaLaunchParamsClean's optional parameter maps into plain maps and its highlight
 * mode into a filter name; a null map gives an empty map, never null.
 */
package com.renrovo.divacorelib.models

import java.util.HashMap

fun DivaLaunchParamsClean.parametersToHashMap(): HashMap<String, String> {
    val hashMap: HashMap<String, String> = hashMapOf()
    parameters?.let { p ->
        for(kv in p) {
            hashMap.put(kv.key, kv.value)
        }
    }

    return hashMap
}

fun DivaLaunchParamsClean.daiImaAdTagParametersToHashMap(): Map<String, String> {
    val hashMap: MutableMap<String, String> = mutableMapOf()
    daiImaAdTagParameters?.let { p ->
        for(kv in p) {
            // Each key and value goes through toString, whatever its type, and a later key with
            // the same string form overwrites an earlier one.
            hashMap.put(kv.key.toString(), kv.value.toString())
        }
    }

    return hashMap
}

fun DivaLaunchParamsClean.highlightsModeToFilter(): String {
    // The when is an expression and so must cover every HighlightsMode; adding a constant stops
    // compilation here until it gets a filter name.
    return when(highlightMode) {
        HighlightsMode.none -> "none"
        HighlightsMode.live -> "live_filter"
        HighlightsMode.short -> "short_filter"
        HighlightsMode.medium -> "medium_filter"
        HighlightsMode.long -> "long_filter"
    }
}
