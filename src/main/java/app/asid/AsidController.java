/*
 * Polls a server for timed image overlays and lays them over a video view, reporting security
 * issues along the way. The constructor validates the config, starts a Volley queue and schedules
 * the first request on a Handler. scheduleRequest then sends either an initial token request or a
 * session-token request, and the success and error handlers each schedule the next one. Each
 * accepted image gets its own ImageView in the video's parent; showOverlay displays it near its
 * start time and hideOverlay removes it near its end time, both shifted by the optional time
 * source's delay. Issues are counted, logged into a JSON array sent with each request, and passed
 * to the optional listener.
 */
package app.asid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.ArrayList;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsidController {

	////////////////
	// PROPERTIES //
	////////////////

    private AsidConfig config;
    /**
     * The video view's parent; every overlay ImageView is added to and removed from this group, so
     * the video must already sit in a ViewGroup when the controller is built.
     */
    private ViewGroup overlayParent;
	
	private com.android.volley.RequestQueue requestManager;
	public DelayProvider timeSource;
	public SecurityListener securityListener;

    private View videoView;
    /**
     * Natural video size in pixels, set from outside; while either is 0, requestInitialOverlay
     * keeps retrying instead of sending a request.
     */
    public int videoWidth;
    public int videoHeight;

    /**
     * Parallel records of live overlays: overlayViews lets stop() detach every view, and
     * scheduleIds stops a schedule ID that is already pending or showing from getting a second
     * view. Both are trimmed when an overlay is hidden or skipped.
     */
    private ArrayList<ImageView> overlayViews = new ArrayList<ImageView>();
    private ArrayList<Long> scheduleIds = new ArrayList<Long>();
    /**
     * Null means the next scheduled request is an initial token request; a server response or an
     * error carrying a token sets it, and the error handlers reset it to null first.
     */
    private String sessionToken;

    private int issueCount = 0;
    /**
     * Issue entries not yet acknowledged by the server; each request carries it, and it is
     * replaced with an empty array once the server answers, or returns an error with status 200.
     */
    private JSONArray issueLog = new JSONArray();
    /**
     * Issues since the last clean response; reset only at the end of handleResponse when no issue
     * was logged during it.
     */
    private int consecutiveIssues = 0;
    private SecurityIssue currentIssue = SecurityIssue.NO_ISSUE;

	/**
	 * Set by setTimeSource; while false, timeSourceDelay returns 0 and no delay offset is applied.
	 */
	private boolean hasTimeSource;
	private boolean hasListener = false;

    /**
     * Runs every scheduled request, show task and hide task; stop() clears all of them at once.
     */
    private Handler handler;

    /**
     * Static, so it counts controllers across the process: the constructor adds one, stop()
     * removes one, and a count above 1 on construction logs a warning.
     */
    private static int instanceCount = 0;

    /**
     * Both intervals are static and so shared by all controllers; the constructor overwrites them,
     * so the 5-second initial values hold only until a controller is built.
     */
    private static Long retryDelayMs = Long.valueOf(5 * 1000);
    private static Long requestIntervalMs = Long.valueOf(5 * 1000);

	
	//////////////
	// INITIATE //
	//////////////

    // Control instantiation of ASID Controller
	public AsidController(AsidConfig cfg, View video) throws InvalidConfigException {

        // Keep track of number of instances in the event of memory leaks
        instanceCount += 1;
        if (instanceCount > 1) {
            AsidLog.logWarning("ASIDController","ASID controller instantiated before previous sessions " +
                    "are stopped - make sure stopAll() has been called");
        }

		if (!cfg.normalizeAndValidate()) {
			throw new InvalidConfigException("Config object is not sufficiently complete");
		}

		// A queue without a response cache, running on Volley's HttpURLConnection-based stack.
		requestManager = new com.android.volley.RequestQueue(new com.android.volley.toolbox.NoCache(), new com.android.volley.toolbox.BasicNetwork(new com.android.volley.toolbox.HurlStack())) ;

        config = cfg;
        videoView = video;
        // The no-argument Handler binds to the calling thread's Looper, so the controller must be
        // created on a thread that has one, and all later tasks run on that thread.
        handler = new Handler();

        // Record the app's package name and version in the config
        loadAppInfo();

        // recallFrequency is in seconds: a value of 10 gives 10000 ms. The error handlers
        // recompute this the same way.
        requestIntervalMs = Long.valueOf(cfg.recallFrequency * 1000); // Convert value given in seconds
        // The wait before the first request and before each retry while the video size is still
        // unknown.
        retryDelayMs = Long.valueOf(1000);

        // Overlay views are added beside the video in this parent, so a parent that is not a
        // ViewGroup is rejected.
        ViewParent parent = videoView.getParent();
        if (parent instanceof ViewGroup) {
            overlayParent = (ViewGroup) parent;
        } else {
            throw new UnsupportedOperationException("Parent of video view must be a ViewGroup");
        }

        // Complete initialisation
        requestManager.start();
        // Starts the polling chain: the first request runs after retryDelayMs.
        scheduleRequest(retryDelayMs);
        AsidLog.logDebug("ASIDController", "ASID controller instantiated (version" + " 4.1.0" + " release)");


	}

    // Fits the natural video size into the video view; returns {width, height}
    private int[] computeOverlaySize() {

        // Example: a 1920x1080 video (ratio about 1.78) in a 1000x1000 view takes the else branch,
        // giving width 1000 and height (int)(1000 / 1.78) = 562, a letterboxed size inside the
        // view.
        double videoRatio = (double) videoWidth / (double) videoHeight;
        double containerRatio = (double) videoView.getWidth() / (double) videoView.getHeight();

        int overlayHeight;
        int overlayWidth;

        // A view wider than the video's ratio is limited by its height, so height fills the view
        // and width shrinks; otherwise width fills and height shrinks.
        if (containerRatio > videoRatio) {
            overlayHeight = videoView.getHeight();
            overlayWidth = (int) (videoRatio * (double) overlayHeight);
        }
        else {
            overlayWidth = videoView.getWidth();
            overlayHeight = (int) ((double) overlayWidth / videoRatio);
        }

        return new int[]{overlayWidth, overlayHeight};
    }

	/**
	 * Creates one overlay view per schedule ID, bounded and laid out like the video view, and
	 * appends it as the last child of the video's parent.
	 */
	private ImageView createOverlayView() throws UnsupportedOperationException {
        Context context = videoView.getContext();
        final ImageView imageView = new ImageView(context);

		imageView.setMaxHeight(videoView.getHeight());
	    imageView.setMaxWidth(videoView.getWidth());
	    // CENTER_INSIDE keeps the whole bitmap visible and centred within the view without
	    // enlarging it.
	    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	    // Sharing the video's layout params places the overlay in the same slot as the video
	    // within the parent.
	    imageView.setLayoutParams(videoView.getLayoutParams());

        overlayParent.addView(imageView);

	    return imageView;
	}

	
	////////////
	// VIEWER //
	////////////

    /** The time source's delay in seconds, or 0 without a time source. */
    private double timeSourceDelay() {
        return hasTimeSource ? timeSource.getDelay() : 0.0;
    }

	/*
     * Asynchronous task to check that an overlay is displayed at the current time.
     * If not, place this overlay at the intended time.
     */
    private void showOverlay(final Runnable runnable, Bitmap overlay,
                             final ImageView imageView, final Long dateStart, final Long dateEnd,
                             final Long scheduleId) {

        if (overlay != null) {

            // timeSourceDelay is in seconds, so 0.2 gives 200 ms; the clock is shifted back by
            // this before it is compared with the server's start time.
            long rttOffsetMs = (long) (timeSourceDelay() * 1000);

            long currentTime = System.currentTimeMillis();
            long adjustedTime = currentTime - rttOffsetMs;

            // Example: start at 100000 ms with an adjusted time of 111000 gives -11000, past the
            // 10-second grace, so the view and schedule ID are dropped instead of shown.
            if ((dateStart - adjustedTime) < -(10 * 1000)) {
                // Overshot by > 10s, so don't bother displaying now
                AsidLog.logDebug("Overlay", "Skipping overlay, overshot by > 10s");
                overlayParent.removeView(imageView);
                overlayViews.remove(imageView);
                scheduleIds.remove(scheduleId);
                handler.removeCallbacks(runnable);

            } else if ((dateStart - adjustedTime) <= 500) {
                // Time to start displaying overlay

                AsidLog.logDebug("Overlay", "Displaying overlay on image view");

                // Reached when the start is at most 500 ms ahead or up to 10 s behind: start
                // 100000 and adjusted time 99600 gives 400, so the overlay shows now.
                int[] sizes = computeOverlaySize();

                // Scaled to the same letterboxed size that requests report to the server, without
                // filtering.
                Bitmap scaled = Bitmap.createScaledBitmap(overlay, sizes[0], sizes[1], false);

                // Display scaled down version of overlay
                imageView.setImageBitmap(scaled);
                imageView.bringToFront();

                // Drops any other pending posts of this show task, since the overlay is now
                // displayed.
                handler.removeCallbacks(runnable);

                // Add a task to hide it after the right amount of time has elapsed
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Passes its own runnable so hideOverlay can repost it when early. The
                        // hide is first posted for end minus now plus the delay offset: end
                        // 105000, now 100000 and offset 200 gives 5200 ms.
                        hideOverlay(this, imageView, dateEnd, scheduleId);
                    }
                }, (dateEnd - currentTime) + rttOffsetMs);

            } else {
                // We're early, so schedule for later instead
                AsidLog.logDebug("Overlay", "Delay has increased more than expected, reset display timers");

                // Wait until the right time to display the overlay, but at most, wait 5s to
                // recheck time in case RTT changes
                long rtt_delay = Math.min(dateStart - adjustedTime, 5000);
                // Early: recheck after the remaining time but no later than 5 s, so a start 12000
                // ms away is rechecked in 5000 ms with the delay read again.
                handler.postDelayed(runnable, rtt_delay);
            }
        } else {
            // A null bitmap is only logged; the view stays in place and no hide is scheduled.
            AsidLog.logWarning("Overlay", "Overlay has been requested to turn on, but overlay is set to null");
        }
    }

    /**
     * Applies a successful server response: stores the session token, reports a termination flag,
     * schedules any new overlay, schedules the next poll and clears the issue state if this round
     * logged no issue.
     */
    private void handleResponse(AsidResponse response) {

        // From now on scheduleRequest sends the session-token request, unless an error handler
        // clears it.
        sessionToken = response.sessionToken;

        long rttOffsetMs = (long) (timeSourceDelay() * 1000);

        final long currentTime = System.currentTimeMillis();

        // A termination flag is reported as an issue; this method neither stops polling nor
        // removes overlays because of it.
        if (response.terminate) {
            AsidLog.logDebug("ASIDServer", "ASID Server raised security termination signal");

            reportSecurityIssue(SecurityIssue.TERMINATE_REQUESTED);
        }

        if (response.imageRequested){
            AsidLog.logDebug("ASIDServer", "Image received from server");
            AsidLog.logDebug("ASIDServer", "Schedule ID: "+response.scheduleId);

            // A schedule ID already tracked is ignored, so repeated responses for the same overlay
            // do not stack a second view.
            if (!scheduleIds.contains(response.scheduleId)) {

                // Add a view that will react to the timing of the asid overlay
                final ImageView imageView = createOverlayView();
                overlayViews.add(imageView);
                scheduleIds.add(response.scheduleId);

                // Required to avoid close over variable
                final Long dateStart = ((response.dateStart * 1000L) + response.dateStartMs);
                // Both times are epoch milliseconds built from whole seconds plus a millisecond
                // part: dateStart 100 with dateStartMs 250 gives 100250.
                final Long dateEnd = ((response.dateEnd * 1000L) + response.dateEndMs);

                // Wait until the show time to turn on the overlay
                handler.postDelayed(new Runnable(){public void run(){

                        Bitmap bmapToDisplay = Bitmap.createBitmap(response.image);

                        // Passing this lets showOverlay repost the same task when early. The first
                        // post waits start minus now plus the delay offset; a start already past
                        // gives a negative delay, which the Handler runs as soon as it can.
                        showOverlay(this, bmapToDisplay, imageView, dateStart, dateEnd, response.scheduleId);

                    }}, (dateStart - currentTime) + rttOffsetMs);
            }

        } else {
            AsidLog.logDebug("ASIDServer", "No ASID Overlay to display");
            requestManager.getCache().clear();
        }

        // Schedule the next request based on the time indicated by the server
        long nextRequestIn = (response.nextCall * 1000L) - currentTime;
        // nextCall is an absolute time in seconds: nextCall 1000 at a clock of 995000 ms gives a
        // 5000 ms wait.
        scheduleRequest(nextRequestIn);

        // Both callers empty issueLog just before this method runs, so an entry here can only come
        // from the termination check above; without one, the consecutive count resets and a
        // recovery to NO_ISSUE is reported once.
        if (issueLog.length() == 0) {
            consecutiveIssues = 0;
            if (currentIssue != SecurityIssue.NO_ISSUE) {
                reportSecurityIssue(SecurityIssue.NO_ISSUE);
            }
        }

    }

    /**
     * Records the current issue and, for anything but NO_ISSUE, raises both counters and appends a
     * log entry for the next request; a set listener hears every call, including the NO_ISSUE
     * recovery.
     */
    private void reportSecurityIssue(SecurityIssue issue) {

        currentIssue = issue;

        if (issue != SecurityIssue.NO_ISSUE) {
            issueCount += 1;
            consecutiveIssues += 1;

            try {
                long currentTime = System.currentTimeMillis();

                JSONObject item = new JSONObject();
                item.put("issue_type", issue.getValue());
                // Time is stored in whole seconds, e.g. 1234567 ms becomes 1234.
                item.put("time", currentTime / 1000);
                issueLog.put(item);

            } catch (JSONException e) {
                // A JSON failure only skips the log entry; the counters have already been raised.
                AsidLog.logDebug("SecurityIssue Exception", e.toString());
            }
        }

        if (hasListener) {
            securityListener.onSecurityIssue(consecutiveIssues, issue);
        }
    }

    /**
     * Sends the first request of a session, which carries no session token, along with the overlay
     * size computed from the natural video size.
     */
    private void requestInitialOverlay() {

        // Both dimensions must be non-zero, since a zero leaves computeOverlaySize without a
        // usable ratio.
        if (this.videoWidth != 0 && this.videoHeight != 0) {
            int[] overlaySize = computeOverlaySize();

            double delay = timeSourceDelay();

            AuthTokenRequest req = new AuthTokenRequest(config,
                    overlaySize[0],
                    overlaySize[1],
                    delay, currentIssue, consecutiveIssues, issueCount, issueLog,
                    new Response.Listener<AsidResponse>() {
                        @Override
                        public void onResponse(AsidResponse response) {
                            // Response has been received by server and issues are logged
                            issueLog = new JSONArray();
                            handleResponse(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Guaranteed AsidError
                            AsidError this_error = (AsidError) error.networkResponse;
                            // The error is read as an AsidError carried in the network response,
                            // which supplies the issue type, status, next call time and an
                            // optional token.
                            AsidLog.logError("ASIDServer", this_error.errorType.getMessage());

                            if (this_error.statusCode == 200) {
                                // Response has been received by server and issues are logged
                                issueLog = new JSONArray();
                            }

                            SecurityIssue issue = this_error.errorType;
                            // Clearing the token makes the next poll an initial request unless the
                            // error supplies a new token below.
                            sessionToken = null;
                            requestIntervalMs = Long.valueOf(config.recallFrequency * 1000); // Convert value given in seconds

                            if (this_error.nextCallTime > 0) {
                                long currentTime = System.currentTimeMillis();
                                // nextCallTime is in seconds: 1010 at a clock of 1000400 ms gives
                                // (1010 - 1000) * 1000 = 10000 ms; without it the config's recall
                                // frequency is used.
                                requestIntervalMs = (this_error.nextCallTime - (currentTime / 1000)) * 1000;
                            }

                            if (this_error.sessionToken != null) {
                                sessionToken = this_error.sessionToken;
                            }

                            // The issue is reported before the retry is scheduled, so it is
                            // already in issueLog when that request is built.
                            reportSecurityIssue(issue);
                            scheduleRequest(requestIntervalMs);
                        }
                    });
            requestManager.add(req);
            AsidLog.logDebug("ASIDServer", "Initial request made to image server");

        } else {
            AsidLog.logDebug("ASIDRequest", "Natural video height and width have not yet been set, will retry later");
            // Retries after retryDelayMs, 1 s once constructed, until the video size is known.
            scheduleRequest(retryDelayMs);
        }

    }

    /**
     * Sends a follow-up request carrying the stored session token with the current overlay size,
     * delay and issue state.
     */
    private void requestSubsequentOverlay() {

        int[] overlaySize = computeOverlaySize();

        double delay = timeSourceDelay();

        JwtRequest req = new JwtRequest(config,
                overlaySize[0],
                overlaySize[1],
                sessionToken,
                delay, currentIssue, consecutiveIssues, issueCount, issueLog,
                new Response.Listener<AsidResponse>() {
                    @Override
                    public void onResponse(AsidResponse response) {
                        // Response has been received by server and issues are logged
                        issueLog = new JSONArray();
                        handleResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Guaranteed AsidError
                        AsidError this_error = (AsidError) error.networkResponse;
                        AsidLog.logError("ASIDServer", this_error.errorType.getMessage());

                        if (this_error.statusCode == 200) {
                            // Response has been received by server and issues are logged
                            issueLog = new JSONArray();
                        }

                        AsidLog.logError("ASIDServer", this_error.errorType.getMessage());

                        SecurityIssue issue = this_error.errorType;
                        sessionToken = null;

                        requestIntervalMs = Long.valueOf(config.recallFrequency * 1000); // Convert value given in seconds

                        if (this_error.nextCallTime > 0) {
                            long currentTime = System.currentTimeMillis();
                            requestIntervalMs = (this_error.nextCallTime - (currentTime / 1000)) * 1000;
                        }

                        if (this_error.sessionToken != null) {
                            sessionToken = this_error.sessionToken;
                        }

                        // Here the report and the next schedule run as a task on the controller's
                        // handler rather than directly in the error callback.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                reportSecurityIssue(issue);
                                scheduleRequest(requestIntervalMs);
                            }
                        });
                    }
                });

        requestManager.add(req);
        AsidLog.logDebug("ASIDServer", "Subsequent request made to image server");
    }

    /*
     * Asynchronous task that will take the image view that holds the image and turn off
     * the image at the right time
     */
    private void hideOverlay(final Runnable runnable, final ImageView imageView,
                             final Long dateEnd, final Long scheduleId) {

        // Uses the same delay-adjusted clock as showOverlay, reading the delay again on each run
        // so a changed offset moves the effective end time.
        long rttOffsetMs = (long) (timeSourceDelay() * 1000);

        long currentTime = System.currentTimeMillis();
        long adjustedTime = currentTime - rttOffsetMs;

        // Removes the view once the end is at most 5 ms ahead of the adjusted clock or already
        // past; removing the callbacks also drops any stray reposts of this task.
        if ((dateEnd - adjustedTime) <= 5) {

            AsidLog.logDebug("Info", "Removing overlay on image view");
            // Remove the image view and stop holding reference to it
            overlayParent.removeView(imageView);
            overlayViews.remove(imageView);
            scheduleIds.remove(scheduleId);
            handler.removeCallbacks(runnable);
        } else {
            AsidLog.logDebug("Overlay", "Delay has increased more than expected, delay removing overlay");

            // Example: an end 8000 ms ahead is rechecked after 5000 ms, then after the remaining
            // 3000 ms.
            long rtt_delay = Math.min(dateEnd - adjustedTime, 5000);
            handler.postDelayed(runnable, rtt_delay);

            AsidLog.logDebug("Overlay", "Retry hide overlay in " + String.valueOf(rtt_delay) + " ms");
        }
    }


    /**
     * Posts one poll after the given delay, used unchanged, so a zero or negative delay runs it at
     * the handler's next chance.
     */
    private void scheduleRequest(Long miliseconds) {

        handler.postDelayed(new Runnable() {
            public void run() {
                // The choice is made when the task runs, not when it is posted, so a token set or
                // cleared in between takes effect.
                if (sessionToken == null) {
                    requestInitialOverlay();
                } else {
                    requestSubsequentOverlay();
                }
            }
        }, miliseconds);

        AsidLog.logDebug("ASIDServer", "Scheduled request for overlay in "+ miliseconds.toString() +" ms");

    }

    /**
     * Copies the package name and version name into the config; any failure, such as a missing
     * package entry, is ignored and leaves those config fields as they were.
     */
    private void loadAppInfo(){
        String appName;
        String appVersion;

        try {
            Context context = videoView.getContext();
            appName = context.getPackageName();

            PackageInfo pInfo = context.getPackageManager().getPackageInfo(appName, 0);
            appVersion = pInfo.versionName;

            if (appName != null) {
                config.appName = appName;
            }

            if (appVersion != null) {
                config.appVersion = appVersion;
            }
        } catch (Exception e) {

        }
    }
	
	/**
	 * Stops all requests and removes any active overlays.
	 */
	public void stop() {

		AsidLog.logDebug("ASIDController", "Stopping ASID controller");

        // Stops the network queue before clearing overlays and tasks.
        requestManager.stop();

        if (!overlayViews.isEmpty()) {
            AsidLog.logDebug("ASIDController", "Clearing active overlays");
            for (ImageView view : overlayViews) {
                ViewGroup group = (ViewGroup) view.getParent();
                group.removeView(view);
            }

            overlayViews.clear();
        }

        if (!scheduleIds.isEmpty()) {
            scheduleIds.clear();
        }

        // A null token removes every pending task on this handler, so scheduled polls, shows and
        // hides all stop.
        handler.removeCallbacksAndMessages(null);

        // Balances the constructor's increment, so a later controller does not log the instance
        // warning.
        instanceCount -= 1;

    }

    public void setTimeSource(DelayProvider source) {
        // The delay from this source is read in seconds on each request, show and hide.
        this.hasTimeSource = true;
        this.timeSource = source;
    }

    public void setSecurityListener(SecurityListener listener) {
        // Once set, every reportSecurityIssue call notifies this listener.
        this.hasListener = true;
        this.securityListener = listener;
    }

}
