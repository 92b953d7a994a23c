package app.util

import android.os.Parcelable
import androidx.fragment.app.Fragment

/** [FragmentArgs.getParcelableArgument] called on the fragment. */
fun Fragment.getParcelableArgument(key: String): Parcelable? = FragmentArgs.getParcelableArgument(this, key)
