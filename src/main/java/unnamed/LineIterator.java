/*
 * Splits a character sequence into lines, treating CRLF, a lone CR and a lone LF as separators and
 * leaving them out of each line. hasNext finds the next separator and caches where the line ends;
 * next returns that line and moves position past the separator.
 */
package unnamed;

import java.util.Iterator;

public final class LineIterator implements Iterator {
    public int lineEnd;
    /**
     * 0 means the next line is not located yet, 1 means lineEnd and separatorLength describe a
     * ready line, and 2 means iteration is over.
     */
    public byte state;
    public int separatorLength;
    public int position;
    public final CharSequence text;

    public LineIterator(CharSequence text) {
        this.text = text;
    }

    @Override
    public final boolean hasNext() {
        byte state = this.state;
        if (state != 0) {
            return state == 1;
        }
        int separatorLength = this.separatorLength;
        // A negative value was stored when the previous line ran to the end of the text, so that
        // line was the last one.
        if (separatorLength < 0) {
            this.state = (byte) 2;
            return false;
        }
        CharSequence charSequence = this.text;
        // This starts at 2 for CRLF and drops to 1 below for a lone CR or LF.
        separatorLength = 2;
        int length = charSequence.length();
        int position = this.position;
        int length2 = charSequence.length();
        int i = position;
        while (true) {
            if (i >= length2) {
                // no separator left: the last line runs to the end of the text
                separatorLength = -1;
                break;
            }
            char charAt = charSequence.charAt(i);
            if (charAt != '\n' && charAt != '\r') {
                i++;
                continue;
            }
            if (charAt != '\r' || i + 1 >= charSequence.length() || charSequence.charAt(i + 1) != '\n') {
                separatorLength = 1;
            }
            length = i;
            break;
        }
        this.state = (byte) 1;
        this.separatorLength = separatorLength;
        this.lineEnd = length;
        return true;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            this.state = (byte) 0;
            int i = this.lineEnd;
            int i2 = this.position;
            // For "a\r\nb", the first line ends at 1 with a separator of 2, so position becomes 3,
            // and the next line is "b". An empty text yields one empty line.
            this.position = this.separatorLength + i;
            return this.text.subSequence(i2, i).toString();
        }
        Assertions.throwNoSuchElement();
        return null;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
