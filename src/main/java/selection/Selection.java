package selection;

/**
 * The selection of a textinput.TextSession.
 */
public class Selection {
}
