package app.model2;

/**
 * Two strings that belong together, such as a language's display name and its code.
 */
public class StringPair {

    private final String first;
    private final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
