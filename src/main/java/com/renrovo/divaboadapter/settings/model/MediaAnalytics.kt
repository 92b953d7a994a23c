/*
 * Groups the Conviva and Valnora settings, and either one may be null.
 */
package com.renrovo.divaboadapter.settings.model

data class MediaAnalytics(
        val conviva : Conviva?,
        val valnora : Valnora?
)
