/*
 * Shows an item detail page as a list of rows in a page-entry adapter, with an optional hero image
 * above them. The first load creates the adapter and attaches a layout listener after a 500 ms
 * timer on the main thread. Later loads diff the new items into the existing adapter. When a hero
 * image is available, the row with the BEIN_DH_2 template is taken out of the list, and its badge
 * image and title fill the header instead. Auto-update polling on viewModel5 follows the
 * fragment's resume and pause.
 */
package app.detail3

import android.widget.ImageView
import app.listing.PageEntryListAdapter
import app.pageentry.RowType
import app.pageentry.RowViewHolderFactory
import app.ui2.ViewUtils
import app.util2.hide
import axis.android.sdk.client.util.image.ImageType
import com.todtv.tod.R
import java.util.concurrent.TimeUnit

class BeinItemDetailFragment : BaseDetailFragment() {

    private lateinit var pageEntryAdapter: PageEntryListAdapter

    override fun getLayoutId(): Int = R.layout.fragment_item_detail_bein

    override fun loadContent() {
        setupAdapter()
    }

    private fun setupAdapter() {
        // pageEntryAdapter is assigned only on this branch, so the else branch depends on an
        // earlier call having created it.
        if (recyclerView.adapter == null) {
            pageEntryAdapter = PageEntryListAdapter(
                viewModel.pageModel,
                RowViewHolderFactory(this, viewModel.contentActions, viewModel.preferenceStore))
            recyclerView.adapter = pageEntryAdapter
            // addLayoutListener runs through this 500 millisecond call, which is held in
            // disposables.
            disposables.add(io.reactivex.Completable.timer(500L,
                TimeUnit.MILLISECONDS,
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { addLayoutListener() })
        } else {
            // updateWithDiff is called on the adapter held from the first load.
            pageEntryAdapter.updateWithDiff(viewModel.items)
        }
        bindHeroImage()
    }

    override fun onPause() {
        // Stops polling while the fragment is not in the foreground; onResume restarts it.
        viewModel5!!.stopAutoUpdate()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Restarts polling only when the page allows it and no poll is already running.
        viewModel5!!.autoUpdateIfNeeded()
    }

    override fun bindHeroImage() {
        if (viewModel5!!.isHeroImageAvailable) {
            // Skips the reload when the hero already shows these same images.
            if (heroImage.images != viewModel5!!.detailParams) {
                heroImage.loadImage(
                    viewModel5!!.detailParams,
                    viewModel5!!.imageType,
                    ViewUtils.getScreenWidth(requireContext())
                )
            }
            // The banner row is left out of the list here because its content is shown in the
            // header below.
            pageEntryAdapter.setEntries(viewModel.items
                .filter { it.template != RowType.BEIN_DH_2.templateValue }
                .toList())
            val bannerEntry = viewModel.items
                .firstOrNull { it.template == RowType.BEIN_DH_2.templateValue }
            bannerEntry?.let { entry ->
                entry.item.images?.let { images ->
                    badgeImage.imageView?.scaleType = ImageView.ScaleType.FIT_CENTER
                    badgeImage?.loadImage(images, ImageType.fromString("badge"),
                        resources.getDimensionPixelSize(R.dimen.dh2_bein_image_badge_width))
                }
                entry.item?.title?.let { headerTitle.text = it }
            }
        } else {
            // With no hero image, every item is listed, including any BEIN_DH_2 row.
            heroImage.hide()
            pageEntryAdapter.setEntries(viewModel.items)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
