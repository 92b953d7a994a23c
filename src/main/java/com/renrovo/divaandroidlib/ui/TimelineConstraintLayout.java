/*
 * Shows a horizontally scrolling list of push events over the player and slides it in and out.
 * attachPlayer takes its services from the engine, subscribes to playback state and vocabulary
 * changes and installs the adapter; setEvents supplies the list. attachPlayer uses the views found
 * in initViews, so initViews must run first. showTimeline scrolls to the event nearest the current
 * playback date and posts expandTimeline, which animates the panel to its visible constraints.
 * collapseTimeline and hideTimeline move the panel back and report how many seconds it was open;
 * releaseResources detaches listeners and nulls the service references.
 */
package com.renrovo.divaandroidlib.ui;

import android.content.Context;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrovo.divaandroidlib.DivaEngine;
import com.renrovo.divaandroidlib.R;
import com.renrovo.divaandroidlib.events.EventBus;
import com.renrovo.divaandroidlib.services.AnalyticsService;
import com.renrovo.divaandroidlib.services.PushEngine;
import com.renrovo.divaandroidlib.services.SettingsService;
import com.renrovo.divaandroidlib.services.PlaybackState;
import com.renrovo.divaandroidlib.services.UiService;
import com.renrovo.divaandroidlib.services.AssetService;
import com.renrovo.divaandroidlib.services.VocabularyService;
import com.renrovo.divaandroidlib.services.providers.PlayerProvider;
import com.renrovo.divaandroidlib.utils.GestureCallback;
import com.renrovo.divaandroidlib.utils.StateChange;
import com.renrovo.divaandroidlib.utils.ThreadUtils;

import java.util.Date;
import java.util.List;

public class TimelineConstraintLayout extends BaseDivaView {

    /**
     * Handler helper: showTimeline posts the delayed expand through it and collapseTimeline
     * cancels whatever is still pending, so collapsing right after a show stops the expand from
     * running.
     */
    com.renrovo.divaandroidlib.utils.ThreadUtils threadHelper = new ThreadUtils();

    /**
     * Wall-clock start time set by showTimeline; getSecondsOpenFor measures from it, and it stays
     * 0 until the first showTimeline.
     */
    private long openedAtMillis;

    /**
     * Set in attachPlayer from the stream's live mode; while true, bound cards keep their filter
     * icon hidden.
     */
    private Boolean isLiveStream = false;

    /**
     * Called when a transition starts, with true for opening and false for closing.
     */
    interface OnAnimationStartedListener {
        void onAnimationStarted(boolean isTimelineOpening);
    }

    /**
     * Receives the UiService open flag after it changes: straight away on expand, but only at
     * transition end on collapse.
     */
    interface OnTimelineOnScreenListener {
        void onTimelineVisibilityChanged(boolean isTimelineOnScreen);
    }

    public TimelineConstraintLayout(Context context) {
        this(context, null);
    }

    public TimelineConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelineConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ProgressBar loadingIndicator;
    private VocabularyService playerSession;
    private View touchArea;
    private GestureDetectorCompat gestureDetector;
    private View timelineContainer;
    private RecyclerView timelineRecycler;
    private AssetService filterController;
    private PlayerProvider dataProvider;
    private DivaEngine diva;
    private AnalyticsService playerController;
    private UiService playerState;
    private SettingsService settingsProvider;
    private OnAnimationStartedListener onAnimationStartedListener;
    private TimelineAdapter adapter;
    private TextView emptyText;
    private OnTimelineOnScreenListener onTimelineOnScreenListener;

    private List<PushEngine.PushEvent> events;
    /**
     * Returns early while the session or its vocabulary is missing; once the translated empty-list
     * text has been set, it unsubscribes, so later vocabulary changes no longer update the text.
     */
    private void refreshNoPlayByPlayText(){
        if (playerSession == null)
            return;
        if (playerSession.getVocabulary() == null)
            return;
        playerSession.getVocabularyChange().unsubscribe(this);
        emptyText.setText(playerSession.getTranslation("diva_noplaybyplay"));
    }

    /**
     * Vocabulary-change callback subscribed in attachPlayer; it refreshes the empty-list text.
     */
    private kotlin.Unit onSessionChanged() {
        refreshNoPlayByPlayText();
        return kotlin.Unit.a;
    }

    public static class TimelineViewHolder extends RecyclerView.ViewHolder {
        public TimelineCardView cardView;

        public TimelineViewHolder(TimelineCardView v) {
            super(v);
            cardView = v;
        }
    }

    /**
     * Reads the outer events list and services directly, so it works only between attachPlayer and
     * releaseResources.
     */
    private class TimelineAdapter extends RecyclerView.Adapter<TimelineViewHolder> {
        // Create new views (invoked by the layout manager)
        @NonNull
        @Override
        public TimelineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // create a new view
            TimelineCardView view = (TimelineCardView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.timeline_card, parent, false);

            // Each new card gets the engine before it is bound.
            view.attachPlayer(diva);
            TimelineViewHolder vh = new TimelineViewHolder(view);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(@NonNull TimelineViewHolder holder, int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            final PushEngine.PushEvent ev = events.get(position);
            PushEngine.PushEvent event = events.get(position);
            // The highlight result is passed in so the card can style highlighted events.
            holder.cardView.bindItem(event, isEventHighlighted(event));
            // The click handler captures this position's event, so a recycled holder gets a fresh
            // listener on every bind.
            holder.cardView.setOnClickListener(view -> onEventClicked(ev, view));
            holder.cardView.setIconVisible(false);
            settingsProvider.getCurrent().getTimeline().getEventTypes();

            // The icon is hidden first because holders are recycled. Highlighting takes precedence
            // over enabling: a highlighted event shows the icon in state true, an event that is
            // only enabled shows state false.
            if (isEventHighlighted(event) && !isLiveStream) {
                holder.cardView.setIconVisible(true);
                holder.cardView.setIconState(true);
            } else if (isEventEnabled(event) && !isLiveStream) {
                holder.cardView.setIconVisible(true);
                holder.cardView.setIconState(false);
            }
        }

        /**
         * True only when the asset service's enabled filter is active and the event matches the
         * event types in the current timeline settings.
         */
        private boolean isEventEnabled(PushEngine.PushEvent event) {
            List<String> filters = settingsProvider.getCurrent().getTimeline().getEventTypes();
            return filterController.isEnabledFilterActive() && PushEngine.EventFilters.INSTANCE.isEnabled(event, filters);
        }

        private boolean isEventHighlighted(PushEngine.PushEvent event) {
            List<String> filters = settingsProvider.getCurrent().getTimeline().getEventTypes();
            return filterController.isHighlightFilterActive() && PushEngine.EventFilters.INSTANCE.isHighlighted(event, filters);
        }

        /**
         * Seeks the player to the event date plus its metadata offset, marks the selection in
         * settings and logs the event type, or "generic" when the type is empty.
         */
        private void onEventClicked(PushEngine.PushEvent event, View view) {
            PushEngine.EventMetadata evMetadata = (PushEngine.EventMetadata) event.metadata;
            dataProvider.seekTo(event.date, evMetadata.offset);
            settingsProvider.getCurrent().onEventSelected();
            String type = evMetadata.type.isEmpty() ? "generic" : evMetadata.type;
            playerController.trackTimelineEventClicked(type);
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // A null list counts as empty. Toggling the empty text here keeps it in step with the
            // data each time the layout manager asks for the count after notifyDataSetChanged.
            final int currentSize = events == null ? 0 : events.size();
            emptyText.setVisibility(currentSize == 0 ? View.VISIBLE : View.GONE);
            return currentSize;
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }
    }

    /**
     * Cancels any pending expand, reports the time open, then animates to the hidden constraints.
     * The recycler's children are excluded so cards are not animated one by one, and the open flag
     * is cleared only when the transition ends.
     */
    public void collapseTimeline() {
        threadHelper.cancelPending();
        reportSecondsOpen();
        Transition transition = createTransition(false);
        transition.excludeChildren(timelineRecycler, true);
        TransitionManager.beginDelayedTransition(this, transition);
        getListHiddenConstraints().applyTo(this);
        timelineContainer.setVisibility(View.GONE);
        playerState.setControlsVisible(true);
    }

    /**
     * Records the open time and scrolls to the nearest event, then runs the expand on the handler
     * 10 ms later rather than inline.
     */
    public void showTimeline() {
        openedAtMillis = System.currentTimeMillis();
        int indexItem = getClosestEventPosition();
        if (indexItem != -1)
            timelineRecycler.scrollToPosition(indexItem);
        threadHelper.getHandler().postDelayed(TimelineConstraintLayout.this::expandTimeline, 10);
    }

    /**
     * False when no UiService is attached, either before attachPlayer or after releaseResources.
     */
    public boolean isTimelineOpen() {
        return playerState == null ? false : playerState.isTimelineOpen();
    }

    /**
     * Rounds to the nearest second: 2,499 ms gives 2.499 and then 2, while 2,500 ms gives 2.5 and
     * then 3.
     */
    public int getSecondsOpenFor() {
        final long millis = System.currentTimeMillis();
        final double elapsed = (double)(millis - this.openedAtMillis) / 1000.0;
        final int rounded = (int)Math.round(elapsed);
        return rounded;
    }

    public void reportSecondsOpen() {
        int seconds = getSecondsOpenFor();
        playerController.trackTimelineTimeSpent(seconds);
    }

    /**
     * Keeps the list by reference. Before attachPlayer there is no adapter, so the list is only
     * stored, and the adapter reads it once created.
     */
    public void setEvents(List<PushEngine.PushEvent> list) {
        events = list;
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * The unsubscribes use dataProvider and playerSession, so they must run before those fields
     * are nulled. Afterwards expandTimeline and onTransitionEnd see the null playerState and
     * return.
     */
    @Override
    protected void releaseResources() {
        timelineRecycler.setAdapter(null);
        this.adapter = null;
        touchArea.setOnTouchListener(null);
        timelineRecycler.setOnFlingListener(null);
        this.gestureDetector = null;
        dataProvider.getStateChange().unsubscribe(this);
        playerSession.getVocabularyChange().unsubscribe(this);
        filterController = null;
        playerState = null;
        diva = null;
        dataProvider = null;
        playerController = null;
        settingsProvider = null;
        playerSession = null;
        super.releaseResources();
    }

    /**
     * All parts of the AutoTransition run together; the captured expanded flag tells the listener
     * which direction is playing.
     */
    private Transition createTransition(final boolean expanded) {
        AutoTransition t = new AutoTransition();
        t.setOrdering(TransitionSet.ORDERING_TOGETHER);
        t.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                if (onAnimationStartedListener != null)
                    onAnimationStartedListener.onAnimationStarted(expanded);
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // The transition may end after releaseResources has nulled the UI service.
                if (playerState == null)
                    return;
                // Only a collapse clears the open flag here, so isTimelineOpen stays true for the
                // whole closing animation, whereas expandTimeline sets it before animating.
                if (!expanded) {
                    playerState.setTimelineOpen(false);
                    if (onTimelineOnScreenListener != null)
                        onTimelineOnScreenListener.onTimelineVisibilityChanged(playerState.isTimelineOpen());
                }
            }

            @Override
            public void onTransitionCancel(Transition transition) {
            }

            @Override
            public void onTransitionPause(Transition transition) {
            }

            @Override
            public void onTransitionResume(Transition transition) {
            }
        });
        return t;
    }

    @Override
    public void initViews(Context context) {
        // Inflates the layout directly into this view, so the ids below are its children.
        LayoutInflater.from(context).inflate(R.layout.timeline_layout, this);
        loadingIndicator = findViewById(R.id.timeline_progress);
        touchArea = findViewById(R.id.timeline_touch_area);
        timelineContainer = findViewById(R.id.timeline_container);
        timelineRecycler = findViewById(R.id.timeline_recycler);
        emptyText = findViewById(R.id.timeline_empty_text);

        // Horizontal, non-reversed list with the timeline divider drawn between cards.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), manager.getOrientation());
        decoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.timeline_divider));
        timelineRecycler.addItemDecoration(decoration);
        timelineRecycler.setLayoutManager(manager);
    }

    @Override
    public void attachPlayer(DivaEngine player) {
        diva = player;
        settingsProvider = diva.getSettingsService();
        playerSession = diva.getVocabularyService();
        dataProvider = diva.getPlayerProvider();
        playerController = diva.getAnalyticsService();
        filterController = diva.getAssetService();
        playerState = diva.getUiService();
        isLiveStream = diva.getStreamInfo().getLiveMode() != LiveMode.NONE;

        // Logs each fling; returning false leaves the fling to the RecyclerView's own scrolling.
        timelineRecycler.setOnFlingListener(new RecyclerView.OnFlingListener() {

            @Override
            public boolean onFling(int velocityX, int velocityY) {
                playerController.trackTimelineScrolled();
                return false;
            }
        });

        // The playback state drives the loading spinner.
        EventBus.observe(dataProvider.getStateChange(), this, this::onBufferingStateChanged);
        playerSession.getVocabularyChange().subscribe(this, this::onSessionChanged);
        // Runs at once in case the vocabulary was already loaded before the subscription.
        refreshNoPlayByPlayText();

        // A single tap on the touch area collapses the timeline while it is open; returning false
        // leaves the tap unconsumed.
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureCallback() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (playerState.isTimelineOpen())
                    collapseTimeline();
                return false;
            }
        });
        touchArea.setOnTouchListener(this::handleTouch);

        // Created last because binding reads the services assigned above.
        adapter = new TimelineAdapter();
        timelineRecycler.setAdapter(adapter);
    }

    /**
     * Passes every event to the gesture detector and consumes touches only while the timeline is
     * open.
     */
    private boolean handleTouch(View view, MotionEvent motionEvent) {
        if (gestureDetector != null)
            gestureDetector.onTouchEvent(motionEvent);
        return playerState.isTimelineOpen();
    }

    /**
     * Returns when the services are gone, since the post may run after releaseResources.
     */
    private void expandTimeline() {
        if (playerState == null || playerController == null)
            return;
        final Transition transition = createTransition(true);
        transition.excludeChildren(timelineRecycler, true);
        TransitionManager.beginDelayedTransition(this, transition);
        timelineContainer.setVisibility(View.VISIBLE);
        playerState.setTimelineOpen(true);
        if (onTimelineOnScreenListener != null)
            onTimelineOnScreenListener.onTimelineVisibilityChanged(playerState.isTimelineOpen());
        playerController.trackTimelineOpened();
        getListVisibleConstraints().applyTo(this);
    }

    public RecyclerView getTimelineRecyclerView() {
        return timelineRecycler;
    }

    /**
     * The spinner is visible only for BUFFERING; every other state hides it.
     */
    private kotlin.Unit onBufferingStateChanged(StateChange.StateTransition<PlaybackState, PlaybackState> stateTransition) {
        switch (stateTransition.newValue) {
            case BUFFERING:
                loadingIndicator.setVisibility(View.VISIBLE);
                break;
            default:
                loadingIndicator.setVisibility(View.GONE);
        }
        return kotlin.Unit.a;
    }

    /**
     * Starts from the current layout. The touch area fills the parent, with 0 meaning match
     * constraints, and the list panel spans the full width at a fixed height from resources.
     * Vertical anchoring of the panel is left to the hidden and visible sets.
     */
    private ConstraintSet getBaseConstraints() {
        final ConstraintSet constraints = new ConstraintSet();
        constraints.clone(this);
        constraints.constrainWidth(R.id.timeline_touch_area, 0);
        constraints.constrainHeight(R.id.timeline_touch_area, 0);
        constraints.connect(R.id.timeline_touch_area, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        constraints.connect(R.id.timeline_touch_area, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        constraints.connect(R.id.timeline_touch_area, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraints.connect(R.id.timeline_touch_area, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraints.constrainWidth(R.id.timeline_list_panel, 0);
        constraints.constrainHeight(R.id.timeline_list_panel, (int) getResources().getDimension(R.dimen.timeline_list_height));
        constraints.connect(R.id.timeline_list_panel, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        constraints.connect(R.id.timeline_list_panel, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        return constraints;
    }

    // Places the list panel just below the touch area, off screen
    private ConstraintSet getListHiddenConstraints() {
        final ConstraintSet hidden = getBaseConstraints();
        hidden.connect(R.id.timeline_list_panel, ConstraintSet.TOP, R.id.timeline_touch_area, ConstraintSet.BOTTOM);
        // Clearing BOTTOM leaves the top anchor as the panel's only vertical constraint.
        hidden.clear(R.id.timeline_list_panel, ConstraintSet.BOTTOM);
        return hidden;
    }

    // Aligns the list panel with the bottom of the touch area
    private ConstraintSet getListVisibleConstraints() {
        final ConstraintSet visible = getBaseConstraints();
        visible.connect(R.id.timeline_list_panel, ConstraintSet.BOTTOM, R.id.timeline_touch_area, ConstraintSet.BOTTOM);
        // Clearing TOP leaves only the bottom anchor, so the panel rises into the touch area.
        visible.clear(R.id.timeline_list_panel, ConstraintSet.TOP);
        return visible;
    }

    /**
     * Needs the list sorted by ascending date. It returns the index of an exact match or
     * -(insertion point + 1); for example, dates 10, 20, 30 with key 25 move low to 2, then high
     * to 1, and return -3.
     */
    private int binarySearchEvent(List<PushEngine.PushEvent> a, Date key) {
        int low = 0;
        int high = a.size() - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int cmp = a.get(mid).date.compareTo(key);
            if (cmp < 0)
                low = mid + 1;
            else if (cmp > 0)
                high = mid - 1;
            else
                return mid;
        }
        return -(low + 1);
    }

    /**
     * Returns -1 without events or a current date; otherwise it returns an exact match or the
     * nearer neighbour of the insertion point.
     */
    private int getClosestEventPosition() {
        Date currentTime = dataProvider.getCurrentDate();
        if (events == null || currentTime == null)
            return -1;

        int index = binarySearchEvent(events, currentTime);

        if (index >= 0)
            return index;

        // Not found: turn the encoded insertion point back into an index
        index++;
        // Continuing the example, -3 becomes -2 and then 2. A key before every date gives 0, and a
        // key after every date gives size, which is clamped to the last index. An empty list also
        // yields 0.
        index = -index;
        if (index == 0)
            return 0;
        else if (index == events.size())
            return index - 1;

        // With key 25, the distances to 20 and 30 are both 5, which is not strictly less, so ties
        // stay on the later event, index 2.
        if (Math.abs(currentTime.getTime() - events.get(index-1).date.getTime()) < Math.abs(currentTime.getTime() - events.get(index).date.getTime()))
            index--;
        return index;
    }

    /**
     * Closes at once without animation, and only when the timeline is open. Unlike
     * collapseTimeline it does not notify listeners or show the player controls.
     */
    public void hideTimeline() {
        if (!playerState.isTimelineOpen())
            return;
        playerState.setTimelineOpen(false);
        getListHiddenConstraints().applyTo(this);
        timelineContainer.setVisibility(View.GONE);
        reportSecondsOpen();
    }

    public void setOnAnimationStartedListener(OnAnimationStartedListener listener) {
        this.onAnimationStartedListener = listener;
    }

    public void setOnTimelineOnScreen(OnTimelineOnScreenListener listener) {
        this.onTimelineOnScreenListener = listener;
    }
}
