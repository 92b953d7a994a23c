/*
 * Request-manager tree node that always reports an empty set of descendants.
 */
package app.lifecycle;

import java.util.Collections;
import java.util.Set;

import androidx.annotation.NonNull;

/**
 * Returns no descendants.
 */
final class EmptyManagerTreeNode implements com.bumptech.glide.manager.RequestManagerTreeNode {
    @NonNull
    @Override
    public Set<com.bumptech.glide.RequestManager> getDescendants() {
        // The shared empty set is immutable, so callers cannot add to it.
        return Collections.emptySet();
    }
}
