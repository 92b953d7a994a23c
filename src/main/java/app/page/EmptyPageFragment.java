/*
 * Fallback page that only inflates the empty-page layout; PageFragmentFactory returns it when a
 * route's template or static key cannot be resolved.
 */
package app.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.todtv.tod.R;

/**
 * Empty placeholder fragment to be used for Page
 */

public class EmptyPageFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager.
        return inflater.inflate(R.layout.fragment_empty_page, container, false);
    }
}
