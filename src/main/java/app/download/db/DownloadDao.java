/*
 * Declares storage operations for cached download records scoped to an account id. Reads come back
 * asynchronously as an RxJava Single, while writes and deletes return their result directly.
 */
package app.download.db;

import java.util.List;

import app.model4.CachedContent;
import io.reactivex.Single;

public interface DownloadDao {
    public long insert(CachedContent download);

    public void update(CachedContent downloadEntity);

    public void saveAll(List<CachedContent> downloadEntities);

    public Single<List<CachedContent>> getAllByAccount(String accountId);

    public int deleteByIdAndAccount(String requestId, String accountId);

    public void deleteByAccount(String accountId);
}
