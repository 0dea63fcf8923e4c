package unnamed;

/**
 * Asks the cast service for the named status-code dictionaries.
 */
public final class DictionaryRequest {
    public final ListenerOwner api;
    public final String[] dictionaries;
    public final byte kind;

    public DictionaryRequest(ListenerOwner api, String[] dictionaries, byte kind) {
        this.api = api;
        this.dictionaries = dictionaries;
        this.kind = kind;
    }
}
