/*
 * Wraps an iterator and yields only the elements that pass a predicate, reading one matching
 * element ahead. hasNext pulls source elements until one matches and caches it; next hands back
 * the cached element and clears the lookahead so the following hasNext reads further.
 */
package axis.filter;

import java.util.Iterator;
import java.util.NoSuchElementException;

import com.annimon.stream.function.Predicate;

public class FilteringIterator<T> implements Iterator<T> {
    private boolean nextAvailable;
    /**
     * True while nextValue and nextAvailable hold a lookahead not yet consumed, so repeated
     * hasNext calls read nothing more from the source.
     */
    private boolean lookaheadComputed;
    private T nextValue;
    private final Iterator<? extends T> source;
    private final Predicate<? super T> predicate;

    public FilteringIterator(Iterator<? extends T> source, Predicate<? super T> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    /**
     * Example: source 1, 2, 3 with an even-number test reads 1 and 2 and caches 2; after next
     * returns 2, this reads 3 and reports nothing left.
     */
    private void advance() {
        while (this.source.hasNext()) {
            this.nextValue = this.source.next();
            if (this.predicate.test(this.nextValue)) {
                this.nextAvailable = true;
                return;
            }
        }
        this.nextAvailable = false;
    }

    @Override
    public boolean hasNext() {
        if (!this.lookaheadComputed) {
            advance();
            this.lookaheadComputed = true;
        }
        return this.nextAvailable;
    }

    @Override
    public T next() {
        if (!this.lookaheadComputed) {
            this.nextAvailable = hasNext();
        }
        if (!this.nextAvailable) {
            throw new NoSuchElementException();
        }
        this.lookaheadComputed = false;
        return this.nextValue;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("remove not supported");
    }
}
