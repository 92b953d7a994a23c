/*
 * Attaches click handlers to five required views: a close icon plus short, medium, long and
 * full-game items, each calling the matching fragment method. It keeps its own references to those
 * views so unbind can remove the listeners and drop the views. A second unbind throws.
 */
package axis.android.sdk.app.ui.dialogs;

import android.view.View;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Boilerplate view injection by ButterKnife.
 */
public final class InstantHighlightsFragment_ViewBinding implements Unbinder {
    /**
     * The listeners capture the constructor's target parameter, not this field, so clearing the
     * field alone would not stop calls. That is why unbind also removes every listener.
     */
    private InstantHighlightsFragment target;

    private View closeView;

    private View shortView;

    private View mediumView;

    private View longView;

    private View fullGameView;

    public InstantHighlightsFragment_ViewBinding(final InstantHighlightsFragment target,
            View source) {
        this.target = target;

        closeView = Utils.findRequiredView(source, R.id.closeIcon, "method 'close'");
        // The debouncing listener ignores a click that arrives while a previous debounced click is
        // still being handled, so a double tap calls close once.
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.close();
            }
        });
        shortView = Utils.findRequiredView(source, R.id.item_short, "method 'playShort'");
        shortView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.playShort();
            }
        });
        mediumView = Utils.findRequiredView(source, R.id.item_medium, "method 'playMedium'");
        mediumView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.playMedium();
            }
        });
        longView = Utils.findRequiredView(source, R.id.item_long, "method 'playLong'");
        longView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.playLong();
            }
        });
        fullGameView = Utils.findRequiredView(source, R.id.item_full_game, "method 'playFullGame'");
        fullGameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.playFullGame();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Listeners are removed before the references are dropped, so these views no longer call
        // into the fragment.
        closeView.setOnClickListener(null);
        closeView = null;
        shortView.setOnClickListener(null);
        shortView = null;
        mediumView.setOnClickListener(null);
        mediumView = null;
        longView.setOnClickListener(null);
        longView = null;
        fullGameView.setOnClickListener(null);
        fullGameView = null;
    }
}
