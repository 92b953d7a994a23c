/*
 * Binds SearchFragment's views and three click handlers from an inflated layout, and undoes all of
 * it on unbind. The constructor looks up each required view by id and assigns it to the fragment's
 * field. For the voice search, clear history and try again views, it also keeps a reference and
 * attaches a debouncing click listener that calls the matching fragment method. unbind may run
 * only once after construction: it nulls the fragment's view fields, then detaches and forgets the
 * three listeners.
 */
package axis.android.sdk.app.templates.page.search;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views; set to null by unbind, which is how a second unbind is
   * detected.
   */
  private SearchFragment target;

  /**
   * Kept only so unbind can remove this view's click listener; the two fields below work the same
   * way.
   */
  private View voiceSearchView;

  private View clearHistoryView;

  private View tryAgainView;

  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is absent or the view
    // has another type, so a layout change breaks binding at once.
    target.searchView = Utils.findRequiredViewAsType(source, R.id.sv_main, "field 'searchView'", SearchView.class);
    target.searchResultsList = Utils.findRequiredViewAsType(source, R.id.rv_search_results, "field 'searchResultsList'", RecyclerView.class);
    target.noResultsLayout = Utils.findRequiredViewAsType(source, R.id.search_no_results_layout, "field 'noResultsLayout'", RelativeLayout.class);
    target.fragmentToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'fragmentToolbar'", Toolbar.class);
    target.recentSearchMainLayout = Utils.findRequiredViewAsType(source, R.id.suggestions_layout, "field 'recentSearchMainLayout'", RelativeLayout.class);
    target.recentSearchList = Utils.findRequiredViewAsType(source, R.id.rv_suggestions, "field 'recentSearchList'", RecyclerView.class);
    // Looked up once as a plain View because it serves both the field and the click listener; the
    // description string names both for the error message.
    view = Utils.findRequiredView(source, R.id.ib_voice_search, "field 'imgVoiceSearch' and method 'requestVoiceSearch'");
    target.imgVoiceSearch = Utils.castView(view, R.id.ib_voice_search, "field 'imgVoiceSearch'", ImageButton.class);
    voiceSearchView = view;
    // DebouncingOnClickListener drops clicks that arrive before its reset, posted to the main
    // thread, has run, so a fast double tap starts voice search once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.requestVoiceSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear_history, "field 'clearSearchHistory' and method 'clearRecentSearchResults'");
    target.clearSearchHistory = Utils.castView(view, R.id.tv_clear_history, "field 'clearSearchHistory'", TextView.class);
    clearHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearRecentSearchResults();
      }
    });
    // Bound as a plain View, so no cast or type check is made.
    target.viewOffline = Utils.findRequiredView(source, R.id.view_offline, "field 'viewOffline'");
    view = Utils.findRequiredView(source, R.id.btn_try_again, "field 'btnTryAgain' and method 'onTryAgain'");
    target.btnTryAgain = Utils.castView(view, R.id.btn_try_again, "field 'btnTryAgain'", Button.class);
    tryAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTryAgain();
      }
    });
    target.btnGoToDownload = Utils.findRequiredViewAsType(source, R.id.btn_go_to_download, "field 'btnGoToDownload'", Button.class);
    target.searchNoResultTitle = Utils.findRequiredViewAsType(source, R.id.txt_search_no_result_line_1, "field 'searchNoResultTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Marks the binding as cleared before any field is touched, so a repeated call fails at the
    // check above.
    this.target = null;

    target.searchView = null;
    target.searchResultsList = null;
    target.noResultsLayout = null;
    target.fragmentToolbar = null;
    target.recentSearchMainLayout = null;
    target.recentSearchList = null;
    target.imgVoiceSearch = null;
    target.clearSearchHistory = null;
    target.viewOffline = null;
    target.btnTryAgain = null;
    target.btnGoToDownload = null;
    target.searchNoResultTitle = null;

    // Each anonymous listener captures the fragment, so detaching them stops the views from
    // reaching it after unbind.
    voiceSearchView.setOnClickListener(null);
    voiceSearchView = null;
    clearHistoryView.setOnClickListener(null);
    clearHistoryView = null;
    tryAgainView.setOnClickListener(null);
    tryAgainView = null;
  }
}
