/*
 * Immutable record of a process's name, pid, importance and default-process flag, with value
 * equality, hashing and a readable string form.
 */
package unnamed;

public final class ProcessDetails {
    public final int importance;
    public final boolean isDefaultProcess;
    public final int pid;
    public final String processName;

    public ProcessDetails(String processName, int pid, int importance, boolean isDefaultProcess) {
        this.processName = processName;
        this.pid = pid;
        this.importance = importance;
        this.isDefaultProcess = isDefaultProcess;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof ProcessDetails) {
            ProcessDetails processDetails = (ProcessDetails) o;
            // All four fields must match; processName must be non-null here and in hashCode, or a
            // NullPointerException follows.
            return this.processName.equals(processDetails.processName) && this.pid == processDetails.pid && this.importance == processDetails.importance && this.isDefaultProcess == processDetails.isDefaultProcess;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // A 31-based chain: ((h * 31 + pid) * 31 + importance) * 31 + 1231 for a default process,
        // or + 1237 otherwise, where h is the name's hash; ints wrap on overflow.
        return Boolean.hashCode(this.isDefaultProcess) + ((Integer.hashCode(this.importance) + ((Integer.hashCode(this.pid) + (this.processName.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        String processDetails = this.processName;
        int i = this.pid;
        int i2 = this.importance;
        boolean z = this.isDefaultProcess;
        // Produces, for example, ProcessDetails(processName=main, pid=42, importance=100,
        // isDefaultProcess=true).
        StringBuilder sb = new StringBuilder("ProcessDetails(processName=");
        sb.append(processDetails);
        sb.append(", pid=");
        sb.append(i);
        sb.append(", importance=");
        sb.append(i2);
        sb.append(", isDefaultProcess=");
        sb.append(z);
        sb.append(")");
        return sb.toString();
    }
}
