/*
 * Sealed ad-service states; every state but None carries InitParams, and only Ready adds an
 * optional AdTemplateCursor for the ads to play.
 */
package com.renrovo.divamobilelib.services

sealed class ADVServiceState {
    class None : ADVServiceState()

    data class Initialized(val params: InitParams) : ADVServiceState()

    data class Ready(
        val params: InitParams,
        val adTemplateCursor: AdTemplateCursor?,
    ) : ADVServiceState()

    data class Preroll(val params: InitParams) : ADVServiceState()

    data class Midroll(val params: InitParams) : ADVServiceState()

    data class Error(val params: InitParams) : ADVServiceState()
}
