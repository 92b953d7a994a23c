/*
 * Renders one profile tile in a RecyclerView: initials, full name, a category label and a lock
 * icon, with the initials background tinted from a colour string. All data is read from an
 * ItemEntry. Its subtitle gives the initials, its label the name and its mediaId the colour, while
 * its selected and visible flags choose the category. A click is tracked and then passed to the
 * callback along with that entry.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder;

import com.todtv.tod.R;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import app.callbacks.UnaryAction;
import app.analytics.bridge.ViewClickInstrumentation;
import app.device.ItemEntry;
import app.util.StringUtils;

public class ProfileItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.img_profile_lock)
    ImageView imgProfileLock;
    @BindView(R.id.txt_name_initials)
    TextView txtNameInitials;
    @BindView(R.id.txt_name)
    TextView txtFullName;
    @BindView(R.id.txt_category)
    TextView txtProfileCategory;

    @BindString(R.string.txt_profile_primary)
    String profilePrimary;
    @BindString(R.string.txt_profile_kids)
    String profileKids;

    public ProfileItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(ItemEntry profileItem, UnaryAction<ItemEntry> callback) {
        txtNameInitials.setText(profileItem.getSubtitle());
        txtFullName.setText(profileItem.getLabel());
        txtProfileCategory.setText(categoryFor(profileItem));
        // The lock icon shows when the entry is enabled, and is removed from the layout otherwise.
        imgProfileLock.setVisibility(profileItem.isEnabled() ? View.VISIBLE : View.GONE);

        // tint the initials background with the profile colour, if one is set
        GradientDrawable tvDrawable = (GradientDrawable) txtNameInitials.getBackground();
        // mutate gives this view its own drawable state, so setColor does not tint other views
        // that share the same background drawable.
        tvDrawable.mutate();
        // With a null or empty mediaId, the drawable keeps its current colour. A non-empty value
        // must be a form Color.parseColor accepts, such as "#FF8800", or it throws
        // IllegalArgumentException.
        if (!StringUtils.isNullOrEmpty(profileItem.getMediaId())) {
            tvDrawable.setColor(Color.parseColor(profileItem.getMediaId()));
        }
        itemView.setOnClickListener(view -> invokeClick(callback, profileItem, view));
    }

    /**
     * Selected is checked before visible, so an entry that is both gets the primary label. An
     * entry that is neither gets null, which leaves the category TextView empty.
     */
    private String categoryFor(ItemEntry profileItem) {
        if (profileItem.isSelected()) {
            return profilePrimary;
        }
        if (profileItem.isVisible()) {
            return profileKids;
        }
        return null;
    }

    private static void invokeClick(UnaryAction callback, ItemEntry profileItem, View view) {
        ViewClickInstrumentation.trackClick(view);
        //noinspection unchecked
        callback.call(profileItem);
    }
}
