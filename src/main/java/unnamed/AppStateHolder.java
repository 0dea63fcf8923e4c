/*
 * Holds one process-wide AppState inside a LazyHolder, and initialize forces the shared INSTANCE
 * to be built and read once.
 */
package unnamed;

public final class AppStateHolder implements Supplier2 {
    public static final AppStateHolder INSTANCE = new AppStateHolder();
    public final LazyHolder state;

    public AppStateHolder() {
        AppState appState = new AppState();
        this.state = new LazyHolder(appState);
    }

    @Override
    public final AppState get() {
        return (AppState) this.state.value;
    }

    public static void initialize() {
        INSTANCE.get();
    }
}
