package axis.android.sdk.app.templates.page.personalization.ui

import androidx.recyclerview.widget.GridLayoutManager
import app.personalization2.SportTitleItem
import app.personalization2.PersonalizationBaseItem

class GridSpanSizeLookup(val items: List<PersonalizationBaseItem>): GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        // Positions must match the adapter's list. With two spans, a SportTitleItem fills a whole row.
        return if (items[position] is SportTitleItem) 2
        else 1
    }
}
