/*
 * Holds the four views of a picker list row (an anchor view, the container, an arrow image and a
 * label) together with the EpgPickerListItemViewState presenter. A subclass binds the presenter to
 * those views through setPresenter.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.linear.epgfilter.EpgPickerListItemViewState;

public abstract class ItemArrowBinding extends ViewDataBinding {

    // views
    public final android.view.View anchor;
    public final androidx.constraintlayout.widget.ConstraintLayout container;
    public final android.widget.ImageView arrow;
    public final android.widget.TextView label;
    /**
     * Read by the subclass each time it binds the views or handles a click.
     */
    protected EpgPickerListItemViewState presenter;

    protected ItemArrowBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View anchor
        , androidx.constraintlayout.widget.ConstraintLayout container
        , android.widget.ImageView arrow
        , android.widget.TextView label
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.anchor = anchor;
        this.container = container;
        this.arrow = arrow;
        this.label = label;
    }

    public abstract void setPresenter(EpgPickerListItemViewState presenter);

}
