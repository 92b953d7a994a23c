/*
 * Exposes the layout's content-loading progress bar as a public field so callers can drive it
 * directly; the binding has no variables.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ProgressBarBinding extends ViewDataBinding {

    // views
    public final androidx.core.widget.ContentLoadingProgressBar progressBar;

    protected ProgressBarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.core.widget.ContentLoadingProgressBar progressBar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
    }

}
