/*
 * Maps the chromecast module's one data-bound layout, custom_expanded_controller, to its binding
 * class. layoutIds gives Layouts.customExpandedController the local index 1. getDataBinder looks
 * the layout id up there, checks the root view's tag, and builds a CustomExpandedControllerBinding
 * only when that tag is the expected one. idsByName lets getLayoutId turn the tag back into the
 * layout id. collectDependencies adds the base adapters mapper for layouts not known here.
 */
package axis.android.sdk.chromecast;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cast.Layouts;
import databinding.CustomExpandedControllerBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

    private static final SparseIntArray layoutIds = new SparseIntArray(1);

    static {
        layoutIds.put(Layouts.customExpandedController, 1);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // get returns 0 for any id missing from layoutIds, so every other layout skips the block
        // and gets null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            } else if (localizedLayoutId != 1) {
                return null;
            } else {
                // The root view must carry exactly this tag. Any other non-null tag on this layout
                // throws IllegalArgumentException rather than returning null.
                if ("layout/custom_expanded_controller_0".equals(tag)) {
                    return new CustomExpandedControllerBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for custom_expanded_controller is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        // No multi-root layouts are mapped here, so after the tag check this overload returns null
        // even for customExpandedController.
        if (layoutIds.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public String convertBrIdToString(int localizedLayoutId) {
        return NamesById.namesById.get(localizedLayoutId);
    }

    @Override
    public int getLayoutId(String layoutName) {
        if (layoutName == null) {
            return 0;
        }
        Integer tmpVal = IdsByName.idsByName.get(layoutName);
        // Turns "layout/custom_expanded_controller_0" into Layouts.customExpandedController. Null
        // or unknown names give 0.
        return tmpVal == null ? 0 : tmpVal.intValue();
    }

    private static class IdsByName {
        static final HashMap<String, Integer> idsByName = new HashMap(1);

        static {
            idsByName.put("layout/custom_expanded_controller_0", Integer.valueOf(Layouts.customExpandedController));
        }
    }

    private static class NamesById {
        static final SparseArray<String> namesById = new SparseArray(1);

        static {
            namesById.put(0, "_all");
        }
    }
}
