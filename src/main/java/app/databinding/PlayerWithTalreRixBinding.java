/*
 * Concrete player-screen binding that fills VideoPlayerBinding's fields and owns one nested
 * TalreRixBinding from the included end-board layout. mapBindings fills a nine-slot array: slot 0
 * is the root overlay, slot 1 the nested binding, and slots 2 to 8 the views listed by id. With no
 * variables of its own, it forwards the lifecycle owner, execution, invalidation and pending
 * checks to the nested binding and keeps only dirty bits for itself.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.playback.params.BindingIds;
import app.playback.params.LayoutIds;
import app.playback.params.ViewIds;

import com.google.android.exoplayer2.ui.PlayerView;

public class PlayerWithTalreRixBinding extends VideoPlayerBinding {

    private static final IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        // Nine slots. The end-board layout is included inside the root at slot 0, and its binding
        // lands in slot 1, which becomes talreRix.
        INCLUDES = new IncludedLayouts(9);
        INCLUDES.setIncludes(0, new String[]{"layout_end_board"}, new int[]{1}, new int[]{LayoutIds.talreRix});
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(ViewIds.playerView, 2);
        VIEWS_WITH_IDS.put(ViewIds.playerCloseButton, 3);
        VIEWS_WITH_IDS.put(ViewIds.progressBar, 4);
        VIEWS_WITH_IDS.put(ViewIds.controls, 5);
        VIEWS_WITH_IDS.put(ViewIds.relatedList, 6);
        VIEWS_WITH_IDS.put(ViewIds.playerContainer, 7);
        VIEWS_WITH_IDS.put(ViewIds.episodesList, 8);
    }

    /**
     * Bit 0x1 marks a change in the nested binding and 0x2 a full invalidation; -1 keeps the
     * binding pending until executeBindings runs.
     */
    private long dirtyFlags = -1;

    public PlayerWithTalreRixBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, INCLUDES, VIEWS_WITH_IDS));
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        talreRix.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
        // Local flags are cleared before the nested binding executes, so a change raised meanwhile
        // is kept as a new bit.
        ViewDataBinding.executeBindingsOn(talreRix);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2;
        }
        // The nested binding is invalidated too, so hasPendingBindings stays true until it has
        // executed as well.
        talreRix.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (talreRix.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the nested binding, is handled, matching the field count of 1 passed
        // to the super constructor.
        switch (localFieldId) {
            case 0: {
                return onTalreRixChanged((TalreRixBinding) object, fieldId);
            }
        }
        return false;
    }

    private boolean onTalreRixChanged(TalreRixBinding InviewModel, int fieldId) {
        // Only BindingIds.ALL sets bit 0x1; any other field id returns false.
        if (fieldId == BindingIds.ALL) {
            synchronized (this) {
                dirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }

    private PlayerWithTalreRixBinding(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Casts each slot to the type the super constructor expects, so slot 7 (the
        // playerContainer id) becomes playerContainer and slot 0, the root, becomes overlay.
        super(bindingComponent, root, 1
                , (LinearLayout) bindings[7]
                , (ListView) bindings[8]
                , (TalreRixBinding) bindings[1]
                , (ImageButton) bindings[3]
                , (PlayerView) bindings[2]
                , (ProgressBar) bindings[4]
                , (RelativeLayout) bindings[0]
                , (LinearLayout) bindings[5]
                , (ListView) bindings[6]
        );
        // Links the nested binding to this one, clears the root's tag and stores this binding on
        // it, then invalidates everything so the first pass is pending.
        this.setContainedBinding(this.talreRix);
        this.overlay.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
