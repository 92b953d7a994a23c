/*
 * Scopes content ids to the signed-in user by joining the id and the current user id with an
 * underscore, and removes that suffix again. The user id is read from the account helper on every
 * call, so results follow whichever user is current at that moment. It applies the same scoping to
 * single ids, id lists and cached content copies, and strips the suffix from download statuses.
 */
package app.download3;

import android.text.TextUtils;

import axis.android.sdk.client.account.AccountContentHelper;

import axis.download.DownloadStatus;

import app.model4.CachedContent;
import app.model4.CachedContentBuilder;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts between item ids which internally are scoped to a particular account.
 */
public class AccountIdMapper {
    private final AccountContentHelper accountContentHelper;

    public AccountIdMapper(final AccountContentHelper accountContentHelper) {
        this.accountContentHelper = accountContentHelper;
    }

    /**
     * MessageFormat puts both strings in as they are, so content "abc" and user "u1" give
     * "abc_u1".
     */
    public static String formatId(final String contentId, final String userId) {
        return MessageFormat.format("{0}_{1}", contentId, userId);
    }

    private String userId() {
        return accountContentHelper.getUserId();
    }

    String toUserScopedId(final String contentId) {
        return formatId(contentId, userId());
    }

    /**
     * Builds the same "id_user" form as toUserScopedId, but by string concatenation.
     */
    protected String scopedIdOf(final CachedContent cachedContent) {
        return cachedContent.getId() + '_' + userId();
    }

    /**
     * Keeps only the text before the last underscore, so a content id that itself contains "_"
     * stays whole.
     */
    String stripUserId(final String uuid) {
        // If the user id itself contains "_", only its part after the last underscore is removed.
        // Input without any underscore is returned unchanged.
        final int separator = uuid.lastIndexOf('_');
        return separator < 0 ? uuid : uuid.substring(0, separator);
    }

    /**
     * Changes the given status in place and returns that same instance.
     */
    DownloadStatus stripUserIdFrom(final DownloadStatus downloadStatus) {
        downloadStatus.setDownloadId(stripUserId(downloadStatus.getDownloadId()));
        return downloadStatus;
    }

    /**
     * Builds a new object, so the passed content keeps its unscoped id. Only the id is replaced;
     * each other field passed to the builder is copied from the source.
     */
    CachedContent copyWithScopedId(final CachedContent cachedContent) {
        return new CachedContentBuilder()
                .withNote(cachedContent.getNote())
                .withCategory(cachedContent.getCategory())
                .withThumbnailUrl(cachedContent.getThumbnailUrl())
                .withContentId(toUserScopedId(cachedContent.getId()))
                .withSource(cachedContent.getSource())
                .withStatus(cachedContent.getStatus())
                .withTitle(cachedContent.getTitle())
                .withRequestUrl(cachedContent.getRequestUrl())
                .withOwner(cachedContent.getOwner())
                .withFavorite(cachedContent.isFavorite())
                .build();
    }

    /**
     * Keeps the order and size of the input, so an empty list gives an empty list.
     */
    List<String> scopeAll(final List<String> ids) {
        final List<String> result = new ArrayList<>(ids.size());
        for (final String id : ids) {
            result.add(toUserScopedId(id));
        }
        return result;
    }
}
