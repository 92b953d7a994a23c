package en;

/**
 * The text node that text.Segmenter copies ranges between.
 */
public class TextNode {
}
