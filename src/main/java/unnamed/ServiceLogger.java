/*
 * Logger that calls ensureInit before each write, then passes the name to its LogWriter.
 */
package unnamed;

public final class ServiceLogger extends LoggerBase {
    public ServiceLogger(GeneratedMessage generatedMessage) {
        super(generatedMessage);
    }

    public final void writeLog(String logName) {
        ensureInit();
        ((LogWriter) (this.writer)).write(logName);
    }
}
