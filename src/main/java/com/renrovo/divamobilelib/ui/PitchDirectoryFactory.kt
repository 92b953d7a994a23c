/*
 * Supplies the VR library with directors that all start at a pitch of 90, whatever type is
 * requested.
 */
package com.renrovo.divamobilelib.ui

import com.asha.vrlib.MD360Director
import com.asha.vrlib.MD360DirectorFactory
class PitchDirectoryFactory internal constructor() : MD360DirectorFactory() {
    override fun createDirector(type: Int): MD360Director {
        return when (type) {
            else -> MD360Director.builder().setPitch(90f).build()
        }
    }
}
