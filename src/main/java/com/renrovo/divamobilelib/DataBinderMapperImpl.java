/*
 * Gives the data binding library what it needs to build bindings for the one layout it knows, the
 * multivideo fragment layout, which gets a FragmentBackAwareBinding. getLayoutId turns a view's
 * tag into a layout resource id through LayoutTagMap. getDataBinder turns that resource id into a
 * local case number through LAYOUT_IDS_BY_ID, then checks the view's tag before building the
 * binding. convertBrIdToString names the three binding variable ids. collectDependencies returns
 * the base-adapters mapper so the library can look up its bindings too.
 */
package com.renrovo.divamobilelib;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renrovo.divamobilelib.databinding.FragmentBackAwareBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {

  private static final int MULTIVIDEO_LAYOUT_ID = 1;

  /**
   * Keyed by layout resource id. SparseIntArray.get returns 0 for a missing key, so case numbers
   * start at 1 and callers test id > 0 to mean the layout is known.
   */
  private static final SparseIntArray LAYOUT_IDS_BY_ID = new SparseIntArray(1);

  static {
    LAYOUT_IDS_BY_ID.put(ResourceIds.LayoutIds.diva_fragment_multivideo, MULTIVIDEO_LAYOUT_ID);
  }

  @Override
  public List<androidx.databinding.DataBinderMapper> collectDependencies() {
    List<androidx.databinding.DataBinderMapper> result = new ArrayList<androidx.databinding.DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  // Returns the name of the binding variable with the given id, or null if there is none.
  @Override
  public String convertBrIdToString(int localId) {
    return BrIdNames.idToName.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    final int id = LAYOUT_IDS_BY_ID.get(layoutId);
    if (id > 0) {
      final Object tag = view.getTag();
      // A known layout whose view has no tag is an error, while an unknown layout simply falls
      // through to null.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (id) {
        case  MULTIVIDEO_LAYOUT_ID: {
          // The tag must match exactly, including the _0 suffix. Any other tag on this layout
          // throws rather than returning null.
          if ("layout/diva_fragment_multivideo_0".equals(tag)) {
            return new FragmentBackAwareBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for diva_fragment_multivideo is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component,
      View[] views, int layoutId) {
    if (views == null || views.length == 0) {
      return null;
    }
    // Check LAYOUT_IDS_BY_ID to see if layoutId is in the Map before using first view
    final int id = LAYOUT_IDS_BY_ID.get(layoutId);
    // Only the first view's tag is checked. Even when that tag is present, no multi-root binding
    // is built, so this method returns null in every case that does not throw.
    if (id > 0 && views[0].getTag() == null) {
      // Only check the first View if id is in LAYOUT_IDS_BY_ID
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both yield 0, meaning no matching layout.
    if (tag == null) {
      return 0;
    }
    final Integer tmpVal = LayoutTagMap.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class LayoutTagMap {

    static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(1);

    static {
      tagToLayoutId.put("layout/diva_fragment_multivideo_0", ResourceIds.LayoutIds.diva_fragment_multivideo);
    }
  }

  private static class BrIdNames {

    static final SparseArray<String> idToName = new SparseArray<>(3);

    static {
      idToName.put(0, "_all");
      idToName.put(1, "handlers");
      idToName.put(2, "state");
    }
  }
}
