/*
 * Walks one of three sources, chosen by kind. Kind 0 yields each index of a StringValue's text as
 * a decimal StringValue, kind 1 yields each character of that text as a StringValue, and other
 * kinds yield an ElementList's entries. hasNext and next share the position cursor, and next
 * advances it by one for each element it returns.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ElementIterator implements Iterator
{
    public final byte kind;
    public final Object source;
    /**
     * Index of the next element to return, starting at 0.
     */
    public int position;

    public ElementIterator(Object source, byte kind)
    {
        this.kind = kind;
        this.source = source;
        position = 0;
    }

    @Override
    public final boolean hasNext()
    {
        boolean fallback = false;
        byte kind = this.kind;
        Object src = source;
        switch (kind)
        {
            case 0:
                int inRange;
                // Kinds 0 and 1 both stop at the text length, so "abc" gives three steps in either
                // kind.
                if (position < ((StringValue)src).value.length())
                {
                    inRange = 1;
                }
                else
                {
                    inRange = 0;
                }

                boolean result = fallback;
                if (inRange != 0)
                {
                    result = true;
                }

                return result;
            case 1:
                boolean hasMore;
                if (position < ((StringValue)src).value.length())
                {
                    hasMore = true;
                }
                else
                {
                    hasMore = false;
                }

                return hasMore;
            default:
                // The size is read again on every call rather than fixed when iteration starts.
                return position < ((ElementList)src).size();
        }
    }

    @Override
    public final Object next()
    {
        byte kind = this.kind;
        Object src = source;
        switch (kind)
        {
            case 0:
                StringValue indexSource = (StringValue)src;
                int keyIndex = position;
                Object key;
                if (keyIndex < indexSource.value.length())
                {
                    position = keyIndex + 1;
                    // For the text "ab" this yields "0" and then "1".
                    key = new StringValue(String.valueOf(keyIndex));
                }
                else
                {
                    // If noMoreElements returns instead of throwing, null is returned and position
                    // is left unchanged.
                    IterationErrors.noMoreElements();
                    key = null;
                }

                return key;
            case 1:
                StringValue charSource = (StringValue)src;
                int charIndex = position;
                Object character;
                if (charIndex < charSource.value.length())
                {
                    position = charIndex + 1;
                    // For the text "ab" this yields "a" and then "b".
                    character = new StringValue(String.valueOf(charSource.value.charAt(charIndex)));
                }
                else
                {
                    IterationErrors.noMoreElements();
                    character = null;
                }

                return character;
            default:
                ElementList list = (ElementList)src;
                int index = position;
                if (index >= list.size())
                {
                    // The prefix "Out of bounds index: " has 21 characters, and the index's digits
                    // are added to that; index 7 gives 22.
                    int capacity = String.valueOf(index).length() + 21;
                    String message = StringBuilders.concat(new StringBuilder(capacity), "Out of bounds index: ", index);
                    throw new NoSuchElementException(message);
                }

                position = index + 1;
                return list.get(index);
        }
    }
}
