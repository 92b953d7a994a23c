/*
 * Defines the ~~ delimiter for strikethrough text. Once an opening and a closing run are matched,
 * it gathers the nodes between them into a new node that becomes the children of the start node.
 */
package app.text.strikethrough;

import markdown.Node;
import markdown.NodeBase;

import text.Segmenter;
import text.Sequence;

import extensions.SimpleNode;

public class StrikethroughProcessor implements Segmenter {

    @Override
    public char getFirstChar() {
        return '~';
    }

    @Override
    public char getLastChar() {
        return '~';
    }

    @Override
    public int getLength() {
        return 2;
    }

    @Override
    public int compare(Sequence openingTag, Sequence closingTag) {
        // Two delimiter characters are used only when both runs have at least two tildes. For
        // example, runs of 3 and 2 give 2, and runs of 1 and 2 give 0.
        return (openingTag.length() >= 2) && (closingTag.length() >= 2)
            ? 2 : 0;
    }

    @Override
    public void copyRange(NodeBase start, NodeBase end, int startCountToLeaveIn) {
        // Moves every node between start and end into a new node placed at start.
        Node toStrikethrough = new SimpleNode();
        Node n = start.getNext();
        while (n != null && n != end) {
            // The next node is saved before add so that the walk does not depend on n's links
            // after n is moved.
            Node next = n.getNext();
            toStrikethrough.add(n);
            n = next;
        }
        start.setChildren(toStrikethrough);
    }
}
