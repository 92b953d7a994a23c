/*
 * Common RecyclerView.ViewHolder base for download rows; its package-private constructor keeps
 * subclasses in this package.
 */
package axis.android.sdk.app.downloads.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseDownloadViewHolder extends RecyclerView.ViewHolder {
    BaseDownloadViewHolder(View view) {
        super(view);
    }
}
