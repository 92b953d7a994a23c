/*
 * Maps layout resource ids and root-view tags to generated binding classes for the data binding
 * runtime, and covers one layout. getDataBinder first translates a layout id through layoutIdMap
 * to a local id. It then checks the root view's tag before it builds FragmentMultivideoBinding.
 * getLayoutId goes from tag to resource id, convertBrIdToString turns variable ids into names, and
 * collectDependencies hands the runtime a further mapper for the base adapters.
 */
package com.renrovo.divaandroidlib;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renrovo.divaandroidlib.databinding.FragmentMultivideoBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {

  private static final int FRAGMENT_MULTIVIDEO_LAYOUT_ID = 1;

  /**
   * Maps a resource layout id to a local id. SparseIntArray.get returns 0 for ids not put here, so
   * 0 means the layout is not handled by this mapper.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(1);

  static {
    layoutIdMap.put(ResourceIds.LayoutRes.DIVA_FRAGMENT_MULTIVIDEO, FRAGMENT_MULTIVIDEO_LAYOUT_ID);
  }

  @Override
  public List<androidx.databinding.DataBinderMapper> collectDependencies() {
    ArrayList<androidx.databinding.DataBinderMapper> result = new ArrayList<androidx.databinding.DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return ViewDataNames.viewDataNames.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: DIVA_FRAGMENT_MULTIVIDEO yields 1 and enters the switch. Any other id yields 0 and
    // falls through to return null.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  FRAGMENT_MULTIVIDEO_LAYOUT_ID: {
          // The tag on the inflated root must match exactly. Any other tag raises
          // IllegalArgumentException rather than returning null.
          if ("layout/diva_fragment_multivideo_0".equals(tag)) {
            return new FragmentMultivideoBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for diva_fragment_multivideo is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // For the one layout known here, only the tag of views[0] is checked, and the method returns
    // null in every case.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag gives 0, as a null tag does above, so nothing null is unboxed.
    Integer tmpVal = LayoutTagMap.layoutTags.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class LayoutTagMap {

    static final HashMap<String, Integer> layoutTags = new HashMap<String, Integer>(1);

    static {
      layoutTags.put("layout/diva_fragment_multivideo_0", com.renrovo.divaandroidlib.ResourceIds.LayoutRes.DIVA_FRAGMENT_MULTIVIDEO);
    }
  }

  private static class ViewDataNames {

    /**
     * Ids 0 to 2 map to variable names. SparseArray.get returns null for any other id.
     */
    final static SparseArray<String> viewDataNames;
    static {
      viewDataNames = new SparseArray<String>(3);
      viewDataNames.put(0, "_all");
      viewDataNames.put(1, "handlers");
      viewDataNames.put(2, "state");
    }
  }
}
