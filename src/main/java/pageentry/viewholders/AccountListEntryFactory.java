package pageentry.viewholders;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.model3.Page;
import app.model3.PageEntry;
import app.presenter.factory.AccountListPresenterFactory;
import axis.android.sdk.app.templates.pageentry.account.viewholder.AccountHeaderViewHolder;
import axis.android.sdk.app.templates.pageentry.account.viewholder.UserEntryViewHolder;

import com.todtv.tod.R;

/**
 * Builds the holders of the profile's list rows (U1-U4: bookmarks, watched, continue watching,
 * ratings) and of the account header rows (AH1, AH2), each over its own list presenter.
 */
public class AccountListEntryFactory {
    private final AccountListPresenterFactory presenterFactory;

    public AccountListEntryFactory(AccountListPresenterFactory presenterFactory) {
        this.presenterFactory = presenterFactory;
    }

    public UserEntryViewHolder createUserViewHolder(View view, Fragment fragment, Page page, PageEntry pageEntry) {
        return new UserEntryViewHolder(view, fragment,
                presenterFactory.createAccountListPresenter(fragment.requireContext(), page, pageEntry),
                R.layout.account_list_entry_view_holder);
    }

    public AccountHeaderViewHolder createAccountHeaderViewHolder(View view, Fragment fragment, Page page, PageEntry pageEntry) {
        return new AccountHeaderViewHolder(view, fragment,
                presenterFactory.createAccountListPresenter(fragment.requireContext(), page, pageEntry),
                R.layout.account_header_view_holder);
    }
}
