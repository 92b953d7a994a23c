/*
 * Shows a paged grid of competitions for the user to pick, then saves the picks together with
 * sports and genres held in an activity-scoped selection model. onCreate builds the list view
 * model, whose dataSubject feeds each page into setupCompetitionList; the scroll listener requests
 * later pages as the user reaches the end. The adapter owns the live selection, and
 * onSaveInstanceState copies it into the view model so a rebuilt adapter starts from it. The send
 * button chains both favourite updates and navigates on completion, while the close button asks
 * for confirmation before navigating up.
 */
package axis.android.sdk.app.templates.page.personalization.ui

import app.personalization.CompetitionAdapter
import android.graphics.Rect
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.client.page.PageRoute
import browse.BaseBrowseFragment
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.todtv.tod.R
import app.dialog.showDialogFromFragment
import app.dialogs.DialogFactory
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import app.network.NetworkStatusStore
import app.personalization2.CompetitionListViewModel
import app.personalization2.SelectionViewModel
import app.personalization2.SummaryItem
import app.ui2.ViewUtils
import app.util2.disable
import app.util2.enable
import io.reactivex.Observable
class PersonalizationCompetitionFragment : BaseBrowseFragment() {

    @JvmField
    @BindView(R.id.appbar_layout)
    var appBarLayout: AppBarLayout? = null

    @JvmField
    @BindView(R.id.toolbar)
    var toolbar: Toolbar? = null

    @JvmField
    @BindView(R.id.collapsing_toolbar)
    var collapsingToolbarLayout: CollapsingToolbarLayout? = null

    @JvmField
    @BindView(R.id.rv_list)
    var rvList: RecyclerView? = null

    @JvmField
    @BindView(R.id.btn_personalize)
    var btnSendCompetitions: Button? = null

    @JvmField
    @BindView(R.id.closeBtn)
    var closeButton: ImageView? = null

    @Inject
    lateinit var contentActions: ContentActions

    @Inject
    lateinit var connectivityModel: NetworkStatusStore

    /**
     * Built in onCreate through a custom factory, since its constructor takes the injected
     * contentActions and connectivityModel.
     */
    lateinit var personalizationCompetitionViewModel: CompetitionListViewModel

    /**
     * Fetched with the activity as owner, so every fragment of the same activity gets one shared
     * instance holding the chosen sports and genres.
     */
    lateinit var dataTransferViewModel: SelectionViewModel

    /**
     * Next page number the scroll listener will request; the listener asks for this page and then
     * increments it.
     */
    var currentPage = 2

    private var adapter: CompetitionAdapter? = null

    private lateinit var scrollListener : RecyclerView.OnScrollListener

    override fun getLayoutId(): Int {
        return R.layout.fragment_personalization_competitions
    }

    override fun getAppBarLayout(): AppBarLayout? {
        return appBarLayout
    }

    override fun getToolbar(): Toolbar? {
        return toolbar
    }

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory's create runs during the provider lookup in this method, so both injected
        // fields must already be set before onCreate runs.
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST") return CompetitionListViewModel(
                    contentActions,
                    connectivityModel
                ) as T
            }
        }


        val  viewModelProvider = ViewModelProviders.of(this@PersonalizationCompetitionFragment, factory)

        personalizationCompetitionViewModel =
            viewModelProvider[CompetitionListViewModel::class.java]
        personalizationCompetitionViewModel.init()

        dataTransferViewModel =
            ViewModelProviders.of(this.requireActivity()).get(SelectionViewModel::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        setupMenu(menu, viewModel.pageRoute)
    }

    /**
     * Hides the drawer and search actions; the page route is not used here.
     */
    override fun setupMenu(menu: Menu?, pageRoute: PageRoute?) {
        menu?.findItem(R.id.action_drawer)?.setVisible(false)
        menu?.findItem(R.id.action_search)?.setVisible(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState:Bundle) {
        super.onSaveInstanceState(outState)

        // Copies the adapter's current selection into the view model, which outlives the view, so
        // setupCompetitionList can seed a new adapter with it; nothing is copied when no adapter
        // exists yet or its selection is null.
        adapter?.run {
            val selectedCompetition = selectedCompetitions;
            if (selectedCompetition != null) {
                personalizationCompetitionViewModel.selectedCompetitions.run {
                    clear()
                    addAll(selectedCompetition)
                }
            }
        }
    }

    override fun initViews() {
        // Binding comes first because the subscriptions and button setups that follow read the
        // bound views.
        unbinder = ButterKnife.bind(this, rootView!!)
        subscribeToViewModel()
        setupSendButton()
        setupCloseButton()
    }



    private fun setupCloseButton() {
        closeButton?.setOnClickListener {
            showExitDialog()
        }
    }

    private fun setupSendButton() {

        val profile = contentActions.profileActions.profileModel
        val favourites = profile.beinUserFavourites

        // The label reads as a first start when the profile has neither sport nor competition
        // favourites, and as an update otherwise.
        btnSendCompetitions?.text = if (favourites.sport.isEmpty() && favourites.competition.isEmpty()) {
            getString(R.string.txt_btn_start_watching)
        } else getString(R.string.txt_btn_update)

        // The button is disabled until the chained updates finish, either way, so repeated taps
        // cannot start a second save.
        btnSendCompetitions?.setOnClickListener { view ->
            view.disable()
            // Both updates run one after the other (at most one at a time)
            addDisposable(Observable.merge(
                listOf(
                    personalizationCompetitionViewModel.updateCompetitionFavourites(adapter?.selectedCompetitions ?: emptyList()).toObservable(),
                    personalizationCompetitionViewModel.updateSportsAndGenreFavourites(dataTransferViewModel.sports, dataTransferViewModel.genres)
                ), 1
            )
                .subscribe(
                    {},
                    {
                        // On failure the button comes back and the error text is shown in a
                        // dialog; navigation happens only when both updates complete.
                        view.enable()
                        onError(it.message.toString())
                    },
                    {
                        view.enable()
                        personalizationCompetitionViewModel.navigateToAccount()
                    }
                ), disposables)
        }
    }

    private fun setupScrollListener() {
        scrollListener = object : RecyclerView.OnScrollListener() {

            // Loads the next page once the last item is visible
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val itemCount = recyclerView.layoutManager?.itemCount
                // The cast holds because GridLayoutManager extends LinearLayoutManager; adding one
                // turns the last visible position into a count comparable with itemCount.
                val lastVisibleItem =
                    (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 1


                // True only when the final item is on screen, for example 20 items with position
                // 19 visible.
                if (itemCount == lastVisibleItem) {
                    // With total 3, pages 2 and 3 are requested on successive reaches of the end;
                    // once currentPage is 4 the listener removes itself. The isLoading check keeps
                    // a second request from starting before setupCompetitionList clears it.
                    if (currentPage <= personalizationCompetitionViewModel.total && !personalizationCompetitionViewModel.isLoading) {
                        personalizationCompetitionViewModel.loadPage(
                            currentPage,
                            personalizationCompetitionViewModel.pageSize
                        )
                        currentPage += 1
                    } else if (currentPage > personalizationCompetitionViewModel.total) {
                        rvList?.removeOnScrollListener(scrollListener)
                    }
                }
            }
        }
        rvList?.addOnScrollListener(scrollListener)
    }

    private fun setupCompetitionList(competitions: List<SummaryItem>) {

        // The first page creates the adapter, listener, layout and decoration; later pages only
        // append items.
        if (adapter == null) {
            // The adapter gets a mutable copy of the saved selection, so picks made in the grid do
            // not change the view model list until onSaveInstanceState copies them back.
            adapter = CompetitionAdapter(personalizationCompetitionViewModel.selectedCompetitions.toMutableList()) //restore here
            adapter?.addItems(competitions)

            setupScrollListener()

            rvList?.run {
                itemAnimator = null
                layoutManager = GridLayoutManager(
                    requireContext(),
                    if (ViewUtils.isTablet(requireContext())) 3 else 2
                )

                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect, view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        val space = view.context.resources
                            .getDimensionPixelSize(R.dimen.personalization_competition_rv_list_item_padding)
                        // Every item gets the same padding on all four sides, so the gap between
                        // neighbouring items is twice that value.
                        outRect.left = space
                        outRect.right = space
                        outRect.bottom = space
                        outRect.top = space
                    }
                })
                isNestedScrollingEnabled = false
                adapter = this@PersonalizationCompetitionFragment.adapter
            }
        } else {
            adapter?.addItems(competitions)
        }

        adapter?.apply {
            val size = this.itemCount
            // Items are appended before this runs, so the range starts at the old size; with 20
            // items after adding 10, it notifies positions 10 to 19.
            notifyItemRangeInserted(size - competitions.size, competitions.size)
        }

        // Reset here, after the page is shown, so the scroll listener can ask for the next page.
        personalizationCompetitionViewModel.isLoading = false
    }

    private fun subscribeToViewModel() {
        addDisposable(
            personalizationCompetitionViewModel.dataSubject
                .subscribe {
                    setupCompetitionList(it)
                }, disposables
        )

        addDisposable(
            personalizationCompetitionViewModel.messageSubject
                .subscribe {
                    onError(it)
                }, disposables
        )
    }

    /**
     * Returns the result of adding to the composite, which the callers ignore.
     */
    private fun addDisposable(disposable: Disposable, disposables: CompositeDisposable): Boolean {
        return disposables.add(disposable)
    }

    /**
     * Every error shown here uses the same generic title, with the given text as the message.
     */
    private fun onError(error: String) {
        val alertDialog = DialogFactory.createMessageDialog(
            getString(R.string.dlg_title_unknown_error),
            error,
            null,
            null,
            null
        )
        showAlertDialog(alertDialog)
    }


    private fun showExitDialog() {

        showDialogFromFragment {
            setDialogView {
                setLayout { R.layout.dialog_fragment_personalization_exit }

                // The first button only dismisses the dialog and keeps the user on this screen;
                // the second also leaves it.
                setFirstButton(R.id.btn_ok) {
                    dismiss()
                }
                setSecondButton(R.id.btn_no) {
                    dismiss()
                    close()
                }
            }
        }
    }

    /**
     * Leaves the screen through the activity's navigation manager, which requires the host to be
     * an AppCompatActivity.
     */
    private fun close() {
        (requireActivity() as AppCompatActivity).run {
            navigationManager.onUpNavigation(this, supportFragmentManager)
        }
    }
}
