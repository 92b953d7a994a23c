/*
 * Extends the detail hero holder with one extra text. After the base binding, it looks up the
 * stage-and-round view and fills it from the presenter, which is kept in its own field for that
 * purpose.
 */
package app.herobanner;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import axis.android.sdk.app.templates.pageentry.itemdetail.viewholder.DhHeroViewHolder;

import com.todtv.tod.R;

import app.detail2.ListEntryPresenter;
import app.ui2.ViewUtils;

/**
 * The BEINDH1 detail hero: the detail hero with the match's stage and round under the title.
 */
public class HeroViewHolder extends DhHeroViewHolder {
    private final ListEntryPresenter presenter;

    public HeroViewHolder(View itemView, Fragment fragment, ListEntryPresenter presenter, int layoutId) {
        super(itemView, fragment, presenter, layoutId);
        this.presenter = presenter;
    }

    @Override
    public void bindData() {
        // Runs first so that the base hero is bound before the extra text is set.
        super.bindData();
        TextView stageAndRound = itemView.findViewById(R.id.txt_stage_round);
        ViewUtils.setTextOrHide(stageAndRound, presenter.getStageAndRound(itemView.getContext()));
    }
}
