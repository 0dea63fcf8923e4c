/*
 * Formats one date/time conversion. For a Date, Calendar or Long it rebuilds a specifier from a
 * percent sign, the flags, 't' or 'T' and the conversion symbol, then passes it with the value and
 * FormatUtils.DEFAULT_FORMAT to String.format. It appends the result to the output's
 * StringBuilder.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * Formats {@code java.util.Date}, {@code java.util.Calendar} and {@code
 * java.lang.Long} values with a date/time conversion; any other value is
 * handed to the output's generic formatting.
 */
public final class DateTimeConversion extends FormatterBase {
  public final ConversionSpec conversion;

  public DateTimeConversion(FormatFlags flags, int width, ConversionSpec conversion) {
    super(flags, width);
    this.conversion = conversion;

    StringBuilder sb = new StringBuilder();
    sb.append('%');
    flags.appendFlags(sb);
    sb.append(flags.isUpperCase() ? 'T' : 't').append(conversion.symbol);
  }

  @Override
  public final void print(FormatterOutput output, Object value) {
    final char symbol = conversion.symbol;
    final FormatFlags flags = (FormatFlags) this.flags;
    // The output's target must be a StringBuilder, or this cast throws ClassCastException.
    final StringBuilder target = (StringBuilder) output.target;
    if (!(value instanceof Date) && !(value instanceof Calendar) && !(value instanceof Long)) {
      // Any other type gets the bare symbol as its pattern, and nothing further is appended.
      FormatterOutput.appendFormatted(target, value, "" + symbol);
      return;
    }

    StringBuilder sb = new StringBuilder();
    sb.append('%');
    flags.appendFlags(sb);
    // The upper-case flag selects 'T'. For example, symbol 'Y' with upper case gives "%TY", with
    // any flags from appendFlags placed before the 'T'.
    sb.append(flags.isUpperCase() ? 'T' : 't').append(symbol);
    target.append(String.format(FormatUtils.DEFAULT_FORMAT, sb.toString(), value));
  }
}
