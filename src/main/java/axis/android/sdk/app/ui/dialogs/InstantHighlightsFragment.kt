/*
 * A full-screen dialog that offers four highlight lengths. ButterKnife binds the click handlers to
 * the inflated view in onCreateView. Each item maps to one SearchMatchMode, passes it to the
 * listener given to create, and closes the dialog, while the close icon dismisses it without a
 * choice.
 */
package axis.android.sdk.app.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import butterknife.ButterKnife
import butterknife.OnClick
import com.todtv.tod.R
import app.download.SearchMatchMode

class InstantHighlightsFragment : DialogFragment {
    // Null when the fragment manager recreates the dialog, as the caller's listener is not kept.
    private var listener: OnHighlightSelectedListener? = null

    constructor() : super()

    /**
     * The only place the listener is set; create uses this constructor.
     */
    constructor(onHighlightSelectedListener: OnHighlightSelectedListener):super() {
        this.listener = onHighlightSelectedListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated picker has no one to hand a choice to, so it closes.
        if (listener == null) dismiss()
    }

    /**
     * The style returned here is applied to the dialog, making it full-screen.
     */
    override fun getTheme(): Int {
        return R.style.FullScreenDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_instant_highlights, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun selectHighlight(searchMatchMode: SearchMatchMode) {
        // With no listener the choice is dropped, but the dialog still closes.
        listener?.onHighlightSelected(searchMatchMode)
        dismiss()
    }

    @OnClick(R.id.item_short)
    fun playShort() {
        selectHighlight(SearchMatchMode.SHORT)
    }

    @OnClick(R.id.item_medium)
    fun playMedium() {
        selectHighlight(SearchMatchMode.MEDIUM)
    }

    @OnClick(R.id.item_long)
    fun playLong() {
        selectHighlight(SearchMatchMode.LONG)
    }

    @OnClick(R.id.item_full_game)
    fun playFullGame() {
        selectHighlight(SearchMatchMode.FULL)
    }

    @OnClick(R.id.closeIcon)
    fun close() {
        dismiss()
    }

    interface OnHighlightSelectedListener {
        /**
         * The parameter is nullable, though every call in this dialog passes a mode.
         */
        fun onHighlightSelected(searchMatchMode: SearchMatchMode?)
    }

    companion object {
        @JvmStatic
        fun create(onHighlightSelectedListener: OnHighlightSelectedListener): InstantHighlightsFragment {
            val fragment: InstantHighlightsFragment = InstantHighlightsFragment(onHighlightSelectedListener)
            return fragment
        }
    }
}
