/*
 * Backs a list of play-by-play commentary rows and binds each row view on demand. setItems or
 * showEmptyState replaces the whole list, cancels every pending image request and then notifies
 * the list. getView shows either a placeholder row or a regular row with highlight dividers, game
 * time, an optional image loaded in the background and a click handler. Image loads are tracked
 * per row view in imageRequests, so a recycled view drops results meant for its earlier item.
 * Clicks go to clickSubject and analytics, and dispose ends both streams and empties the list.
 */
package com.renrovo.divamobilelib.ui.AdditionalInfo

import app.clean.findCustomPlayByPlayValue
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.analytics.bridge.ViewClickInstrumentation
import app.clean.getMessageOrPlaceholder
import app.logging2.Logger
import com.renrovo.divacorelib.models.DictionaryClean
import com.renrovo.divacorelib.models.SettingClean
import com.renrovo.divacorelib.pushengine.PlayByPlay
import com.renrovo.divacorelib.pushengine.PlayByPlayBodyPbpCom
import com.renrovo.divacorelib.pushengine.PushMessageType
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divacorelib.utils.NetworkClient
import com.renrovo.divamobilelib.ResourceIds
import com.renrovo.divamobilelib.components.FontTextView
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.services.MulticamService
import com.renrovo.divamobilelib.services.StringResolverService
import com.renrovo.divamobilelib.services.providers.MediaPlayerService
import com.renrovo.divamobilelib.ui.ClipDurationFilter
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import okhttp3.Call
import okhttp3.Response
import java.io.IOException
import java.util.Date

/**
 * The context passed in must be an Activity, because isTablet casts it during construction and any
 * other context throws ClassCastException.
 */
class CommentaryAdapter(
    private val modulesProvider: PlayerServiceHub,
    private val context: Context
) :
    BaseAdapter(), Parcelable {

    /**
     * Row data in display order; getView, getItem and getItemId all use the adapter position
     * directly as an index here.
     */
    private val items: MutableList<CommentaryItem>

    /**
     * Receives the PlayByPlay of a tapped row, while multicamClickSubject is fed only by the two
     * multicam handlers below.
     */
    val clickSubject = Stream<PlayByPlay>()
    val multicamClickSubject = Stream<PlayByPlay>()
    private val isTablet : Boolean = AndroidUtils.ActivityUtils.isTablet(context as Activity)
    private var mediaPlayerService: MediaPlayerService =  modulesProvider.mediaPlayerService
    private val settings: SettingClean = modulesProvider.configuration.setting
    private val dictionary: DictionaryClean = modulesProvider.configuration.dictionary
    private var stringResolverService: StringResolverService = modulesProvider.stringResolverService
    private var multicamService: MulticamService = modulesProvider.multicamService
    /**
     * True for any highlightsMode other than ClipDurationFilter.NONE.
     */
    private var multicamEnabled: Boolean = modulesProvider.configuration.highlightsMode != ClipDurationFilter.NONE

    constructor(parcel: Parcel) : this(TODO("divaEngine"), TODO("divaEngine"))

    /**
     * Maps a row view's hashCode to its pending image Call, so each view has at most one load in
     * flight and a rebind can cancel the previous one.
     */
    var imageRequests = HashMap<Int, Call>()

    init {
        items = mutableListOf()
    }

    /**
     * Does nothing while an ad phase, an active DAI ad or a ready IMA ad break is reported;
     * otherwise it emits the row's event and tracks the body type with the event time in
     * milliseconds. item.commentary must be non-null, or the !! throws.
     */
    private fun handleMulticam360Click(item: CommentaryItem, itemBody: PlayByPlayBodyPbpCom, view: View) {
        if (modulesProvider.advService.isAdPhase || modulesProvider.daiService.adActive || modulesProvider.advService.advIMAService.adBreakReady) {
            return
        }
        multicamClickSubject.emit(item.commentary!!)
        val event = item.commentary!!
        modulesProvider.analyticsDispatcher.trackCommentaryMulticam360Click(itemBody.typeValue,event.timecodeValue.time.toString())
    }
    /**
     * Same as the 360 variant, but a ready IMA ad break does not block the click.
     */
    private fun handleMulticamClick(item: CommentaryItem,  itemBody: PlayByPlayBodyPbpCom, view: View) {
        if (modulesProvider.advService.isAdPhase || modulesProvider.daiService.adActive) {
            return
        }
        multicamClickSubject.emit(item.commentary!!)
        val event = item.commentary!!
        modulesProvider.analyticsDispatcher.trackCommentaryMulticamClick(itemBody.typeValue,event.timecodeValue.time.toString())
    }
    /**
     * Tablets and non-highlighted rows get a transparent colour, so only highlighted rows on
     * phones get the highlight drawable.
     */
    private fun applyBackground(initialView: View, highlighted: Boolean) {
        if (isTablet || !highlighted) {
            initialView.setBackgroundColor(Color.parseColor("#00000000"));
        } else {
           initialView.setBackgroundResource(ResourceIds.Drawables.commentary_item_highlight);
        }
    }

    /**
     * Pressed-state look used by the click listener: tablets get a plain light colour and phones
     * get the highlight drawable, whatever the row's highlight state.
     */
    private fun applyDefaultBackground(initialView: View) {
        if (isTablet) {
            initialView.setBackgroundColor(Color.parseColor("#F8F8F8"));
        } else {
            initialView.setBackgroundResource(ResourceIds.Drawables.commentary_item_highlight);
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * After this, getCount returns 0 until setItems or showEmptyState adds rows again.
     */
    fun dispose() {
        clickSubject.dispose()
        multicamClickSubject.dispose()
        items.clear()
    }

    override fun getCount(): Int {
        return items.size
    }


    /**
     * The id is only the position, so it names a different row after setItems changes the list.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A recycled view keeps its children, so every branch below resets each visibility, text,
     * listener and image it may have set before.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context)
                .inflate(ResourceIds.LayoutIds.commentary_item, parent, false)
        val item = items[position]
        // CommentaryItem does not override hashCode, so the tag matches only when this very item
        // instance was last bound to this view; in that case rebinding and restarting the image
        // load are skipped.
        if (item.hashCode() == view.tag) return view

        Logger.debug("Cell reuse " + view.hashCode() + ": " + position + " " + view.tag?.hashCode() + " => " + item.hashCode())

        // The tag is stored before any of the early returns, and the delayed click callback later
        // compares against it to check that the view still shows this item.
        view.tag = item.hashCode()
        val dividerTransparency = view.findViewById<View>(ResourceIds.Ids.divider_transparency)
        val divider = view.findViewById<View>(ResourceIds.Ids.divider)
        val firstItemDivider = view.findViewById<View>(ResourceIds.Ids.first_item_divider)
        val lastItemDivider = view.findViewById<View>(ResourceIds.Ids.last_item_divider)
        val dashIndicatorLeft = view.findViewById<View>(ResourceIds.Ids.dash_indicator_left)
        val dashIndicatorRight = view.findViewById<View>(ResourceIds.Ids.dash_indicator_right)
        val emptyIcon = view.findViewById<ImageView>(ResourceIds.Ids.empty_icon)
        val time = view.findViewById<FontTextView>(ResourceIds.Ids.time)
        val desc = view.findViewById<FontTextView>(ResourceIds.Ids.desc)
        val image_container:View = view.findViewById<View>(ResourceIds.Ids.image_container)
        val image:ImageView = view.findViewById<ImageView>(ResourceIds.Ids.image)
        val ctaMulticam = view.findViewById<View>(ResourceIds.Ids.cta_multicam)
        val multicamIcon = view.findViewById<ImageView>(ResourceIds.Ids.multicam_icon)
        val multicamLabel = view.findViewById<TextView>(ResourceIds.Ids.multicam_label)


        // Rows without commentary, or whose body is not PlayByPlayBodyPbpCom, are returned without
        // binding any content.
        if (item.commentary== null){
            return view;
        }

        if (item.commentary?.bodyValue !is PlayByPlayBodyPbpCom){
            return view;
        }
        val itemBody =  (item.commentary?.bodyValue) as PlayByPlayBodyPbpCom

        // Tablets use dark text and light drawables, and phones use white text with the default
        // drawables.
        desc.setTextColor(if (isTablet) Color.parseColor("#4E575D") else Color.parseColor("#FFFFFF"))
        time.setTextColor(if (isTablet) Color.BLACK else Color.WHITE)
        time.setIsSizeFitWidth(true)

        ctaMulticam.setBackground(ResourcesCompat.getDrawable(view.resources, if (isTablet) ResourceIds.Drawables.multicam_cta_background_light  else ResourceIds.Drawables.multicam_cta_background, null))
        multicamLabel.setTextColor(if (isTablet) Color.parseColor("#545459") else Color.parseColor("#FFFFFF"))

        dashIndicatorRight.setBackground(ResourcesCompat.getDrawable(view.resources,  if (isTablet) ResourceIds.Drawables.dash_indicator_right_light else ResourceIds.Drawables.dash_indicator_right, null))
        dashIndicatorLeft.setBackground(ResourcesCompat.getDrawable(view.resources,  if (isTablet) ResourceIds.Drawables.dash_indicator_left_light else ResourceIds.Drawables.dash_indicator_left, null))

        // Placeholder row added by showEmptyState, matched by id ignoring case; its body text is a
        // dictionary key turned into the shown message, and the row has no click listener.
        if ("diva_commentary_empty_item".equals(item.commentary?.idValue, ignoreCase = true)) {
            divider.visibility = View.GONE
            firstItemDivider.visibility = View.GONE
            lastItemDivider.visibility = View.GONE
            emptyIcon.visibility = View.VISIBLE

            dashIndicatorRight.visibility = View.GONE
            time.visibility = View.GONE
            image_container.visibility = View.GONE

            desc.text = dictionary.getMessageOrPlaceholder(itemBody.textValue)
            desc.setCustomFont("Roboto-Italic.ttf")
            view.setOnClickListener(null)
        } else {
            // Highlighted rows show a coloured divider, and the top divider appears only on the
            // first position; the colour comes from the tablet or phone setting, with a fixed
            // fallback when parsing returns null.
            if (item.highlighted) {
                dividerTransparency.visibility = View.INVISIBLE
                divider.visibility = View.VISIBLE
                firstItemDivider.visibility = if (position == 0) View.VISIBLE else View.GONE
                lastItemDivider.visibility = View.VISIBLE
                var highlightColor = if (isTablet) AndroidUtils.ColorUtils.parseColor(settings.colours.overlayHighlightFgLight) ?: Color.parseColor("#EEE60C") else AndroidUtils.ColorUtils.parseColor(settings.colours.overlayHighlightFg) ?: Color.parseColor("#EEE60C");
                divider.setBackgroundColor(highlightColor)
            } else {
                dividerTransparency.visibility = View.VISIBLE
                divider.visibility = View.GONE
                firstItemDivider.visibility = View.GONE
                lastItemDivider.visibility = View.GONE
            }

            emptyIcon.visibility = View.GONE
            desc.visibility = View.VISIBLE
            desc.text = itemBody.textValue
            desc.setCustomFont("Roboto-Regular.ttf")
            time.text = itemBody.gameTimeValue
            // An empty or null game time hides the time and shows the right dash indicator in its
            // place.
            if (TextUtils.isEmpty(itemBody.gameTimeValue)) {
                time.visibility = View.GONE
                dashIndicatorRight.visibility = View.VISIBLE
            } else {
                time.visibility = View.VISIBLE
                dashIndicatorRight.visibility = View.GONE
            }

            // The multicam call to action is reset to hidden with no listener on every bind, so a
            // recycled view never keeps a previous row's handler.
            multicamIcon.setImageDrawable(null)
            ctaMulticam.setClickable(false)
            ctaMulticam.visibility = View.GONE
            ctaMulticam.setOnClickListener(null)

            // Any earlier load for this view is cancelled and removed, so a late response for a
            // previous item cannot paint into the recycled view.
            var viewHash = view.hashCode();
            try {

                var oldRequest = imageRequests.get(viewHash)
                oldRequest?.cancel()

                imageRequests.remove(viewHash)

                image_container.visibility = View.GONE
                image.setImageDrawable(null);
                image.invalidate()
                // The image URL comes from the custom play-by-play settings under the body type
                // plus "_big", for example type "goal" looks up "goal_big". A null resolved value
                // starts no request and leaves the container hidden.
                var pbptype:String? = settings.customPlayByPlay.findCustomPlayByPlayValue("" + itemBody.typeValue + "_big");
                val imgUrl = modulesProvider.stringResolverService.resolve(pbptype)

                if (imgUrl != null){
                    // lateinit lets the callback compare against the very Call it belongs to,
                    // which only exists once loadImage returns.
                    lateinit var request: Call
                    request = NetworkClient.loadImage(imgUrl) { error: IOException?, response: Response?, thumbnail: Bitmap? ->
                        BackgroundDispatcher.mainHandler.post(Runnable {
                            // Runs on the main handler. A result counts only if this call is still
                            // the one registered for the view, since a rebind or a list
                            // replacement removes or replaces it; the bitmap must also be wider
                            // and taller than 1 pixel.
                            var req = imageRequests.get(viewHash)
                            if (req !== request) return@Runnable
                            imageRequests.remove(viewHash)

                            // Show the image only for a request that was not cancelled and delivered a usable bitmap
                            if (!request.isCanceled() && error == null && thumbnail != null && thumbnail.getWidth() > 1 && thumbnail.getHeight() > 1){
                                image_container.visibility = View.VISIBLE

                                image.setImageBitmap(thumbnail)
                                image.invalidate()
                            }else{
                                image.setImageDrawable(null)
                                image.invalidate()
                            }
                        })
                    }
                    imageRequests.put(viewHash, request);
                }

            } catch (ex : Exception)  {
                // Any failure in the lookup or in starting the request is printed, and the row is
                // left without an image.
                ex.printStackTrace();
            }

            // A tap shows the pressed background at once, and after 1000 ms restores the normal
            // background only if the view still carries this item's tag. It then emits the event
            // and tracks its type and time in milliseconds.
            view.setOnClickListener { v ->
                ViewClickInstrumentation.trackClick(v)
                applyDefaultBackground(view)
                view.postDelayed({ if (view.tag == item.hashCode()) applyBackground(view, item.highlighted) }, 1000)
                clickSubject.emit(item.commentary!!)
                modulesProvider.analyticsDispatcher.trackCommentaryClick(itemBody.typeValue, item.commentary!!.timecodeValue.time.toString())
            }
        }
        // Applied on every bind that gets this far, including the placeholder, which is never
        // highlighted.
        applyBackground(view, item.highlighted)
        return view
    }

    /**
     * Returns null for rows without commentary.
     */
    override fun getItem(position: Int): PlayByPlay? {
        return items[position].commentary
    }

    /**
     * Matches ids ignoring case and returns the first match, or -1. By Kotlin's nullable String
     * equals, a null itemId matches the first row whose commentary or id is null.
     */
    fun indexOfItem(itemId: String?): Int {
        items.forEach {
            if (itemId.equals(it.commentary?.idValue, ignoreCase = true)) {
                return items.indexOf(it)
            }
        }
        return -1
    }

    /**
     * Cancels and forgets all pending image loads, then leaves exactly one placeholder row whose
     * id the getView check above recognises.
     */
    fun showEmptyState() {

        var iter = imageRequests.iterator();
        while (iter.hasNext()){
            var call = iter.next()
            call.value?.cancel()
        }
        imageRequests.clear()

        items.clear()
        // Placeholder row shown when there is no play-by-play
        items.add(
            CommentaryItem(
                false,
                PlayByPlay(
                    "diva_commentary_empty_item",
                    Date(),
                    PushMessageType.COM,
                    "",
                    PlayByPlayBodyPbpCom(
                        "M",
                        "diva_noplaybyplay",
                        0L,
                        "0",
                        "M",
                        "",
                        0,
                        "",
                        "",
                        ArrayList(),
                        ArrayList())
                )
            )
        )
        notifyDataSetChanged()
    }

    /**
     * The list comparison is element by element, and CommentaryItem uses identity equality, so a
     * list holding the same instances in the same order changes nothing and cancels no loads.
     */
    fun setItems(items: List<CommentaryItem>) {
        if (this.items == items) return

        var iter = imageRequests.iterator();
        while (iter.hasNext()){
            var call = iter.next()
            call.value?.cancel()
        }
        imageRequests.clear()

        this.items.clear()
        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // are not seen, while the CommentaryItem objects themselves stay shared.
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

    }

    /**
     * Mutable row holder with no equals or hashCode override, which getView's tag check and
     * setItems' comparison both rely on.
     */
    class CommentaryItem(
        var highlighted: Boolean = false,
        var commentary: PlayByPlay? = null
    )

    /**
     * Parcelable creator: createFromParcel goes through the parcel constructor, and newArray
     * returns an array of nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<CommentaryAdapter> {
        override fun createFromParcel(parcel: Parcel): CommentaryAdapter {
            return CommentaryAdapter(parcel)
        }

        override fun newArray(size: Int): Array<CommentaryAdapter?> {
            return arrayOfNulls(size)
        }
    }
}
