/*
 * Supplies default implementations for CameraEventListener, ProtocolHandler and ScrollObserver.
 * Most callbacks do nothing or return null, 0 or false, while writeByte, writeShort, writeInt and
 * writeString forward directly to a DeviceCommandChannel setter. The class also carries helpers
 * that share no state: a byte-range copy, an already completed ResultFuture, a debug-only log
 * line, a summary for an EditTextPreference, a whole-file lock taken with back-off, and a package
 * signature lookup. The class is open, and its companion holds shared instances.
 */
package unnamed

import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import com.ralrovik.cameraconnectcast.R
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileLock
import kotlinx.coroutines.delay

open class NoOpCallbacks : CameraEventListener, ProtocolHandler, ScrollObserver {
    fun label(): String? {
        return null
    }

    override fun onResponse(code: Short) {}
    override fun flush(channel: DeviceCommandChannel?) {}
    override fun readResponse(channel: DeviceCommandChannel?): CameraErrorCodes? {
        return null
    }

    @Throws(ErrorCodeException::class, CameraIoException::class, CameraRuntimeException::class)
    override fun writeByte(channel: DeviceCommandChannel, key: Short, value: Byte) {
        channel.setByte(key, value)
    }

    /**
     * Example: a 10-byte source with offset 2 and length 3 gives a new array holding bytes 2 to 4.
     * A range past the end of source makes arraycopy throw IndexOutOfBoundsException, and a
     * negative length fails when the array is allocated.
     */
    fun copyRange(source: ByteArray, offset: Int, length: Int): ByteArray {
        val copy = ByteArray(length)
        System.arraycopy(source, offset, copy, 0, length)
        return copy
    }

    override fun close(channel: DeviceCommandChannel?) {}

    override fun readEntries(channel: DeviceCommandChannel?): List<*>? {
        return null
    }

    override fun createResult(sink: OutputSink?, listener: StateListener?, code: Short): ByteConsumer? {
        return null
    }

    fun onTiming(name: String?, time: Long) {}

    @Throws(ErrorCodeException::class, CameraIoException::class, CameraRuntimeException::class)
    override fun writeInt(channel: DeviceCommandChannel, key: Short, value: Int) {
        channel.setInt(value, key)
    }

    @Throws(ErrorCodeException::class, CameraIoException::class, CameraRuntimeException::class)
    override fun writeString(channel: DeviceCommandChannel, key: Short, value: String?) {
        channel.setString(key, value)
    }

    fun onOpen(flag: FlagType?): Boolean {
        return false
    }

    fun onClose(flag: FlagType?, all: Boolean) {}

    fun then(value: Any?): ResultFuture {
        // Anything except null fails the cast to Void. The returned future is already completed
        // with true, so code waiting on it continues at once.
        value as Void?
        return ResultFuture().apply { complete(true) }
    }

    override fun sizeOf(codes: CameraErrorCodes?): Int {
        return 0
    }

    fun logEvent(bundle: Bundle?) {
        // Level 3 is Log.DEBUG, so the line is written only when that tag is loggable at debug;
        // the bundle is ignored.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null)
        }
    }

    override fun writeArray(channel: DeviceCommandChannel?, key: Short, values: IntArray?) {}

    override fun onScrollProgress(axis: Int, delta: Int, position: Int, range: Int) {}

    override fun onScrollLimit(axis: Int, delta: Int, limit: Int, atLimit: Boolean) {}

    override fun applyAttribute(channel: DeviceCommandChannel?, index: Int, holder: TaggedHolder?) {}

    fun onComplete() {}

    @Throws(ErrorCodeException::class, CameraIoException::class, CameraRuntimeException::class)
    override fun writeShort(channel: DeviceCommandChannel, key: Short, value: Short) {
        channel.setShort(key, value)
    }

    override fun readBytes(channel: DeviceCommandChannel?): ByteArray? {
        return null
    }

    /**
     * Shows the not_set string while the text is null or empty, and the text itself otherwise; a
     * preference of any other type fails the cast.
     */
    fun provideSummary(preference: Preference): CharSequence? {
        val editTextPreference = preference as EditTextPreference
        return if (TextUtils.isEmpty(editTextPreference.text)) {
            editTextPreference.context.getString(R.string.not_set)
        } else editTextPreference.text
    }

    override fun setFlags(channel: DeviceCommandChannel?, first: Boolean, second: Boolean) {}

    /**
     * Takes an exclusive lock on the whole file. It retries while the platform reports a lock
     * deadlock.
     */
    suspend fun acquireFileLock(stream: FileOutputStream): FileLock {
        val out: FileOutputStream
        var delayMillis: Long
        out = stream
        delayMillis = 10L
        // Retry with doubling back-off while the lock reports a deadlock
        while (delayMillis <= 60000L) {
            try {
                return out.channel.lock(0L, Long.MAX_VALUE, false)
            } catch (e: IOException) {
                val message: String? = e.message
                // Any other IOException, including one with no message, is rethrown at once
                // without a retry.
                if (message == null || !message.contains("Resource deadlock would occur")) {
                    throw e
                }
                // delay suspends the coroutine instead of blocking the thread, and cancellation
                // ends the wait with CancellationException.
                delay(delayMillis)
                // The waits run 10, 20, 40 and so on up to 40960 ms, 13 in all and about 82
                // seconds in total. delayMillis then reaches 81920, which ends the loop and leaves
                // one last attempt whose exception is not caught.
                delayMillis *= 2L
            }
        }
        return out.channel.lock(0L, Long.MAX_VALUE, false)
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(manager: PackageManager, packageName: String): Array<Signature>? {
        // An unknown package name throws NameNotFoundException; the returned signatures array may
        // be null.
        return manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
    }

    companion object {
        /**
         * defaultInstance, secondInstance and thirdInstance start null and can be assigned from
         * outside. The other instances are created when the companion loads and are never
         * reassigned.
         */
        @JvmField
        var defaultInstance: NoOpCallbacks? = null

        @JvmField
        var secondInstance: NoOpCallbacks? = null

        @JvmField
        var thirdInstance: NoOpCallbacks? = null

        @JvmField
        val fourthInstance: NoOpCallbacks = NoOpCallbacks()

        @JvmField
        val fifthInstance: NoOpCallbacks = NoOpCallbacks()

        @JvmField
        val sixthInstance: NoOpCallbacks = NoOpCallbacks()

        @JvmField
        val seventhInstance: NoOpCallbacks = NoOpCallbacks()

        @JvmField
        val lastInstance: NoOpCallbacks = NoOpCallbacks()

        @JvmField
        val alternateInstance: NoOpCallbacks = NoOpCallbacks()

        @JvmField
        val fallbackInstance: NoOpCallbacks = NoOpCallbacks()
    }
}
