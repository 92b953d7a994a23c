/*
 * Builds a short source-location string for a stack frame, which the logger appends to messages.
 */
package axis.log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CallerInfo {

    /**
     * Matches one or more trailing dollar-digit groups, as in Outer$1$2.
     */
    private final static Pattern anonymousSuffix = Pattern.compile("(\\$\\d+)+$");

    private static String getSimpleClassName(StackTraceElement stackTraceElement) {
        // strips anonymous-class suffixes and the package
        String className = stackTraceElement.getClassName();
        Matcher m = anonymousSuffix.matcher(className);
        if (m.find()) {
            className = m.replaceAll("");
        }
        // Example: a.b.Foo$1 becomes a.b.Foo, then Foo; a named nested class such as Foo$Bar keeps
        // its $Bar part.
        return className.substring(className.lastIndexOf('.') + 1);
    }

    public static String getCallerLocation(final int n) {
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        if (stackTrace.length <= n)
            throw new IllegalStateException("Stacktrace didn't have enough elements: are you using proguard?");
        // Yields text like .(Foo.java:42), taken from the class name rather than the frame's file
        // name.
        return ".(" + getSimpleClassName(stackTrace[n]) +
                ".java:" + stackTrace[n].getLineNumber() + ")";
    }
}
