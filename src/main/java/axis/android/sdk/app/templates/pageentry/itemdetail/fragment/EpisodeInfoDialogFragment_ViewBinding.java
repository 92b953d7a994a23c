/*
 * Binds an EpisodeInfoDialogFragment to its inflated layout. The constructor fills five TextView
 * fields and the progress bar by id, failing if any is missing or of another type. It also routes
 * the exit button's taps through a debounced listener to onExit. unbind clears those fields,
 * detaches the listener and may run only once.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EpisodeInfoDialogFragment_ViewBinding implements Unbinder {
  private EpisodeInfoDialogFragment target;

  /**
   * The exit button has no field on the fragment, so its view is kept here to detach the listener
   * in unbind.
   */
  private View exitButtonView;

  public EpisodeInfoDialogFragment_ViewBinding(final EpisodeInfoDialogFragment target, View view) {
    this.target = target;

    target.txtShowTitle = Utils.findRequiredViewAsType(view, R.id.txt_show_title, "field 'txtShowTitle'", TextView.class);
    target.txtEpisodeDescription = Utils.findRequiredViewAsType(view, R.id.txt_episode_description, "field 'txtEpisodeDescription'", TextView.class);
    target.txtSeasonInfo = Utils.findRequiredViewAsType(view, R.id.txt_season_info, "field 'txtSeasonInfo'", TextView.class);
    target.txtEpisodeTitle = Utils.findRequiredViewAsType(view, R.id.txt_episode_title, "field 'txtEpisodeTitle'", TextView.class);
    target.txtEpisodeDuration = Utils.findRequiredViewAsType(view, R.id.txt_episode_duration, "field 'txtEpisodeDuration'", TextView.class);
    target.pbItemLoad = Utils.findRequiredViewAsType(view, R.id.pb_item_load, "field 'pbItemLoad'", ProgressBar.class);
    View view2 = Utils.findRequiredView(view, R.id.btn_exit, "method 'onExit'");
    exitButtonView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExit();
      }
    });
  }

  @Override
  public void unbind() {
    EpisodeInfoDialogFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target first makes a repeated unbind hit the exception above rather than touch
    // cleared views.
    this.target = null;

    target.txtShowTitle = null;
    target.txtEpisodeDescription = null;
    target.txtSeasonInfo = null;
    target.txtEpisodeTitle = null;
    target.txtEpisodeDuration = null;
    target.pbItemLoad = null;

    // Dropping the listener keeps the button from calling onExit on a fragment whose views are
    // gone.
    exitButtonView.setOnClickListener(null);
    exitButtonView = null;
  }
}
