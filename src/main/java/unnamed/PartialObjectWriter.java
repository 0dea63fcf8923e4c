/*
 * Streams a byte range of a camera object into a piped output stream through the owner's session.
 * A request is issued only when the session exists and isReady; otherwise the pipe is just closed.
 * The ApiInfo writer wraps the pipe and a one-slot counter. Failures are split three ways. I/O
 * errors are dropped. Runtime, transport and memory errors clear the event loop flag and close the
 * session. An ErrorCodeException's code is posted to the main handler as a PostedCommand.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedOutputStream;

public final class PartialObjectWriter implements Runnable {
    public final CameraDownloadManager owner;
    public final int index;
    public final long offset;
    public final int length;
    public final PipedOutputStream sink;

    public PartialObjectWriter(CameraDownloadManager cameraDownloadManager, int objectHandle, long fileOffset, int size, PipedOutputStream outputStream) {
        this.owner = cameraDownloadManager;
        this.index = objectHandle;
        this.offset = fileOffset;
        this.length = size;
        this.sink = outputStream;
    }

    @Override
    public final void run() {
        OutputStream outputStream = this.sink;
        CameraDownloadManager cameraDownloadManager = this.owner;
        RemoteDeviceInterface ptpProtocolLayer = cameraDownloadManager.ptpSession;
        if (ptpProtocolLayer != null && ptpProtocolLayer.isReady()) {
            // Single-slot counter handed to the writer, starting at zero.
            int[] readBytes = new int[]{0};
            try {
                ApiInfo dataStreamWriter = new ApiInfo(outputStream, readBytes, (byte) 15, false);
                long objectOffset = this.offset;
                int objectHandle = this.index;
                int requestedSize = this.length;
                // Offsets beyond 32 bits go through the 64-bit request
                if (objectOffset > 4294967295L) {
                    // The 64-bit path clamps the length to what remains of the file: size
                    // 5,000,000,000 at offset 4,999,999,000 with 4096 requested sends 1000.
                    long remaining = cameraDownloadManager.getObjectInfo(objectHandle).getFileSize() - objectOffset;
                    int bytesLeft = remaining < requestedSize ? (int) remaining : requestedSize;
                    cameraDownloadManager.ptpSession.sendCommand(objectHandle, objectOffset, bytesLeft, dataStreamWriter);
                } else {
                    // The cast keeps the low 32 bits, so offsets above Integer.MAX_VALUE but
                    // within 4294967295 become negative ints. This path does not clamp the length.
                    cameraDownloadManager.ptpSession.sendPacket(objectHandle, (int) objectOffset, requestedSize, dataStreamWriter);
                }
                outputStream.close();
            } catch (IOException e) {
                // I/O failures are ignored
            } catch (CameraRuntimeException | CameraIoException | OutOfMemoryError e) {
                cameraDownloadManager.reportError("Exception", "getpartialobj:" + e.getMessage());
                e.printStackTrace();
                // eventLoopRunning is cleared before closeSession(false) is called.
                cameraDownloadManager.eventLoopRunning = false;
                cameraDownloadManager.closeSession(false);
            } catch (ErrorCodeException e) {
                cameraDownloadManager.mainHandler.post(new PostedCommand(cameraDownloadManager, e.code, (byte) 7));
            } finally {
                // The pipe is closed quietly on every path, including after the explicit close
                // above.
                HttpServer.closeQuietly(outputStream);
            }
        } else {
            HttpServer.closeQuietly(outputStream);
        }
    }
}
