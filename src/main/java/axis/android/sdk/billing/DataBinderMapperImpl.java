/*
 * Maps data-binding layout ids and BR ids for the billing module, which has no data-bound layouts
 * of its own. Because layoutIds holds no entries, both getDataBinder overloads return null, and
 * getLayoutId returns 0 for every tag. collectDependencies hands back the base adapters mapper,
 * which covers any layout not known here.
 */
package axis.android.sdk.billing;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Created empty. Every get therefore returns SparseIntArray's default of 0, which keeps the tag
   * checks below from running.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(0);
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());

    return result;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Only id 0 is known, and it maps to "_all". Any other id gives null.
    return NamesById.namesById.get(id);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutIds.get(layoutId) > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder( DataBindingComponent component,  View[] views, int layoutId) {
    if (views == null || views.length == 0) {
      return null;
    }
    if (layoutIds.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // idsByName is empty, so every tag gives null here. The null check turns that into 0 instead
    // of failing on unboxing.
    Integer tmpVal = IdsByName.idsByName.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class IdsByName {
    static final HashMap<String, Integer> idsByName = new HashMap<String, Integer>(0);
  }

  private static class NamesById {
    static final SparseArray<String> namesById = new SparseArray<String>(1);
    static {
      namesById.put(0, "_all");
    }
  }
}
