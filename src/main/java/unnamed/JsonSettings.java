package unnamed;

/**
 * The JSON format's configuration as the writer needs it.
 */
public class JsonSettings {
    public final JsonCodecState codecState;

    public JsonSettings(JsonCodecState codecState) {
        this.codecState = codecState;
    }
}
