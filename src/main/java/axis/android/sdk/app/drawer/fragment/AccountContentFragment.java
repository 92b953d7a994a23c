/*
 * Drives the account part of the navigation drawer. It switches the sign-in button between sign in
 * and sign out, shows or hides the subscribe button and the profile header, and fills a horizontal
 * shelf of account list items when the user is authorized. Every click goes to the injected
 * ContentHelper. onCreateView binds the views, reads the US-environment flag, draws the first
 * state and subscribes to the profile and account event streams. Those events redraw the header,
 * fetch the list again through resolveItemList, or close the drawer through MainActivity. The view
 * fields are set only between ButterKnife binding and the unbind in onDestroyView, which also
 * cancels pending delayed redraws.
 */
package axis.android.sdk.app.drawer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.home.ui.MainActivity;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.base.BaseFragment;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.content.listentry.ListItemType;
import axis.android.sdk.client.util.LocaleUtils;
import axis.android.sdk.client.util.PageUiUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.todtv.tod.R;

import callback.ActionCallback;

import app.content.ContentHelper;

import app.listitem.SummaryListItemAdapter;

import app.config.Platform;
import app.config.PlatformConfig;

import app.model3.ItemList;
import app.model3.ItemSummary;

import app.ui2.ViewUtils;

import java.util.Objects;

import javax.inject.Inject;

import app.analytics.bridge.ViewClickInstrumentation;

/**
 * The host must be MainActivity, because refreshMainActivity casts requireActivity() to it.
 */
public class AccountContentFragment extends BaseFragment implements ActionCallback {

    @BindView(R.id.rv_account_content_list)
    RecyclerView accountContentView;
    @BindView(R.id.drawer_default_header_layout)
    View defaultLayout;
    @BindView(R.id.drawer_account_header_layout)
    View accountHeaderLayout;
    @BindView(R.id.account_header_short_name)
    TextView shortName;
    @BindView(R.id.account_header_full_name)
    TextView fullName;
    @BindView(R.id.account_header_switch_profile)
    TextView txtSwitchProfile;
    @BindView(R.id.btn_drawer_sign_in)
    Button btnDrawerSignIn;
    @BindView(R.id.btn_drawer_subscribe)
    Button btnDrawerSubscribe;
    /**
     * Set by field injection through AccountContentFragment_MembersInjector.injectViewModel, and
     * needed before onCreateView, which reads it at once.
     */
    @Inject
    ContentHelper viewModel;
    private Unbinder unbinder;
    /**
     * Bound to the main looper, so the delayed redraw runs on the UI thread; onDestroyView drops
     * every pending message so no redraw reaches views that were unbound.
     */
    private final Handler redrawHandler = new Handler(Looper.getMainLooper());
    /**
     * Read once each time the view is created; when true, updateProfileName applies only the
     * avatar background and leaves the name texts unchanged.
     */
    private boolean usEnvironment;

    @Override
    protected int getLayoutId() {
        return R.layout.account_content_fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 8002 is handled; any other request code, and any result other than OK
        // or CANCELED, does nothing.
        switch (requestCode) {
            // result of the PIN request
            case 8002:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The outcome goes onto the account update stream as an action; if that
                        // stream delivers it back to this fragment, the default branch of
                        // onAccountAction leaves the drawer unchanged.
                        viewModel.getAccountUpdates().accept(AccountModel.Action.REQUEST_CHANGE_PIN);
                        break;
                    case Activity.RESULT_CANCELED:
                        viewModel.getAccountUpdates().accept(AccountModel.Action.REQUEST_CHANGE_PIN_CANCEL);
                        break;
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // requireNonNull throws a NullPointerException if the base class returns no view, before
        // ButterKnife tries to bind into it.
        unbinder = ButterKnife.bind(this, Objects.requireNonNull(view));
        // Must be set before updateSignInState, because an authorized redraw reaches
        // updateProfileName, which checks this flag.
        usEnvironment = LocaleUtils.isUSEnvironment(requireContext(), viewModel.getContentActions());
        // The first state is drawn before subscribing, so later events only refresh it.
        updateSignInState();
        // Errors on either stream are only logged, and an RxJava error ends that subscription, so
        // later events on that stream are no longer handled.
        disposables.add(viewModel.getProfileUpdates()
                .subscribe(this::onProfileAction, error -> logCommonError(error)
                ));
        disposables.add(viewModel.getAccountUpdates()
                .subscribe(this::onAccountAction, error -> logCommonError(error)
                ));
        return view;
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending callback and message, including the delayed
        // updateSignInState posted by onAccountAction, before the views are unbound below.
        redrawHandler.removeCallbacksAndMessages(null);
        // Sets every bound view field to null and detaches the header click listeners that the
        // binding attached.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onSignInClicked disables the button after each tap; re-enabling it here allows another
        // tap once the fragment resumes.
        btnDrawerSignIn.setEnabled(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These two buttons get plain listeners that report each click to
        // ViewClickInstrumentation; the header views get debounced listeners from the binding
        // instead.
        btnDrawerSignIn.setOnClickListener(this::onSignInClicked);
        btnDrawerSubscribe.setOnClickListener(this::onSubscribeClicked);
    }

    @OnClick(R.id.account_header_switch_profile)
    protected void openSwitchProfile() {
        viewModel.requestSwitchProfile();
    }

    @OnClick({R.id.account_header_short_name, R.id.account_header_full_name})
    protected void openAccountOverviewPage() {
        viewModel.openPage("/account");
    }

    private void onProfileAction(ProfileModel.Action action) {
        // Read once for each event. The list is reloaded only when it shows bookmarks, watched or
        // continue-watching items; for example, BOOKMARK_ADD while the type is BOOKMARKS reloads,
        // and any other type ignores it.
        ListItemType type = viewModel.getListItemType();
        switch (action) {
            case BOOKMARK_ADD:
            case BOOKMARK_REMOVE:
            case WATCHED:
            case CONTINUE_WATCH_REMOVE: {
                if (type == ListItemType.BOOKMARKS || type == ListItemType.WATCHED || type == ListItemType.CONTINUE_WATCHING) {
                    loadAccountContent();
                }
                break;
            }
            // Redraws only the profile name and avatar; any profile action not listed here has no
            // effect.
            case CURRENT_PROFILE_UPDATED:
                updateProfileName();
                break;
        }
    }

    /**
     * SIGN_IN (and a registration's sign-in, which asks for the plans) also closes the drawer.
     * SUBSCRIBE and SIGN_OUT redraw the drawer at once on the UI thread and again 2000 ms later, so
     * an authorization change that lands after the event is still shown.
     */
    private void onAccountAction(AccountModel.Action action) {
        switch (action) {
            case SIGN_IN:
            case REQUEST_SUBSCRIPTION_PLANS:
                updateSignInState();
                refreshMainActivity();
                break;
            case SUBSCRIBE:
            case SIGN_OUT:
                // Both redraws call updateSignInState; the delayed one is skipped if onDestroyView
                // runs first and clears the handler.
                redrawHandler.postDelayed(this::updateSignInState, 2000);
                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached when the event arrives.
                requireActivity().runOnUiThread(this::updateSignInState);
                break;
            case PROFILE_ADDED:
            case PROFILE_DELETED:
                // Adding or deleting a profile changes only whether the switch-profile link is
                // shown.
                updateSwitchProfileVisibility();
                break;
            default:
                break;
        }
    }

    private void onSignInClicked(View view) {
        ViewClickInstrumentation.trackClick(view);
        // One button toggles: an authorized user signs out and anyone else signs in;
        // updateSignInState sets the matching label.
        if (viewModel.isAuthorized()) {
            viewModel.requestSignOut();
        } else {
            viewModel.requestSignIn();
        }
        // Stays disabled until onResume, which blocks repeated taps; the drawer then closes.
        view.setEnabled(false);
        refreshMainActivity();
    }

    private void onSubscribeClicked(View view) {
        ViewClickInstrumentation.trackClick(view);
        // On the Huawei platform the promo page always opens, even without authorization; on other
        // platforms an unauthorized user goes to account creation.
        if (viewModel.isAuthorized() || PlatformConfig.defaultPlatform == Platform.HUAWEI) {
            viewModel.openPage("/promo");
        } else {
            viewModel.requestAccountCreation();
        }
    }

    private void refreshMainActivity() {
        // The cast throws ClassCastException under any other host activity.
        MainActivity activity = (MainActivity) requireActivity();
        activity.closeDrawer();
    }

    /**
     * Can run many times; each authorized call goes through updateAccountContent and may start a
     * new list fetch.
     */
    private void updateSignInState() {
        if (viewModel.isAuthorized()) {
            btnDrawerSignIn.setText(R.string.txt_sign_out);
            accountHeaderLayout.setVisibility(View.VISIBLE);
            accountContentView.setVisibility(View.VISIBLE);
            updateAccountContent();
        } else {
            btnDrawerSignIn.setText(R.string.btn_sign_in);
            accountHeaderLayout.setVisibility(View.GONE);
            accountContentView.setVisibility(View.GONE);
        }
        // Independent of the branch above. The button shows only when a partner authorization is
        // pending and the general flag is on, so an authorized user with no pending partner
        // authorization sees no subscribe button.
        if (viewModel.isPartnerAuthPending() && viewModel.isGeneralFlagEnabled()) {
            btnDrawerSubscribe.setVisibility(View.VISIBLE);
        } else {
            btnDrawerSubscribe.setVisibility(View.GONE);
        }
    }

    private void updateAccountContent() {
        // Keeps the shelf out of nested scrolling with its parent.
        accountContentView.setNestedScrollingEnabled(false);
        updateSwitchProfileVisibility();
        updateProfileName();
        // An unsupported list type hides the shelf and overrides the VISIBLE just set in
        // updateSignInState.
        if (viewModel.isSupportedListType()) {
            loadAccountContent();
        } else {
            accountContentView.setVisibility(View.GONE);
        }
    }

    private void updateSwitchProfileVisibility() {
        txtSwitchProfile.setVisibility(viewModel.isSwitchProfileAvailable() ? View.VISIBLE : View.GONE);
    }

    private void updateProfileName() {
        if (usEnvironment) {
            shortName.setBackgroundResource(R.drawable.bg_view_drawer_profile_avatar);
        } else {
            // The avatar view shows the text from getEncodedProfileUserName, and the full-name
            // line shows getProfileUserName.
            String profileShortName = viewModel.getEncodedProfileUserName();
            String profileFullName = viewModel.getProfileUserName();
            fullName.setText(profileFullName);
            shortName.setText(profileShortName);
            shortName.setBackgroundResource(R.drawable.bg_view_drawer_profile);
        }
    }


    /**
     * Each call adds a new subscription. Results go to populateContent; errors are only logged and
     * leave the shelf as it was.
     */
    private void loadAccountContent() {
        disposables.add(viewModel.resolveItemList(viewModel.createListParams())
                .subscribe(this::populateContent, error -> logCommonError(error)));
    }

    /**
     * A null list changes nothing and an empty one hides the shelf. Otherwise a new adapter and a
     * new horizontal layout manager replace the old ones on every load.
     */
    private void populateContent(ItemList itemList) {
        if (itemList != null) {
            if (!itemList.getItems().isEmpty()) {
                SummaryListItemAdapter contentAdapter =
                        new SummaryListItemAdapter(requireContext(),
                                itemList,
                                createListItemConfig(),
                                viewModel.getContentActions());
                LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getContext(),
                        LinearLayoutManager.HORIZONTAL,
                        false);
                accountContentView.setLayoutManager(horizontalLayoutManager);
                accountContentView.setAdapter(contentAdapter);
                accountContentView.setVisibility(View.VISIBLE);
            } else {
                accountContentView.setVisibility(View.GONE);
            }
        }
    }

    private ListItemConfigHelper createListItemConfig() {
        // The third argument is the integer resource value that getPosterImageResId picks for the
        // current image type.
        ListItemConfigHelper shelfConfig = new ListItemConfigHelper(
                R.layout.list_item,
                viewModel.getImageType(), ViewUtils.getResInteger(requireContext(), getPosterImageResId()));
        // The item width comes from the grid margin, the column count and the gutter resources,
        // together with the helper's getItemColumns.
        shelfConfig.setCalculatedItemWidth(PageUiUtils.getCalculatedItemWidth(requireContext(),
                R.dimen.margin_grid_offset,
                R.integer.num_of_grid_columns,
                R.dimen.size_grid_gutter,
                shelfConfig.getItemColumns()));

        // Tapping an item opens the page at its path.
        shelfConfig.setItemClickListener(this::navigateToItem);
        return shelfConfig;
    }

    private int getPosterImageResId() {
        int imageResId;
        // Maps the image key to an integer resource; for example "tile" gives
        // account_nav_menu_tile. Both "poster" and any unknown key fall back to
        // account_nav_menu_poster.
        switch (viewModel.getImageType().getImageKey()) {
            case "hero3x1":
                imageResId = R.integer.account_nav_menu_hero;
                break;
            case "tile":
                imageResId = R.integer.account_nav_menu_tile;
                break;
            case "square":
                imageResId = R.integer.account_nav_menu_square;
                break;
            case "poster":
            default:
                imageResId = R.integer.account_nav_menu_poster;
                break;
        }
        return imageResId;
    }

    private void navigateToItem(ItemSummary itemSummary) {
        viewModel.openPage(itemSummary.getPath());
    }
}
