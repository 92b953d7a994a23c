/*
 * Keeps a process-wide registry of tracker instances keyed by namespace, and drives a periodic
 * remote-configuration refresh that creates, updates or releases those trackers. getTracker goes
 * through getOrCreateTracker, which hands fetchDefaultConfig to ExecutorManager and then creates
 * or updates the tracker directly under the trackerMap lock. fetchDefaultConfig loads persisted
 * identity and timing state from shared preferences, builds the ConfigProvider and runs a first
 * refresh. A non-null fetch result flows through onConfigFetched into registerConfigs and
 * reportConfigMetrics, and may reschedule the single Timer-based refresh task. All state is
 * static: lastFetchTime and cacheIntervalSec gate refreshes and are mirrored to preferences, so
 * loadSdkConfig must run before a refresh.
 */
package app.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;

import androidx.core.util.Consumer;
import androidx.core.util.Pair;

import com.conviva.apptracker.ConfigRequest;
import com.conviva.apptracker.ContentOption;
import com.conviva.apptracker.TrackerOption;

import com.conviva.apptracker.Tracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

import telemetry.ExecutorManager;

import org.json.JSONException;
import org.json.JSONObject;

import com.conviva.apptracker.ConfigEntry;
import com.conviva.apptracker.ConfigProvider;
import com.conviva.apptracker.FetchSource;
import com.conviva.apptracker.RemoteConfig;

import com.conviva.apptracker.Logger;
import com.conviva.apptracker.Session;
import com.conviva.apptracker.TrackerInstance;

import com.conviva.apptracker.IdentityUtils;
import com.conviva.apptracker.AppStateUtils;

import com.conviva.apptracker.HttpMethod;

public class TrackerRegistry
{
    public static final String TAG = "f";

    /**
     * Guarded by its own monitor in every method here, and the first instance ever registered also
     * becomes defaultTracker.
     */
    private static final Map<String, TrackerInstance> trackerMap = new HashMap<>();
    /**
     * Set by registerTracker only while null, and cleared when that instance is released. The
     * readers copy it into a local once, so a concurrent release yields either the old instance or
     * null.
     */
    private static TrackerInstance defaultTracker = null;
    /**
     * Epoch milliseconds of the last fetch that passed the interval check; 0 means never, which
     * refreshRemoteConfig treats as an elapsed interval.
     */
    private static long lastFetchTime = 0L;
    /**
     * In seconds; used both as the elapsed-time threshold and as the Timer period, and replaced by
     * the value in each fetched RemoteConfig.
     */
    private static int cacheIntervalSec = 1800; // 30 mins
    private static ConfigProvider configProvider;
    private static TimerTask refreshTask;
    private static Timer refreshTimer;
    /**
     * clientId and installId are filled by loadSdkConfig; until it has run, clientId stays null
     * and installId stays 0.
     */
    private static String clientId = null;
    private static int installId = 0;
    /**
     * Starts at -1 so that the first increment yields 0 when no stored value was restored.
     */
    private static int eventIndex = -1;
    /** holds a data map for each namespace */
    private static final Map<String, Map<String, Object>> configCache = Collections.synchronizedMap(new WeakHashMap<>());


    // utility methods
    public static Map<String, Object> getNamespaceData(String namespace)
    {
        // Locks the synchronized map's own monitor so that the check, insert and read happen as
        // one step; without it, two threads could each insert a fresh inner map for the same
        // namespace. Because both maps are WeakHashMap, an entry may vanish once its key is no
        // longer strongly referenced elsewhere.
        synchronized (configCache)
        {
            if (!configCache.containsKey(namespace))
            {
                configCache.put(namespace, new WeakHashMap<>());
            }
            return configCache.get(namespace);
        }
    }

    /**
     * Wraps to 0 once the counter reaches Integer.MAX_VALUE instead of overflowing to a negative
     * value, so a stored index of 2147483647 becomes 0. It shares the class lock with
     * loadSdkConfig.
     */
    public static synchronized int incrementEventIndex(Context context)
    {
        if (eventIndex >= Integer.MAX_VALUE)
        {
            eventIndex = 0;
        }
        else
        {
            eventIndex++;
        }
        // persist the index after increment
        StrictMode.ThreadPolicy currentThreadPolicy = StrictMode.getThreadPolicy();
        // Disk access is allowed only for this block, and the caller's policy is put back in
        // finally even if parsing fails.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder(currentThreadPolicy).permitDiskReads()
                .permitDiskWrites().build();
        StrictMode.setThreadPolicy(policy);
        try
        {
            SharedPreferences prefs = context.getSharedPreferences("Conviva", Context.MODE_PRIVATE);
            String sdkConfigStr = prefs.getString("sdkConfig", null);
            // The index is written only when loadSdkConfig has already stored a config object;
            // otherwise the in-memory value still advances but is not persisted.
            if (sdkConfigStr != null)
            {
                JSONObject configJson = new JSONObject(sdkConfigStr);
                Map<String, Object> configMap = IdentityUtils.toMap(configJson);
                configMap.put("eventIndex", eventIndex);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("sdkConfig", new JSONObject(configMap).toString());
                // commit writes synchronously, unlike the apply calls elsewhere, so the stored
                // index is on disk before the value is returned.
                editor.commit();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            StrictMode.setThreadPolicy(currentThreadPolicy);
        }
        return eventIndex;
    }

    public static String getClientId()
    {
        return clientId;
    }

    public static Tracker getDefaultTracker()
    {
        TrackerInstance instance = defaultTracker;
        return instance == null ? null : instance.getTracker();
    }

    private static Session getDefaultSession()
    {
        TrackerInstance instance = defaultTracker;
        return instance != null ? instance.getSession() : null;
    }

    /**
     * Marks the default tracker's session inactive; this does nothing when no default tracker or
     * session exists.
     */
    private static void endSession()
    {
        Session session = getDefaultSession();
        if (session != null)
        {
            session.setActive(false);
        }
    }

    public static int getInstallId()
    {
        return installId;
    }

    /**
     * Drops the event when no tracker is registered for the namespace, and swallows any exception
     * thrown while tracking.
     */
    private static void sendToTracker(String namespace, String serviceName, JSONObject data)
    {
        try
        {
            Tracker tracker = findTracker(namespace);
            if (tracker != null)
            {
                tracker.trackEvent(serviceName, data);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // tracker actions

    private static TrackerInstance getTrackerInstance(String namespace)
    {
        synchronized (trackerMap)
        {
            return trackerMap.get(namespace);
        }
    }

    public static Tracker findTracker(String namespace)
    {
        synchronized (trackerMap)
        {
            TrackerInstance trackerInstance = trackerMap.get(namespace);
            return trackerInstance == null ? null : trackerInstance.getTracker();
        }
    }



    /*====================================================================
     * REMOTE CONFIG FETCHING
     * ====================================================================*/

    private static synchronized void loadSdkConfig(Context context)
    {
        StrictMode.ThreadPolicy currentThreadPolicy = StrictMode.getThreadPolicy();
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder(currentThreadPolicy).permitDiskReads()
                .permitDiskWrites().build();
        StrictMode.setThreadPolicy(threadPolicy);
        try
        {
            SharedPreferences prefs = context.getSharedPreferences("Conviva", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            Map<String, Object> sdkConfigMap = new HashMap<>();
            // clientId generation logic
            if (!prefs.contains("sdkConfig"))
            {
                clientId = IdentityUtils.generateClientId();
                sdkConfigMap.put("clId", clientId);
            }
            else
            {
                String clientData = prefs.getString("sdkConfig", null);
                if (clientData != null)
                {
                    JSONObject configJson = new JSONObject(clientData);
                    sdkConfigMap = IdentityUtils.toMap(configJson);
                    // An existing object without clId gets a freshly generated id; otherwise the
                    // stored id is reused across launches.
                    if (!sdkConfigMap.containsKey("clId"))
                    {
                        clientId = IdentityUtils.generateClientId();
                        sdkConfigMap.put("clId", clientId);
                    }
                    else
                    {
                        clientId = (String) sdkConfigMap.get("clId");
                    }
                    if (sdkConfigMap.containsKey("eventIndex"))
                    {
                        Object val = sdkConfigMap.get("eventIndex");
                        // Only an Integer restores the counter; any other stored type leaves
                        // eventIndex unchanged.
                        if (val instanceof Integer)
                        {
                            eventIndex = (int) val;
                        }
                    }
                }
            }

            // These restore the refresh gate. Without the stored timestamp, the first refresh
            // after each launch would always count as elapsed.
            lastFetchTime = prefs.getLong("lastCachedRemoteConfigTimestamp", 0L);
            cacheIntervalSec = prefs.getInt("cacheIntervalInSec", 1800);
            // A new install id is generated on every load and written back, replacing any earlier
            // one in the stored object.
            installId = IdentityUtils.generateInstallId();
            sdkConfigMap.put("iId", installId);

            editor.putString("sdkConfig", new JSONObject(sdkConfigMap).toString());
            editor.apply();
        }
        catch (JSONException e)
        {
            // A JSONException from unparsable stored text skips everything after it, so clientId,
            // the timing values and installId keep their previous in-memory values and nothing is
            // written.
            e.printStackTrace();
        }
        finally
        {
            StrictMode.setThreadPolicy(currentThreadPolicy);
        }
    }

    /**
     * Replaces any previous provider, then runs a non-forced refresh, which fetches and may also
     * schedule a retry depending on lastFetchTime.
     */
    private static void initConfigProvider(Context app_ctx, ConfigRequest configRequest, String customerKey, String trackerName, List<ConfigEntry> configEntryList, Consumer<Pair<List<String>, FetchSource>> TrackerConsumer)
    {
        configProvider = new ConfigProvider(configRequest, customerKey, trackerName, configEntryList);
        refreshRemoteConfig(app_ctx, false, TrackerConsumer);
    }

    /*====================================================================
     * REMOTE CONFIG MANAGEMENT
     * ====================================================================*/

    private static void scheduleRefreshTask(Context app_ctx, long initialDelaySeconds)
    {
        try
        {
            // Every reschedule ends the default session, including the one after a config fetch.
            // Any previous task and its timer are cancelled so only one refresh task stays scheduled.
            endSession();
            if (refreshTimer != null)
            {
                refreshTimer.cancel();
            }
            refreshTimer = new Timer();
            if (refreshTask != null)
            {
                refreshTask.cancel();
                refreshTask = null;
            }
            refreshTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    // The timer thread only submits the check-and-fetch to
                    // ExecutorManager.executeSingle under a label; the fetch itself is started
                    // from that submitted work.
                    ExecutorManager.executeSingle("startRemoteConfigTimerTask.run()", () ->
                    {
                        Session session = getDefaultSession();
                        /* fetch the remote config only when the app is awake and visible, or the session is active */
                        if ((AppStateUtils.isSleeping(app_ctx) || !AppStateUtils.isVisible(app_ctx)) && (session == null || !session.isActive()))
                        {
                            Logger.debug(TAG, "application is sleeping or not visible: don't fetch the remote config");
                            return;
                        }
                        // Ends the session before the forced refresh, so the next fetch starts
                        // with the session inactive.
                        endSession();

                        // force is true here, so no 3 bits are added; the fetch proceeds only when
                        // the interval check passes, and that path reschedules this timer.
                        refreshRemoteConfig(app_ctx, true, result -> onRefreshSuccess(result));
                    });
                }

                private void onRefreshSuccess(Pair<List<String>, FetchSource> result)
                {
                    Logger.debug(TAG,"remoteConfigTimerTask refresh success callback");
                }
            };
            // Delay and period are converted to milliseconds. With the default 1800 s, the task
            // repeats every 1,800,000 ms after the initial delay. A zero or negative interval
            // makes Timer.schedule throw IllegalArgumentException, which the catch below only
            // logs.
            refreshTimer.schedule(refreshTask, initialDelaySeconds * 1000, cacheIntervalSec * 1000L);
        }
        catch (Exception e)
        {
            Logger.error(TAG, "Error Message: " + e.getMessage());
        }
    }

    public static void refreshRemoteConfig(Context app_ctx, boolean force, Consumer<Pair<List<String>, FetchSource>> callback)
    {
        try
        {
            // Until initConfigProvider has run, or after reset has cleared the provider, every
            // refresh returns here without invoking the callback.
            if (configProvider == null)
            {
                Logger.debug(TAG, "refresh failed as configurationProvider is null");
                return;
            }
            // calculate the diff time to check if init should proceed fetching config
            long now = System.currentTimeMillis();
            long timeSinceLast = now - lastFetchTime;
            // Negative while the interval is still running. With the 1800 s default and a fetch 10
            // minutes ago, timeSinceLast is 600000 and diffTime is -1200000.
            long diffTime = timeSinceLast - (cacheIntervalSec * 1000L);
            // Bit flags passed on to ConfigProvider.fetch: 3 when not forced, plus 4 when the
            // interval has elapsed, giving 0, 3, 4 or 7.
            int shouldInit = 0;
            if (!force)
            {
                shouldInit += 3; /* (0b00000011)  not forced */
            }

            // A first run, an elapsed interval or a remaining gap under one second counts as
            // elapsed, so a diffTime of -500 ms still sets bit 4.
            if (lastFetchTime == 0 || diffTime >= 0 || Math.abs(diffTime) < 1000)
            {
                shouldInit += 4; /* (0b00000100) cache interval elapsed */
            }
            else if (!force)
            {
                // Seconds left until the interval ends: in the example above, a retry is scheduled
                // 1200 s out, but only when no refresh task exists yet.
                int retrySequenceTime = (int) (Math.abs(diffTime) / 1000);
                if (refreshTask == null)
                {
                    scheduleRefreshTask(app_ctx, retrySequenceTime);
                }
            }
            // Only a forced call inside the interval reaches zero, and the callback then receives
            // null rather than a result.
            if (shouldInit == 0)
            {
                if (callback != null) callback.accept(null);
                Logger.debug(TAG, "refresh failed as the time diff is lesser");
                return;
            }
            Logger.debug(TAG, "refresh start the fetching of remote config");
            int finalShouldInit = shouldInit;
            // Only an elapsed interval advances and persists the timestamp and restarts the timer.
            // A non-forced call within the interval still fetches with 3 but leaves both
            // untouched.
            if ((shouldInit & 0b100) == 0b100)
            {
                lastFetchTime = now;
                saveLastFetchTimestamp(app_ctx, lastFetchTime);
                scheduleRefreshTask(app_ctx, cacheIntervalSec);
            }
            configProvider.fetch(app_ctx, finalShouldInit, result -> onConfigFetched(app_ctx, callback, result));
        }
        catch (Exception ee)
        {
            Logger.error(TAG, "Error Message: " + ee.getMessage());
        }
    }

    private static void onConfigFetched(Context app_ctx, Consumer<Pair<List<String>, FetchSource>> callback, Pair<RemoteConfig, FetchSource> result)
    {
        RemoteConfig remoteConfig = result.first;
        FetchSource fetchSource = result.second;
        if (remoteConfig == null) return; // In case remoteConfig is null, skip processing
        List<ConfigEntry> configEntryList = remoteConfig.entries;
        // Any change in the interval, or a FORCE_FETCHED result, persists the new value and
        // restarts the timer, so the next run comes a full interval later.
        if (cacheIntervalSec != remoteConfig.cacheIntervalSec || fetchSource == FetchSource.FORCE_FETCHED)
        {
            cacheIntervalSec = remoteConfig.cacheIntervalSec;
            saveCacheInterval(app_ctx, cacheIntervalSec);
            // restart the refresh task with updated delay
            scheduleRefreshTask(app_ctx, cacheIntervalSec);
        }
        // Trackers are registered and the callback is invoked only when the provider has both
        // names; otherwise the callback is never called for this result.
        if (configProvider.getTrackerName() != null && configProvider.getCustomerKey() != null)
        {
            List<String> nsList = registerConfigs(app_ctx, configProvider.getCustomerKey(), configProvider.getTrackerName(), configEntryList);
            if (callback != null) callback.accept(new Pair<>(nsList, fetchSource));
            // nsList holds only namespaces whose entry had a config, so released namespaces get no
            // metrics.
            reportConfigMetrics(nsList, remoteConfig, fetchSource);
        }
    }

    /**
     * Stored under the same key loadSdkConfig reads, so the interval survives restarts.
     */
    private static void saveCacheInterval(Context context, int cacheInterval)
    {
        StrictMode.ThreadPolicy currentThreadPolicy = StrictMode.getThreadPolicy();
        StrictMode.ThreadPolicy thread_policy = new StrictMode.ThreadPolicy.Builder(currentThreadPolicy).permitDiskReads()
                .permitDiskWrites().build();
        StrictMode.setThreadPolicy(thread_policy);
        try
        {
            SharedPreferences prefs = context.getSharedPreferences("Conviva", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("cacheIntervalInSec", cacheInterval);
            editor.apply(); // asynchronous write
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            StrictMode.setThreadPolicy(currentThreadPolicy);
        }
    }

    /**
     * Stored under the key that loadSdkConfig reads back into lastFetchTime.
     */
    private static void saveLastFetchTimestamp(Context context, Long timestamp)
    {
        StrictMode.ThreadPolicy currentThreadPolicy = StrictMode.getThreadPolicy();
        StrictMode.ThreadPolicy thread_policy = new StrictMode.ThreadPolicy.Builder(currentThreadPolicy).permitDiskReads()
                .permitDiskWrites().build();
        StrictMode.setThreadPolicy(thread_policy);
        try
        {
            SharedPreferences prefs = context.getSharedPreferences("Conviva", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("lastCachedRemoteConfigTimestamp", timestamp);
            editor.apply(); // asynchronous write
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            StrictMode.setThreadPolicy(currentThreadPolicy);
        }
    }

    private static void reportConfigMetrics(List<String> configEntryList, RemoteConfig remoteConfig, FetchSource fetchSource)
    {
        try
        {
            // Skipped entirely for DEFAULT results, or when the default tracker is missing or
            // disabled.
            if (fetchSource != FetchSource.DEFAULT && getDefaultTracker() != null && getDefaultTracker().isEnabled())
            {
                for (String mNamespace : configEntryList)
                {
                    // The version test does not depend on the namespace, so a version of 0 or less
                    // skips every namespace.
                    if (remoteConfig.version <= 0) continue;
                    TrackerInstance trackerInstance = getTrackerInstance(mNamespace);
                    if (trackerInstance != null)
                    {
                        // Cached results are labelled cac and all other non-default sources rem,
                        // matching the src field sent below.
                        trackerInstance.getSession().applyRemoteConfig(remoteConfig, fetchSource == FetchSource.CACHED ? "cac" : "rem");
                    }
                    try
                    {
                        JSONObject trackerConfig = new JSONObject();
                        trackerConfig.put("ver", remoteConfig.version);
                        trackerConfig.put("cat", remoteConfig.category);
                        // Reported in whole minutes by integer division: 1800 s becomes 30, and 90
                        // s becomes 1.
                        trackerConfig.put("cri", remoteConfig.cacheIntervalSec / 60);
                        trackerConfig.put("src", fetchSource == FetchSource.CACHED ? "cac" : "rem");
                        sendToTracker(mNamespace, "Conviva.DE", trackerConfig);
                    }
                    catch (Exception e)
                    {
                        // Each namespace's event is isolated, so one failure does not stop the
                        // rest.
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (Exception e)
        {
            Logger.error(TAG, "Error Message: " + e.getMessage());
        }
    }


    /**
     * Clears shared state for every namespace, not just a released one, so later refreshes return
     * early until initConfigProvider runs again.
     */
    private static void reset()
    {
        configProvider = null;
        configCache.clear();
        if (refreshTask != null)
        {
            refreshTask.cancel();
            refreshTask = null;
        }
    }
    /*====================================================================
     * TRACKER GETTERS
     * ====================================================================*/

    public static Tracker getTracker(Context app_ctx, String customerKey, String trackerName)
    {
        // Always uses the fixed namespace CAT, so repeated calls update the same tracker rather
        // than adding new ones.
        return createCategoryTracker(app_ctx, "CAT", customerKey, trackerName);
    }


    private static Tracker getOrCreateTracker(Context app_ctx, String configNamespace, String customerKey, String trackerName, TrackerOption... configOptions)
    {
        try
        {
            // The default-config setup goes to ExecutorManager while this method goes on to create
            // or update the tracker directly, so the returned tracker does not wait for any fetch.
            // A submission failure is printed, and tracker creation still proceeds.
            ExecutorManager.executeSingle("createDefaultTracker", () -> fetchDefaultConfig(app_ctx, "default", configNamespace, customerKey, trackerName, configOptions));
        }
        catch (Exception ee)
        {
            ee.printStackTrace();
        }
        return createTracker(app_ctx, configNamespace, customerKey, trackerName, configOptions);
    }

    /*====================================================================
     * DEFAULT CONFIG
     * ====================================================================*/

    private static void fetchDefaultConfig(
            Context app_ctx,
            String remoteConfigUrl,
            String configNamespace,
            String customerKey,
            String trackerName,
            TrackerOption[] configOptions)
    {
        // Must precede initConfigProvider, whose refresh reads the lastFetchTime and
        // cacheIntervalSec restored here.
        loadSdkConfig(app_ctx);
        // The request is built from the string passed in, which is always the literal default
        // here, with GET.
        ConfigRequest configRequest = new ConfigRequest(remoteConfigUrl, HttpMethod.GET);
        // The single entry carries the caller's namespace and options, and the callback only logs
        // the namespaces created.
        initConfigProvider(app_ctx, configRequest, customerKey, trackerName,
                Collections.singletonList(new ConfigEntry(configNamespace, customerKey, trackerName, configOptions)),
                TrackerRegistry::logNamespaces);
    }

    private static void logNamespaces(Pair<List<String>, FetchSource> configEntryList)
    {
        Logger.debug(TAG, "Created namespaces: default " + configEntryList);
    }

    /**
     * Registers configuration entries by creating or updating trackers for each entry that has a config.
     * <p>
     * For each {@link ConfigEntry}:
     * <ul>
     *   <li>If the entry's config is {@code null}, the corresponding tracker is released (if exists).</li>
     *   <li>If the entry has a config, its tracker is created or updated.</li>
     * </ul>
     *
     * @param app_ctx             the application context used for initializing trackers
     * @param default_cust_key the customer key to be used in tracker configuration
     * @param trackerName      the tracker name to be used in tracker configuration
     * @param configEntryList  the list of configuration entries to process and register
     */

    private static List<String> registerConfigs(Context app_ctx, String default_cust_key, String trackerName, List<ConfigEntry> configEntryList)
    {
        // Holding the lock across the loop keeps each release or creation atomic with respect to
        // other registry changes, and the nested locks re-enter the same monitor. Releasing any
        // namespace here also runs reset, which clears the provider for later refreshes.
        synchronized (trackerMap)
        {
            List<String> configEntries = new ArrayList<>();
            for (ConfigEntry configEntry : configEntryList)
            {
                if (configEntry.config == null)
                {
                    Tracker tracker = findTracker(configEntry.namespace);
                    if (tracker != null)
                    {
                        releaseTracker(tracker);
                    }
                }
                else
                {
                    List<TrackerOption> trackerOptions = configEntry.getOptions();
                    // Existing instances get their options replaced. Only entries with a config
                    // are returned, in list order, with duplicates included.
                    createTracker(app_ctx, configEntry.namespace, default_cust_key, trackerName, trackerOptions.toArray(new TrackerOption[0]));
                    configEntries.add(configEntry.namespace);
                }
            }
            return configEntries;
        }
    }

    /*====================================================================
     * TRACKER CREATION
     * ====================================================================*/

    private static Tracker createTracker(Context app_ctx, String configNamespace, String customerKey, String trackerName, TrackerOption... configOptions)
    {
        synchronized (trackerMap) // mutually thread safe access
        {
            TrackerInstance trackerInstance = trackerMap.get(configNamespace);
            // An existing instance keeps its original customer key and tracker name; only its
            // options change.
            if (trackerInstance != null)
            {
                // update the options of the existing instance
                trackerInstance.updateOptions(new ArrayList<>(Arrays.asList(configOptions)));
            }
            else
            {
                // The instance receives the application context rather than the given one, which
                // may be an Activity.
                trackerInstance = new TrackerInstance(app_ctx.getApplicationContext(), configNamespace, customerKey, trackerName, Arrays.asList(configOptions));
                registerTracker(trackerInstance);
            }
            return trackerInstance.getTracker();
        }
    }

    private static boolean registerTracker(TrackerInstance trackerInstance)
    {
        synchronized (trackerMap) // mutually thread safe access
        {
            // Returns true when a previous instance under that namespace was replaced in the map.
            boolean isUpdated = trackerMap.put(trackerInstance.getNamespace(), trackerInstance) != null;
            // Only the first registration sets the default, and later ones never replace it until
            // it is released.
            if (defaultTracker == null)
            {
                defaultTracker = trackerInstance;
            }
            return isUpdated;
        }
    }

    private static Tracker createCategoryTracker(Context app_ctx, String configNamespace, String customerKey, String trackerName)
    {
        // The content option is built from trackerName and is the only option passed.
        return getOrCreateTracker(app_ctx, configNamespace, customerKey, trackerName, new ContentOption(trackerName));
    }

    public static boolean releaseTracker(Tracker mTracker)
    {
        synchronized (trackerMap) // mutually thread safe access
        {
            // The lookup is by the tracker's namespace, so a tracker not in the map returns false
            // without touching shared state.
            String configNamespace = mTracker.getNamespace();
            TrackerInstance trackerInstance = trackerMap.get(configNamespace);
            if (trackerInstance != null)
            {
                // reset runs before shutdown and affects every namespace, not only this one.
                reset();
                trackerInstance.shutdown();
                trackerMap.remove(configNamespace);
                // After the default is released, the next registered instance becomes the default.
                if (trackerInstance == defaultTracker)
                {
                    defaultTracker = null;
                }
                return true;
            }
            return false;
        }
    }
}
