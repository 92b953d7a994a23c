/*
 * Extends the category screen's binding with the promo fragment's extra views. The constructor
 * first lets the base binding fill the inherited fields, then looks up eleven more views in the
 * same source view. unbind undoes the work in reverse, clearing this class's fields before
 * delegating to the base unbind, and refuses to run twice.
 */
package axis.android.sdk.app.templates.page.promo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import axis.android.sdk.app.templates.page.category.CategoryFragment_ViewBinding;
import axis.android.sdk.uicomponents.widget.StartDrawableTextView;

import com.todtv.tod.R;

import butterknife.internal.Utils;

public final class BeinSubscribePromoFragment_ViewBinding extends CategoryFragment_ViewBinding {
  private BeinSubscribePromoFragment target;

  public BeinSubscribePromoFragment_ViewBinding(BeinSubscribePromoFragment target, View source) {
    super(target, source);
    this.target = target;

    // Optional lookups leave the field null when the id is not in the inflated layout, so code
    // reading these fields must handle null.
    target.contentLayout = Utils.findOptionalViewAsType(source, R.id.content_layout, "field 'contentLayout'", RelativeLayout.class);
    target.todPackagesHolder = Utils.findOptionalViewAsType(source, R.id.tod_packages_holder, "field 'todPackagesHolder'", LinearLayout.class);
    target.monthlyPicker = Utils.findOptionalViewAsType(source, R.id.monthly_picker, "field 'monthlyPicker'", TextView.class);
    target.yearPicker = Utils.findOptionalViewAsType(source, R.id.yearly_picker, "field 'yearPicker'", TextView.class);
    // eventPicker is the only required view here; a layout without event_picker makes the
    // constructor throw.
    target.eventPicker = Utils.findRequiredViewAsType(source, R.id.event_picker, "field 'eventPicker'", TextView.class);
    target.emptyPromoMessage = Utils.findOptionalViewAsType(source, R.id.txt_empty_promo, "field 'emptyPromoMessage'", TextView.class);
    target.nestedList = Utils.findOptionalViewAsType(source, R.id.nested_list, "field 'nestedList'", NestedScrollView.class);
    target.cancelHint = Utils.findOptionalViewAsType(source, R.id.cancel_hint, "field 'cancelHint'", StartDrawableTextView.class);
    target.title = Utils.findOptionalViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.maintenance_message = Utils.findOptionalViewAsType(source, R.id.maintenance_message, "field 'maintenance_message'", TextView.class);
    target.yearly_hint = Utils.findOptionalViewAsType(source, R.id.yearly_hint, "field 'yearly_hint'", TextView.class);
  }

  @Override
  public void unbind() {
    BeinSubscribePromoFragment target = this.target;
    // A repeat call throws here, before the base unbind could run a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
    target.todPackagesHolder = null;
    target.monthlyPicker = null;
    target.yearPicker = null;
    target.eventPicker = null;
    target.emptyPromoMessage = null;
    target.nestedList = null;
    target.cancelHint = null;
    target.title = null;
    target.maintenance_message = null;
    target.yearly_hint = null;

    // Base fields are cleared last, after this subclass's own fields, through the inherited
    // unbind.
    super.unbind();
  }
}
