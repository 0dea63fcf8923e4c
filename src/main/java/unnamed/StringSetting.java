/*
 * A Setting holding a String: strings from fromString pass through unchanged, and
 * String.class.cast throws ClassCastException on non-String values but lets null through.
 */
package unnamed;

public final class StringSetting extends Setting {

    public final String defaultValue;

    /**
     * volatile, so a value stored by setCachedValue is visible to threads calling getCachedValue
     * without locking.
     */
    public volatile String cachedValue;

    @Override
    public final Object getCachedValue() {
        return cachedValue;
    }

    @Override
    public final Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public final Object fromString(String value) {
        return value; // No conversion needed for strings
    }

    @Override
    public final Object toValue(Object address) {
        return String.class.cast(address);
    }

    @Override
    public final void setCachedValue(Object value) {
        cachedValue = String.class.cast(value);
    }

    public StringSetting(String key, FlagBuilder flags, String defaultValue) {
        super(key, flags);
        this.defaultValue = defaultValue;
    }
}
