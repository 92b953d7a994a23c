/*
 * Binds one picker row to its EpgPickerListItemViewState presenter. The label shows the
 * presenter's title, and the arrow gets a blue rectangle background only while the item is
 * selected. TextFonts.applyFont styles the label by the selected state, and a click on the
 * container is forwarded to the presenter. setPresenter sets dirty bit 0x1 and invalidateAll sets
 * bit 0x2, each then requesting a rebind; executeBindings applies whatever updates those bits call
 * for.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.todtv.tod.R;

import app.epg.TextFonts;
import app.linear.epgfilter.EpgPickerListItemViewState;
import app.ui.listeners.ClickListener;

public class ItemArrowBindingImpl extends ItemArrowBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the anchor is located by id, in slot 3; the container, label and arrow fill slots 0, 1
     * and 2 from their tags.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.todtv.tod.R.id.anchor, 3);
    }

    // listeners
    private final android.view.View.OnClickListener mCallback1;

    public ItemArrowBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemArrowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // The tags are cleared once the views are stored.
        this.container.setTag(null);
        this.arrow.setTag(null);
        this.label.setTag(null);

        setRootTag(root);
        // listeners
        mCallback1 = new ClickListener(this, 1);
        // Runs after mCallback1 is created, which is passed this binding as its handler with id 1,
        // so the first pass triggered by bit 0x2 has a listener to attach to the container.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots the flags and clears them under the lock, so a flag set during the pass is
            // kept for the next pass rather than lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean presenterIsSelected = false;
        android.graphics.drawable.Drawable presenterIsSelectedArrowAndroidDrawableBgBlueRectPresenterIsSelectedArrowAndroidDrawableBgWhiteRect = null;
        java.lang.String presenterItemTitle = null;
        EpgPickerListItemViewState presenter = this.presenter;

        // Bit 0x1 (a new presenter) and bit 0x2 (a full invalidation) both cause the presenter to
        // be read. With a null presenter the title stays null and selected stays false, so the
        // label text is cleared, the arrow loses its background and the unselected font applies.
        if ((dirtyFlags & 0x3L) != 0) {



                if (presenter != null) {
                    // read presenter.itemTitle
                    presenterItemTitle = presenter.getItemTitle();
                    // read presenter.selected
                    presenterIsSelected = presenter.isSelected();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(presenterIsSelected) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read presenter.selected ? bg_blue_rect : null
                presenterIsSelectedArrowAndroidDrawableBgBlueRectPresenterIsSelectedArrowAndroidDrawableBgWhiteRect = presenterIsSelected ? androidx.appcompat.content.res.AppCompatResources.getDrawable(arrow.getContext(), R.drawable.bg_blue_rect) : null;
        }
        // Only a full invalidation attaches the listener. A presenter change needs no new
        // listener, because the click handler reads the current presenter at the moment of the
        // click.
        if ((dirtyFlags & 0x2L) != 0) {

            this.container.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // When the item is not selected, the background is set to null, removing any earlier
            // one. The drawable is loaded anew through the arrow's context on each selected pass.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.arrow, presenterIsSelectedArrowAndroidDrawableBgBlueRectPresenterIsSelectedArrowAndroidDrawableBgWhiteRect);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, presenterItemTitle);
            // Runs on every presenter pass, so the font tracks selection: with selected true, this
            // calls applyFont(label, true).
            TextFonts.applyFont(this.label, presenterIsSelected);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int index, View view){
        // localize variables for thread safety
        EpgPickerListItemViewState presenter = this.presenter;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;



        // A click with no presenter does nothing; the index and view arguments are not used.
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {



            presenter.invokeClickListener();
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): null
    flag mapping end*/
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x2, yet the 0x3 checks in executeBindings still reread the
                // presenter, so a full invalidation refreshes every view and reattaches the click
                // listener.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Id 3 is the presenter, and other ids return false. An object that is not an
            // EpgPickerListItemViewState throws ClassCastException.
            if (3 == variableId) {
                setPresenter((EpgPickerListItemViewState) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setPresenter(EpgPickerListItemViewState Presenter) {
        this.presenter = Presenter;
        synchronized(this) {
            // Marks the presenter bit under the lock before the rebind is scheduled, so the pass
            // is sure to see it.
            dirtyFlags |= 0x1L;
        }
        // Notifies listeners of property id 3 before requesting the rebind.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so nothing reaches this.
        return false;
    }

}
