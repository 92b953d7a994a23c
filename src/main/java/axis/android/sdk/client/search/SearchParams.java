/*
 * Holds the query options for a content search. SearchActions reads the term, group, maxResults
 * and the inherited featured flags from it, and reads neither include nor maxRating.
 */
package axis.android.sdk.client.search;

import axis.android.sdk.client.base.network.BaseApiParams;

import params.ScheduleChannelIds;

/**
 * Parameters for search query.
 */

public class SearchParams extends BaseApiParams {

    private ScheduleChannelIds include = null;

    /**
     * Defaults to true, so a new instance asks for grouped results unless setGroup changes it.
     */
    private Boolean group = true;

    /**
     * Left null unless it is set, and passed to the search request unchanged.
     */
    private Integer maxResults = null;

    private String maxRating = null;

    private String term;

    public SearchParams() {
    }

    public SearchParams(String term) {
        this.term = term;
    }

    public Boolean getGroup() {
        return group;
    }
    public ScheduleChannelIds getInclude() {
        return include;
    }
    public String getMaxRating() {
        return maxRating;
    }
    public Integer getMaxResults() {
        return maxResults;
    }
    public String getTerm() {
        return term;
    }
    public void setGroup(Boolean group) {
        this.group = group;
    }
    public void setInclude(ScheduleChannelIds include) {
        this.include = include;
    }
    public void setMaxRating(String maxRating) {
        this.maxRating = maxRating;
    }
    public void setMaxResults(Integer maxResults) {
        this.maxResults = maxResults;
    }
    public void setTerm(String term) {
        this.term = term;
    }
}
