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

/**
 * Default implementation of many callback interfaces. Most hooks do nothing or return null, false
 * or 0. The write methods forward straight to the channel.
 */
open class NoOpCallbacks : GlobalHandler, SummarySource, KeyHandler, WindowCallbackLike, CameraEventListener,
    SoundCallback, ProtocolHandler, ScrollObserver, EventSink {
    override fun label(): String? {
        return null
    }

    override fun onCode(code: Short) {}
    override fun flush(channel: DeviceCommandChannel?) {}
    override fun readResponse(channel: DeviceCommandChannel?): CameraErrorCodes? {
        return null
    }

    @Throws(ErrorCodeException::class, CameraIoException::class, CameraRuntimeException::class)
    override fun writeByte(channel: DeviceCommandChannel, key: Short, value: Byte) {
        channel.setByte(key, value)
    }

    /**
     * Copies length bytes starting at offset. An out-of-range offset or length throws instead of
     * truncating.
     */
    override fun copyRange(source: ByteArray, offset: Int, length: Int): ByteArray {
        val copy = ByteArray(length)
        System.arraycopy(source, offset, copy, 0, length)
        return copy
    }

    override fun close(channel: DeviceCommandChannel?) {}

    override fun readEntries(channel: DeviceCommandChannel?): List<*>? {
        return null
    }

    override fun listItems(channel: DeviceCommandChannel?): java.util.ArrayList<*>? {
        return null
    }

    override fun createResult(sink: OutputSink?, listener: StateListener?, code: Short): ByteConsumer? {
        return null
    }

    override fun onTiming(name: String?, time: Long) {}

    @Throws(ErrorCodeException::class, CameraIoException::class, CameraRuntimeException::class)
    override fun writeInt(channel: DeviceCommandChannel, key: Short, value: Int) {
        // setInt takes the value first and the key second. The other setters take the key first.
        channel.setInt(value, key)
    }

    @Throws(ErrorCodeException::class, CameraIoException::class, CameraRuntimeException::class)
    override fun writeString(channel: DeviceCommandChannel, key: Short, value: String?) {
        channel.setString(key, value)
    }

    override fun onOpen(flag: FlagType?): Boolean {
        return false
    }

    override fun onClose(flag: FlagType?, all: Boolean) {}

    /**
     * Anything other than null or a Void fails the cast. Otherwise the result is always completed
     * with true.
     */
    override fun then(value: Any?): ResultFuture {
        value as Void?
        return ObjectUtils.completedResult(true)
    }

    override fun sizeOf(codes: CameraErrorCodes?): Int {
        return 0
    }

    override fun logEvent(bundle: Bundle?) {
        // Level 3 is Log.DEBUG, so the message appears only when debug logging is enabled for this
        // tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null)
        }
    }

    override fun writeArray(channel: DeviceCommandChannel?, key: Short, values: IntArray?) {}

    override fun onScrollProgress(axis: Int, delta: Int, position: Int, range: Int) {}

    override fun onScrollLimit(axis: Int, delta: Int, limit: Int, atLimit: Boolean) {}

    override fun applyAttribute(channel: DeviceCommandChannel?, index: Int, holder: TaggedHolder?) {}

    override fun onComplete() {}

    @Throws(ErrorCodeException::class, CameraIoException::class, CameraRuntimeException::class)
    override fun writeShort(channel: DeviceCommandChannel, key: Short, value: Short) {
        channel.setShort(key, value)
    }

    override fun readBytes(channel: DeviceCommandChannel?): ByteArray? {
        return null
    }

    override fun provideSummary(preference: Preference): CharSequence? {
        val editTextPreference = preference as EditTextPreference
        // Null or empty text is shown as the not_set string.
        return if (TextUtils.isEmpty(editTextPreference.d0)) {
            editTextPreference.k.getString(R.string.not_set)
        } else editTextPreference.d0
    }

    override fun setFlags(channel: DeviceCommandChannel?, first: Boolean, second: Boolean) {}

    /**
     * Hand-written suspend state machine for an exclusive lock on the whole file. It retries while
     * the platform reports a lock deadlock.
     */
    fun acquireFileLock(stream: FileOutputStream, continuation: CleanableReference): Any? {
        // A set high bit marks a frame being resumed. The bit is cleared and the frame is reused;
        // otherwise a new frame is created.
        val frame = if (continuation is FileLockFrame && (continuation.label and Int.MIN_VALUE) != 0) {
            continuation.label -= Int.MIN_VALUE
            continuation
        } else {
            FileLockFrame(this, continuation)
        }
        val result = frame.result
        val out: FileOutputStream
        var delayMillis: Long
        when (frame.label) {
            0 -> {
                ObjectUtils.throwOnFailure(result)
                out = stream
                // Waits start at 10 ms and double: 10, 20, ... 40960 ms. The next value, 81920,
                // exceeds 60000 and ends the loop after about 82 s of waiting in total.
                delayMillis = 10L
            }
            1 -> {
                val previous = frame.delayMillis
                out = frame.stream
                ObjectUtils.throwOnFailure(result)
                // On resume, the saved delay is doubled before the next attempt.
                delayMillis = previous * 2L
            }
            else -> {
                Checks.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        // Retry with doubling back-off while the lock reports a deadlock
        while (delayMillis <= 60000L) {
            try {
                // Lock from position 0 to Long.MAX_VALUE with shared = false, which is an
                // exclusive lock over the whole file.
                return out.channel.lock(0L, Long.MAX_VALUE, false)
            } catch (e: IOException) {
                val message: String? = e.message
                // Only the deadlock message is retried. Any other IOException, or one with no
                // message, propagates.
                if (message == null || !StringMatching.contains(message, "Resource deadlock would occur")) {
                    throw e
                }
                // Stream and delay are saved in the frame so the resume in label 1 can continue
                // the back-off.
                frame.stream = out
                frame.delayMillis = delayMillis
                frame.label = 1
                val suspended = SuspendState.COROUTINE_SUSPENDED
                var waitResult: Any? = VoidValue.INSTANCE
                if (delayMillis > 0L) {
                    val waiter = CallbackDelegate(1, CornerTreatmentFactory.intercepted(frame))
                    waiter.prepare()
                    if (delayMillis < Long.MAX_VALUE) {
                        // Uses a DelayScheduler from the coroutine context if one is present,
                        // otherwise the default scheduler.
                        val element = waiter.context.get(ContextKey.INSTANCE)
                        val scheduler: DelayScheduler? = if (element is DelayScheduler) element else null
                        (scheduler ?: DelayDefaults.scheduler).scheduleResume(delayMillis, waiter)
                    }
                    val waited = waiter.awaitResult()
                    if (waited === suspended) {
                        waitResult = waited
                    }
                }
                if (waitResult === suspended) {
                    return suspended
                }
                delayMillis *= 2L
            }
        }
        // Final attempt after the back-off runs out. Its exception is not caught.
        return out.channel.lock(0L, Long.MAX_VALUE, false)
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(manager: PackageManager, packageName: String): Array<Signature>? {
        return manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
    }

    companion object {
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
