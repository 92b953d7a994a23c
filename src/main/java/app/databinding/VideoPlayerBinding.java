/*
 * Abstract base binding for the player screen, holding its views as public final fields alongside
 * the nested end-board binding. PlayerWithTalreRixBinding supplies every value from its mapped
 * slots and forwards binding work to talreRix. Callers use these fields to reach the player, the
 * controls and the lists without looking views up.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Base binding for the player screen. talreRix is a nested binding for an included layout, not a
 * view.
 */
public abstract class VideoPlayerBinding extends ViewDataBinding {

    public final LinearLayout controls;
    public final ImageButton closeButton;
    public final ListView episodesList;
    public final RelativeLayout overlay;
    public final LinearLayout playerContainer;
    public final PlayerView playerView;
    public final ProgressBar progressBar;
    public final ListView relatedList;
    public final TalreRixBinding talreRix;

    /**
     * Stores each argument unchanged. Two ListViews and two LinearLayouts appear in this list, so
     * passing them in field order instead of parameter order would compile but swap them.
     */
    protected VideoPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 LinearLayout playerContainer, ListView episodesList, TalreRixBinding talreRix, ImageButton closeButton, PlayerView playerView, ProgressBar progressBar, RelativeLayout overlay, LinearLayout controls, ListView relatedList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.playerContainer = playerContainer;
        this.episodesList = episodesList;
        this.talreRix = talreRix;
        this.closeButton = closeButton;
        this.playerView = playerView;
        this.progressBar = progressBar;
        this.overlay = overlay;
        this.controls = controls;
        this.relatedList = relatedList;
    }
}
