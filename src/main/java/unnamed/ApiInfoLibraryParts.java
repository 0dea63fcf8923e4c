/*
 * Two action-mode callbacks: ending the mode drops the delegate reference, and preparing reports
 * no menu change by returning false.
 */
package unnamed;

// The action-mode callback role of ApiInfo, serving only ActionModeWrapper (a copy of appcompat's
// standalone action mode that the app does not use). Moved out so the app's core does not pull in
// that copy; left out of the build.
final class ApiInfoLibraryParts {
    public Object delegate;

    public void destroyActionMode(ActionModeWrapper mode) {
        delegate = null;
    }

    public boolean prepareActionMode(ActionModeWrapper mode, FlagType menu) {
        return false;
    }
}
