/*
 * Splits text around signature tags, with both methods anchoring on the last start tag.
 */
package com.renrovo.divacorelib.entitlement

internal class TagExtractor {
    fun extractBetweenTags(startTag: String, endTag: String?, content: String): String {
        val start = content.lastIndexOf(startTag)
        // With no start tag, the search runs from index 0, but the start check still returns
        // empty; "x<!--DivaS:ab-->" yields "ab".
        val end = content.indexOf(endTag!!, start)
        return if (start != -1 && end != -1) {
            val begin = start + startTag.length
            content.substring(begin, end)
        } else
            ""
    }

    fun extractBeforeTag(startTag: String?, content: String): String {
        val last = content.lastIndexOf(startTag!!)
        return if (last == -1)
            ""
        else
            content.substring(0, content.lastIndexOf(startTag))
    }
}
