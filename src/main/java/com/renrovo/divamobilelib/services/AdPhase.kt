package com.renrovo.divamobilelib.services

/**
 * Whether the ads being played come before the content or in the middle of it.
 */
enum class AdPhase {
    preroll,
    midroll
}
