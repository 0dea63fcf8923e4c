/*
 * ActionRunnable2 is a Runnable whose kind byte decides how its three untyped fields are cast and
 * used. Kind 2 passes a byte array and a TransferCallback to a CameraDownloadManager's sendBytes.
 * Kind 8 installs an executor on the font loader found for a context, then starts a load whose
 * callback is tied to the marker and that executor.
 */
package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

// Parts moved verbatim out of ActionRunnable2: kinds 2 and 8 (sendBytes on a CameraDownloadManager member of another version of
// the app, and the copied emoji2 font-provider loader); nothing in the app creates ActionRunnable2 with these kinds. Left out
// of the build.
final class ActionRunnable2RemovedParts {
    static final class ActionRunnable2 implements Runnable {
    public final byte kind;
    public final Object first;
    public final Object second;
    public final Object third;

    @Override // java.lang.Runnable
    public final void run() {
        boolean flag = true;
        // Any other kind returns without doing anything.
        switch (this.kind) {
            case 2:
                ((CameraDownloadManager) this.first).sendBytes((byte[]) this.second, (TransferCallback) this.third);
                return;
            case 8:
                FontRequestConfig fontRequestConfig = (FontRequestConfig) this.first;
                EmptyMarker emptyMarker = (EmptyMarker) this.second;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.third;
                try {
                    FontProviderHolder provider = FontProvider.getProvider(fontRequestConfig.context);
                    if (provider != null) {
                        FontLoader fontLoader = (FontLoader) provider.loader;
                        synchronized (((Object) fontLoader.lock)) {
                            fontLoader.executor = threadPoolExecutor;
                        }
                        provider.loader.load(new LoaderCallback(emptyMarker, threadPoolExecutor));
                        return;
                    }
                    // A null provider is thrown so that the catch below reports it the same way as
                    // a failure inside load.
                    throw new RuntimeException("EmojiCompat font provider not available on this device.");
                } catch (Throwable throwable) {
                    emptyMarker.onFailure(throwable);
                    // After any failure the executor is shut down and accepts no new tasks. On
                    // success it keeps running for the loader.
                    threadPoolExecutor.shutdown();
                }
                return;
        }
    }
}
}
