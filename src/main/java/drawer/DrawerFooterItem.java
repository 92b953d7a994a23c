package drawer;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.todtv.tod.R;

import app.analytics.bridge.ViewClickInstrumentation;

import java.util.List;

public class DrawerFooterItem extends com.mikepenz.materialdrawer.model.AbstractDrawerItem<DrawerFooterItem, DrawerFooterItem.FooterViewHolder> {

    private final FooterListener listener;

    public DrawerFooterItem(FooterListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the footer's views: the copyright text when it is bound,
     * and clicks on the version and 'hard refresh' texts.
     */
    public interface FooterListener {
        void onVersionClick(View view);

        void onCopyrightBound(TextView copyrightText);

        void onHardRefreshClick(View view);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.drawer_footer_layout;
    }

    @Override
    public int getType() {
        // Zero as the view type, rather than a resource id as the other drawer items here use.
        return 0;
    }

    /**
     * Handles click on the 'version' text view.
     */
    private void notifyVersionClick(View view) {
        ViewClickInstrumentation.trackClick(view);
        if (listener != null) {
            listener.onVersionClick(view);
        }
    }

    /**
     * Handles click on the 'hard refresh' text link.
     */
    private void notifyHardRefreshClick(View view) {
        ViewClickInstrumentation.trackClick(view);
        if (listener != null) {
            listener.onHardRefreshClick(view);
        }
    }

    @Override
    public FooterViewHolder getViewHolder(View view) {
        return new FooterViewHolder(view);
    }

    @Override
    public void bindView(FooterViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        holder.itemView.setId(hashCode());
        if (listener != null) {
            // The listener receives the TextView itself and sets its content. This runs on every
            // bind, so it runs again whenever the row is rebound.
            listener.onCopyrightBound(FooterViewHolder.getCopyrightText(holder));
        }
        FooterViewHolder.getVersionText(holder).setText("4.2.1");

        // Handles instrumentation.
        FooterViewHolder.getVersionText(holder).setOnClickListener(view -> notifyVersionClick(view));

        // Same pattern as the version link: track the click, then forward it only when a listener
        // exists.
        FooterViewHolder.getHardRefreshText(holder).setOnClickListener(view -> notifyHardRefreshClick(view));

        // Called last so that the library's post-bind hook sees the row with its texts and click
        // listeners already set.
        onPostBindView(this, holder.itemView);
    }

    /**
     * ViewHolder for the footer item, holding the copyright,
     * version and 'hard refresh' texts.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        private final TextView copyrightText;
        private final TextView versionText;
        private final TextView hardRefreshText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            copyrightText = itemView.findViewById(R.id.txt_copyright);
            versionText = itemView.findViewById(R.id.txt_version_name);
            hardRefreshText = itemView.findViewById(R.id.txt_hard_refresh);
        }

        /**
         * Static accessors let the item read the holder's private views without exposing the
         * fields.
         */
        static TextView getCopyrightText(FooterViewHolder holder) {
            return holder.copyrightText;
        }

        static TextView getVersionText(FooterViewHolder holder) {
            return holder.versionText;
        }

        static TextView getHardRefreshText(FooterViewHolder holder) {return holder.hardRefreshText;}
    }
}
