/*
 * Presenter for a content list page entry that offers sorting and a maximum-rating filter. It maps
 * a chosen SortOrder and rating key to ListParams, and builds the display labels for the sort and
 * rating pickers. The rating options come from the classification map in the config model. It also
 * keeps refreshing and first-load flags, which callers set and read; nothing in this class changes
 * them.
 */
package app.sortfilter;

import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.listentry.ListConfigHelper;
import axis.android.sdk.client.content.listentry.ListOrderByType;
import axis.android.sdk.client.content.listentry.ListOrderType;
import axis.android.sdk.client.content.listentry.ListParams;
import axis.android.sdk.client.ui.pageentry.PropertyKey;

import com.todtv.tod.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.model3.Classification;
import app.model3.Page;
import app.model3.PageEntry;

import app.list.ContentListPresenter;

import app.page.category.SortOrder;

import axis.log.LogManager;

public class SortFilterPageEntry extends ContentListPresenter {
    /**
     * Created empty by onDataRefresh and never filled here; callers receive the same list from
     * getRatings.
     */
    private List<String> ratings;
    /**
     * Reset by every onDataRefresh to all SortOrder values, in declaration order.
     */
    private List<SortOrder> sortTypes;
    private boolean refreshing;
    private boolean firstLoad;
    /**
     * Config actions taken from contentActions; they supply the classification map behind the
     * rating options.
     */
    private final ConfigActions configActions;

    public SortFilterPageEntry(Page page, PageEntry pageEntry, ListConfigHelper configHelper,
                               ContentActions contentActions) {
        super(page, pageEntry, configHelper, contentActions);
        // Assigned before onDataRefresh runs, so the config actions are already set when the
        // refresh runs.
        this.configActions = contentActions.getConfigActions();

        onDataRefresh();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public Map<String, Classification> getClassificationMap2() {
        return this.configActions.getConfigModel().getClassificationMap();
    }

    /**
     * Each sort order maps to an order-by field and a direction. Example: Z_TO_A sets the A_TO_Z
     * field with DESCENDING. A value with no case, such as DEFAULT, only logs a warning and leaves
     * the order unset. The max rating is applied in every case.
     */
    public ListParams createListParams(String ratingParam, SortOrder sortOrder) {
        ListParams listParams = new ListParams(getListType());

        switch (sortOrder) {
            case A_TO_Z:
                listParams.setOrderBy(ListOrderByType.A_TO_Z);
                listParams.setOrder(ListOrderType.ASCENDING);
                break;
            case Z_TO_A:
                listParams.setOrderBy(ListOrderByType.A_TO_Z);
                listParams.setOrder(ListOrderType.DESCENDING);
                break;
            case LATEST_ADDED:
                listParams.setOrderBy(ListOrderByType.DATE_ADDED);
                listParams.setOrder(ListOrderType.DESCENDING);
                break;
            case OLDEST_ADDED:
                listParams.setOrderBy(ListOrderByType.DATE_ADDED);
                listParams.setOrder(ListOrderType.ASCENDING);
                break;
            case LATEST_RELEASE:
                listParams.setOrderBy(ListOrderByType.RELEASE_YEAR);
                listParams.setOrder(ListOrderType.DESCENDING);
                break;
            case OLDEST_RELEASE:
                listParams.setOrderBy(ListOrderByType.RELEASE_YEAR);
                listParams.setOrder(ListOrderType.ASCENDING);
                break;
            default:
                LogManager.getDefaultLogger().warn(MessageFormat.format("SortFilterType : {0} not supported", sortOrder));
                break;
        }
        listParams.setMaxRating(ratingParam);

        return listParams;
    }

    public List<String> getRatings() {
        return ratings;
    }

    /**
     * Fills two parallel lists: the returned display labels and the caller's ratingParams, which
     * this method changes. The "any" label is paired with a blank key, then each classification
     * adds its key and its name at the same index. With no classification map, each list gets just
     * that one entry.
     */
    public List<String> buildMaxRatingOptions(List<String> ratingParams) {
        List<String> maxRatings = new ArrayList<>();
        maxRatings.add(getResourceProvider().getString(R.string.txt_max_rating_any));

        ratingParams.add("");
        Map<String, Classification> classificationMap = getClassificationMap2();
        if (classificationMap != null) {
            for (Map.Entry<String, Classification> classificationEntry : classificationMap.entrySet()) {
                ratingParams.add(classificationEntry.getKey());
                maxRatings.add(classificationEntry.getValue().getName());
            }
        }
        return maxRatings;
    }

    public String getFilterKey() {
        return getPage().getTemplate();
    }

    /**
     * Returns one label per input order, in the same order. orderTypeId is declared outside the
     * loop, so a value with no case keeps the id set for the previous element.
     */
    public List<String> buildSortLabels(List<SortOrder> sortOrders) {
        List<String> sortLabels = new ArrayList<>();
        int orderTypeId = 0;
        for (SortOrder sortOrder : sortOrders) {
            switch (sortOrder) {
                case A_TO_Z:
                    orderTypeId = R.string.txt_order_by_type_a_to_z;
                    break;
                case Z_TO_A:
                    orderTypeId = R.string.txt_order_by_type_z_to_a;
                    break;
                case LATEST_ADDED:
                    orderTypeId = R.string.txt_order_by_type_latest_added;
                    break;
                case OLDEST_ADDED:
                    orderTypeId = R.string.txt_order_by_type_oldest_added;
                    break;
                case LATEST_RELEASE:
                    orderTypeId = R.string.txt_order_by_type_latest_release;
                    break;
                case OLDEST_RELEASE:
                    orderTypeId = R.string.txt_order_by_type_oldest_release;
                    break;
                case DEFAULT:
                    orderTypeId = R.string.txt_order_by_type_default;
                    break;
                default:
                    LogManager.getDefaultLogger().warn(MessageFormat.format("SortFilterType : {0} not supported", sortOrder));
                    break;
            }
            sortLabels.add(getResourceProvider().getString(orderTypeId));
        }
        return sortLabels;
    }

    public List<SortOrder> getSortTypes() {
        return sortTypes;
    }

    /**
     * Reads the DISPLAY_FILTER boolean from the page properties on every call.
     */
    public boolean isFilterDisplayed() {
        return getPageProperties().getBooleanPropertyValue(PropertyKey.DISPLAY_FILTER);
    }

    /**
     * Runs the base refresh first. ratings is created only once, so later refreshes keep the same
     * list object, while sortTypes is rebuilt every time.
     */
    @Override
    public void onDataRefresh() {
        super.onDataRefresh();
        if(ratings == null) {
            ratings = new ArrayList<>();
        }

        sortTypes = Arrays.asList(SortOrder.values());
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }
}
