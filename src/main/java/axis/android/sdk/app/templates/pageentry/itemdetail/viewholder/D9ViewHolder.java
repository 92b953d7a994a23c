/*
 * Credits cell for an item detail page: it shows the row title and builds one table row per credit
 * role, each listing that role's people as clickable names. bindData sets the title and calls
 * addDetailRows once per holder, guarded by detailsLoaded. bindRoleDetails builds the span text
 * for a role, and getRoleName labels the role, using the bound actor string for actors.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewholder;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import pageentry.base.BaseViewHolder;
import app.detail2.ItemClickViewModel;
import app.model3.Credit;
import app.ui2.ActionClickSpan;
import app.ui2.ActionClickSpanImpl;
import app.ui2.ViewUtils;
import app.util.StringUtils;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.todtv.tod.R;

import java.util.List;
import java.util.Map;

public class D9ViewHolder extends BaseViewHolder<ItemClickViewModel> {
    @BindView(R.id.txt_row_title) TextView txtRowTitle;
    /**
     * Becomes true after the first addDetailRows call, whether or not any rows were added, so
     * rebinding does not append the credit rows again.
     */
    private boolean detailsLoaded = false;

    /**
     * Localized label used instead of the enum name for the ACTOR role.
     */
    @BindString(R.string.txt_d9_role_name_actor) String actor;

    public D9ViewHolder(View itemView, Fragment owner,
                        ItemClickViewModel presenter, int position) {
        super(itemView, owner, position, presenter);
    }

    @Override
    public void bindData() {
        txtRowTitle.setText(item.getTitle());
        if (!detailsLoaded) {
            addDetailRows();
        }
    }

    private void addDetailRows() {
        TableLayout detailsTable = itemView.findViewById(R.id.details);
        Map<Credit.CreditRole, List<Credit>> creditMap = item.getOrderedCredits();
        // Roles are visited in the map's iteration order; an entry with a null role or a null or
        // empty credit list produces no row.
        if (creditMap != null && creditMap.size() > 0) {
            for (Map.Entry<Credit.CreditRole, List<Credit>> credEntry : creditMap.entrySet()) {
                Credit.CreditRole role = credEntry.getKey();
                List<Credit> credits = credEntry.getValue();
                if (role != null && credits != null && !credits.isEmpty()) {

                    TableRow tvRow = (TableRow) LayoutInflater.from(itemView.getContext())
                            .inflate(R.layout.d9_row_item, null);
                    TableLayout.LayoutParams params = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                    // Each row fills the table width and gets the d9_row_item_margin_bottom
                    // spacing below it.
                    params.setMargins(0, 0, 0, (int) ViewUtils.getResDimension(itemView.getContext(), R.dimen.d9_row_item_margin_bottom));
                    tvRow.setLayoutParams(params);
                    TextView txtRow = tvRow.findViewById(R.id.txt_role);
                    txtRow.setText(StringUtils.capitalize(getRoleName(role)));
                    TextView txtRole = tvRow.findViewById(R.id.txt_role_details);
                    bindRoleDetails(credits, txtRole);
                    detailsTable.addView(tvRow);
                }
            }
        }
        detailsLoaded = true;
    }

    private String getRoleName(Credit.CreditRole role) {
        // Non-actor roles fall back to the enum's toString, which addDetailRows then capitalizes.
        return role == Credit.CreditRole.ACTOR
                ? actor
                : role.toString();
    }

    private void bindRoleDetails(List<Credit> list, TextView txtRoleDetails) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (Credit credit: list) {
            SpannableString creditName = new SpannableString(credit.getName());
            // Each name span holds its credit and is given the bound ItemClickViewModel as its
            // action.
            ActionClickSpan span = new ActionClickSpanImpl<>(credit, item);
            span.setLinkColor(ContextCompat.getColor(itemView.getContext(), R.color.d9_span_txt_clickable_color));
            creditName.setSpan(span, 0, creditName.length(), 0);
            builder.append(creditName);
            // A non-empty character name is appended in parentheses after the person's name; for
            // example, credits for Ann as Eve and for Bob give "Ann (Eve), Bob".
            if (!StringUtils.isNullOrEmpty(credit.getCharacter())) {
                builder.append(" (").append(credit.getCharacter()).append(")");
            }
            // Comma placement uses indexOf, which returns the first position of an equal credit,
            // not the loop position.
            if (list.indexOf(credit) != list.size() - 1) {
                builder.append(", ");
            }
        }
        txtRoleDetails.setMovementMethod(LinkMovementMethod.getInstance());
        txtRoleDetails.setText(builder, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onRecycled() {
    }

}
