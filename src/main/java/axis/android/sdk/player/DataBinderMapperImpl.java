/*
 * Maps inflated player layouts to their binding classes for the data binding framework. A static
 * table turns a resource layout id into a small local constant. The view-based lookup then checks
 * the root view's tag against one exact "layout/..." string and builds the binding class paired
 * with that layout. getLayoutId does the reverse, from tag to resource id. For layouts it does not
 * know, this mapper returns null or 0. collectDependencies names the two further mappers it relies
 * on.
 */
package axis.android.sdk.player;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.CountdownPanelBinding;
import app.databinding.FullTalreRixBinding;
import app.databinding.PlaceholderBinding;
import app.databinding.PlayerWithTalreRixBinding;
import app.databinding.RatingPopoverBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local constants run from 1 to 5 and never use 0. SparseIntArray.get returns 0 for a
   * missing key, so 0 must keep meaning "not one of ours".
   */
  private static final int LAYOUT_ACTIVITYPLAYER = 1;

  private static final int LAYOUT_ENDBOARDRATINGPOPOVER = 2;

  private static final int LAYOUT_FRAGMENTPLAYER = 3;

  private static final int LAYOUT_LAYOUTCHAINPLAY = 4;

  private static final int LAYOUT_LAYOUTENDBOARD = 5;

  /**
   * Keyed by resource layout id and valued by the local constants above. The initial capacity of 5
   * matches the five entries added below.
   */
  private static final SparseIntArray layoutIdByViewType = new SparseIntArray(5);

  static {
    layoutIdByViewType.put(app.playback.params.LayoutIds.activity_player, LAYOUT_ACTIVITYPLAYER);
    layoutIdByViewType.put(app.playback.params.LayoutIds.talrerix_rating_popover, LAYOUT_ENDBOARDRATINGPOPOVER);
    layoutIdByViewType.put(app.playback.params.LayoutIds.fragment_player, LAYOUT_FRAGMENTPLAYER);
    layoutIdByViewType.put(app.playback.params.LayoutIds.layout_chain_play, LAYOUT_LAYOUTCHAINPLAY);
    layoutIdByViewType.put(app.playback.params.LayoutIds.layout_end_board, LAYOUT_LAYOUTENDBOARD);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id missing from the table yields 0, which skips the whole switch and falls through to
    // return null.
    int localizedLayoutId = layoutIdByViewType.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag is the only way to confirm which layout was inflated, so a layout this
      // mapper knows cannot be bound without one.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYPLAYER: {
          // The tag must equal this exact string, the same one LayoutIdLookup maps back to
          // activity_player. Any other tag on a view with this layout id is rejected below. The
          // same pattern repeats in each case that follows.
          if("layout/activity_player_0".equals(tag)) {
            return new PlaceholderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_player is invalid. Received: " + tag);
        }
        case  LAYOUT_ENDBOARDRATINGPOPOVER: {
          if("layout/talrerix_rating_popover_0".equals(tag)) {
            return new RatingPopoverBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for talrerix_rating_popover is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLAYER: {
          if("layout/fragment_player_0".equals(tag)) {
            return new PlayerWithTalreRixBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_player is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCHAINPLAY: {
          if("layout/layout_chain_play_0".equals(tag)) {
            return new CountdownPanelBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_chain_play is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTENDBOARD: {
          if("layout/layout_end_board_0".equals(tag)) {
            return new FullTalreRixBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_end_board is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, which avoids an index error.
    if(views == null || views.length == 0) {
      return null;
    }
    // Like the single-view method, a known layout still requires a tag on the first view. After
    // that check this method returns null in every case.
    if(layoutIdByViewType.get(layoutId) > 0) {
      if(views[0].getTag() == null) {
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
    // A tag that is not one of the five known strings returns 0, the same result as a null tag.
    Integer tmpVal = LayoutIdLookup.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 has a name here. SparseArray.get returns null for any other id.
    return LocalNames.localNameById.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Each call builds new mapper instances: the library base adapters and the chromecast module's
    // mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new axis.android.sdk.chromecast.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested class, this table is initialized only on first access, which is the first
   * getLayoutId call with a non-null tag.
   */
  private static class LayoutIdLookup {
    static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(5);

    static {
      tagToLayoutId.put("layout/activity_player_0", app.playback.params.LayoutIds.activity_player);
      tagToLayoutId.put("layout/talrerix_rating_popover_0", app.playback.params.LayoutIds.talrerix_rating_popover);
      tagToLayoutId.put("layout/fragment_player_0", app.playback.params.LayoutIds.fragment_player);
      tagToLayoutId.put("layout/layout_chain_play_0", app.playback.params.LayoutIds.layout_chain_play);
      tagToLayoutId.put("layout/layout_end_board_0", app.playback.params.LayoutIds.layout_end_board);
    }
  }

  private static class LocalNames {
    /**
     * Holds the single entry 0 -> "_all" that convertBrIdToString reads.
     */
    static final SparseArray<String> localNameById = new SparseArray<String>(1);

    static {
      localNameById.put(0, "_all");
    }
  }
}
