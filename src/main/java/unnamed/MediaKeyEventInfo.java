package unnamed;

/**
 * The sender of a media key event: package, process and user id.
 */
public final class MediaKeyEventInfo {
    public final String packageName;
    public final int pid;
    public final int uid;

    public MediaKeyEventInfo(String packageName, int pid, int uid) {
        this.packageName = packageName;
        this.pid = pid;
        this.uid = uid;
    }
}
