/*
 * Account category page that loads its rows only for an authorized account and restyles the page
 * once its view exists. On an empty state it hides the keyboard and, 200 ms later, goes back if
 * the fragment is still attached. Touching the list also hides the keyboard.
 */
package account.fragments;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import axis.android.sdk.app.templates.page.category.CategoryFragment;
import axis.android.sdk.client.account.AccountContentHelper;

import com.todtv.tod.R;

import app.ui2.ViewUtils;

import java.util.Objects;

public class AccountFragment extends CategoryFragment {
    /**
     * Assigned from outside by AccountFragmentInjector and read in loadContent, so it must be set
     * before content loads.
     */
    AccountContentHelper accountContentHelper;

    private void goBack() {
        // The page may have been left or recreated while the delayed call waited.
        if (isAdded()) {
            requireActivity().onBackPressed();
        }
    }

    private boolean onListTouch(View view, MotionEvent motionEvent) {
        ViewUtils.hideKeyboard(requireActivity());
        // Returning false leaves the touch unconsumed, so the list still scrolls and handles taps.
        return false;
    }

    @Override
    protected void loadContent() {
        // Content loads only for an authorized account; the favourites row reads the
        // personalization afresh when the page's rows bind.
        if (accountContentHelper.isAuthorized()) {
            super.loadContent();
        }
    }

    @Override
    protected void onEmptyState() {
        ViewUtils.hideKeyboard(requireActivity());
        new Handler().postDelayed(this::goBack, 200);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onViewCreated() {
        super.onViewCreated();

        gradientView.setVisibility(View.GONE);
        // requireNonNull fails at once if the root view is missing, instead of later inside
        // findViewById.
        Objects.requireNonNull(rootView).findViewById(R.id.content_layout).setBackgroundColor(
                ContextCompat.getColor(requireContext(), R.color.bg_fragment_account_page_color)
        );
        listView.setOnTouchListener((view, motionEvent)
                -> onListTouch(view, motionEvent));
    }
}
