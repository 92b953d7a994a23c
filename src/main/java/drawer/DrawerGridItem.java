/*
 * Drawer row that shows two navigation entries side by side, each as a TextView labelled with the
 * entry's name and tagged with its path. Binding fills both columns and disables a column whose
 * entry is missing or has no path. It then hides an empty column and lets the other wrap its
 * content. The row itself reports as disabled, unselectable and never expanded.
 */
package drawer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.todtv.tod.R;

import app.model3.NavEntry;
import app.util.StringUtils;

import java.util.List;

public class DrawerGridItem extends com.mikepenz.materialdrawer.model.AbstractDrawerItem<DrawerGridItem, DrawerGridItem.GridViewHolder> {
    public final NavEntry leftItem;
    public final NavEntry rightItem;
    /**
     * Two state sets, the second the negation of the first, matched one to one with the two colors
     * built in bindColumn.
     */
    final int[][] stateColors = {new int[]{16842910}, new int[]{-16842910}};

    public DrawerGridItem(NavEntry leftItem, NavEntry rightItem) {
        this.leftItem = leftItem;
        this.rightItem = rightItem;
    }

    /**
     * Reads the texts after binding. If the right text is empty it is hidden and the left wraps
     * its content; otherwise an empty left text is hidden instead. When both are empty, only the
     * right column is hidden.
     */
    private void hideEmptyColumn(TextView leftText, TextView rightText) {
        if (StringUtils.isNullOrEmpty(rightText.getText().toString())) {
            rightText.setVisibility(View.GONE);
            leftText.setLayoutParams(wrapContentParams(leftText));
        } else if (StringUtils.isNullOrEmpty(leftText.getText().toString())) {
            leftText.setVisibility(View.GONE);
            rightText.setLayoutParams(wrapContentParams(rightText));
        }
    }

    private void bindColumn(TextView textView, NavEntry item) {
        if (item != null) {
            textView.setText(item.getLabel());
            // An entry with no path still shows its label but is disabled.
            if (StringUtils.isNullOrEmpty(item.getPath())) {
                textView.setEnabled(false);
            }

            // Both colors are the same, so the text color does not change between the two listed
            // states.
            int[] colors = {ContextCompat.getColor(textView.getContext(), R.color.white_one), ContextCompat.getColor(textView.getContext(), R.color.white_one)};
            textView.setTextColor(new ColorStateList(stateColors, colors));
            textView.setTag(item.getPath());
        } else {
            // A missing entry only disables the view and leaves its text as the layout had it.
            textView.setEnabled(false);
        }
    }

    private ViewGroup.LayoutParams wrapContentParams(TextView textView) {
        // Edits the view's existing params object in place and returns it, so the later
        // setLayoutParams call re-lays out the view with the new size.
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        return params;
    }

    public long getIdentifier() {
        return 0L;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean isAutoExpanding() {
        return false;
    }

    @Override
    public boolean isExpanded() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.drawer_grid_item;
    }

    @Override
    public int getType() {
        return R.id.drawer_grid_item;
    }

    @Override
    public GridViewHolder getViewHolder(View v) {
        return new GridViewHolder(v);
    }

    @Override
    public View generateView(Context ctx, ViewGroup parent) {
        return null;
    }

    @Override
    public List getSubItems() {
        return null;
    }

    @Override
    public Object getTag() {
        return null;
    }

    @Override
    public void bindView(GridViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        // Binding changes visibility, enabled state and layout params without ever resetting them,
        // so a reused holder would keep a previous row's hidden or disabled column.
        holder.setIsRecyclable(false);
        bindColumn(holder.leftText, this.leftItem);
        bindColumn(holder.rightText, this.rightItem);
        // Must follow both bindColumn calls, because it decides from the text they set.
        hideEmptyColumn(holder.leftText, holder.rightText);
    }

    public static class GridViewHolder extends RecyclerView.ViewHolder {
        public final TextView leftText;
        public final TextView rightText;

        public GridViewHolder(View view) {
            super(view);
            this.leftText = view.findViewById(R.id.txtCol1);
            this.rightText = view.findViewById(R.id.txtCol2);
        }
    }
}
