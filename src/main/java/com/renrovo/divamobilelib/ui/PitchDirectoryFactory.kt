package com.renrovo.divamobilelib.ui

import com.asha.vrlib.b_2
import com.asha.vrlib.c_2

class PitchDirectoryFactory internal constructor() : c_2() {
    /**
     * The type is ignored; every value gets the same configuration.
     */
    override fun a(type: Int): b_2 {
        return when (type) {
            else -> b_2.d().j(90f).b()
        }
    }
}
