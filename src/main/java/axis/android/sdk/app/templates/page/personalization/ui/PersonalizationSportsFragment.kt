/*
 * Shows a list of sports from SportListViewModel, laid out as a two-span grid on tablets and a
 * single column otherwise, and hands the user's picks to the next personalization step. onCreate
 * builds the list view model with the injected dependencies and fetches the activity-scoped
 * SelectionViewModel. initViews binds the views and subscribes to the model's data and message
 * streams, which rebuild the adapter or show an error dialog. The Next button copies the adapter's
 * selections into the shared model and navigates to competitions. The close button and isFlagged
 * show an exit confirmation.
 */
package axis.android.sdk.app.templates.page.personalization.ui

import android.content.Context
import android.view.Menu
import android.view.MenuInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.client.page.PageRoute
import axis.android.sdk.client.util.isUSEnvironment
import app.analytics.bridge.ViewClickInstrumentation
import app.config.ResourceIds
import androidx.appcompat.app.AppCompatActivity
import app.dialog.showDialogFromFragment
import app.dialogs.DialogFactory
import app.network.NetworkStatusStore
import app.personalization.SportAdapter
import app.personalization2.PersonalizationBaseItem
import app.personalization2.SelectionViewModel
import app.personalization2.SportListViewModel
import app.resource.Flaggable
import app.ui2.ViewUtils
import app.ui4.personalizationTag
import browse.BaseBrowseFragment
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.todtv.tod.R
import javax.inject.Inject

class PersonalizationSportsFragment : BaseBrowseFragment(), Flaggable {

    @JvmField
    @BindView(R.id.appBar)
    var appBarLayout: AppBarLayout? = null
    @JvmField
    @BindView(R.id.toolbar)
    var toolbar: Toolbar? = null
    private var sportAdapter: SportAdapter? = null
    /**
     * Set in initViews before updateDescription reads it, and stays false until then.
     */
    private var isUsEnvironment: Boolean = false

    /**
     * Read by the factory in onCreate, so injection must happen before onCreate, or this lateinit
     * throws.
     */
    @Inject
    lateinit var connectivityModel: NetworkStatusStore

    // Asks for confirmation instead of leaving while the screen is visible
    override fun isFlagged(): Boolean {
        if (isVisible) {
            showExitDialog()
            return true
        }
        return false
    }

    // UI elements
    @JvmField
    @BindView(R.id.btn_personalize)
    var nextButton: Button? = null

    @JvmField
    @BindView(R.id.btnClose)
    var closeButton: ImageView? = null

    @JvmField
    @BindView(R.id.collapsingToolbar)
    var collapsingToolbarLayout: CollapsingToolbarLayout? = null

    @JvmField
    @BindView(R.id.sportsDescription)
    var sportsDescription: TextView? = null

    override fun getLayoutId(): Int {
        return  R.layout.fragment_personalization_sports
    }

    override fun getAppBarLayout(): AppBarLayout? {
        return appBarLayout
    }

    override fun getToolbar(): Toolbar? {
        return toolbar
    }

    @Inject
    lateinit var contentActions: ContentActions

    // ViewModels
    lateinit var personalizationSportsViewModel: SportListViewModel
    lateinit var dataTransferViewModel: SelectionViewModel

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)

                // The factory ignores modelClass and always builds a SportListViewModel, so it is
                // only asked for that class; the cast to T is unchecked.
                val vmFactory = object : ViewModelProvider.Factory {
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        return SportListViewModel(connectivityModel, contentActions) as T
                    }
                }

        val viewModelProvider = ViewModelProviders.of(this, vmFactory)
        // The provider returns the retained instance when the fragment is recreated in the same
        // scope, so init runs again on that existing model.
        personalizationSportsViewModel = viewModelProvider.get(SportListViewModel::class.java).apply {
            init()
        }

        // Scoped to the activity rather than this fragment, so other fragments of the same
        // activity get the same instance and can read the selections written by the Next button.
        dataTransferViewModel = ViewModelProviders.of(requireActivity())
                .get(SelectionViewModel::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        setupMenu(menu, viewModel.pageRoute)
    }

    override fun initViews() {
        // Binding comes first because the setup calls below write to the bound views; rootView
        // must already exist.
        unbinder = ButterKnife.bind(this, rootView!!)

        val context: Context = requireContext()
        // Must run before updateDescription, which picks its text from this flag.
        isUsEnvironment = isUSEnvironment(context, personalizationSportsViewModel.contentActions)

        observeViewModel()

        updateDescription()
        setupNextButton()
        setupCloseButton()
    }

    override fun onSaveInstanceState(outState: android.os.Bundle) {
        super.onSaveInstanceState(outState)

        // Maps the adapter's selected headers to their personalizationTag and drops any with a
        // null summary or tag, then replaces the model's selectedSports. Headers tagged "a" and
        // null give ["a"]. Nothing changes if there is no adapter or selectedHeaders is null.
        sportAdapter?.let {
            it.selectedHeaders?.let {
                it.mapNotNull {
                    it.summary?.personalizationTag
                }.toList()
            }?.let {
                personalizationSportsViewModel.selectedSports.clear()
                personalizationSportsViewModel.selectedSports.addAll(it)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupNextButton() {
        nextButton?.let {
            it.setText(getString(R.string.txt_next))
            it.setOnClickListener { view ->
                ViewClickInstrumentation.trackClick(view)

                // Each list is cleared before filling, so pressing Next again replaces the earlier
                // selection instead of appending to it. With no adapter both lists end up empty.
                val selectedSports = sportAdapter?.selectedHeaders ?: emptyList()
                dataTransferViewModel.sports.clear()
                dataTransferViewModel.sports.addAll(selectedSports)

                val selectedGenres = sportAdapter?.selectedSports ?: emptyList()
                dataTransferViewModel.genres.clear()
                dataTransferViewModel.genres.addAll(selectedGenres)

                personalizationSportsViewModel.navigateToCompetitions()
            }
        }
    }

    private fun setupCloseButton() {
        closeButton?.let {
            it.setOnClickListener { view ->
                ViewClickInstrumentation.trackClick(view)
                showExitDialog()
            }
        }
    }

    private fun observeViewModel() {

        // Every emission builds a new adapter through initRecyclerView.
        disposables.add(personalizationSportsViewModel.getDataSubject().subscribe(::initRecyclerView))

        disposables.add(personalizationSportsViewModel.getMessageSubject().subscribe(::onError))
    }

    private fun updateDescription() {
        sportsDescription?.setText(if (isUsEnvironment) R.string.txt_genres_and_sports_desc else R.string.txt_sports_desc)
    }

    /**
     * The span lookup gets the same items list as the adapter, so its positions match the
     * adapter's.
     */
    private fun initRecyclerView(items: List<PersonalizationBaseItem>) {
        val sportAdapter = SportAdapter()
        sportAdapter.setItems(items)
        addSpacing()
        this.sportAdapter = sportAdapter
        view?.findViewById<RecyclerView>(ResourceIds.sportsRecyclerView)?.let { recyclerView ->
            recyclerView.adapter = this.sportAdapter
            recyclerView.layoutManager =
                if (ViewUtils.isTablet(requireContext())) {
                    // Two spans, so a SportTitleItem takes a full row and other items sit two per
                    // row.
                    GridLayoutManager(context, 2).also {
                        it.spanSizeLookup = (GridSpanSizeLookup(items))
                    }
                } else {
                    LinearLayoutManager(context)
                }
        }
    }

    private fun addSpacing() {
        requireView().findViewById<RecyclerView>(ResourceIds.sportsRecyclerView)
                .addItemDecoration(SpacingDecoration())
    }

    /**
     * The emitted message becomes the dialog body under a generic error title.
     */
    private fun onError(throwable: String) {
        showAlertDialog(DialogFactory.createMessageDialog(
                getString(R.string.dlg_title_unknown_error),
                throwable, null, null, null))
    }

    private fun showExitDialog() {
        showDialogFromFragment {
            setDialogView {
                setLayout { R.layout.dialog_fragment_personalization_exit }
                // The first button only dismisses, so the user stays on this screen. The second
                // button also navigates up.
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
     * Hides the drawer and search actions; route is not read.
     */
    override fun setupMenu(menu: Menu?, route: PageRoute?) {
        menu?.findItem(R.id.action_drawer)?.let {
            it.isVisible = false
        }
        menu?.findItem(R.id.action_search)?.let {
            it.isVisible = false
        }
    }

    override fun onPause() {
        super.onPause()

        // Ends the subscriptions made in initViews.
        disposables?.dispose()
    }

    private fun close() {
        // The cast throws unless the host activity is an AppCompatActivity.
        navigationManager.onUpNavigation(requireActivity() as AppCompatActivity, requireActivity().supportFragmentManager)
    }

    companion object
}
