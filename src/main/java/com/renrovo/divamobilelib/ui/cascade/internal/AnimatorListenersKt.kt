/*
 * Gives a ViewPropertyAnimator one listener that runs a lambda when the animation starts and
 * another when it ends, while repeat and cancel callbacks do nothing.
 */
package com.renrovo.divamobilelib.ui.cascade.internal

import android.animation.Animator
import android.view.ViewPropertyAnimator

internal fun ViewPropertyAnimator.setListeners(onEnd: () -> Unit, onStart: () -> Unit) = applyListeners(onEnd, onStart)

private fun ViewPropertyAnimator.applyListeners(onEnd: () -> Unit = {}, onStart: () -> Unit = {}) =
        apply {
            // setListener replaces any listener already on this animator, so only these two
            // callbacks stay attached.
            setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    onEnd()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    onStart()
                }
            })
        }
