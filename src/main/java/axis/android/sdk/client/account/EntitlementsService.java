/*
 * Decides whether an item can be played, using the item's offers and the account's entitlements.
 * For streaming, the delivery types STREAM, STREAMORDOWNLOAD and NONE are tried in turn. An item
 * passes when an active offer of that type is free or has price zero, or when an entitlement
 * shares a scope with such an offer. Downloads depend only on AccountModel.isEntitledToDownload
 * and ignore the item.
 */
package axis.android.sdk.client.account;

import app.util.StringUtils;

import java.util.List;

import app.model3.BeinEntitlement;
import app.model3.ItemSummary;
import app.model3.Offer;
import app.model3.StreamDeliveryType;

@Deprecated
public class EntitlementsService {

    private final AccountModel accountModel;

    public EntitlementsService(AccountModel accountModel) {
        this.accountModel = accountModel;
    }

    /**
     * Only active offers of the requested delivery type are compared with the entitlement, and one
     * shared scope string is enough.
     */
    private boolean checkEntitlementAgainstOffers(BeinEntitlement entitlement, List<Offer> offers, StreamDeliveryType streamDeliveryType) {
        for (Offer offer : offers) {
            if (StringUtils.contentEquals(offer.getDeliveryType().toString(), streamDeliveryType.toString()) && offerStillActive(offer)) {
                List<String> scopes = offer.getScopes();
                for (String value : entitlement.getScopes()) {
                    if (scopes.contains(value)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isItemEntitled(ItemSummary itemSummary, StreamDeliveryType streamDeliveryType) {
        List<Offer> offers = itemSummary.getOffers();
        // Null or empty offers mean the item is not entitled, and the account's entitlements are
        // not checked.
        if (offers != null && !offers.isEmpty()) {
            if (offersHaveFreeEntitlement(offers, streamDeliveryType)) {
                return true;
            }

            for (BeinEntitlement entitlement : accountModel.getEntitlements()) {
                if (checkEntitlementAgainstOffers(entitlement, offers, streamDeliveryType)) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean offerStillActive(Offer offer) {
        // An offer missing either date counts as active; otherwise the current time must be
        // strictly after the start and before the end.
        return offer.getStartDate() == null || offer.getEndDate() == null || offer.getStartDate().isBeforeNow() && offer.getEndDate().isAfterNow();
    }

    private boolean offersHaveFreeEntitlement(List<Offer> offers, StreamDeliveryType streamDeliveryType) {
        for (Offer offer : offers) {
            if (StringUtils.contentEquals(offer.getDeliveryType().toString(), streamDeliveryType.toString()) && offerStillActive(offer)) {
                // FREE and NONE grant access at once, while OWN and RENT grant it only at price 0.
                // Other ownership values fall out of the switch, and the loop moves on to the next
                // offer.
                switch (offer.getOwnership()) {
                    case FREE:
                    case NONE:
                        return true;

                    case OWN:
                    case RENT:
                        if (offer.getPrice() == 0) {
                            return true;
                        }
                }
            }
        }
        return false;
    }

    public boolean isItemEntitledToDownload(ItemSummary item) {
        return accountModel.isEntitledToDownload();
    }

    public boolean isItemEntitledToStream(ItemSummary item) {
        return isItemEntitled(item, StreamDeliveryType.STREAM) ||
                isItemEntitled(item, StreamDeliveryType.STREAMORDOWNLOAD) ||
                isItemEntitled(item, StreamDeliveryType.NONE);
    }
}
