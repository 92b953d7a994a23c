/*
 * Backs a fragment property with its arguments bundle and a per-delegate cache. setValue creates
 * the bundle if missing and picks a typed put from the value's runtime type; getValue reads the
 * same key back and throws if no bundle exists.
 */
package app.util2

import android.os.Binder
import android.os.Bundle
import android.os.Parcelable
import androidx.core.app.BundleCompat
import androidx.fragment.app.Fragment
import java.io.Serializable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

// Keeps the property value in the fragment's arguments bundle, keyed by the property name.
class FragmentArgumentDelegate<T> : ReadWriteProperty<Fragment, T> {

    private var cachedValue: T? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // A stored null is never cached, so every read of it goes back to the bundle.
        if (cachedValue == null) {
            val arguments = thisRef.arguments
                ?: throw IllegalStateException("Cannot read property ${property.name} if no arguments have been set")
            cachedValue = arguments.get(property.name) as T
        }
        return cachedValue as T
    }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        if (thisRef.arguments == null) thisRef.arguments = Bundle()
        val arguments = thisRef.arguments
        val key = property.name
        // Branch order matters: String before CharSequence, Bundle before Parcelable, and arrays
        // before Serializable select the specific put; any other type, including null, reaches
        // else and throws.
        when (value) {
            is String -> arguments?.putString(key, value)
            is Int -> arguments?.putInt(key, value)
            is Short -> arguments?.putShort(key, value)
            is Long -> arguments?.putLong(key, value)
            is Byte -> arguments?.putByte(key, value)
            is ByteArray -> arguments?.putByteArray(key, value)
            is Char -> arguments?.putChar(key, value)
            is CharArray -> arguments?.putCharArray(key, value)
            is CharSequence -> arguments?.putCharSequence(key, value)
            is Float -> arguments?.putFloat(key, value)
            is Bundle -> arguments?.putBundle(key, value)
            is Binder -> arguments?.let { BundleCompat.putBinder(it, key, value) }
            is Parcelable -> arguments?.putParcelable(key, value)
            is Serializable -> arguments?.putSerializable(key, value)
            else -> throw IllegalStateException("Type of property ${property.name} is not supported")
        }
        // Cached only after a put succeeds, so a throwing branch leaves the previous cached value
        // in place.
        cachedValue = value
    }
}
