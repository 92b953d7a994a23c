/*
 * Category page that hides the base header once the base views are set up, and builds a
 * PageEntryTemplateHelper from the page model before the base page initialisation runs.
 */
package app.page.category;

import android.view.View;

import axis.android.sdk.app.templates.page.category.CategoryFragment;

public class ListCategoryFragment extends CategoryFragment {

    protected PageEntryTemplateHelper pageEntryHelper;

    @Override
    protected void setupViews() {
        super.setupViews();
        getHeaderView().setVisibility(View.GONE);
    }

    @Override
    protected void initPage() {
        pageEntryHelper = new PageEntryTemplateHelper(pageViewModel.pageModel);
        super.initPage();
    }
}
