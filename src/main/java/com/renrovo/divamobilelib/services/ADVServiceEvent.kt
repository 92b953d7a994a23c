/*
 * Sealed ad-service inputs: a reset, an init with template path, key and video type, or a VAST
 * cursor to load.
 */
package com.renrovo.divamobilelib.services

sealed class ADVServiceEvent {
    class Reset : ADVServiceEvent()

    data class Init(
        val adTemplatePath: String,
        val templateKey: String,
        val videoType: String,
    ) : ADVServiceEvent()

    data class LoadVast(val vastInfo: AdTemplateCursor) : ADVServiceEvent()
}
