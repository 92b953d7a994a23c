/*
 * Turns an inflated layout and its root view's tag into the matching binding object. getDataBinder
 * maps the resource id to a local index through layoutIds, then checks the tag string to pick the
 * binding class. Two layouts pick between a default and an sw600dp tag. getLayoutId does the
 * reverse lookup from tag to resource id, and convertBrIdToString turns binding variable ids into
 * names. collectDependencies lists the mappers of the other modules, which are consulted for
 * layouts this mapper does not know.
 */
package axis.android.sdk.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.AccountDetailsBindingImpl;
import app.ui.binding.ChangePinBindingImpl;
import app.ui.binding.ItemArrowBindingImpl;
import app.ui.binding.ManageAccountBindingImpl;
import app.ui.binding.MainBindingImpl;
import app.ui.binding.PlanBindingImpl;
import app.ui.binding.PlanConstraintBindingImpl;
import app.ui.binding.ProgressBarBindingImpl;
import app.ui.binding.RecyclerProgressBindingImpl;
import app.ui.binding.RecyclerViewBindingImpl;
import app.ui.binding.SignUpBindingImpl;
import app.ui.binding.SubscriptionBindingImpl;
import app.ui.binding.SwitchSettingsBindingImpl;
import app.ui.binding.TitleBindingImpl;
import app.ui.binding.WebViewBindingImpl;

import com.todtv.tod.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Resource id to a local case number from 1 to 13. SparseIntArray.get returns 0 for an absent
   * key, so 0 means the layout is not handled here.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(13);

  static {
    // Case numbers must stay unique and match the switch in getDataBinder; a number with no case
    // falls through to null.
    layoutIds.put(R.layout.account_preferences_view_holder, 1);
    layoutIds.put(R.layout.account_subscription_footer, 2);
    layoutIds.put(R.layout.account_subscription_header, 3);
    layoutIds.put(R.layout.account_subscription_info_layout, 4);
    layoutIds.put(R.layout.account_subscription_item, 5);
    layoutIds.put(R.layout.activity_mvpd, 6);
    layoutIds.put(R.layout.activity_webview, 7);
    layoutIds.put(R.layout.bein_a1_view_holder, 8);
    layoutIds.put(R.layout.epg_dialog_list_item, 9);
    layoutIds.put(R.layout.fragment_device_management, 10);
    layoutIds.put(R.layout.fragment_partner_signin, 11);
    layoutIds.put(R.layout.list_item_loader, 12);
    layoutIds.put(R.layout.provider_footer_list_item, 13);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a layout id not in the table this is 0, so the method skips straight to returning null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is the only way to tell layout variants apart, so a known layout without one is an
      // error rather than a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case returns a binding or throws, so only unknown layouts reach the final return
      // null.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/account_preferences_view_holder_0".equals(tag)) {
            return new SwitchSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_preferences_view_holder is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/account_subscription_footer_0".equals(tag)) {
            return new ManageAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_subscription_footer is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/account_subscription_header_0".equals(tag)) {
            return new TitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_subscription_header is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/account_subscription_info_layout_0".equals(tag)) {
            return new SubscriptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_subscription_info_layout is invalid. Received: " + tag);
        }
        // The sw600dp tag is checked first. Neither check is a prefix match, so the order does not
        // change the result.
        case  5: {
          if ("layout-sw600dp/account_subscription_item_0".equals(tag)) {
            return new PlanConstraintBindingImpl(component, view);
          }
          if ("layout/account_subscription_item_0".equals(tag)) {
            return new PlanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_subscription_item is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/activity_mvpd_0".equals(tag)) {
            return new MainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mvpd is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/activity_webview_0".equals(tag)) {
            return new WebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_webview is invalid. Received: " + tag);
        }
        // Here the plain-layout tag builds ChangePinBindingImpl and the sw600dp tag builds
        // AccountDetailsBindingImpl.
        case  8: {
          if ("layout/bein_a1_view_holder_0".equals(tag)) {
            return new ChangePinBindingImpl(component, view);
          }
          if ("layout-sw600dp/bein_a1_view_holder_0".equals(tag)) {
            return new AccountDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bein_a1_view_holder is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/epg_dialog_list_item_0".equals(tag)) {
            return new ItemArrowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for epg_dialog_list_item is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/fragment_device_management_0".equals(tag)) {
            return new RecyclerProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_device_management is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/fragment_partner_signin_0".equals(tag)) {
            return new RecyclerViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_partner_signin is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/list_item_loader_0".equals(tag)) {
            return new ProgressBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_loader is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/provider_footer_list_item_0".equals(tag)) {
            return new SignUpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for provider_footer_list_item is invalid. Received: " + tag);
        }
      }
    }
    // Null here tells the caller this mapper has no binding for the layout, so other mappers can
    // be tried.
    return null;
  }

  /**
   * Merged multi-view layouts: every path returns null. A null or empty array returns at once; for
   * a known layout, views[0] must carry a tag or this throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Check for a Tag.
    if (views == null || views.length == 0) {
      return null;
    }

    int localizedLayoutId = layoutIds.get(layoutId);
    if (localizedLayoutId > 0 && views[0].getTag() == null) {
      // Every bound view is expected to carry a tag.
      throw new RuntimeException("view must have a tag");
    }

    // No match; return null.
    return null;
  }

  /**
   * Resolves a tag back to its layout resource id. Both null and unknown tags give 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Two tags per variant layout resolve to one id. For example,
    // "layout-sw600dp/account_subscription_item_0" and "layout/account_subscription_item_0" both
    // give R.layout.account_subscription_item.
    Integer tmpVal = LayoutTagMap.layoutTagToId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids outside 0 to 5, so unknown ids yield null instead of
    // throwing.
    return ViewIdNames.viewIdToName.get(localId);
  }

  /**
   * Five mappers are added; the initial capacity of 6 only sizes the list. New module mappers must
   * be added here, or their layouts will not bind.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new axis.android.sdk.billing.DataBinderMapperImpl());
    result.add(new axis.android.sdk.chromecast.DataBinderMapperImpl());
    result.add(new axis.android.sdk.player.DataBinderMapperImpl());
    result.add(new com.renrovo.divamobilelib.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder class, so the tag map is built on the first getLayoutId call rather than when
   * the outer class loads.
   */
  private static class LayoutTagMap {
    static final HashMap<String, Integer> layoutTagToId;

    static {
      // Capacity 15 matches the 15 tags: 13 layouts, two of which have an extra sw600dp tag.
      layoutTagToId = new HashMap<String, Integer>(15);
      layoutTagToId.put("layout/account_preferences_view_holder_0", R.layout.account_preferences_view_holder);
      layoutTagToId.put("layout/account_subscription_footer_0", R.layout.account_subscription_footer);
      layoutTagToId.put("layout/account_subscription_header_0", R.layout.account_subscription_header);
      layoutTagToId.put("layout/account_subscription_info_layout_0", R.layout.account_subscription_info_layout);
      layoutTagToId.put("layout-sw600dp/account_subscription_item_0", R.layout.account_subscription_item);
      layoutTagToId.put("layout/account_subscription_item_0", R.layout.account_subscription_item);
      layoutTagToId.put("layout/activity_mvpd_0", R.layout.activity_mvpd);
      layoutTagToId.put("layout/activity_webview_0", R.layout.activity_webview);
      layoutTagToId.put("layout/bein_a1_view_holder_0", R.layout.bein_a1_view_holder);
      layoutTagToId.put("layout-sw600dp/bein_a1_view_holder_0", R.layout.bein_a1_view_holder);
      layoutTagToId.put("layout/epg_dialog_list_item_0", R.layout.epg_dialog_list_item);
      layoutTagToId.put("layout/fragment_device_management_0", R.layout.fragment_device_management);
      layoutTagToId.put("layout/fragment_partner_signin_0", R.layout.fragment_partner_signin);
      layoutTagToId.put("layout/list_item_loader_0", R.layout.list_item_loader);
      layoutTagToId.put("layout/provider_footer_list_item_0", R.layout.provider_footer_list_item);
    }
  }

  /**
   * Index 0 is "_all"; the other entries must use the same numbering as the binding variable ids
   * passed to convertBrIdToString.
   */
  private static class ViewIdNames {
    static final SparseArray<String> viewIdToName;

    static {
      viewIdToName = new SparseArray<>(6);
      viewIdToName.put(0, "_all");
      viewIdToName.put(1, "a1ViewModel");
      viewIdToName.put(2, "handlers");
      viewIdToName.put(3, "item");
      viewIdToName.put(4, "state");
      viewIdToName.put(5, "viewModel");
    }
  }
}
