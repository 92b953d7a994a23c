package base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.client.account.BeinEntitlementsService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.itementry.ItemModel;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.commonbein.player.PlaybackHelper;

import app.model3.ItemSummary;
import app.util.FragmentArgs;

/**
 * The page of one item of a hero row (H1, H2, H5, H6). HeroFragmentFactory names the item and the
 * row's template in the arguments and leaves the item and the row's item config in the item model.
 */
public abstract class BaseFragment extends axis.android.sdk.client.base.BaseFragment {
    public ContentActions contentActions;
    public PlaybackHelper playbackHelper;
    public BeinEntitlementsService entitlementsService;

    protected ItemSummary itemSummary;
    protected ListItemConfigHelper pageEntry;
    protected boolean isAccessAllowed;
    protected boolean isPurchasable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ItemModel itemModel = contentActions.getItemActions().getItemModel();
        itemSummary = itemModel.getItem(FragmentArgs.getStringArgument(this, "list_item_id"));
        pageEntry = itemModel.getItemConfigHelper(FragmentArgs.getStringArgument(this, "list_item_image_type"));
        if (itemSummary != null) {
            isAccessAllowed = entitlementsService.hasEntitlement(itemSummary);
            isPurchasable = entitlementsService.isAvailablePlanToBuyForWatchContent(itemSummary);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupLayout(view);
        bindData();
    }

    protected abstract void setupLayout(View rootView);

    protected abstract void bindData();
}
