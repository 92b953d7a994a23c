/*
 * Connects CsViewHolder's view fields and handlers. Each required view is looked up by id, and
 * both spinners are cast to AppCompatSpinner. Item-selected listeners forward the row view and
 * position to the holder's spinner handlers, and a debounced click listener calls onBtnClear. The
 * views that carry listeners are kept so unbind can detach them. Unbind clears this class's fields
 * first and the base fields last, and a second unbind throws.
 */
package axis.android.sdk.app.templates.pageentry.continuous.viewholder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatSpinner;

import axis.android.sdk.app.templates.pageentry.standard.viewholder.ListEntryViewHolder_ViewBinding;

import com.todtv.tod.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CsViewHolder_ViewBinding extends ListEntryViewHolder_ViewBinding {
    /**
     * Set to null by unbind; a null value is how a repeated unbind is detected.
     */
    private CsViewHolder target;

    private View sortSpinnerView;
    private View maxRatingSpinnerView;
    private View clearFilterView;

    public CsViewHolder_ViewBinding(final CsViewHolder target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // findRequiredView throws if the id is not in the layout, naming the field and method in
        // the message.
        view = Utils.findRequiredView(source, R.id.spn_sort_filter, "field 'spnFilterSort' and method 'onSpnSortFilter'");
        target.spnFilterSort = Utils.castView(view, R.id.spn_sort_filter, "field 'spnFilterSort'", AppCompatSpinner.class);
        sortSpinnerView = view;
        ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onSpnSortFilter(p1, p2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> p0) {

            }
        });

        // Rating spinner, wired the same way as the sort spinner but calling onSpnMaxRating.
        view = Utils.findRequiredView(source, R.id.spn_max_rating_filter, "field 'spnFilterMaxRating' and method 'onSpnMaxRating'");
        target.spnFilterMaxRating = Utils.castView(view, R.id.spn_max_rating_filter, "field 'spnFilterMaxRating'", AppCompatSpinner.class);
        maxRatingSpinnerView = view;
        ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onSpnMaxRating(p1, p2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> p0) {

            }
        });


        // These views carry no listeners and are only assigned to the holder's fields.
        target.noResultsLayout = Utils.findRequiredView(source, R.id.no_results_found_layout, "field 'noResultsLayout'");
        target.listFilterOptionsLayout = Utils.findRequiredView(source, R.id.filter_options_layout, "field 'listFilterOptionsLayout'");
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_list_load, "field 'progressBar'", ProgressBar.class);

        clearFilterView = Utils.findRequiredView(source, R.id.btn_clear_filter, "method 'onBtnClear'");
        // DebouncingOnClickListener suppresses rapid repeated clicks, so one tap triggers one
        // reset.
        clearFilterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClear();
            }
        });
    }

    /**
     * Reads and clears target first, so a second call fails at the null check before touching any
     * view. Listeners are detached so the spinners and button cannot call into the holder
     * afterwards.
     */
    @Override
    public void unbind() {
        CsViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.spnFilterSort = null;
        target.spnFilterMaxRating = null;
        target.noResultsLayout = null;
        target.listFilterOptionsLayout = null;
        target.progressBar = null;

        ((AdapterView<?>) sortSpinnerView).setOnItemSelectedListener(null);
        sortSpinnerView = null;
        ((AdapterView<?>) maxRatingSpinnerView).setOnItemSelectedListener(null);
        maxRatingSpinnerView = null;
        clearFilterView.setOnClickListener(null);
        clearFilterView = null;

        // Runs last so the base binding clears its own fields after this class's fields are gone.
        super.unbind();
    }
}
