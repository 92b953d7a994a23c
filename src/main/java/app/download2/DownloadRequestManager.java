/*
 * Keeps an in-memory cache of download requests keyed by request id and keeps it in step with the
 * DownloadDao repository. loadRequests fills the cache for one account, and the query methods then
 * read only the cache. Each change method returns an RxJava Completable that does nothing until it
 * is subscribed. It writes to the repository first and changes the cache in doOnComplete, so the
 * cache changes only after the repository call succeeds. Deleting a request also deletes its
 * rating image file from disk. It may also delete the parent's cover file when no other playable
 * request still needs it.
 */
package app.download2;

import android.text.TextUtils;
import android.util.Pair;

import app.download.DownloadItem;
import app.download.db.DownloadDao;
import app.download.exception.DownloadOperationException;
import app.model4.CachedContent;
import app.model4.ContentOwner;
import app.util.CaptionUtils;
import app.util.StringUtils;
import axis.download.DownloadStatus;
import axis.log.LogManager;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadRequestManager {

    /**
     * Data source for every load, insert, update and delete; the map below mirrors what was last
     * loaded or written through it.
     */
    private final DownloadDao repository;
    /**
     * A LinkedHashMap, so the scans below visit requests in the order they were first put in. A
     * put for an existing id replaces the value but keeps its position.
     */
    private final Map<String, CachedContent> requestsById = new LinkedHashMap<>();

    /**
     * Package-private; instances are built through DownloadRequestManagerProvider.
     */
    DownloadRequestManager(DownloadDao repository) {
        this.repository = repository;
    }

    public boolean containsRequest(String id) {
        // not using account here, as it's been already handle when requestById was loaded.
        return requestsById.containsKey(id);
    }

    public CachedContent getRequest(String id) {
        return requestsById.get(id);
    }

    /**
     * Linear scan that returns the first request, in insertion order, whose request URL equals the
     * argument. It returns null for a null URL or when nothing matches.
     */
    public CachedContent getRequestByUrl(String url) {
        if (url != null) {
            for (CachedContent request : requestsById.values()) {
                if (url.equals(request.getRequestUrl())) {
                    return request;
                }
            }
        }
        return null;
    }

    /**
     * Returns null both when the id is not cached and when the cached request has no status.
     */
    public DownloadStatus.DownloadState getStatus(String id) {
        DownloadStatus downloadState = getDownloadState(id);
        return downloadState != null ? downloadState.getState() : null;
    }

    /**
     * Returns the whole status object from the cached request, not just its state, or null for an
     * unknown id.
     */
    public DownloadStatus getDownloadState(String id) {
        CachedContent request = requestsById.get(id);
        if(request != null) {
            return request.getStatus();
        }
        return null;

    }

    /**
     * A request counts as unfinished only when it has a status and that state is not COMPLETED.
     * Requests with a null status are left out.
     */
    public List<String> getUnfinishedIds() {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, CachedContent> entry :requestsById.entrySet()) {
            CachedContent request = entry.getValue();
            if(request.getStatus() != null && request.getStatus().getState() != DownloadStatus.DownloadState.COMPLETED) {
                list.add(request.getId());
            }
        }
        return list;
    }

    /**
     * Builds one pair per unfinished request: the title, plus the source tags joined with ", ".
     * The second value is an empty string when the request has no source.
     */
    public List<Pair<String, String>> getUnfinishedTitles() {
        List<Pair<String, String>> titles = new ArrayList<>();
        for (CachedContent request : getUnfinishedRequests()) {
            DownloadItem source = request.getSource();
            titles.add(new Pair<>(request.getTitle(), source != null ? CaptionUtils.joinWithSeparator(source.getTags(),  ", ") : ""));
        }
        return titles;
    }

    /**
     * Applies the same unfinished rule, and also requires the source item id to equal userId and
     * the owner id to equal profileId. Requests with no source or no owner are skipped.
     */
    public List<Pair<String, String>> getUnfinishedTitles(String userId, String profileId) {
        List<Pair<String, String>> titles = new ArrayList<>();
        for (Map.Entry<String, CachedContent> entry : requestsById.entrySet()) {
            CachedContent request = entry.getValue();
            DownloadItem source = request.getSource();
            ContentOwner owner = request.getOwner();

            DownloadStatus status = request.getStatus();
            if(status != null && status.getState() != DownloadStatus.DownloadState.COMPLETED && source != null && source.getItemId().equals(userId) &&
                    owner != null && owner.getId().equals(profileId)) {
                titles.add(new Pair<>(request.getTitle(), CaptionUtils.joinWithSeparator(request.getSource().getTags(),  ", ")));
            }
        }
        return titles;
    }

    /**
     * Same filter as the titles variant above, but returns request ids instead of title pairs.
     */
    public List<String> getUnfinishedIds(String userId, String profileId) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, CachedContent> entry : requestsById.entrySet()) {
            CachedContent request = entry.getValue();

            DownloadItem source = request.getSource();
            ContentOwner owner = request.getOwner();
            DownloadStatus status = request.getStatus();

            if(status != null && status.getState() != DownloadStatus.DownloadState.COMPLETED && source != null && source.getItemId().equals(userId) &&
                owner != null && owner.getId().equals(profileId)) {
                list.add(request.getId());
            }
        }
        return list;
    }

    /**
     * Unfinished means the same thing here as in getUnfinishedIds: a non-null status whose state
     * is not COMPLETED.
     */
    public List<CachedContent> getUnfinishedRequests() {
        List<CachedContent> list = new ArrayList<>();
        for (Map.Entry<String, CachedContent> entry : requestsById.entrySet()) {
            CachedContent content = entry.getValue();
            if(content.getStatus() != null && content.getStatus().getState() != DownloadStatus.DownloadState.COMPLETED) {
                list.add(content);
            }
        }
        return list;
    }

    /**
     * Returns the live cache map itself, so changes made by callers change this manager's cache.
     */
    public Map<String, CachedContent> getRequests() {
        return requestsById;
    }

    /**
     * True when some unfinished request has an owner id equal to userId and a source item id equal
     * to itemId.
     */
    public boolean hasRequest(String itemId, String userId) {
        for (CachedContent request : getUnfinishedRequests()) {
            if(request.getOwner() != null && request.getOwner().getId().equals(userId)) {
                if(request.getSource() != null && request.getSource().getItemId().equals(itemId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Copies the keys into a new list, so changes to the result do not touch the cache.
     */
    public List<String> getRequestIds() {
        return new ArrayList<>(requestsById.keySet());
    }

    /**
     * Filters by owner id only, whatever the request's status. The values are copied first, so the
     * loop does not iterate the live map.
     */
    public List<String> getIdsByType(String userId) {
        List<CachedContent> requests = new ArrayList<>(requestsById.values());
        List<String> ids = new ArrayList<>();
        for (CachedContent request : requests) {
            ContentOwner owner = request.getOwner();
            if (owner != null && owner.getId().equals(userId)) {
                ids.add(request.getId());
            }
        }
        return ids;
    }

    /**
     * On success the cache is replaced by the loaded list. On failure the error is logged, and
     * doOnError still passes it on to the subscriber.
     */
    public io.reactivex.Single<List<CachedContent>> loadRequests(String account) {
        return repository.getAllByAccount(account)
                .doOnSuccess(requests -> onRequestsLoaded(account, requests))
                .doOnError(DownloadRequestManager::logLoadError);
    }

    /**
     * Clears before refilling, so the cache holds only this load's requests. READY requests are
     * never cached: each one gets a fire-and-forget delete whose errors are dropped by
     * onErrorComplete. Its cache removal does nothing, because the request was never added.
     */
    private void onRequestsLoaded(String account, List<CachedContent> requests) throws Exception {
        requestsById.clear();
        for (CachedContent request : requests) {
            // requests in the READY state are not kept in the cache
            if (request.getStatus() != null && request.getStatus().getState() == DownloadStatus.DownloadState.READY) {
                // failures are already logged in deleteRequest
                deleteRequestAsync(request, account).onErrorComplete().subscribe();
            } else {
                requestsById.put(request.getId(), request);
            }
        }
    }

    private static void logLoadError(Throwable ex) throws Exception {
        LogManager.getDefaultLogger().error("Could not retrieve Requests from DB", ex);
    }

    /**
     * Deletes the files of every cached request, then every row for the account. It runs on the io
     * scheduler, and the cache is cleared only after both steps succeed.
     */
    public io.reactivex.Completable deleteById(String account) {
        return io.reactivex.Completable
                .create(emitter -> deleteRequestById(account, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnComplete(requestsById::clear);
    }

    /**
     * Files are deleted before the rows. If the repository call then throws, the files are already
     * gone, the error is logged and emitted, and the cache is kept.
     */
    private void deleteRequestById(String account, io.reactivex.CompletableEmitter emitter) throws Exception {
        try {
            deleteAllFiles();
            repository.deleteByAccount(account);
            emitter.onComplete();
        } catch (Exception ex) {
            LogManager.getDefaultLogger().error("DB operation failed", ex);
            emitter.onError(ex);
        }
    }

    /**
     * Runs on the io scheduler. Failures for single ids are logged inside deleteRequests and never
     * emitted, so this Completable still completes when some deletions fail.
     */
    public io.reactivex.Completable deleteByIds(String account, List<String> requestIds) {
        return io.reactivex.Completable
                .fromAction(() -> deleteRequests(requestIds, account))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * For each id, the cache entry is removed only when the repository reports exactly one deleted
     * row. With any other count, or an exception, the entry stays and the loop goes on to the next
     * id.
     */
    private void deleteRequests(List<String> requestIds, String account) throws Exception {
        for (String requestId : requestIds) {
            CachedContent request = requestsById.get(requestId);
            try {
                deleteFiles(request);
                if (repository.deleteByIdAndAccount(request.getId(), account) == 1) {
                    requestsById.remove(request.getId());
                } else {
                    DownloadOperationException ex = new DownloadOperationException(MessageFormat.format("Could not delete item {0} as it''s not available", request.getId()));
                    LogManager.getDefaultLogger().error("DB operation failed", ex);
                }
            } catch (Exception ex) {
                LogManager.getDefaultLogger().error("DB operation failed", ex);
            }
        }
    }

    /**
     * An id that is not cached completes at once without touching files or the repository.
     * Otherwise the delete runs on whatever thread subscribes.
     */
    public io.reactivex.Completable deleteForOwner(String requestId, String account) {
        CachedContent request = requestsById.get(requestId);
        if (request == null) {
            return io.reactivex.Completable.complete();
        }

        return deleteRequestAsync(request, account);
    }

    private io.reactivex.Completable deleteRequestAsync(CachedContent request, String account) {
        return io.reactivex.Completable.create(emitter -> deleteRequest(request, account, emitter))
                .doOnComplete(() -> removeFromCache(request));
    }

    /**
     * The emitter completes only when exactly one row was deleted. Example: a count of 0 builds a
     * DownloadOperationException naming the id, logs it and emits it, and the files deleted just
     * before stay deleted.
     */
    private void deleteRequest(CachedContent request, String account, io.reactivex.CompletableEmitter emitter) throws Exception {
        try {
            deleteFiles(request);
            if (repository.deleteByIdAndAccount(request.getId(), account) == 1) {
                emitter.onComplete();
            } else {
                DownloadOperationException ex = new DownloadOperationException(MessageFormat.format("Could not delete item {0} as it''s not available", request.getId()));
                LogManager.getDefaultLogger().error("DB operation failed", ex);
                emitter.onError(ex);
            }
        } catch (Exception exp) {
            LogManager.getDefaultLogger().error("DB operation failed", exp);
            emitter.onError(exp);
        }
    }

    private void removeFromCache(CachedContent request) throws Exception {
        requestsById.remove(request.getId());
    }

    /**
     * Writes the cached request for id through repository.update. Only after that succeeds is the
     * downloaded flag set on the cached entry.
     */
    public io.reactivex.Completable removeById(String id) {
        return io.reactivex.Completable.create(emitter -> removeFromRepository(id, emitter))
                .doOnComplete(() -> markDeleted(id));
    }

    private void removeFromRepository(String id, io.reactivex.CompletableEmitter emitter) throws Exception {
        try {
            repository.update(requestsById.get(id));
            emitter.onComplete();
        } catch (Exception ex) {
            emitter.onError(ex);
        }
    }

    /**
     * Scans every entry instead of looking the id up, and sets downloaded to TRUE on each request
     * whose id matches.
     */
    private void markDeleted(String id) throws Exception {
        for (Map.Entry<String, CachedContent> entry : requestsById.entrySet()) {
            CachedContent value = entry.getValue();
            if (value.getId().equals(id)) {
                entry.getValue().setDownloaded(Boolean.TRUE);
            }
        }
    }

    /**
     * Saves the whole list in one saveAll call; after success each request is put into the cache,
     * replacing any entry with the same id.
     */
    public io.reactivex.Completable saveRequests(List<CachedContent> requests) {
        return io.reactivex.Completable.create(emitter -> saveRequestsToRepository(requests, emitter))
                .doOnComplete(() -> restoreCache(requests));
    }

    private void saveRequestsToRepository(List<CachedContent> requests, io.reactivex.CompletableEmitter emitter) throws Exception {
        try {
            repository.saveAll(requests);
            emitter.onComplete();
        } catch (Exception ex) {
            LogManager.getDefaultLogger().error("DB operation failed", ex);
            emitter.onError(ex);
        }
    }

    /**
     * Puts every saved request into the cache, so ids already present keep their position in the
     * map but take the new object.
     */
    private void restoreCache(List<CachedContent> requests) throws Exception {
        for (CachedContent request : requests) {
            requestsById.put(request.getId(), request);
        }
    }

    /**
     * Updates one request in the repository, then puts it into the cache only after the update
     * succeeds.
     */
    public io.reactivex.Completable saveRequest(CachedContent request) {
        return io.reactivex.Completable.create(emitter -> persistRequest(request, emitter))
                .doOnComplete(() -> undoSaveRequest(request));
    }

    private void persistRequest(CachedContent request, io.reactivex.CompletableEmitter emitter) throws Exception {
        try {
            repository.update(request);
            emitter.onComplete();
        } catch (Exception ex) {
            LogManager.getDefaultLogger().error("DB operation failed", ex);
            emitter.onError(ex);
        }
    }

    private void undoSaveRequest(CachedContent request) throws Exception {
        requestsById.put(request.getId(), request);
    }

    /**
     * Inserts a new row and caches the request only when the insert succeeds.
     */
    public io.reactivex.Completable addRequest(CachedContent request) {
        return io.reactivex.Completable.create(emitter -> insertRequest(request, emitter))
                .doOnComplete(() -> addToCache(request));
    }

    /**
     * The insert result must be positive to count as success. Example: a result of 0 emits a
     * DownloadOperationException whose message contains 0, and the cache is not touched.
     */
    private void insertRequest(CachedContent request, io.reactivex.CompletableEmitter emitter) throws Exception {
        long id;
        try {
            id = repository.insert(request);
            if (id > 0) {
                emitter.onComplete();
            } else {
                Exception ex = new DownloadOperationException(MessageFormat.format("Could not add download item with id {0}", id));
                LogManager.getDefaultLogger().error("DB operation failed", ex);
                emitter.onError(ex);
            }
        } catch (Exception exp) {
            LogManager.getDefaultLogger().error("DB operation failed", exp);
            emitter.onError(exp);
        }
    }

    private void addToCache(CachedContent request) throws Exception {
        requestsById.put(request.getId(), request);
    }

    /**
     * Joins the non-empty titles and the non-empty details separately with " | " and returns them
     * as a Pair typed as Object. Example: (A, x), ("", y), (B, "") gives ("A | B", "x | y").
     */
    public Object joinTitlesAndDetails(List<Pair<String, String>> pairs) {
        StringBuilder titles = new StringBuilder();
        StringBuilder details = new StringBuilder();

        for (Pair<String, String> pair : pairs) {
            String title = pair.first;
            String detail = pair.second;
            if (!TextUtils.isEmpty(title)) {
                // An empty builder means nothing has been appended yet, so the first kept value
                // goes in without a separator.
                if (TextUtils.isEmpty(titles.toString())) {
                    titles.append(title);
                } else {
                    titles.append(" | ");
                    titles.append(title);
                }
            }
            if (!TextUtils.isEmpty(detail)) {
                if (TextUtils.isEmpty(details.toString())) {
                    details.append(detail);
                } else {
                    details.append(" | ");
                    details.append(detail);
                }
            }
        }
        return new Pair<>(titles.toString(), details.toString());
    }

    /**
     * Returns false as soon as another request, one with a different id and a playable source, has
     * a parent whose key equals item's key. Otherwise it returns true.
     */
    private boolean isImageUnused(String requestId, DownloadItem item) {
        for (Map.Entry<String, CachedContent> entry : requestsById.entrySet()) {
            CachedContent request = entry.getValue();
            DownloadItem image = request.getSource();
            if (image != null && !request.getId().equals(requestId) && image.isPlayable()) {
                DownloadItem parent = image.getParent();
                if (parent != null && parent.getKey().equals(item.getKey())) {
                    return false;
                }
            }
        }
        return true;
    }

    private void deleteAllFiles() {
        for (Map.Entry<String, CachedContent> entry : requestsById.entrySet()) {
            DownloadRequestManager.this.deleteFiles(entry.getValue());
        }
    }

    /**
     * Treats the source's rating string as a file path. A file that exists but cannot be deleted
     * is logged at debug level and never thrown. The cover check is nested inside this branch, so
     * a source with an empty rating deletes no cover either.
     */
    private void deleteFiles(CachedContent request) {
        DownloadItem item = request.getSource();
        if (item != null && !StringUtils.isNullOrEmpty(item.getRating())) {
            File ratingImage = new File(item.getRating());
            if (ratingImage.exists() && !ratingImage.delete()) {
                LogManager.getDefaultLogger().debug("Failed to delete image at path " + item.getRating());
            }
            // The parent's cover image is kept while another playable request of the same parent still uses it.
            DownloadItem parent = item.getParent();
            if (item.isPlayable() && parent != null && isImageUnused(request.getId(), parent) && !StringUtils.isNullOrEmpty(parent.getCover())) {
                File coverImage = new File(parent.getCover());
                if (coverImage.exists() && !coverImage.delete()) {
                    LogManager.getDefaultLogger().debug("Failed to delete image at path " + parent.getCover());
                }
            }
        }
    }
}
