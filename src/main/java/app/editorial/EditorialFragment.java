package app.editorial;

import axis.android.sdk.app.templates.page.category.CategoryFragment;

/**
 * An editorial page: its editorial rows (text, images, links, web views) shown like a category
 * page.
 */
public class EditorialFragment extends CategoryFragment {
}
