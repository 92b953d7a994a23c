package textinput;

/**
 * What {@link TextSession#update} returns for a range.
 */
public class SessionUpdate {
}
