/*
 * Concrete end-board binding that fills TalreRixBinding's fields and manages two nested bindings,
 * a countdown panel and a rating popover, taken from included layouts. mapBindings fills a
 * twelve-slot array: slots 0 and 1 are the root and the frame, slots 2 and 3 the nested bindings,
 * and slots 4 to 11 the views listed by id. The binding has no variables, so its dirtyFlags only
 * record pending work. executeBindings, invalidateAll, hasPendingBindings and setLifecycleOwner
 * all forward to both nested bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.playback.params.BindingIds;
import app.playback.params.LayoutIds;
import app.playback.params.ViewIds;

public class FullTalreRixBinding extends TalreRixBinding {

    private static final IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        // Twelve slots, matching the count passed to mapBindings.
        INCLUDES = new IncludedLayouts(12);
        // The chain-play layout is included inside the view at slot 0, and its binding lands in
        // slot 2, which becomes countdownPanel.
        INCLUDES.setIncludes(0, new String[]{"layout_chain_play"}, new int[]{2}, new int[]{LayoutIds.chainPlay});
        // The rating popover is included inside the view at slot 1, the frame, and its binding
        // lands in slot 3, which becomes ratingBar.
        INCLUDES.setIncludes(1, new String[]{"talrerix_rating_popover"}, new int[]{3}, new int[]{LayoutIds.ratingPopover});
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(ViewIds.logoImage, 4);
        VIEWS_WITH_IDS.put(ViewIds.actionsLayout, 5);
        VIEWS_WITH_IDS.put(ViewIds.recyclerView, 6);
        VIEWS_WITH_IDS.put(ViewIds.backgroundImage, 7);
        VIEWS_WITH_IDS.put(ViewIds.talreRixSubtitleText, 8);
        VIEWS_WITH_IDS.put(ViewIds.talreRixTitleText, 9);
        VIEWS_WITH_IDS.put(ViewIds.actionButton, 10);
        VIEWS_WITH_IDS.put(ViewIds.talreRixCloseButton, 11);
    }

    /**
     * Bit 0x1 marks a countdown change, 0x2 a rating change and 0x4 a full invalidation; starting
     * at -1 keeps the binding pending until executeBindings clears it.
     */
    private long dirtyFlags = -1;

    public FullTalreRixBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, INCLUDES, VIEWS_WITH_IDS));
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Both nested bindings are handed the same owner as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        countdownPanel.setLifecycleOwner(lifecycleOwner);
        ratingBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Flags are cleared under the lock before the nested bindings run, so a change flagged
            // while they execute sets a fresh bit instead of being wiped.
            dirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(countdownPanel);
        ViewDataBinding.executeBindingsOn(ratingBar);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the full-invalidation bit; both nested bindings are invalidated as well
            // before the rebind is requested.
            dirtyFlags = 0x4;
        }
        countdownPanel.invalidateAll();
        ratingBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending if this binding has any bit set or either nested binding reports pending
            // work; the lock covers only the local flags, not the nested checks.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (countdownPanel.hasPendingBindings()) {
            return true;
        }
        if (ratingBar.hasPendingBindings()) {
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
        // Local field 0 is the countdown binding and field 1 the rating binding, matching the
        // field count of 2 given to the super constructor; any other id returns false.
        switch (localFieldId) {
            case 0: {
                return onCountdownChanged((CountdownBinding) object, fieldId);
            }
            case 1: {
                return onRatingChanged((RatingBarBinding) object, fieldId);
            }
        }
        return false;
    }

    private boolean onCountdownChanged(CountdownBinding InviewModel, int fieldId) {
        // Only a change reported as BindingIds.ALL marks the binding dirty; any other field id
        // returns false and leaves the flags unchanged.
        if (fieldId == BindingIds.ALL) {
            synchronized (this) {
                dirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }

    private boolean onRatingChanged(RatingBarBinding InviewModel, int fieldId) {
        if (fieldId == BindingIds.ALL) {
            synchronized (this) {
                dirtyFlags |= 0x2;
            }
            return true;
        }
        return false;
    }

    private FullTalreRixBinding(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Two local fields are observed. Each slot is cast to the type the super constructor
        // expects, so slot 7 (the backgroundImage id) becomes backgroundImage and slot 0, the
        // root, becomes infoLayout.
        super(bindingComponent, root, 2
                , (ImageView) bindings[7]
                , (ImageView) bindings[4]
                , (CountdownBinding) bindings[2]
                , (TextView) bindings[9]
                , (RelativeLayout) bindings[0]
                , (TextView) bindings[8]
                , (LinearLayout) bindings[5]
                , (RecyclerView) bindings[6]
                , (ImageButton) bindings[11]
                , (FrameLayout) bindings[1]
                , (RatingBarBinding) bindings[3]
                , (Button) bindings[10]
        );
        // Links each nested binding to this one as its container. The tags of infoLayout and frame
        // are then cleared, this binding is tagged on the root, and everything is invalidated.
        this.setContainedBinding(this.countdownPanel);
        this.infoLayout.setTag(null);
        this.frame.setTag(null);
        this.setContainedBinding(this.ratingBar);
        setRootTag(root);
        // invalidate all
        invalidateAll();
    }
}
