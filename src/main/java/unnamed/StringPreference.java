/*
 * Holds a string setting whose setValue writes to storage only when the value changes.
 */
package unnamed;

import java.util.Objects;

public final class StringPreference {
    public final Repository stateStore;
    public final JsonCodecState preferenceStore;

    public StringPreference(Repository repository, Storage storage) {
        this.stateStore = repository;
        this.preferenceStore = new JsonCodecState(storage);
    }

    public final void setValue(String source) {
        JsonCodecState jsonCodecState = this.preferenceStore;
        synchronized (jsonCodecState) {
            // Objects.equals treats two nulls as equal. Under the store's lock, persist runs
            // before the cached value is updated, so a failing write leaves the old value in
            // place.
            if (!Objects.equals((String) jsonCodecState.value, source)) {
                JsonCodecState.persist((Storage) jsonCodecState.storage, source, (String) jsonCodecState.key);
                jsonCodecState.value = source;
            }
        }
    }
}
