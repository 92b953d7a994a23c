/*
 * Binds the quality radio group and its standard and high buttons from the dialog layout into the
 * fragment's fields, all as required views. unbind clears them and can run only once.
 */
package axis.android.sdk.app.ui.dialogs;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.Utils;

/**
 * Boilerplate view injection by ButterKnife.
 */
public class DownloadVideoQualityDialogFragment_ViewBinding implements Unbinder {
    private DownloadVideoQualityDialogFragment target;

    public DownloadVideoQualityDialogFragment_ViewBinding(DownloadVideoQualityDialogFragment target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing or the view has a different type, so a
        // mismatched layout fails during binding rather than later.
        target.radioGroupId = Utils.findRequiredViewAsType(source, R.id.radio_quality, "field 'radioGroupId'", RadioGroup.class);
        target.btnStandard = Utils.findRequiredViewAsType(source, R.id.btn_standard, "field 'btnStandard'", RadioButton.class);
        target.btnHigh = Utils.findRequiredViewAsType(source, R.id.btn_high, "field 'btnHigh'", RadioButton.class);
    }

    @Override
    public void unbind() {
        DownloadVideoQualityDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.radioGroupId = null;
        target.btnStandard = null;
        target.btnHigh = null;
    }
}
