/*
 * Holds an optional title and subtitle. Equality needs the exact same class, the superclass check
 * and both matching fields, and the hash uses just those two fields.
 */
package com.renrovo.divacorelib.pushengine

import java.util.Objects

data class PlayByPlayBodyChp(
        val title: String?,
        val subtitle: String?) : PushBody() {
    val titleValue get() = title

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as PlayByPlayBodyChp

        if (title != other.title) return false
        if (subtitle != other.subtitle) return false

        return true
    }

    override fun hashCode(): Int = Objects.hash(
            title,
            subtitle)
}
