/*
 * Exposes a progress bar and a RecyclerView, and keeps the DeviceManagementViewModel presenter
 * that a subclass binds. Callers supply the presenter through setPresenter, and the subclass reads
 * this field when it binds.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.devices.DeviceManagementViewModel;

public abstract class RecyclerProgressBinding extends ViewDataBinding {

    // views
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;

    protected DeviceManagementViewModel presenter;

    protected RecyclerProgressBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ProgressBar progressBar
        , RecyclerView recyclerView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }

    public abstract void setPresenter(DeviceManagementViewModel presenter);

}
