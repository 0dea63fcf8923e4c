/*
 * Splits a Content-Type header into a trimmed mime type and an optional charset, with US-ASCII as
 * the fallback charset.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A Content-Type value such as "text/plain; charset=UTF-8": the mime type and the charset, which
 * is null when the value names none.
 */
public final class ContentType {
    /**
     * Group 2 takes the charset value up to a quote, ';', ',' or '^', so "text/html;
     * charset='UTF-8'" yields UTF-8; spaces, tabs and '|' may surround the '='.
     */
    public static final Pattern CHARSET_PATTERN = Pattern.compile("[ |\t]*(charset)[ |\t]*=[ |\t]*['|\"]?([^\"^'^;^,]*)['|\"]?", Pattern.CASE_INSENSITIVE);
    public final String contentTypeHeader;
    public final String mimeType;
    public final String charset;

    public ContentType(String contentTypeHeader) {
        this.contentTypeHeader = contentTypeHeader;
        // A null header throws NullPointerException here.
        int semicolon = contentTypeHeader.indexOf(';');
        this.mimeType = (semicolon < 0 ? contentTypeHeader : contentTypeHeader.substring(0, semicolon)).trim();
        Matcher matcher = CHARSET_PATTERN.matcher(contentTypeHeader);
        this.charset = matcher.find() ? matcher.group(2) : null;
    }

    /**
     * The charset to encode text with; US-ASCII when the value names none.
     */
    public String getCharset() {
        return charset == null ? "US-ASCII" : charset;
    }
}
