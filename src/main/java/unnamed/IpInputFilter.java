/*
 * Filters edits to the IP field. It rebuilds the text the edit would produce and accepts it only
 * if the result is a prefix of a dotted IPv4 address whose groups are each 255 or less.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets the IP field hold only what can still become a dotted IPv4 address: up to four groups of
 * at most three digits, each at most 255.
 */
public final class IpInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // An empty source, as with a deletion, is always accepted, so the field can always be
        // cleared.
        if (end <= start)
            return null;
        String current = dest.toString();
        String result = current.substring(0, dstart) + source.subSequence(start, end) + current.substring(dend);
        // Accepts partial text such as "10." or "10.0.0"; a fifth group, a letter or four digits
        // in a group is refused by returning an empty string.
        if (!result.matches("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?"))
            return "";
        // The regex limits groups to three digits, so parseInt cannot overflow; for example
        // "192.168.300" fails here because 300 > 255.
        for (String group : result.split("\\.")) {
            if (Integer.parseInt(group) > 255)
                return "";
        }
        return null;
    }
}
