/*
 * Mutable settings holder passed around when building a list of item rows. It carries layout
 * numbers (item resource id, computed item and header widths, column count, thumbnail list
 * height), image types, row and page properties, date and time formats, polling and visibility
 * state, and the callbacks for clicks, long clicks, focus, menus and schedules. Each constructor
 * fills only the layout fields its signature names and leaves the rest at Java defaults (0, false,
 * null), so every other value must come through a setter before it is read. Two getters derive a
 * value instead of returning a field: getLinesCount reads imageType and isListIsAutoUpdatable
 * reads rowProperties, so those fields must be set before either call.
 */
package axis.android.sdk.client.content.listentry;

import androidx.core.util.Pair;

import axis.android.sdk.client.linear.LinearUiModel;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.ui.pageentry.PropertyKey;
import axis.android.sdk.client.util.image.ImageType;

import app.callbacks.BiAction;
import app.callbacks.UnaryAction;
import app.callbacks.UnaryFunction;

import io.reactivex.disposables.CompositeDisposable;

import app.model3.ItemSummary;

public class ListItemConfigHelper {
    private PageEntryProperties pageProperties;
    /**
     * Of the three PageEntryProperties fields, only this one is read by logic in this class
     * (isListIsAutoUpdatable); pageProperties and itemListProperties are only stored and returned.
     */
    private PageEntryProperties rowProperties;
    private int itemResourceId;
    private int calculatedItemWidth;
    private int calculatedHeaderItemWidth;
    private ImageType imageType;
    /**
     * Image type for the optional header item, kept apart from imageType so the header and the
     * regular items can use different images; set by the four-argument constructor or its setter.
     */
    private ImageType headerImageType;
    private int itemColumns;
    private UnaryAction<ItemSummary> itemClickListener;
    private UnaryFunction<ItemSummary, Boolean> itemLongClickListener;
    private UnaryAction<ItemSummary> triggerFocusEventListener;
    private UnaryAction<ItemSummary> trailerItemClickListenerWhenMultipleTrailers;
    private UnaryAction<LinearUiModel> scheduleClickListener;
    private BiAction<ItemSummary, Integer> thumbnailItemClickListener;
    private UnaryAction<Object> itemMenuListener;
    private UnaryAction<Integer> onFocusListener;
    /**
     * First and last visible positions, null until setScrollTag runs; this is the androidx Pair,
     * not the android.util.Pair used by ListItemRowElement, so the two types cannot be exchanged.
     */
    private Pair<Integer, Integer> scrollTag;
    private String dateFormat;
    private String timeFormat;
    /**
     * Only stored and returned here: nothing in this class adds to this container or disposes it,
     * so the code that supplies it stays responsible for clearing it.
     */
    private CompositeDisposable hotListsDisposable;
    /**
     * Boxed Boolean, so it starts as null rather than false; getPageVisible can therefore return
     * null, and unboxing that result into a boolean would throw.
     */
    private Boolean isPageVisible;
    private ListParams listParams;
    /**
     * Becomes true through the four-argument constructor or setHeaderItemAvailable; every other
     * constructor leaves it false.
     */
    private boolean isHeaderItemAvailable;
    private boolean customTitleColor;
    private boolean isFeaturedDouble = false;

    private PageEntryProperties itemListProperties;
    private int itemSummaryListSize = 0;
    private int thumbnailListViewHeight = 0;
    /**
     * Boxed Long, so it stays null until set, meaning no interval was given; callers must check
     * for null before unboxing.
     */
    private Long pollingInterval;
    private String pageEntryTemplate;

    public ListItemConfigHelper() {
    }

    /**
     * Sets only the layout resource; widths and columns stay 0 and image types stay null, so
     * getLinesCount must not be called until an image type is set.
     */
    public ListItemConfigHelper(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public ListItemConfigHelper(ImageType imageType, int calculatedItemWidth) {
        this.imageType = imageType;
        this.calculatedItemWidth = calculatedItemWidth;
    }

    public ListItemConfigHelper(int itemResourceId, int calculatedItemWidth, ImageType imageType) {
        this.imageType = imageType;
        this.calculatedItemWidth = calculatedItemWidth;
        this.itemResourceId = itemResourceId;
    }

    /**
     * Column-based variant: calculatedItemWidth stays 0 here, unlike the width-based constructors
     * above.
     */
    public ListItemConfigHelper(int itemResourceId, ImageType imageType, int itemColumns) {
        this.itemResourceId = itemResourceId;
        this.imageType = imageType;
        this.itemColumns = itemColumns;
    }

    /**
     * Reuses the three-argument constructor for the shared fields, then records the header image
     * type and marks a header as present, which is the only constructor that does so.
     */
    public ListItemConfigHelper(int itemResourceId, ImageType imageType, int itemColumns, ImageType headerTypeOfImage) {
        this(itemResourceId, imageType, itemColumns);
        this.headerImageType = headerTypeOfImage;
        this.isHeaderItemAvailable = true;
    }

    public int getCalculatedHeaderItemWidth() {
        return calculatedHeaderItemWidth;
    }

    public void setCalculatedHeaderItemWidth(int calculatedHeaderItemWidth) {
        this.calculatedHeaderItemWidth = calculatedHeaderItemWidth;
    }

    public int getCalculatedItemWidth() {
        return calculatedItemWidth;
    }

    public void setCalculatedItemWidth(int calculatedItemWidth) {
        this.calculatedItemWidth = calculatedItemWidth;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public ImageType getHeaderImageType() {
        return headerImageType;
    }

    public void setHeaderImageType(ImageType headerImageType) {
        this.headerImageType = headerImageType;
    }

    public CompositeDisposable getHotListsDisposable() {
        return hotListsDisposable;
    }

    public void setHotListsDisposable(CompositeDisposable hotListsDisposable) {
        this.hotListsDisposable = hotListsDisposable;
    }

    public ImageType getImageType() {
        return imageType;
    }

    public void setImageType(ImageType imageType) {
        this.imageType = imageType;
    }

    public UnaryAction<ItemSummary> getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(UnaryAction<ItemSummary> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public int getItemColumns() {
        return itemColumns;
    }

    public void setItemColumns(int itemColumns) {
        this.itemColumns = itemColumns;
    }

    public PageEntryProperties getItemListProperties() {
        return itemListProperties;
    }

    public void setItemListProperties(PageEntryProperties itemListProperties) {
        this.itemListProperties = itemListProperties;
    }

    public UnaryFunction<ItemSummary, Boolean> getItemLongClickListener() {
        return itemLongClickListener;
    }

    public void setItemLongClickListener(UnaryFunction<ItemSummary, Boolean> itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public UnaryAction<Object> getItemMenuListener() {
        return itemMenuListener;
    }

    public void setItemMenuListener(UnaryAction<Object> itemMenuListener) {
        this.itemMenuListener = itemMenuListener;
    }

    public int getItemResourceId() {
        return itemResourceId;
    }

    public void setItemResourceId(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public int getItemSummaryListSize() {
        return itemSummaryListSize;
    }

    public void setItemSummaryListSize(int itemSummaryListSize) {
        this.itemSummaryListSize = itemSummaryListSize;
    }

    /**
     * Poster images get a single text line and every other image key gets two, e.g. key "poster"
     * gives 1. Requires imageType to be set and its key to be non-null, because both are
     * dereferenced before the comparison.
     */
    public int getLinesCount(){
        return imageType.getImageKey().equals("poster") ? 1 : 2;
    }

    public ListParams getListParams() {
        return listParams;
    }

    public void setListParams(ListParams listParams) {
        this.listParams = listParams;
    }

    public UnaryAction<Integer> getOnFocusListener() {
        return onFocusListener;
    }

    public void setOnFocusListener(UnaryAction<Integer> onFocusListener) {
        this.onFocusListener = onFocusListener;
    }

    public String getPageEntryTemplate() {
        return pageEntryTemplate;
    }

    public void setPageEntryTemplate(String pageEntryTemplate) {
        this.pageEntryTemplate = pageEntryTemplate;
    }

    public PageEntryProperties getPageProperties() {
        return pageProperties;
    }

    public void setPageProperties(PageEntryProperties pageProperties) {
        this.pageProperties = pageProperties;
    }

    public Boolean getPageVisible() {
        return isPageVisible;
    }

    public void setPageVisible(Boolean pageVisible) {
        isPageVisible = pageVisible;
    }

    public Long getPollingInterval() {
        return pollingInterval;
    }

    public void setPollingInterval(Long pollingInterval) {
        this.pollingInterval = pollingInterval;
    }

    public PageEntryProperties getRowProperties() {
        return rowProperties;
    }

    public void setRowProperties(PageEntryProperties rowProperties) {
        this.rowProperties = rowProperties;
    }

    public UnaryAction<LinearUiModel> getScheduleClickListener() {
        return scheduleClickListener;
    }

    public void setScheduleClickListener(UnaryAction<LinearUiModel> scheduleClickListener) {
        this.scheduleClickListener = scheduleClickListener;
    }

    public Pair<Integer, Integer> getScrollTag() {
        return scrollTag;
    }

    /**
     * Replaces any earlier tag with a new Pair built from both positions; the first position is a
     * boxed Integer and the last is auto-boxed from int.
     */
    public void setScrollTag(Integer firstVisiblePosition, int lastVisiblePosition) {
        this.scrollTag = new Pair<>(firstVisiblePosition, lastVisiblePosition);
    }

    public BiAction<ItemSummary, Integer> getThumbnailItemClickListener() {
        return thumbnailItemClickListener;
    }

    public void setThumbnailItemClickListener(BiAction<ItemSummary, Integer> thumbnailItemClickListener) {
        this.thumbnailItemClickListener = thumbnailItemClickListener;
    }

    public int getThumbnailListViewHeight() {
        return thumbnailListViewHeight;
    }

    public void setThumbnailListViewHeight(int thumbnailListViewHeight) {
        this.thumbnailListViewHeight = thumbnailListViewHeight;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public UnaryAction<ItemSummary> getTrailerItemClickListenerWhenMultipleTrailers() {
        return trailerItemClickListenerWhenMultipleTrailers;
    }

    public void setTrailerItemClickListenerWhenMultipleTrailers(UnaryAction<ItemSummary> trailerItemClickListenerWhenMultipleTrailers) {
        this.trailerItemClickListenerWhenMultipleTrailers = trailerItemClickListenerWhenMultipleTrailers;
    }

    public UnaryAction<ItemSummary> getTriggerFocusEventListener() {
        return triggerFocusEventListener;
    }

    public void setTriggerFocusEventListener(UnaryAction<ItemSummary> triggerFocusEventListener) {
        this.triggerFocusEventListener = triggerFocusEventListener;
    }

    public boolean isCustomTitleColor() {
        return customTitleColor;
    }

    public void setCustomTitleColor(boolean customTitleColor) {
        this.customTitleColor = customTitleColor;
    }

    public boolean isFeaturedDouble() {
        return isFeaturedDouble;
    }

    public void setFeaturedDouble(boolean featuredDouble) {
        isFeaturedDouble = featuredDouble;
    }

    public boolean isHeaderItemAvailable() {
        return isHeaderItemAvailable;
    }

    public void setHeaderItemAvailable(boolean headerItemAvailable) {
        isHeaderItemAvailable = headerItemAvailable;
    }

    /**
     * Reads the dynamic-refresh flag from rowProperties on each call rather than caching it, so a
     * later setRowProperties changes the answer; rowProperties must be set first.
     */
    public boolean isListIsAutoUpdatable() {
        return rowProperties.getBooleanPropertyValue(PropertyKey.IS_DYNAMIC_REFRESH);
    }
}
