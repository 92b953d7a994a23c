/*
 * Supplies text together with the session that handles it.
 */
package textinput;

public interface TextSource {

    CharSequence getText();

    TextSession getSession();
}
