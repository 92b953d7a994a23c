/*
 * Exposes the profile selection view animator's view id as a constant.
 */
package app.resources2;

import com.todtv.tod.R;

public final class ResourceIds {

    public static final int resourceId = R.id.profile_selection_view_animator;
}
