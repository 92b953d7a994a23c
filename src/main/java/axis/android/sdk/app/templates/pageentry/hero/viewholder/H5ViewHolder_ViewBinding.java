/*
 * Binds the thumbnail list and attaches a page-change listener to the hero pager that forwards
 * only page selections to onHeroPageSelected. unbind detaches that listener and clears every
 * reference it holds.
 */
package axis.android.sdk.app.templates.pageentry.hero.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.Utils;

public class H5ViewHolder_ViewBinding implements Unbinder {
    private H5ViewHolder target;

    private View view;
    private ViewPager.OnPageChangeListener pageListener;

    public H5ViewHolder_ViewBinding(final H5ViewHolder target, View source) {
        this.target = target;

        target.thumbnailListView = Utils.findRequiredViewAsType(source, R.id.h5_thumbnail_rv, "field 'thumbnailListView'", RecyclerView.class);
        // The pager is found by its layout id here, which the holder later replaces; the listener
        // stays attached to the view object regardless of its id.
        view = Utils.findRequiredView(source, R.id.hero_view_pager, "method 'onHeroPageSelected'");
        // Scroll and scroll-state events are ignored; only onPageSelected is forwarded.
        pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                target.onHeroPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        };
        ((ViewPager) view).addOnPageChangeListener(pageListener);
    }

    @Override
    public void unbind() {
        H5ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.thumbnailListView = null;

        ((ViewPager) view).removeOnPageChangeListener(pageListener);
        pageListener = null;
        view = null;
    }
}
