/*
 * Drives a four-frame quad layout from a DivaFragmentQuadViewModel.State. The state's provider
 * list, zoomed index and selected index set two guideline positions, the top-left frame's
 * horizontal anchor and the background color of each frame. Setting the state listener or calling
 * invalidateAll marks bits in mDirtyFlags and requests a rebind. executeBindings later snapshots
 * and clears those flags under the object lock and, when bit 0x1 or 0x4 is set, recomputes every
 * value and applies it to the views. The computed values come from the state listener alone.
 */
package com.renrovo.divamobilelib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.renrovo.divamobilelib.ConstantIds;
import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.ui.BackAwareConstraintLayout;
import com.renrovo.divamobilelib.ui.DivaFragmentQuadViewModel;
import com.renrovo.divamobilelib.ui.ZoomFactors;
import com.renrovo.divamobilelib.ui.LayoutUtils;
import com.renrovo.divamobilelib.utils.PlayerServiceHub;

import java.util.List;

public class FragmentBackAwareBinding extends BackAwareBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Pending-work bits: setViewStateListener sets 0x1 and invalidateAll sets 0x4. Starting at -1,
     * which has every bit set, keeps hasPendingBindings true until the first executeBindings
     * clears it.
     */
    private long mDirtyFlags = -1L;

    // ViewDataBinding implementation
    // --------------------------------------------------

    public FragmentBackAwareBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers the 7 views of the layout into an array, and the private
        // constructor's casts rely on its slot order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private FragmentBackAwareBinding(DataBindingComponent bindingComponent, View root, @NonNull Object[] bindings) {
        super(bindingComponent, root, 0
                , (BackAwareConstraintLayout) bindings[0]
                , (Guideline) bindings[2]
                , (Guideline) bindings[1]
                , (FrameLayout) bindings[3]
                , (FrameLayout) bindings[6]
                , (FrameLayout) bindings[4]
                , (FrameLayout) bindings[5]
        );
        // Clears the tags mapBindings used to find these views, then records this binding on the
        // root.
        this.backAwareLayout.setTag(null);
        this.topGuideline.setTag(null);
        this.bottomGuideline.setTag(null);
        this.topLeftFrame.setTag(null);
        this.topRightFrame.setTag(null);
        this.bottomLeftFrame.setTag(null);
        this.bottomRightFrame.setTag(null);
        setRootTag(root);
        // Starts with a full rebind so the views get their first values before any variable is
        // set.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock the setters and executeBindings use, so a flag set on another
        // thread is seen.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true only for the two variable ids this binding handles and false for any other
        // id.
        if (ConstantIds.MODE_FOURTH == variableId) {
            setViewStateListener((DivaFragmentQuadViewModel.State) variable);
        } else if (ConstantIds.MODE_SECOND == variableId) {
            setViewState((DivaFragmentQuadViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than ORing into them. Bit 0x4 alone is enough for
            // executeBindings to recompute everything, since it tests the mask 0x5.
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int bindingFlagId) {
        // No observable fields are registered, so no field change ever triggers a rebind here.
        return false;
    }

    // DataBinding implementation
    // --------------------------------------------------

    @Override
    public void setViewState(@Nullable DivaFragmentQuadViewModel viewState) {
        this.viewState = viewState;
    }

    @Override
    public void setViewStateListener(@Nullable DivaFragmentQuadViewModel.State viewStateListener) {
        this.viewStateListener = viewStateListener;
        // Marks bit 0x1 so the next executeBindings recomputes, notifies observers of MODE_FOURTH,
        // then schedules the rebind.
        synchronized (this) {
            mDirtyFlags |= 0x1;
        }
        notifyPropertyChanged(ConstantIds.MODE_FOURTH);
        super.requestRebind();
    }

    // Binding implementation
    // --------------------------------------------------

    @Override
    protected void executeBindings() {
        long dirtyFlags;

        // Snapshot and reset happen under the lock, so changes made while the views are updating
        // set fresh bits and cause another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        int zoomedIndex = 0;
        int selectedIndex = 0;
        int visibleCount = 0;
        float bottomPercent = 0.0f;
        float topPercent = 0.0f;
        int topLeftAnchorId = 0;

        boolean threeViewsLayout = false;
        boolean isTopLeftSelected = false;
        boolean isTopRightSelected = false;
        boolean isBottomLeftSelected = false;
        boolean isBottomRightSelected = false;
        List<PlayerServiceHub> modulesProviderList = null;
        // Read once into a local so the whole pass uses one state object even if the field is
        // replaced meanwhile.
        DivaFragmentQuadViewModel.State stateListener = viewStateListener;

        if ((dirtyFlags & 0x5L) != 0) {

            // With a null listener the indices stay 0 and the list stays null, so visibleCount is
            // 0 and top-left counts as selected.
            if (stateListener != null) {
                modulesProviderList = stateListener.getModulesProviders();
                zoomedIndex = stateListener.getZoomedIndex();
                selectedIndex = stateListener.getSelectedIndex();
            }

            if (modulesProviderList != null) {
                visibleCount = modulesProviderList.size();
            }

            bottomPercent = ZoomFactors.getOpacityForIndex(zoomedIndex);

            // Index to frame: 0 top-left, 1 bottom-left, 2 bottom-right, 3 top-right. Each branch
            // below records selected or not as a bit, which the highlight step then tests.
            isTopLeftSelected = selectedIndex == 0;
            isTopRightSelected = selectedIndex == 3;
            isBottomRightSelected = selectedIndex == 2;
            isBottomLeftSelected = selectedIndex == 1;
            if ((dirtyFlags & 0x5L) != 0) {
                if(isTopLeftSelected) {
                    dirtyFlags |= 0x4000L;
                }
                else {
                    dirtyFlags |= 0x2000L;
                }
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if(isTopRightSelected) {
                    dirtyFlags |= 0x400L;
                }
                else {
                    dirtyFlags |= 0x200L;
                }
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if(isBottomRightSelected) {
                    dirtyFlags |= 0x10L;
                }
                else {
                    dirtyFlags |= 0x8L;
                }
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if(isBottomLeftSelected) {
                    dirtyFlags |= 0x40000L;
                }
                else {
                    dirtyFlags |= 0x20000L;
                }
            }

            // Example: three providers with zoomedIndex 1 give threeViewsLayout true, topPercent
            // from getScaleFactor(1, 3) and anchor 0 for the top-left frame. Any other count uses
            // quad_anchor.
            threeViewsLayout = visibleCount == 3;
            topPercent = ZoomFactors.getScaleFactor(zoomedIndex, visibleCount);
            if ((dirtyFlags & 0x5L) != 0) {
                if(threeViewsLayout) {
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x20L;
                }
            }
            topLeftAnchorId = threeViewsLayout ? 0 : ResourceIds.Ids.quad_anchor;
        }

        // a frame is highlighted when it is the selected one but not the zoomed one
        boolean isTopRightHighlighted = false;
        // Computed only when the matching selected bit was set above; otherwise the frame stays
        // unhighlighted.
        if ((dirtyFlags & 0x400L) != 0) {
            isTopRightHighlighted = zoomedIndex != 3;
        }
        boolean isBottomRightHighlighted = false;
        if ((dirtyFlags & 0x10L) != 0) {
            isBottomRightHighlighted = zoomedIndex != 2;
        }
        boolean isBottomLeftHighlighted = false;
        if ((dirtyFlags & 0x40000L) != 0) {
            isBottomLeftHighlighted = zoomedIndex != 1;
        }
        boolean isTopLeftHighlighted = false;
        if ((dirtyFlags & 0x4000L) != 0) {
            isTopLeftHighlighted = zoomedIndex != 0;
        }

        int topLeftColor = 0;
        int topRightColor = 0;
        int bottomLeftColor = 0;
        int bottomRightColor = 0;
        if ((dirtyFlags & 0x5L) != 0) {
            // Example: selectedIndex 2 with zoomedIndex 0 highlights bottom-right and no other
            // frame, while selectedIndex 2 with zoomedIndex 2 highlights none.
            isBottomRightHighlighted = isBottomRightSelected && isBottomRightHighlighted;
            isTopRightHighlighted = isTopRightSelected && isTopRightHighlighted;
            isTopLeftHighlighted = isTopLeftSelected && isTopLeftHighlighted;
            isBottomLeftHighlighted = isBottomLeftSelected && isBottomLeftHighlighted;

            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= isBottomRightHighlighted ? 0x100000L : 0x80000L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= isTopRightHighlighted ? 0x10000L : 0x8000L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= isTopLeftHighlighted ? 0x100L : 0x80L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= isBottomLeftHighlighted ? 0x1000L : 0x800L;
            }

            // Each frame resolves one of two color resources through its own view: the selected
            // color when highlighted, the unselected color otherwise.
            bottomRightColor = getColorFromResource(bottomRightFrame, isBottomRightHighlighted
                    ? ResourceIds.Colors.quad_frame_selected : ResourceIds.Colors.quad_frame_unselected);
            topRightColor = getColorFromResource(topRightFrame, isTopRightHighlighted
                    ? ResourceIds.Colors.quad_frame_selected : ResourceIds.Colors.quad_frame_unselected);
            topLeftColor = getColorFromResource(topLeftFrame, isTopLeftHighlighted
                    ? ResourceIds.Colors.quad_frame_selected : ResourceIds.Colors.quad_frame_unselected);
            bottomLeftColor = getColorFromResource(bottomLeftFrame, isBottomLeftHighlighted
                    ? ResourceIds.Colors.quad_frame_selected : ResourceIds.Colors.quad_frame_unselected);
        }

        // Views change only when bit 0x1 or 0x4 was set. A pass with neither leaves the
        // guidelines, anchor and backgrounds as they were.
        if ((dirtyFlags & 0x5L) != 0) {
            LayoutUtils.setGuidelinePercent(this.topGuideline, topPercent);
            LayoutUtils.setGuidelinePercent(this.bottomGuideline, bottomPercent);
            // Colors are wrapped as ColorDrawables for the backgrounds. Only the top-left frame
            // also gets its horizontal anchor set, to quad_anchor or 0.
            ViewBindingAdapter.setBackground(this.topLeftFrame, Converters.convertColorToDrawable(topLeftColor));
            LayoutUtils.setHorizontalAnchor(this.topLeftFrame, topLeftAnchorId);
            ViewBindingAdapter.setBackground(this.topRightFrame, Converters.convertColorToDrawable(topRightColor));
            ViewBindingAdapter.setBackground(this.bottomLeftFrame, Converters.convertColorToDrawable(bottomLeftColor));
            ViewBindingAdapter.setBackground(this.bottomRightFrame, Converters.convertColorToDrawable(bottomRightColor));
        }
    }
}
