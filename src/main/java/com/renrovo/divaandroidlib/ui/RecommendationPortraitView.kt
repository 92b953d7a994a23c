/*
 * Renders the portrait form of the recommendation layer: a watch-again label, a play button, an
 * optional underlined watch-next link and a background image of the current video. attachEngine
 * refreshes the link and image on every visibility request and every change to the recommendation
 * list. It updates the watch-again text when the dictionary changes and wires both replay controls
 * to the engine. unbind removes the three click listeners before the base unbind.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.CachedImageView
import com.renrovo.divaandroidlib.components.FontTextView

internal class RecommendationPortraitView @JvmOverloads  constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseDivaView(context, attrs, defStyleAttr) {

    var textWatchAgain: FontTextView? = null
    var textNextTitle: FontTextView? = null

    private var playButton: ImageView? = null
    var imageBackground: CachedImageView? = null

    private fun refreshRecommendation(engine: DivaEngine) {
        // The link is hidden first, so a refresh with no next video, or one with an empty title,
        // does not leave a stale title on screen.
        textNextTitle?.visibility = View.GONE
        val nextVideo = engine.recommendationController.nextVideo()
        if (nextVideo != null && nextVideo.title().isNotEmpty()) {
            // For a title "Intro", the text is the resolved dictionary phrase, then ": Intro", and
            // the underline spans the whole string.
            val builder = SpannableString(engine.dictionaryService.resolve("diva_recommendation_watch_next_video") + ": " + nextVideo.title())
            builder.setSpan(UnderlineSpan(), 0, builder.length, 0)
            textNextTitle?.text = builder
            if (builder.isNotEmpty()) {
                textNextTitle?.visibility = View.VISIBLE
                textNextTitle?.setOnClickListener(WatchNextClickListener(engine, nextVideo))
            }
        }

        val imageUrl = engine.recommendationController.currentVideo().imageUrl()
        // With a null URL the background keeps whatever image it last loaded.
        if (imageUrl != null) {
            imageBackground?.loadUrl(imageUrl)
        }
    }

    override fun unbind() {
        // Clearing the listeners releases the engine and the recommended item they hold.
        textNextTitle?.setOnClickListener(null)
        textWatchAgain?.setOnClickListener(null)
        playButton?.setOnClickListener(null)
        super.unbind()
    }

    override fun inflateViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.f_recommendation_portrait, this)

        textWatchAgain = findViewById(R.id.recommendation_watch_again_label)
        textNextTitle = findViewById(R.id.recommendation_next_video)

        playButton = findViewById(R.id.recommendation_play_button)
        imageBackground = findViewById(R.id.recommendation_image_background)
    }


    override fun attachEngine(divaEngine: DivaEngine) {

        disposables = disposables + divaEngine.recommendationController.visibilityRequested().subscribe(this) {
            refreshRecommendation(divaEngine)
        }

        disposables = disposables + divaEngine.recommendationController.recommendationsChanged().subscribe(this) {
            refreshRecommendation(divaEngine)
        }

        // The watch-again label is set only through this event; it has no text until the
        // dictionary reports a change.
        disposables = disposables + divaEngine.dictionaryService.dictionaryChanged().subscribe(this) {
            textWatchAgain?.text = divaEngine.dictionaryService.resolve("diva_recommendation_watch_again")
        }

        textWatchAgain?.setOnClickListener(WatchAgainClickListener(divaEngine))
        playButton?.setOnClickListener(PlayButtonClickListener(divaEngine))
    }
}
