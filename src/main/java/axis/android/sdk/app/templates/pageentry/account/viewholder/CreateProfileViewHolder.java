/*
 * Shows an add-profile image in a RecyclerView row. On a tap, it records the click for analytics
 * and then hands the ItemEntry given in bind to the callback given in bind.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder;

import com.todtv.tod.R;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.callbacks.UnaryAction;
import app.analytics.bridge.ViewClickInstrumentation;
import app.device.ItemEntry;

public class CreateProfileViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.img_add_profile)
    ImageView imgCreateProfile;

    public CreateProfileViewHolder(View itemView) {
        super(itemView);
        // Binding in the constructor means imgCreateProfile is ready before bind is first called.
        ButterKnife.bind(this, itemView);
    }

    public void bind(ItemEntry profileItem, UnaryAction<ItemEntry> callback) {
        // Each bind replaces the previous listener, so a recycled holder reports only the entry
        // from its latest bind.
        imgCreateProfile.setOnClickListener(view -> invokeClick(callback, profileItem, view));
    }

    private static void invokeClick(UnaryAction callback, ItemEntry profileItem, View view) {
        // Tracking runs before the callback, so the click is recorded even if the callback throws.
        ViewClickInstrumentation.trackClick(view);
        //noinspection unchecked
        callback.call(profileItem);
    }
}
