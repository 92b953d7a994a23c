package en;

/**
 * The buffer that text.Segmenter copies ranges between.
 */
public class y_2 {
}
