/*
 * Base fragment that sets the AxisApplication reference and runs dependency injection on attach,
 * creates a disposable container on create, inflates the layout the subclass names, and disposes
 * subscriptions on destroy.
 */
package axis.android.sdk.client.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import axis.android.sdk.client.app.AxisApplication;

import axis.log.LogManager;

import dagger.android.support.AndroidSupportInjection;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseFragment extends Fragment {
    protected CompositeDisposable disposables;
    protected AxisApplication axisApp;

    public CompositeDisposable getDisposables() {
        return disposables;
    }

    @Override
    public void onAttach(Context context) {
        // The assignment and the injection both happen before super.onAttach, so axisApp and
        // injected fields are ready first. The cast throws ClassCastException if the application
        // is not AxisApplication.
        axisApp = (AxisApplication) requireContext().getApplicationContext();
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroy() {
        unbind();
        super.onDestroy();
    }

    /**
     * Disposes without recreating the container; a later onCreate makes a new one. If a subclass
     * calls this early, anything added afterwards is disposed at once.
     */
    protected void unbind() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    protected abstract int getLayoutId();

    protected void logCommonError(Throwable e) {
        LogManager.getDefaultLogger().error("Error occurred", e);
    }

    protected void showAlertDialog(DialogFragment dialogFragment) {
        dialogFragment.show(requireFragmentManager(), "create_alert_dialog");
    }
}
