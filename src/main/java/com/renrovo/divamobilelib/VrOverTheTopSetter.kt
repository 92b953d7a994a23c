/*
 * Writes each received Boolean into main's uiService vrOverTheTop flag.
 */
package com.renrovo.divamobilelib

class VrOverTheTopSetter(private val main: DivaEngine): (Boolean) -> Unit {
    override fun invoke(p: Boolean) {
        main.modules.uiService.vrOverTheTop = p
    }
}
