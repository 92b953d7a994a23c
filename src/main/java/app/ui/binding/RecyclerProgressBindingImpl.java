/*
 * Ties a DeviceManagementViewModel to a swipe-to-refresh list. The presenter's loading
 * ObservableBoolean drives the refreshing indicator, and a pull gesture calls reloadDevices
 * through a cached RefreshListener. Dirty bits record what changed: 0x1 for the loading value, 0x2
 * for the presenter and 0x4 for a full invalidation. setPresenter and onChangeLoading set their
 * bits, and executeBindings then updates only what those bits require.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.devices.DeviceManagementViewModel;

public class RecyclerProgressBindingImpl extends RecyclerProgressBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The recycler view and progress bar are found by id in slots 2 and 3. The coordinator root in
     * slot 0 and the swipe layout in slot 1 come from their tags.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.todtv.tod.R.id.recyclerView, 2);
        sViewsWithIds.put(com.todtv.tod.R.id.progressBar, 3);
    }

    // views
    private final androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;
    private final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;
    private RefreshListener mPresenterSwipeRefreshAndroidxSwiperefreshwidgetSwipeRefreshLayoutOnRefreshListener;

    public RecyclerProgressBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private RecyclerProgressBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of 1 reserves one observable slot, index 0, which is used for the loading
        // value.
        super(bindingComponent, root, 1
            , (android.widget.ProgressBar) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        this.coordinator = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.coordinator.setTag(null);
        this.swipeRefresh = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1];
        // The tags are cleared once both views are stored.
        this.swipeRefresh.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean presenterLoading = null;
        RefreshListener presenterSwipeRefreshAndroidxSwiperefreshwidgetSwipeRefreshLayoutOnRefreshListener = null;
        DeviceManagementViewModel presenter = this.presenter;
        boolean androidDataBindingViewDataBindingSafeUnboxPresenterLoadingGet = false;

        if ((dirtyFlags & 0x7L) != 0) {


            // The listener is rebuilt only for a new presenter or a full pass, and only when a
            // presenter exists. Otherwise the local value stays null, so when a bit in 0x6 is set
            // with no presenter, the swipe layout's listener is cleared below.
            if ((dirtyFlags & 0x6L) != 0 && presenter != null) {
                    // reuse the cached refresh listener
                    if (mPresenterSwipeRefreshAndroidxSwiperefreshwidgetSwipeRefreshLayoutOnRefreshListener == null) {
                        mPresenterSwipeRefreshAndroidxSwiperefreshwidgetSwipeRefreshLayoutOnRefreshListener = new RefreshListener();
                    }
                    presenterSwipeRefreshAndroidxSwiperefreshwidgetSwipeRefreshLayoutOnRefreshListener = mPresenterSwipeRefreshAndroidxSwiperefreshwidgetSwipeRefreshLayoutOnRefreshListener.withPresenter(presenter);
            }


                if (presenter != null) {
                    // read presenter.loading
                    presenterLoading = presenter.getLoading();
                }
                // Observes the current loading object in slot 0 in place of the previous one. A
                // null value just drops the observation, and refreshing is then set to false.
                updateRegistration(0, presenterLoading);
                if (presenterLoading != null) {
                    // read presenter.loading.get
                    androidDataBindingViewDataBindingSafeUnboxPresenterLoadingGet = presenterLoading.get();
                }
            // read safeUnbox(presenter.loading.get)
            androidDataBindingViewDataBindingSafeUnboxPresenterLoadingGet = ViewDataBinding.safeUnbox(androidDataBindingViewDataBindingSafeUnboxPresenterLoadingGet);
        }
        // A change to the loading value alone (bit 0x1) skips this step, so the listener is left
        // untouched.
        if ((dirtyFlags & 0x6L) != 0) {

            this.swipeRefresh.setOnRefreshListener(presenterSwipeRefreshAndroidxSwiperefreshwidgetSwipeRefreshLayoutOnRefreshListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Worked example: the loading value is set to true and onChangeLoading adds 0x1. Since
            // 0x1 & 0x7 is non-zero, the pass reads true and shows the refresh indicator, while
            // 0x1 & 0x6 is zero, so the listener step is skipped.
            this.swipeRefresh.setRefreshing(androidDataBindingViewDataBindingSafeUnboxPresenterLoadingGet);
        }
    }
    // Listener Stub Implementations
    public static class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        /**
         * The presenter that onRefresh forwards to; it is replaced each time a pass calls
         * withPresenter.
         */
        private DeviceManagementViewModel value;
        public RefreshListener withPresenter(DeviceManagementViewModel value) {
            this.value = value;
            // Returning null for a null presenter lets the result go straight to
            // setOnRefreshListener. Otherwise the same instance is returned, so the binding keeps
            // a single listener object across presenter changes.
            return (value == null) ? null : this;
        }
        @Override
        public void onRefresh(){
            // Reloads through the presenter stored by the last withPresenter call.
            this.value.reloadDevices();
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): presenter.loading
        flag 1 (0x2L): presenter
        flag 2 (0x4L): null
    flag mapping end*/
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x4, which falls inside both the 0x7 and 0x6 masks, so a full pass
                // reattaches the listener and rereads loading.
                dirtyFlags = 0x4L;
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
            // Id 5 is the presenter, and other ids return false. An object that is not a
            // DeviceManagementViewModel throws ClassCastException.
            if (5 == variableId) {
                setPresenter((DeviceManagementViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setPresenter(DeviceManagementViewModel Presenter) {
        this.presenter = Presenter;
        synchronized(this) {
            // Bit 0x2 makes the next pass rebuild the listener and register the new presenter's
            // loading value.
            dirtyFlags |= 0x2L;
        }
        // Announces property id 5 before scheduling the rebind.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the loading value registered in executeBindings; changes in any other slot are
        // ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeLoading((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoading(androidx.databinding.ObservableBoolean LoadingObj, int fieldId) {
        // Field id 0 is what an ObservableBoolean reports when its value is set. Marking bit 0x1
        // and returning true lets the base class schedule a rebind, while other field ids are
        // ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

}
