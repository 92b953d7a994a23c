/*
 * Loads typefaces from an assets folder and caches them twice: once by the exact name passed in
 * and once by that name without its .ttf or .otf extension. Because of this, a.ttf and a.otf share
 * whichever Typeface was loaded first. getInstance keeps one manager behind a weak reference and
 * builds a new one, with the application context and the fonts folder, after the old one has been
 * collected.
 */
package com.renrovo.divamobilelib.components

import android.content.Context
import android.graphics.Typeface
import java.lang.ref.WeakReference
import java.util.Dictionary
import java.util.Hashtable

class FontManager(private val appContext: Context, private val assetsPath: String) : TypefaceProvider {

    private val typefaceCache: Dictionary<String, Typeface> = Hashtable()
    var typefaces: HashMap<String?, Typeface> = HashMap()

    fun stripFontExtension(fontAssetName: String?): String {
        // Example: Bold.ttf gives Bold. The .ttf search runs first and .otf is tried only if that
        // fails.
        var extensionPosition = fontAssetName!!.indexOf(".ttf")
        if (extensionPosition == -1) {
            extensionPosition = fontAssetName.indexOf(".otf")
        }
        return fontAssetName.substring(0, extensionPosition)
    }

    private fun resolvePath(fontAssetName: String?) = assetsPath + "/"+ fontAssetName

    override fun getTypeface(fontAssetName: String?, context: Context?): Typeface {
        typefaces[fontAssetName]?.apply { return this }

        var typeface = typefaceCache.get(stripFontExtension(fontAssetName))
        if (typeface == null) {
            // The path is assetsPath/name, for example fonts/Bold.ttf. The assets come from the
            // context passed in, not from appContext.
            typeface = Typeface.createFromAsset(context!!.assets, resolvePath(fontAssetName))
            typefaceCache.put(stripFontExtension(fontAssetName), typeface)
        }

        typefaces[fontAssetName] = typeface
        return typeface
    }

    companion object {
        @Volatile
        var instanceRef = WeakReference<FontManager>(null)

        @JvmStatic
        fun getInstance(context: Context): FontManager {
            // The read without a lock is the fast path. The second read inside synchronized stops
            // two threads from each creating their own manager.
            val retval = instanceRef.get()
                    ?: return synchronized(this) {
                        val retval2 = instanceRef.get()
                        retval2 ?: FontManager(context.applicationContext, "fonts").also {
                            instanceRef = WeakReference(it)
                        }
                    }
            return retval
        }
    }
}
