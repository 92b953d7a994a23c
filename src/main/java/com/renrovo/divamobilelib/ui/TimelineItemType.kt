/*
 * Three categories a timeline item can belong to.
 */
package com.renrovo.divamobilelib.ui

enum class TimelineItemType {
    HIGHLIGHT,
    RECOMMENDED,
    GENERIC
}
