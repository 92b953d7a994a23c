package app.ui4;

import androidx.viewpager.widget.ViewPager;

/**
 * Reports a selected page once the pager has come to rest on it.
 */
public abstract class SettledPageListener implements ViewPager.OnPageChangeListener {
    private int selectedPosition = -1;

    public abstract void onSettledPageSelected(int position);

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectedPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE && selectedPosition >= 0) {
            onSettledPageSelected(selectedPosition);
            selectedPosition = -1;
        }
    }
}
