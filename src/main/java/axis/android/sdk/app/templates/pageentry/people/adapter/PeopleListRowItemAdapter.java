/*
 * Fills a row of people from a PeopleEntryData source. Each holder shows a person's initials and
 * full name, and a tap on the initials goes back to the source's onPersonClick with that person.
 * The layout id, the item list and the count all come from the same source. getCount must
 * therefore match the size of getItems for the index lookup in onBindViewHolder to stay in range.
 */
package axis.android.sdk.app.templates.pageentry.people.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.todtv.tod.R;

import app.model3.Person;

import app.people.PeopleEntryData;

import app.util.StringUtils;

public class PeopleListRowItemAdapter extends RecyclerView.Adapter<PeopleListRowItemAdapter.PeopleItemViewHolder> {
    private final int layoutId;
    private final PeopleEntryData dataSource;

    /**
     * The layout id is read once here and used for every inflation afterward.
     */
    public PeopleListRowItemAdapter(@NonNull PeopleEntryData dataSource) {
        this.layoutId = dataSource.getLayoutId();
        this.dataSource = dataSource;
    }

    @Override
    public void onBindViewHolder(@NonNull PeopleItemViewHolder holder, int position) {
        Person model = dataSource.getItems().get(position);
        holder.bindItem(model);
    }

    @NonNull
    @Override
    public PeopleItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView adds the view itself.
        final View ratedItemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new PeopleItemViewHolder(ratedItemView);
    }

    @Override
    public int getItemCount() {
        return dataSource.getCount();
    }

    public class PeopleItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_name_initials)
        TextView txtNameInitials;
        @BindView(R.id.txt_name)
        TextView txtFullName;

        private Person item;

        public PeopleItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Stores the person so that a later tap on this recycled holder reports the person it
         * currently shows. At most two initials are kept.
         */
        public void bindItem(@Nullable Person item) {
            this.item = item;

            // At most two initials are taken. When none come back, the initials view is
            // cleared.
            final String initials = StringUtils.initials(item.getName(), 2);
            if (!StringUtils.isNullOrEmpty(initials)) {
                txtNameInitials.setText(initials);
            } else {
                txtNameInitials.setText("");
            }
            txtFullName.setText(item.getName());
        }

        /**
         * Only the initials view is a tap target. The full name view has no click handler here.
         */
        @OnClick(R.id.txt_name_initials)
        void onItemClick() {
            dataSource.onPersonClick(item);
        }
    }
}
