/*
 * Callback for an install result code with its data, and for compression finishing.
 */
package unnamed;

/**
 * Hears how the installation of an app profile went.
 */
public interface InstallDiagnostics {
    void reportInstallResult(int result, Object data);

    void onDiagnosticCompressed();
}
