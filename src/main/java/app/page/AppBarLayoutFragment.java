/*
 * Switches the activity into fullscreen while this page is resumed and back out once it stops, so
 * the flag follows whether the page is in the foreground. On destroy it also detaches any app bar
 * offset listener held in offsetListener before the base teardown runs.
 */
package app.page;

import com.google.android.material.appbar.AppBarLayout;

import app.ui2.ViewUtils;

import browse.BrowsePageFragment;

public abstract class AppBarLayoutFragment extends BrowsePageFragment {
    protected Boolean defaultVisible = Boolean.TRUE;
    private AppBarLayout.OnOffsetChangedListener offsetListener;

    @Override
    public void onDestroy() {
        if (offsetListener != null) {
            getAppBarLayout().removeOnOffsetChangedListener(offsetListener);
            offsetListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewUtils.setFullscreenFlag(true, requireActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        ViewUtils.setFullscreenFlag(false, requireActivity());
    }
}
