/*
 * Shows the user's favourite competitions and sports, or a prompt to choose some when both lists
 * are empty. bindData subscribes to the view model's personalization stream, and every emitted
 * value goes through applyFavourites. That method picks one of two layouts, fills two horizontal
 * grids and wires a button that opens the sports page. The one live subscription is held in
 * personDisposable, which is disposed before each rebind and in releaseResources so emissions stop
 * reaching this holder.
 */
package app.account.pin

import app.adapters.FavouritesAdapter
import app.analytics.bridge.ViewClickInstrumentation
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import axis.android.sdk.client.util.isMENAEnvironment
import pageentry.base.BaseViewHolder
import com.todtv.tod.R
import com.todtv.tod.R.id as ResourceIds
import io.reactivex.disposables.Disposable
import app.ui2.ViewUtils
import app.util2.hide
import app.util2.show
import app.account.PersonalizationPage

class FavouritesHolder(
    val containerView: View,
    fragment: Fragment,
    private val viewModel: PersonalizationPage,
    layout: Int
) : BaseViewHolder<PersonalizationPage>(containerView, fragment, layout, viewModel) {
    /**
     * Non-null only from a bindData call until releaseResources or the next bindData.
     */
    private var personDisposable: Disposable? = null

    override fun bindData() {
        // Disposing first keeps a rebind from leaving an older subscription still updating these
        // views.
        personDisposable?.dispose()
        personDisposable = subscribeToPersonUpdates()
    }

    override fun releaseResources() {
        personDisposable?.dispose()
        personDisposable = null
    }

    private fun subscribeToPersonUpdates(): Disposable {
        return viewModel.getPersonalization().subscribe(
            { applyFavourites(it) },
            { onError(it) }
        )
    }

    private fun applyFavourites(personalization: PersonalizationPage.Personalization) {
        // The prompt appears only when both sets are empty. If just one set has items, the
        // favourites layout is shown and the other grid gets an empty adapter.
        if (personalization.competitionFavourites.isEmpty() && personalization.sportFavourites.isEmpty()) {
            setupFavouritesButton(containerView.findViewById(ResourceIds.btnPersonalise))
            showChooseFavourites()
        } else {
            containerView.apply {
                // New adapters are created on every emission, so each update replaces the grids'
                // contents wholesale instead of diffing them.
                findViewById<RecyclerView>(ResourceIds.competitionsRv).adapter =
                    FavouritesAdapter(personalization.competitionFavourites.toList())
                findViewById<RecyclerView>(ResourceIds.sportsAndGenresRv).adapter =
                    FavouritesAdapter(personalization.sportFavourites.toList())
                setupLayoutManager(findViewById(ResourceIds.competitionsRv), personalization.competitionFavourites.toList())
                setupLayoutManager(findViewById(ResourceIds.sportsAndGenresRv), personalization.sportFavourites.toList())
                setupFavouritesButton(findViewById(ResourceIds.btnEditFavourites))
                showFavourites()
            }
        }
    }

    private fun setupLayoutManager(recycler: RecyclerView, list: List<String>) {
        // For a horizontal StaggeredGridLayoutManager the span count is the number of rows. For
        // example, 3 competitions on a phone give 2 rows, while 2 competitions, or any count on a
        // tablet, give 1 row.
        recycler.layoutManager =
            if (list.size >= 3 && !ViewUtils.isTablet(recycler.context)) {
                StaggeredGridLayoutManager(MAX_COLUMNS_COUNT, StaggeredGridLayoutManager.HORIZONTAL)
            } else {
                StaggeredGridLayoutManager(MIN_COLUMNS_COUNT, StaggeredGridLayoutManager.HORIZONTAL)
            }
    }

    private fun setupFavouritesButton(button: Button) {
        // Both the prompt's button and the edit button come through here, so both open the same
        // sports page.
        button.setOnClickListener { view ->
            ViewClickInstrumentation.trackClick(view)
            viewModel.openSportsPage()
        }
    }

    private fun showFavourites() {
        containerView.findViewById<View>(ResourceIds.favouritesLayout).show()
        updateHeaderText()
        containerView.findViewById<View>(ResourceIds.chooseFavouritesLayout).hide()
    }

    private fun updateHeaderText() {
        // Safe call: if the layout has no sportsTitle, the header is left unchanged.
        containerView.findViewById<TextView>(ResourceIds.sportsTitle)?.apply {
            setText(
                if (isMENAEnvironment(itemView.context)) R.string.txt_genres_and_sports else R.string.txt_sports
            )
        }
    }

    private fun showChooseFavourites() {
        containerView.findViewById<View>(ResourceIds.favouritesLayout).hide()
        containerView.findViewById<View>(ResourceIds.chooseFavouritesLayout).show()
    }

    companion object {
        private const val MIN_COLUMNS_COUNT = 1
        private const val MAX_COLUMNS_COUNT = 2
    }
}
