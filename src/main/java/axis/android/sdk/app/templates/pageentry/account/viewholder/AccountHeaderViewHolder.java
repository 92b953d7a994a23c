/*
 * Extends the user entry row with a profile-name line made of the bound prefix string, a space and
 * the current profile's user name, so prefix P and name N show "P N". The line is refreshed when
 * the row title is bound and whenever the current profile is updated.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.account.ProfileItemsPresenter;
import app.ui.entries.BaseEntry;
import app.ui2.ViewUtils;

import axis.android.sdk.client.account.profile.ProfileModel;

import butterknife.BindString;
import butterknife.BindView;

import com.todtv.tod.R;

import java.text.MessageFormat;

public class AccountHeaderViewHolder extends UserEntryViewHolder {

    private ProfileItemsPresenter profile;

    @BindView(R.id.txt_profile_name)
    TextView txtProfileName;

    @BindString(R.string.txt_profile_name_prefix)
    String profilePrefix;

    public AccountHeaderViewHolder(View view, Fragment fragment, ProfileItemsPresenter presenter, int i) {
        super(view, fragment, presenter, i);
    }

    private void updateProfileName() {
        // Reads from the profile field, so it relies on setEntry having stored the presenter
        // before this runs.
        String text = MessageFormat.format("{0} {1}", profilePrefix, profile.getProfileUserName());
        ViewUtils.setAnimatedText(txtProfileName, text, true);
    }

    @Override
    protected void onProfileAction(ProfileModel.Action profileAction) {
        // The parent handles the action first, and only CURRENT_PROFILE_UPDATED also refreshes the
        // name.
        super.onProfileAction(profileAction);
        if (profileAction == ProfileModel.Action.CURRENT_PROFILE_UPDATED) {
            updateProfileName();
        }
    }

    @Override
    protected void setEntry(BaseEntry pageEntry) {
        super.setEntry(pageEntry);
        // The cast throws ClassCastException for an entry that is not a ProfileItemsPresenter.
        profile = (ProfileItemsPresenter) pageEntry;
    }

    @Override
    protected void bindRowTitle() {
        super.bindRowTitle();
        // Refreshes the name every time the title is bound, after the parent has bound its own
        // title.
        updateProfileName();
    }

}
