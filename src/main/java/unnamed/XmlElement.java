/*
 * Reads one element and all its descendants from a pull parser into a tree, recursing once per
 * nested start tag. Children keep document order, so child() and children() see them in the order
 * they appeared.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A small read-only XML tree: an element's local name, text and children. child() of a missing name
 * gives EMPTY, so lookups can be chained.
 */
public final class XmlElement {
    public static final String TAG = "XmlElement";
    /**
     * Every failed lookup returns this one shared instance, so callers must not modify it. It has
     * no children, so further child() calls on it return EMPTY again.
     */
    public static final XmlElement EMPTY = new XmlElement("");
    public final String name;
    public String text = "";
    public final ArrayList<XmlElement> childElements = new ArrayList<>();

    public XmlElement(String name) {
        this.name = name;
    }

    /**
     * When a name repeats, the first child in document order wins; children() returns all of them.
     */
    public XmlElement child(String childName) {
        for (XmlElement element : childElements) {
            if (element.name.equals(childName))
                return element;
        }
        return EMPTY;
    }

    /**
     * Returns an empty list, never null, when nothing matches.
     */
    public List<XmlElement> children(String childName) {
        ArrayList<XmlElement> found = new ArrayList<>();
        for (XmlElement element : childElements) {
            if (element.name.equals(childName))
                found.add(element);
        }
        return found;
    }

    /**
     * The document's root element; EMPTY for a document without one.
     */
    public static XmlElement parse(XmlPullParser parser) throws XmlPullParserException {
        try {
            // Skips whatever comes before the first start tag (declaration, comments, whitespace),
            // starting from the parser's current position.
            int event = parser.getEventType();
            while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT)
                event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT)
                return EMPTY;
            return parseElement(parser);
        } catch (IOException e) {
            // Only the IOException's message is carried over into the pull-parser exception.
            throw new XmlPullParserException(e.getMessage());
        }
    }

    private static XmlElement parseElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Names are kept without their namespace prefix ("av:X_ScalarWebAPI_Service" is
        // "X_ScalarWebAPI_Service"), as the callers look them up.
        String name = parser.getName();
        // indexOf gives -1 when there is no colon, so substring(0) keeps the whole name.
        XmlElement element = new XmlElement(name.substring(name.indexOf(':') + 1));
        StringBuilder text = new StringBuilder();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                element.childElements.add(parseElement(parser));
            } else if (event == XmlPullParser.TEXT) {
                // Text events directly inside this element are joined, even when child elements
                // split them. For example, "<a>x<b/>y</a>" gives a the text "xy", while each child
                // keeps its own text.
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
                // Surrounding whitespace is trimmed. END_DOCUMENT also ends the element, so the
                // loop cannot keep running past the end of input.
                element.text = text.toString().trim();
                return element;
            }
        }
    }
}
