/*
 * Binds the title, tag line and button of an Ed5ViewHolder and routes button clicks to onBtnClick
 * through ButterKnife's debouncing listener, which suppresses rapid repeated clicks. The button is
 * kept in clickView so that unbind can detach that listener after nulling the holder's fields.
 */
package axis.android.sdk.app.templates.pageentry.editorial.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.todtv.tod.R;

public class Ed5ViewHolder_ViewBinding implements Unbinder {
    private Ed5ViewHolder target;
    private View clickView;

    public Ed5ViewHolder_ViewBinding(Ed5ViewHolder target, View source) {
        this.target = target;
        target.txtRowTitle = Utils.findRequiredViewAsType(source, R.id.txt_row_title, "field 'txtRowTitle'", TextView.class);
        target.txtRowTagLine = Utils.findRequiredViewAsType(source, R.id.txt_row_custom_tag_line, "field 'txtRowTagLine'",  TextView.class);
        View view;
        // The button is looked up once as a plain View, which serves both the field and the click
        // listener, and is then cast to Button.
        view = Utils.findRequiredView(source, R.id.btn_ed5, "field 'btnMain' and method 'onBtnClick'");
        target.btnMain =  Utils.castView(view, R.id.btn_ed5, "field 'btnMain'",  Button.class);
        clickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) { target.onBtnClick(); }
        });
    }

    @Override
    public void unbind() {
        Ed5ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.txtRowTitle = null;
        target.txtRowTagLine = null;
        target.btnMain = null;

        // The listener captured the constructor's target, not this.target, so nulling the field
        // alone would not stop clicks from reaching the holder; removing the listener does.
        clickView.setOnClickListener(null);
        clickView = null;
    }
}
