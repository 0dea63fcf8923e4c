package unnamed;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Serializes log context fields.
 *
 * <p>LogContextWriter produces output in the form <code>[CONTEXT k1=v1 ... kN=vN]</code> where
 * <code>k1</code> to <code>kN</code> are field names and <code>v1</code> to <code>vN</code> are
 * numeric/Boolean values written as they are, or other values written as double quoted strings
 * with \t, \n, \r, \" and \\ escaped.
 */
public final class LogContextWriter {
  // The types that do not need to be escaped.
  public static final HashSet<Class<?>> PRIMITIVE_TYPES = new HashSet<Class<?>>(Arrays.asList(
      Boolean.class,
      Byte.class,
      Short.class,
      Integer.class,
      Long.class,
      Float.class,
      Double.class));

  public final StringBuilder builder;
  public boolean hasFields = false;

  public LogContextWriter(StringBuilder builder) {
    this.builder = builder;
  }

  /**
   * The first field opens "[CONTEXT " and later fields are separated by a single space.
   */
  public final void appendField(Object value, String key) {
    if (this.hasFields) {
      this.builder.append(' ');
    } else {
      if (this.builder.length() > 0) {
        // Existing text longer than 1000 characters or spanning lines gets a newline before the
        // context; an empty builder gets no separator.
        if (this.builder.length() > 1000 || this.builder.indexOf("\n") != -1) {
          this.builder.append('\n');
        } else {
          this.builder.append(' ');
        }
      }
      this.builder.append("[CONTEXT ");
      this.hasFields = true;
    }

    this.builder.append(key);
    this.builder.append('=');
    if (value == null) {
      // A null value is written as true.
      this.builder.append(true);
    } else if (PRIMITIVE_TYPES.contains(value.getClass())) {
      // Only these boxed types are written unquoted; Character and every other type are quoted and
      // escaped.
      this.builder.append(value);
    } else {
      this.builder.append('"');
      String string = value.toString();
      int fi = 0;
      while (true) {
        int ri = findUnsafeChar(fi, string);
        if (ri == -1) {
          break;
        }
        this.builder.append(string, fi, ri);
        // Resume after the unsafe character, which is written in escaped form below.
        fi = ri + 1;
        char chr = string.charAt(ri);
        switch (chr) {
          case '\t':
            chr = 't';
            break;
          case '\n':
            chr = 'n';
            break;
          case '\r':
            chr = 'r';
            break;
          case '"':
          case '\\':
            // No change.
            break;
          // Other control characters below 0x20 become U+FFFD, and continue skips the backslash. A
          // tab instead becomes backslash-t.
          default:
            this.builder.append('\uFFFD');
            continue;
        }
        this.builder.append("\\").append(chr);
      }
      this.builder.append(string, fi, string.length()).append('"');
    }
  }

  /**
   * Returns the first index at or after i holding a control character, a quote or a backslash, or
   * -1 if none. Characters from 0x7F up pass through.
   */
  public static int findUnsafeChar(int i, String str) {
    int len = str.length();
    while (i < len) {
      char chr = str.charAt(i);
      if (chr < 0x20 || chr == '"' || chr == '\\') {
        return i;
      }
      i++;
    }
    return -1;
  }
}
