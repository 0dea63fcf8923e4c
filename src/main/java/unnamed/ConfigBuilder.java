/*
 * Collects Config fields in public slots and builds a Config in build(); setFlags records whether
 * the required flag value was set, and build() reports each missing required property by name
 * through Errors.fail.
 */
package unnamed;

import java.util.List;

public final class ConfigBuilder {
    public Execution execution;
    public List tags;
    public List items;
    public Boolean enabled;
    public Style style;
    public List entries;
    public int count;
    public byte setFlags;

    public final Config build() {
        // Builds only when setFlags equals exactly 1 and execution is non-null.
        if (this.setFlags == 1 && this.execution != null) {
            return new Config(this.execution, this.tags, this.items, this.enabled, this.style, this.entries, this.count);
        }
        StringBuilder sb = new StringBuilder();
        if (this.execution == null) {
            sb.append(" execution");
        }
        if ((this.setFlags & 1) == 0) {
            sb.append(" uiOrientation");
        }
        Errors.fail(StringUtils.concat("Missing required properties:", sb));
        return null;
    }
}
