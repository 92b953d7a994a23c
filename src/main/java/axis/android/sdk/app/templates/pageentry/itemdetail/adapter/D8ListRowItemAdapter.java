/*
 * Lists an item's credits in a RecyclerView, taking both the count and the rows from the
 * ItemDetailViewModel, and opens the model's credit page for a tapped row. Each holder inflates
 * the layout id given to the constructor and remembers the Credit it last showed. It fills in the
 * initials, the name and a line with either the character or the role.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.todtv.tod.R;

import app.util.StringUtils;

import app.detail2.ItemDetailViewModel;

import app.model3.Credit;

import app.analytics.bridge.ViewClickInstrumentation;

public class D8ListRowItemAdapter extends RecyclerView.Adapter<D8ListRowItemAdapter.CreditsListItemViewHolder> {
    private final ItemDetailViewModel dataProvider;
    private final int itemLayoutId;

    public D8ListRowItemAdapter(ItemDetailViewModel dataProvider, int itemLayoutId) {
        super();
        this.itemLayoutId = itemLayoutId;
        this.dataProvider = dataProvider;
    }

    @Override
    public void onBindViewHolder(D8ListRowItemAdapter.CreditsListItemViewHolder holder, int position) {
        // Assumes getSortedCredits holds at least getCreditCount entries, since position runs up
        // to getItemCount minus one.
        holder.populate(dataProvider.getSortedCredits().get(position));
    }

    @Override
    public D8ListRowItemAdapter.CreditsListItemViewHolder onCreateViewHolder(ViewGroup parent,
                                                                             int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new CreditsListItemViewHolder(layoutInflater.inflate(itemLayoutId, parent, false));
    }

    @Override
    public int getItemCount() {
        return dataProvider.getCreditCount();
    }

    public class CreditsListItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_name_initials)
        TextView txtNameInitials;
        @BindView(R.id.txt_name)
        TextView txtName;
        @BindView(R.id.txt_character)
        TextView txtCharacter;

        private Credit credit;

        private CreditsListItemViewHolder(View itemView) {
            super(itemView);

            // The listener reads the credit field at tap time, so after recycling it opens
            // whichever credit populate stored last. A tap before any populate passes null.
            itemView.setOnClickListener(view -> {
                ViewClickInstrumentation.trackClick(view);
                dataProvider.openCreditPage(credit);
            });

            ButterKnife.bind(this, itemView);
        }

        private void populate(Credit credit) {
            this.credit = credit;

            txtNameInitials.setText(StringUtils.initials(credit.getName(), 2));
            txtName.setText(credit.getName());
            // Reset to visible first, because a recycled holder may still be GONE from a credit
            // that had neither character nor role.
            txtCharacter.setVisibility(View.VISIBLE);
            // The line shows the character name when present, else the capitalized role, else it
            // is hidden.
            if (StringUtils.isNullOrEmpty(credit.getCharacter())) {
                if (credit.getRole() != null) {
                    txtCharacter.setText(StringUtils.capitalize(credit.getRole().toString()));
                } else {
                    txtCharacter.setVisibility(View.GONE);
                }
            } else {
                txtCharacter.setText(credit.getCharacter());
            }
        }
    }
}
