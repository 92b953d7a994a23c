package axis.android.sdk.app.templates.page.personalization.ui

import androidx.recyclerview.widget.GridLayoutManager
import app.personalization2.GenreItem2
import app.personalization2.PersonalizationBaseItem

class GridSpanSizeLookup(val items: List<PersonalizationBaseItem>): GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        // Positions must match the adapter's list. With two spans, a GenreItem2 fills a whole row.
        return if (items[position] is GenreItem2) 2
        else 1
    }
}
