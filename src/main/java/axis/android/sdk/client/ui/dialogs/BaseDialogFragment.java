package axis.android.sdk.client.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import io.reactivex.disposables.CompositeDisposable;

import app.ui2.ViewUtils;

/**
 * Base fragment class for dialogs.
 *
 * @param <T> The primary/root type that needs to be populated with values.
 */
public abstract class BaseDialogFragment<T> extends DialogFragment {
    /**
     * Created in onCreate through initialise and disposed in onDestroy. It is null before onCreate
     * runs.
     */
    protected CompositeDisposable compositeDisposable;

    /**
     * Return the resource id that directs to the layout used as the content of this fragment
     *
     * @return Integer
     */
    protected abstract int getLayoutId();

    /**
     * Configures the layout.
     */
    protected abstract void setupLayout(View view);

    /**
     * Populates the Fragment with values.
     *
     * @param result T
     */
    protected abstract void onPopulate(T result);

    /**
     * Populates the Fragment with values when an error occurs.
     *
     * @param result String
     */
    protected abstract void onPopulateError(String result);

    /**
     * Any work designed to be done after populating.
     */
    protected abstract void onPostPopulate();

    /**
     * Any work designed to be done before populating.
     */
    protected abstract void onPrePopulate();


    /**
     * Handles retrieval of arguments
     */
    protected abstract void retrieveArgumentBundle();

    /**
     * Call to retrieve the animation applied on this fragment.
     *
     * @return Int representing value of animation.
     */
    protected abstract int getAnimationStyle();

    /**
     * The group exists before retrieveArgumentBundle runs, so argument handling can add
     * disposables to it. Overrides should call super to keep this order.
     */
    protected void initialise() {
        compositeDisposable = new CompositeDisposable();
        retrieveArgumentBundle();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applied here because the dialog and its window exist by this point.
        setAnimations();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialise();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, so setupLayout receives
        // the layout root.
        View view = inflater.inflate(getLayoutId(), container, false);

        setupLayout(view);

        return view;
    }

    @Override
    public void onDestroy() {
        // The null check covers destruction before initialise has run.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        super.onDestroy();
    }

    protected void setWidthPercentage(double percentage){
        ViewUtils.setDialogWidthRatio(getDialog(), percentage);
    }

    protected void setAnimations() {
        // 0 means no animation. getAnimationStyle is called twice, so it must return the same
        // value both times.
        if (getAnimationStyle() != 0) {
            Dialog dialog = getDialog();
            if (dialog != null && dialog.getWindow() != null) {
                dialog.getWindow()
                        .getAttributes().windowAnimations = getAnimationStyle();
            }
        }
    }

    /**
     * setStyle only takes effect when it is called before the dialog is created, such as in
     * onCreate.
     */
    protected void setFullscreen() {
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    protected Dialog getNoTitleWindow(Dialog dialog) {
        // requestFeature must be called before any content is set on the window.
        if (dialog.getWindow() != null) {
            // hide title bar
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

}
