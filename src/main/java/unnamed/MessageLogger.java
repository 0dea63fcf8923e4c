/*
 * Binds a sink to a fixed level and two flags, so callers give only a format and up to three
 * arguments. Each method forwards to the sink's single write and fills unused argument slots with
 * null.
 */
package unnamed;

public final class MessageLogger {
   public final LogSink sink;
   public final byte level;
   public final boolean verbose;
   public final boolean fatal;

   public MessageLogger(LogSink sink, int level, boolean verbose, boolean fatal) {
      this.sink = sink;
      // The level is narrowed to a byte, so values outside -128..127 wrap, for example 200 becomes
      // -56.
      this.level = (byte)level;
      this.verbose = verbose;
      this.fatal = fatal;
   }

   public final void log(String format) {
      this.sink.write(this.level, this.verbose, this.fatal, format, null, null, null);
   }

   public final void logWith(Object arg, String format) {
      this.sink.write(this.level, this.verbose, this.fatal, format, arg, null, null);
   }

   public final void logPair(Object arg1, Object arg2, String format) {
      boolean fatal = this.fatal;
      this.sink.write(this.level, this.verbose, fatal, format, arg1, arg2, null);
   }

   public final void logTriple(String format, Object arg1, Object arg2, Object arg3) {
      boolean verbose = this.verbose;
      boolean fatal = this.fatal;
      this.sink.write(this.level, verbose, fatal, format, arg1, arg2, arg3);
   }
}
