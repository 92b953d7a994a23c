/*
 * A base for browse page fragments that supplies no app bar, progress bar or logo view, builds its
 * PageViewModel through a factory held in a field, and sends up-navigation to the activity's back
 * handling.
 */
package browse;

import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import app.page.PageFragment;
import app.page.PageViewModel;
import axis.log.LogManager;

import com.google.android.material.appbar.AppBarLayout;

public abstract class BaseBrowseFragment extends PageFragment  {

    private static final String TAG = "f";

    /**
     * Package-private so FragmentInjector can assign it; createViewModel passes it to the
     * provider, so it is expected to be set before the view model is created.
     */
    ViewModelProvider.Factory viewModelFactory;

    @Override
    public AppBarLayout getAppBarLayout() {
        return null;
    }

    @Override
    public ProgressBar getProgressBar() {
        return null;
    }

    @Override
    public ImageView getLogoView() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // If unbind throws IllegalStateException, the error is logged rather than rethrown, so
        // view teardown still finishes after the parent has run.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (IllegalStateException e) {
            LogManager.getDefaultLogger().error(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void navigateUp() {
        requireActivity().onBackPressed();
    }

    @Override
    protected PageViewModel createViewModel() {
        return ViewModelProviders.of(this, viewModelFactory).get(PageViewModel.class);
    }

}
