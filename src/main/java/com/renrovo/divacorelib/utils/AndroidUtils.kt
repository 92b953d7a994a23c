/*
 * Groups small stateless helpers into nested objects, each method marked @JvmStatic so Java
 * callers can call it like a static method: string checks, window flags and device queries, looper
 * posting, list sizing, unit conversion, colors, GMT calendars, bitmap blur and map merging. No
 * object keeps state, so the calls can be made in any order. StringUtils' null and blank checks
 * are reused by toInputStream and assetExists. assetExists, isTablet and isTelevision return false
 * instead of failing when given a null Context or Activity.
 */
package com.renrovo.divacorelib.utils

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.View.MeasureSpec
import android.view.WindowManager
import android.widget.ListAdapter
import android.widget.ListView
import java.io.IOException
import java.io.InputStream
import java.sql.Timestamp
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class AndroidUtils {

    object StringUtils{

        @JvmStatic
        fun toInputStream(target: String): InputStream? {
            // Null and "" both give null; any other string, even a blank one, becomes a stream of
            // its UTF-8 bytes.
            if(StringUtils.isNullOrEmpty(target)) return null
            return target.byteInputStream(Charsets.UTF_8)
        }

        @JvmStatic
        fun withBigSuffix(baseName: String): String {
            return "${baseName}_big"
        }

        @JvmStatic
        fun isNullOrEmpty(s: String?): Boolean {
            return s == null || s.isEmpty()
        }
        @JvmStatic
        fun isNullOrBlank(s: String?): Boolean {
            // trim removes leading and trailing characters up to the space character, so "  \t"
            // counts as blank while " a " does not.
            return (isNullOrEmpty(s) || s?.trim()?.isEmpty() == true)
        }
    }

    object ActivityUtils {
        @JvmStatic
        fun getDeviceName(): String {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            // The comparison is case-sensitive: with manufacturer "Maker", model "Phone Maker" is
            // returned as is, while model "Phone" becomes "Maker Phone".
            return if (model.endsWith(manufacturer)) {
                model
            } else {
                "$manufacturer $model"
            }
        }
        /**
         * showStatusBar/hideStatusBar and allowScreenSleep/keepScreenOn are clear/add pairs on the
         * same two window flags, so each undoes its partner.
         */
        @JvmStatic
        fun showStatusBar(activity: Activity) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        @JvmStatic
        fun allowScreenSleep(activity: Activity){
           activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        @JvmStatic
        fun hideStatusBar(activity: Activity) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        @JvmStatic
        fun keepScreenOn(activity: Activity) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        @JvmStatic
        fun getSdkVersion():Int {
            var major = Build.VERSION.SDK_INT

            // Reports 26 when the platform says 25 but its codename starts with 'O'; every other
            // case returns SDK_INT unchanged.
            if (major == 25 && Build.VERSION.CODENAME[0]=='O') {
                major = 26
            }

            return major
        }

        @JvmStatic
        fun noOp() { }

        @JvmStatic
        fun assetExists(context: Context?, pathInAssetsDir: String): Boolean {
            // Opening the asset is the existence test: an IOException from open means false, and a
            // null context or blank path returns false without trying.
            if(context == null || StringUtils.isNullOrBlank(pathInAssetsDir)) return  false
            var iss: InputStream
            try {
               iss = context.resources.assets.open(pathInAssetsDir)
            }catch (ex: IOException){
                ex.printStackTrace()
                return false
            }

            // A failed close is only logged; the asset was already opened, so the result stays
            // true.
            try {
                iss.close()
            }catch (ioex: IOException){
                ioex.printStackTrace()
            }

            return true
        }

        //Check if screen diagonal is more than 6.5 inches
        @JvmStatic
        fun isTablet(activity: Activity?): Boolean {
            activity?: return false
            val metrics = DisplayMetrics()
            var diagonalInches = 0.0
            activity.windowManager.defaultDisplay.getMetrics(metrics)
            val mHeightPixels: Float = metrics.heightPixels.toFloat()
            val mXDpi: Float = metrics.xdpi
            val mYDpi: Float = metrics.ydpi
            val mWidthPixels: Float = metrics.widthPixels.toFloat()
            // Width and height are turned into inches per axis with that axis's dpi. Example:
            // 1080×1920 px at 400 dpi gives 2.7 and 4.8 inches, a diagonal of about 5.51, so not a
            // tablet.
            diagonalInches =  kotlin.math.sqrt(((mWidthPixels / mXDpi) * (mWidthPixels / mXDpi) + (mHeightPixels / mYDpi) * (mHeightPixels / mYDpi)).toDouble())
            return diagonalInches >  6.5
        }

        //Check if device is a television
        @JvmStatic
        fun isTelevision(context: Context?): Boolean {
            val uiModeManager = context?.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager ?: return false
            // A null context or a missing UiModeManager returns false on the line above; otherwise
            // only the television mode type gives true.
            if(uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION){
                return true
            }else{
                return false
            }
        }

        @JvmStatic
        fun getScreenHeight(context: Context): Float = context.resources.displayMetrics.heightPixels.toFloat()

        @JvmStatic
        fun getScreenWidth(context: Context): Float = context.resources.displayMetrics.widthPixels.toFloat()
    }

    object HandlerUtils {
        @JvmStatic
        fun postOrRun(looper: Looper?, runnable: Runnable) {
            // With a looper the runnable is queued for that looper's thread and this returns at
            // once; without one it runs synchronously on the caller's thread before returning.
            if(looper != null) {
                val handler = Handler(looper)
                handler.post(runnable)
            } else {
                runnable.run()
            }
        }
    }

    object ListViewUtils {
        @JvmStatic
        fun fitToContent(context:Context?, listView: ListView) {
            val listAdapter: ListAdapter = listView.adapter ?: return

            // Items may be as wide as the list but no wider; before the list is laid out its width
            // is 0.
            val desiredWidth = MeasureSpec.makeMeasureSpec(listView.width, MeasureSpec.AT_MOST)

            var totalHeight = 0

            for (i in 0 until listAdapter.count) {
                // A fresh view is built for every item (no recycled view), so cost grows with the
                // adapter count.
                val listItem: View = listAdapter.getView(i, null, listView)
                listItem.measure(desiredWidth, MeasureSpec.UNSPECIFIED)
                totalHeight += listItem.measuredHeight
            }

            val params = listView.layoutParams
            // The list is fixed to the summed item height, so it shows every item at once instead
            // of scrolling.
            params.height = (totalHeight)
            listView.layoutParams = params

            listView.invalidate()
            listView.requestLayout()
        }
    }

    object DimensionUtils {
        @JvmStatic
        fun dpToPx(context: Context, dp: Int): Int {
            val r = context.resources
            // Multiplies by display density and truncates: 10 dp at density 2.0 gives 20 px, and
            // 10 dp at 1.5 gives 15.
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp.toFloat(),
                r.displayMetrics
            ).toInt()
        }

        @JvmStatic
        fun pxToDp(context: Context, px: Int): Float {
            val r = context.resources
            // Divides by the pixel size of 1 dp, so 30 px at density 2.0 gives 15.0; the result is
            // not rounded.
            return px / TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1f,
                    r.displayMetrics
            )
        }

        @JvmStatic
        fun pxToSp(context: Context, px: Float): Float {
            val r = context.resources
            // Uses the sp scale, which includes the user's font size, so the result differs from
            // pxToDp when that setting is not default.
            return px / TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    1f,
                    r.displayMetrics
            )
        }

        @JvmStatic
        fun spToPx(context: Context, sp: Float): Int {
            val r = context.resources
            // 14 sp with an sp scale of 3.0 gives 42 px; fractions are truncated by toInt.
            return TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    sp,
                    r.displayMetrics
            ).toInt()
        }
    }

    object ColorUtils {
        // returns color int when the background is a color defined by XML shape
        // otherwise set white color as fallback (-1)
        @JvmStatic
        fun getBackgroundColor(view: View): Int {
            val background: Drawable? = view.background
            // White (-1) is returned for a null background and for any drawable type not handled
            // below.
            var color = Color.WHITE
            if (background is ShapeDrawable) {
                color = background.paint.color
            } else if (background is ColorDrawable) {
                color = background.color
            } else if (background is GradientDrawable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                color = background.color?.defaultColor ?: Color.WHITE
            }
            return color
        }

        @JvmStatic
        fun parseColor(colorString: String?): Int? {
            try {
                // Only strings without "0x" are length-checked: they must be 7 ("#rrggbb") or 9
                // ("#aarrggbb") characters, else the thrown exception makes the result null. A
                // null string also lands here, with length 0.
                if(colorString?.replace("0x", "#ff") == colorString){
                    if((colorString?.replace("0x", "#ff")?.length ?: 0) != 9){
                        if((colorString?.replace("0x", "#ff")?.length ?: 0) != 7){
                            throw Exception("Color format error")
                        }
                    }
                }
                // "0x" is replaced with "#ff", so "0xAABBCC" becomes "#ffaabbcc", an opaque color.
                // Any format Color.parseColor rejects ends in the catch and gives null.
                return android.graphics.Color.parseColor(colorString?.replace("0x", "#ff")?.lowercase(Locale.getDefault()))
            }catch (err: Exception){
            }
            return null
        }

        @JvmStatic
        fun setDrawableColor(drawable: Drawable?, color: Int){
            // Null and drawable types not listed are left unchanged.
            when (drawable) {
                is ShapeDrawable -> {
                    drawable.paint.color = color
                }
                is GradientDrawable -> {
                    drawable.setColor(color)
                }
                is ColorDrawable -> {
                    drawable.color = color
                }
            }
        }
    }

    object TimestampUtils {
        @JvmStatic
        fun toCalendar(time: Long?): Calendar {
            val cal = Calendar.getInstance()
            cal.let {
                // time is milliseconds since the epoch and must not be null. The calendar is in
                // GMT, so its fields give the GMT date and time for that instant.
                it.timeZone = TimeZone.getTimeZone("GMT")
                it.timeInMillis = Timestamp(time!!).time
            }
            return cal
        }
    }

    object BlurUtils{
        @JvmStatic
        fun blurBitmap(context: Context?, bitmap: Bitmap?, radius: Float): Bitmap? {
            bitmap ?: return null
            // The blur is written into this second bitmap, so the source bitmap's pixels are left
            // as they were.
            val blurredBitmap = Bitmap.createBitmap(bitmap)

            val rs = RenderScript.create(context)

            val input = Allocation.createFromBitmap(rs,
                    bitmap)
            val output = Allocation.createFromBitmap(rs,
                    blurredBitmap)

            // U8_4 is four 8-bit channels per pixel. ScriptIntrinsicBlur accepts radii greater
            // than 0 and up to 25 and throws for values outside that range.
            val script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            script.setRadius(radius)
            script.setInput(input)
            script.forEach(output)
            // forEach writes into the output allocation only, so the blurred pixels reach the
            // bitmap only after this copy.
            output.copyTo(blurredBitmap)
            // Script, allocations and context are released on every call, so each blur creates a
            // new RenderScript context.
            script.destroy()
            input.destroy()
            output.destroy()
            rs.destroy()

            return blurredBitmap
        }
    }

    object MapUtils {
        @JvmStatic
        fun pairsToMap(vararg kvs: Any): Map<String, Any> {
            // Arguments alternate key, value; an odd count throws before anything is built. Keys
            // go through toString, and a repeated key keeps its last value: ("a", 1, "b", 2, "a",
            // 3) gives {a=3, b=2}.
            if (kvs.size % 2 != 0) throw RuntimeException("Number of args must be even")
            val result = hashMapOf<String, Any>()
            var i = 0
            var k: String
            var v: Any
            while (i < kvs.size) {
                k = kvs[i].toString()
                v = kvs[i + 1]
                result[k] = v
                i += 2
            }
            return result
        }

        @JvmStatic
        fun getIgnoreCase(key: String, map: Map<String, String?>): String? {
            // Linear scan returning the value of the first key that matches ignoring case, in the
            // map's iteration order. Null means either no such key or a stored null.
            for (k in map.keys) {
                if (key.compareTo(k, true) == 0) {
                    return map[k]
                }
            }
            return null
        }

        @JvmStatic
        fun matchesIgnoreCase(m2: Map<String, Any?>, m1: Map<String, Any?>): Boolean {
            // True when every non-null value in m1 has a key in m2, matched ignoring case, whose
            // value is non-null and has the same toString ignoring case. Null values in m1 and
            // extra keys in m2 are ignored, and an empty m1 gives true. Example: m1 {Type=Video}
            // matches m2 {type=VIDEO, x=1}.
            for (k in m1.keys) {
                val l1 = m1[k]
                val l2 = m2.entries.firstOrNull { it.key.equals(k, ignoreCase = true) }?.value
                if (l1 != null) {
                    // if l1 is not null (contained in m1) then l2 has to be not null (contained in m2)
                    if (l2 == null) {
                        return false
                    }
                    // value comparison between string
                    if (l1.toString().toString().equals(l2.toString(), ignoreCase = true) != true) {
                        return false
                    }
                }
            }
            return true
        }

        @JvmStatic
        fun mergeList(maps: List<Map<String, Any?>?>): Map<String, Any?> {
            // The three merge methods build a new map, skip null maps, and let later maps
            // overwrite earlier ones on equal keys: merging {a=1} then {a=2} gives {a=2}.
            val map: MutableMap<String, Any?> = HashMap()
            var i = 0
            while (i < maps.size) {
                val m = maps[i]
                if (m != null) {
                    map.putAll(m)
                }
                i++
            }
            return map
        }

        @JvmStatic
        fun mergeArray(vararg maps: Map<String, Any?>?): Map<String, Any?> {
            val map: MutableMap<String, Any?> = HashMap()
            var i = 0
            while (i < maps.size) {
                val m = maps[i]
                if (m != null) {
                    map.putAll(m)
                }
                i++
            }
            return map
        }

        @JvmStatic
        fun mergeStringMaps(vararg maps: Map<String,String>?): Map<String, String> {
            val map: MutableMap<String, String> = HashMap()
            var i = 0
            while (i < maps.size) {
                val m = maps[i]
                if (m != null) {
                    map.putAll(m)
                }
                i++
            }
            return map
        }

        class CaseInsensitiveKey(s: String) {
            private val upperKey: String = s.uppercase(Locale.getDefault())
        }

    }
}
