/*
 * Carries the screen, item, playback and error context for one analytics event, which
 * AnalyticsActions passes to the mapper. Every field has a fluent method that sets it and returns
 * this, so calls can be chained. Most fields also have a plain setter that writes the same field,
 * so the two styles are interchangeable. Nothing is validated or copied: values are stored as
 * given and getters return the same references. Fields that are never set stay null, 0 or 0L, so a
 * reader cannot tell an unset number from a real zero.
 */
package axis.android.sdk.client.analytics;

import axis.android.sdk.client.base.network.AxisServiceError;
import axis.android.sdk.client.page.PageRoute;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.client.util.video.VideoState;

import app.model3.Offer;
import app.model3.Page;
import app.model3.PageEntry;
import app.model3.BeinSearchResults;
import app.model3.ItemList;
import app.model3.ItemSummary;

public class AnalyticsUiModel {
    private AxisServiceError axisServiceError;
    /**
     * detail and info are untyped, so readers must cast them to whatever type the caller stored.
     */
    private Object detail;
    private Object info;
    private Page page;
    private PageEntry pageEntry;
    private PageRoute pageRoute;
    /**
     * itemSummary and nextPlaybackItem share a type but are separate fields; the next-item value
     * is written only by nextPlaybackItem and setNextPlaybackItem.
     */
    private ItemSummary itemSummary;
    private ItemSummary nextPlaybackItem;
    private ItemList itemList;
    private BeinSearchResults searchResults;
    private String value;
    private String action;
    private Offer offer;
    private VideoState videoState;
    private ImageType imageType;
    /**
     * currentDuration and duration are stored as passed, with no unit conversion; any relation
     * between them is left to the caller.
     */
    private long currentDuration;
    private long duration;
    /**
     * Not clamped: percent(150) stores 150, and a negative value stays negative.
     */
    private int percent;
    /**
     * Defaults to 0 when never set, which is the same value a caller could set explicitly.
     */
    private int errorCode;
    private Throwable throwable;
    private String path;
    /**
     * A plain int with default 0; the model never counts it down itself.
     */
    private int currentChainplayCountdown;

    /**
     * Returns this so a model can be built in one expression, for example new
     * AnalyticsUiModel().itemSummary(item).percent(50).
     */
    public AnalyticsUiModel action(String action) {
        this.action = action;
        return this;
    }

    public AnalyticsUiModel axisServiceError(AxisServiceError axisServiceError) {
        this.axisServiceError = axisServiceError;
        return this;
    }

    public AnalyticsUiModel currentChainplayCountdown(int currentChainplayCountdown){
        this.currentChainplayCountdown = currentChainplayCountdown;
        return this;
    }

    public AnalyticsUiModel currentDuration(long currentDuration) {
        this.currentDuration = currentDuration;
        return this;
    }

    public AnalyticsUiModel detail(Object detail){
        this.detail = detail;
        return this;
    }

    public AnalyticsUiModel duration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnalyticsUiModel errorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    /**
     * All getters return the stored reference, so changing a returned object also changes what
     * this model reports.
     */
    public String getAction() {
        return action;
    }

    public AxisServiceError getAxisServiceError() {
        return axisServiceError;
    }

    public int getCurrentChainplayCountdown() {
        return currentChainplayCountdown;
    }

    public long getCurrentDuration() {
        return currentDuration;
    }

    public Object getDetail() {
        return detail;
    }

    public long getDuration() {
        return duration;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public ImageType getImageType() {
        return imageType;
    }

    public Object getInfo() {
        return info;
    }

    public ItemList getItemList() {
        return itemList;
    }

    public ItemSummary getItemSummary() {
        return itemSummary;
    }

    public ItemSummary getNextPlaybackItem() {
        return nextPlaybackItem;
    }

    public Offer getOffer() {
        return offer;
    }

    public Page getPage() {
        return page;
    }

    public PageEntry getPageEntry() {
        return pageEntry;
    }

    public PageRoute getPageRoute() {
        return pageRoute;
    }

    public String getPath() {
        return path;
    }

    public int getPercent() {
        return percent;
    }

    public BeinSearchResults getSearchResults() {
        return searchResults;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public String getValue() {
        return value;
    }

    public VideoState getVideoState() {
        return videoState;
    }

    public AnalyticsUiModel imageType(ImageType imageType) {
        this.imageType = imageType;
        return this;
    }

    public AnalyticsUiModel info(Object info){
        this.info = info;
        return this;
    }

    public AnalyticsUiModel itemList(ItemList itemList) {
        this.itemList = itemList;
        return this;
    }

    public AnalyticsUiModel itemSummary(ItemSummary itemSummary){
        this.itemSummary = itemSummary;
        return this;
    }

    /**
     * Writes nextPlaybackItem, not itemSummary, despite the parameter's name.
     */
    public AnalyticsUiModel nextPlaybackItem(ItemSummary itemSummary){
        this.nextPlaybackItem = itemSummary;
        return this;
    }

    public AnalyticsUiModel offer(Offer offer) {
        this.offer = offer;
        return this;
    }

    public AnalyticsUiModel page(Page page) {
        this.page = page;
        return this;
    }

    public AnalyticsUiModel pageEntry(PageEntry pageEntry) {
        this.pageEntry = pageEntry;
        return this;
    }

    public AnalyticsUiModel pageRoute(PageRoute route){
        this.pageRoute = route;
        return this;
    }

    public AnalyticsUiModel path(String path) {
        this.path = path;
        return this;
    }

    public AnalyticsUiModel percent(int percent) {
        this.percent = percent;

        return this;
    }

    public AnalyticsUiModel searchResults(BeinSearchResults searchResults) {
        this.searchResults = searchResults;
        return this;
    }

    /**
     * Plain setters return nothing and write the same fields as the fluent methods; whichever
     * style is used, the last call wins.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public void setAxisServiceError(AxisServiceError axisServiceError) {
        this.axisServiceError = axisServiceError;
    }

    public void setCurrentChainplayCountdown(int currentChainplayCountdown) {
        this.currentChainplayCountdown = currentChainplayCountdown;
    }

    public void setCurrentDuration(long currentDuration) {
        this.currentDuration = currentDuration;
    }

    public void setDetail(Object detail) {
        this.detail = detail;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setImageType(ImageType imageType) {
        this.imageType = imageType;
    }

    public void setInfo(Object info) {
        this.info = info;
    }

    public void setItemList(ItemList itemList) {
        this.itemList = itemList;
    }

    public void setItemSummary(ItemSummary itemSummary) {
        this.itemSummary = itemSummary;
    }

    public void setNextPlaybackItem(ItemSummary nextPlaybackItem) {
        this.nextPlaybackItem = nextPlaybackItem;
    }

    public void setOffer(Offer offer) {
        this.offer = offer;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public void setPageEntry(PageEntry pageEntry) {
        this.pageEntry = pageEntry;
    }

    public void setPageRoute(PageRoute pageRoute) {
        this.pageRoute = pageRoute;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setSearchResults(BeinSearchResults searchResults) {
        this.searchResults = searchResults;
    }

    /**
     * Setting throwable does not touch errorCode or axisServiceError; each error field is set
     * independently.
     */
    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public AnalyticsUiModel throwable(Throwable throwable) {
        this.throwable = throwable;
        return this;
    }

    public AnalyticsUiModel value(String value){
        this.value = value;
        return this;
    }

    /**
     * videoState has no plain setter, so chaining through this method is the only way to set it.
     */
    public AnalyticsUiModel videoState(VideoState videoState){
        this.videoState = videoState;
        return this;
    }
}
