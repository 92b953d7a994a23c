package com.renrovo.divamobilelib.extensions

import android.app.Activity
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.renrovo.divamobilelib.ui.BaseModuleView

/**
 * LazyThreadSafetyMode.NONE skips locking, so read these delegates from one thread only. A
 * missing id fails when the view is first read.
 */
fun <T : View> Activity.findActivityView(
    @IdRes id: Int,
): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) {
    findViewById(id)
}

fun <T : View> View.findViewInView(
    @IdRes id: Int,
): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) {
    findViewById(id)
}

fun <T : View> Fragment.findFragmentView(
    @IdRes id: Int,
): Lazy<T> {
    // Fragment views can be recreated while the fragment lives, so the cached view is dropped when
    // the view lifecycle is destroyed.
    return BindViewDelegate({ requireView().findViewById(id) }, { viewLifecycleOwner.lifecycle })
}

fun <T : View> RecyclerView.ViewHolder.findItemView(
    @IdRes id: Int,
): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) {
    itemView.findViewById(id)
}

fun <T : View> BaseModuleView.findViewInContainer(
    @IdRes id: Int,
): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) {
    findViewById(id)
}
