/*
 * Holds the values of one list request, which the code that builds the request reads back through
 * the getters. Only the id is fixed, by the constructor. The other fields are boxed types or
 * references that start as null, so "not set" stays distinct from values such as 0 or false.
 */
package axis.android.sdk.client.content.listentry;

import axis.android.sdk.client.base.network.BaseApiParams;

import java.util.List;

/**
 * Parameters of one list request: the list id and the paging, sorting and filter values. Unset
 * values stay null and are left out of the request.
 */
public class ListParams extends BaseApiParams {

    /**
     * Final and set only by the constructor, with no null check, so a null id is kept as given.
     */
    private final String id;
    /**
     * Integer, not int, so that a page of 0 is a real value and null means the caller never set
     * one.
     */
    private Integer page = null;
    private Integer pageSize = null;
    /**
     * Kept as the caller's string; it is not parsed or checked here.
     */
    private String maxRating = null;
    /**
     * Both enums give their query value through toString, e.g. DESCENDING gives "desc" and A_TO_Z
     * gives "a-z".
     */
    private ListOrderType order = null;
    private ListOrderByType orderBy = null;
    private String param = null;
    private String itemType = null;
    private String showItemType = null;
    private Boolean completed = null;
    private List<String> includeListData = null;

    public ListParams(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getMaxRating() {
        return maxRating;
    }

    public void setMaxRating(String maxRating) {
        this.maxRating = maxRating;
    }

    public ListOrderType getOrder() {
        return order;
    }

    public void setOrder(ListOrderType order) {
        this.order = order;
    }

    public ListOrderByType getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(ListOrderByType orderBy) {
        this.orderBy = orderBy;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getItemType() {
        return itemType;
    }

    public String getShowItemType() {
        return showItemType;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public List<String> getIncludeListData() {
        return includeListData;
    }
}
