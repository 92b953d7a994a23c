package app.pageentry;

import android.view.View;

import androidx.fragment.app.Fragment;

import pageentry.base.BaseViewHolder;

/**
 * Holder for templates the factory does not handle. It binds nothing and holds nothing to release,
 * so the view stays as given.
 */
public class FallbackViewHolder extends BaseViewHolder {

    /**
     * View holder used for row templates that are not supported.
     *
     * @param view     the view
     * @param fragment the hosting fragment
     */
    public FallbackViewHolder(View view, Fragment fragment) {
        super(view, fragment, 0, null);
    }

    @Override
    public void bindData() {
        //do nothing
    }

    @Override
    protected void releaseResources() {
        //do nothing
    }
}
