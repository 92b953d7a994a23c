/*
 * Looks up fixed tables: a (selected, zoomed) index pair gives a scale factor and a quad index
 * gives an opacity, with 0.5 as the fallback in both. For example, (3, any) gives 0, (-1, 2) gives
 * 1 and (-1, 0) gives 0.5.
 */
package com.renrovo.divamobilelib.ui

object ZoomFactors {

    @JvmStatic
    fun getScaleFactor(selectedIndex: Int, zoomedIndex: Int): Float {

        return when {
            selectedIndex == -1 && zoomedIndex == 2 -> 1f
            listOf(0, 1).contains(selectedIndex) -> 1f
            listOf(2, 3).contains(selectedIndex) -> 0f
            else -> 0.5f
        }
    }

    @JvmStatic
    fun getOpacityForIndex(index: Int): Float {
        return when {
            listOf(0, 3).contains(index) -> 1f
            listOf(1, 2).contains(index) -> 0f
            else -> 0.5f
        }
    }
}
