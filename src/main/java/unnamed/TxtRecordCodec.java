package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Hashtable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encode / Decode a TXT record.
 * <p/>
 */
public abstract class TxtRecordCodec
{
    public static final Logger LOG = LoggerFactory.getLogger(TxtRecordCodec.class);


    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final byte[] ZERO_BYTE_ARRAY = new byte[]{
            0
    };

    public static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Codes utf-8 string as bytes in the format that TXT-record understands.
     * Returns a byte array holding a single zero byte if the encoded string
     * is longer than 255 bytes.
     *
     * @param string The string to encode.
     */
    public static byte[] encodeEntry(final String string)
    {
        // Entry layout is one length byte, then the UTF-8 bytes: "ab=1" becomes {4, 'a', 'b', '=',
        // '1'}.
        ByteArrayOutputStream fullBytes = new ByteArrayOutputStream(256);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(100);
        byte[] encoded = string.getBytes(TxtRecordCodec.UTF8);
        bytes.write(encoded, 0, encoded.length);

        byte[] utf8bytes = bytes.toByteArray();

        // One length byte caps an entry at 255 bytes. The single zero byte returned instead makes
        // decodeEntries drop the whole record.
        if (utf8bytes.length > 255)
        {
            TxtRecordCodec.LOG.warn("Cannot have individual values larger that 255 chars. Offending value: {}", string);

            return TxtRecordCodec.ZERO_BYTE_ARRAY;
        }

        // write(int) keeps the low 8 bits, so 255 is stored as 0xFF.
        fullBytes.write((byte) utf8bytes.length);
        fullBytes.write(utf8bytes, 0, utf8bytes.length);

        byte[] item = fullBytes.toByteArray();

        return (item.length > 0) ? item : TxtRecordCodec.ZERO_BYTE_ARRAY;
    }

    /**
     * Decode a records TXT record. A malformed record leaves the hashtable empty.
     *
     * @param result  the hashtable to fill with decoded values
     * @param txtData the raw text record bytes
     */
    public static void decodeEntries(
            final Hashtable result,
            final byte[] txtData)
    {
        // A null record leaves result untouched. An empty array also adds nothing.
        if(txtData == null){
            return;
        }

        int cursor = 0;
        int itemByteLength = 0;
        byte[] keyValue = null;
        int separator = 0;

        while (cursor < txtData.length)
        {
            // Masking gives a length of 0 to 255 instead of a negative byte value.
            itemByteLength = txtData[cursor++] & 0xFF;

            // A zero length or an item running past the end discards every entry decoded so far.
            if (itemByteLength == 0)
            {
                result.clear();
                return;
            }
            if ((cursor + itemByteLength) > txtData.length)
            {
                result.clear();
                return;
            }

            // Starting at itemByteLength means no '=' was found.
            separator = itemByteLength;
            // Only the first '=' splits: "k=v=" gives key "k" and value "v=".
            for (int i = 0; i < itemByteLength; i++)
            {
                if (txtData[cursor + i] == '=')
                {
                    separator = i;
                    break;
                }
            }

            keyValue = new byte[separator];
            System.arraycopy(txtData, cursor, keyValue, 0, keyValue.length);

            // A repeated key overwrites the earlier value.
            final String key = new String(keyValue, UTF8);

            // does the entry have a separator
            // (no separator means treat as a boolean entry)
            if (separator == itemByteLength)
            {
                // "k" and "k=" both give an empty value; only "k" gets the shared EMPTY_BYTES
                // array.
                result.put(key, EMPTY_BYTES);
            }
            else
            {
                int valueLength = itemByteLength - (separator + 1);
                byte [] value = new byte[valueLength];
                System.arraycopy(txtData,
                        cursor + separator + 1, value, 0, value.length);

                // all values are raw binary data
                result.put(key, value);
            }

            cursor += itemByteLength;
        }
    }

}
