package axis.android.sdk.client.content.itementry;

import axis.android.sdk.client.base.network.BaseApiParams;

import java.util.List;

/**
 * Parameters of one item request: the item id, how much of its family to expand, and for video
 * requests the delivery types and resolution. Unset values are left out of the request.
 */
public class ItemParams extends BaseApiParams {

    /**
     * How far the item's relations are expanded, as the API's "expand" query value.
     */
    public enum ExpandType {
        NONE("none"),
        CHILDREN("children"),
        PARENT("parent"),
        ANCESTORS("ancestors"),
        ALL("all");

        private final String value;

        ExpandType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Which season of a show is selected, as the API's "select_season" query value.
     */
    public enum SelectSeason {
        FIRST("first"),
        LATEST("latest");

        private final String value;

        SelectSeason(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    private final String id;
    private ExpandType expandType = null;
    private String maxRating = null;
    private List<String> delivery = null;
    private String resolution = null;

    public ItemParams(String id) {
        this.id = id;
    }

    public ItemParams(String id, ExpandType expandType) {
        this.id = id;
        this.expandType = expandType;
    }

    public String getId() {
        return id;
    }

    public ExpandType getExpandType() {
        return expandType;
    }

    public void setExpandType(ExpandType expandType) {
        this.expandType = expandType;
    }

    public String getMaxRating() {
        return maxRating;
    }

    public List<String> getDelivery() {
        return delivery;
    }

    public void setDelivery(List<String> delivery) {
        this.delivery = delivery;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
