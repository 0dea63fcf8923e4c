/*
 * Implements LiveViewLoader on top of a CameraDownloadManager. openSession posts the
 * session-opening and command runnables to the manager's camera handler. requestFrame sends frame
 * requests through postThrottled, spacing them at least 350 ms apart. decodeFrame reads a 16-byte
 * header holding the JPEG offset and length and the frame-info offset and length. It decodes the
 * JPEG into currentFrame, which is reused across frames, and parses the frame-info block into
 * FrameInfo rectangles scaled to a 640×480 space. Status queries read camera properties through
 * the manager.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.os.Handler;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Requests live view frames from the camera and decodes the JPEG image
 * together with the focus frame metadata that follows it.
 */
public final class LiveViewImageLoader implements LiveViewLoader
{
	public CameraDownloadManager manager;
	/**
	 * Reused as inBitmap below API 29; recycled and cleared on a decode failure or in
	 * releaseBitmap.
	 */
	public Bitmap currentFrame;
	public Handler boundHandler;
	public boolean extractFocusRegion;
	/**
	 * Time of the last callback run or scheduled; it can lie in the future while a delayed
	 * callback is pending.
	 */
	public long lastRenderTimestamp;

	@Override
	public boolean isInitialized()
	{
		return true;
	}

	@Override
	public boolean isActive()
	{
		return true;
	}

	@Override
	public boolean hasObjectHandles()
	{
		return true;
	}

	@Override
	public boolean shouldStop()
	{
		int status = manager.getPropertyCurrent((short) -11743);
		// With the supported operation and extractFocusRegion set, only status 0 stops; otherwise
		// status 0 or 1 stops.
		if (manager.ptpDevice != null
				&& manager.ptpDevice.supports((short) -11501)
				&& extractFocusRegion)
		{
			ShootingOption disabled = ShootingOption.LiveViewStatus_Disabled;
			if (status == 0)
				return true;
		}
		else
		{
			ShootingOption disabled = ShootingOption.LiveViewStatus_Disabled;
			if (status == 0 || status == 1)
				return true;
		}
		return false;
	}

	@Override
	public int getPriority() { return 5; }

	@Override
	public boolean isAlive() { return true; }

	@Override
	public LiveViewData decodeFrame(byte[] data, boolean hasFocusMap, boolean hasIFrame)
	{
		final CameraDownloadManager manager = this.manager;
		// Buffers shorter than 100 bytes are rejected before the 16-byte header is read.
		if (data == null || data.length < 100)
			return null;

		CameraErrorCodes container = new CameraErrorCodes(data);
		int jpegOffset = container.readInt(0);
		int jpegLength = container.readInt(4);
		int frameInfoOffset = container.readInt(8);
		int frameInfoLength = container.readInt(12);

		try
		{
			// Below API 29, BitmapFactory decodes into a mutable bitmap, reusing the previous one
			// when it is not recycled; from 29 on, ImageDecoder decodes a wrapped slice of the
			// buffer.
			if (Build.VERSION.SDK_INT < 29)
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inMutable = true;
				if (currentFrame != null && !currentFrame.isRecycled())
					options.inBitmap = currentFrame;
				currentFrame = BitmapFactory.decodeByteArray(data, jpegOffset, jpegLength, options);
			}
			else
			{
				ByteBuffer jpegBuf = ByteBuffer.wrap(data, jpegOffset, jpegLength);
				ImageDecoder.Source source = ImageDecoder.createSource(jpegBuf);
				currentFrame = ImageDecoder.decodeBitmap(source,
						new DecoderCallback(hasIFrame, hasFocusMap, (byte) 4));
			}

			CameraErrorCodes frameInfo = new CameraErrorCodes(data, frameInfoOffset, frameInfoLength);
			short frameInfoVersion = frameInfo.readShort(0);
			// The short at 48 times 24 shifts the info block: a count of 2 gives 48, so width is
			// read at 104, height at 108, the entry count at 112 and the first entry at 120.
			int infoBlockOffset = frameInfo.readShort(48) * 24;
			int imgWidth = frameInfo.readInt(infoBlockOffset + 56);
			int imgHeight = frameInfo.readInt(infoBlockOffset + 60);
			short gpHeaderSize = frameInfo.readShort(infoBlockOffset + 64);
			int pos = infoBlockOffset + 72;

			// Parse the frame entries of the metadata block
			ArrayList<FrameInfo> frames = new ArrayList<>();
			int afPointX = manager.getPropertyCurrent((short) -249);
			int afPointY = manager.getPropertyCurrent((short) -248);
			boolean hasAfFrame = false;

			// Each entry is 24 bytes, with shorts at +0 and +2 and ints at +8, +12, +16 and +20.
			for (int i = 0; i < gpHeaderSize; i++)
			{
				short frameType = frameInfo.readShort(pos);
				short type = frameInfo.readShort(pos + 2);
				int scaleW = frameInfo.readInt(pos + 8);
				int scaleH = frameInfo.readInt(pos + 12);
				int faceX = frameInfo.readInt(pos + 16);
				int faceY = frameInfo.readInt(pos + 20);
				pos += 24;

				final FrameInfo fi = new FrameInfo();
				float width = imgWidth;
				// Maps into 640×480: with scaleW 3000 on a 6000-wide image, x is 320.
				int x = (int) (scaleW * 640 / width);
				fi.x = x;
				float height = imgHeight;
				int y = (int) (scaleH * 480 / height);
				fi.y = y;
				// The scales divide width by the int at +20 and height by the int at +16.
				fi.scaleX = width / faceY;
				fi.scaleY = height / faceX;

				// A first entry of type 6 gives the AF point
				if (i == 0 && frameType == 6)
				{
					manager.setPropertyValue(x, (short) -249);
					manager.setPropertyValue(y, (short) -248);
					afPointX = x;
					afPointY = y;
				}

				switch (type)
				{
					case 1: fi.type = 1;
						break;
					case 2: fi.type = 2;
						// hasAfFrame is set only by entries in this first group; later groups keep
						// type 2 but do not set it.
						hasAfFrame = true;
						break;
					default: fi.type = 1;
						break;
				}
				frames.add(fi);
			}

			// Parse additional frame groups (if header extends)
			if (frameInfoVersion > 101 && pos + 10 < frameInfo.size())
			{
				int imgWidth2 = frameInfo.readInt(pos);
				int imgHeight2 = frameInfo.readInt(pos + 4);
				short bodySize = frameInfo.readShort(pos + 8);
				pos += 16;
				for (int i = 0; i < bodySize; i++)
				{
					short frameType = frameInfo.readShort(pos);
					short type = frameInfo.readShort(pos + 2);
					int scaleW = frameInfo.readInt(pos + 8);
					int scaleH = frameInfo.readInt(pos + 12);
					int faceX = frameInfo.readInt(pos + 16);
					int faceY = frameInfo.readInt(pos + 20);
					pos += 24;

					final FrameInfo fi = new FrameInfo();
					float width = imgWidth2;
					fi.x = (int) (scaleW * 640 / width);
					float height = imgHeight2;
					fi.y = (int) (scaleH * 480 / height);
					fi.scaleX = width / faceY;
					fi.scaleY = height / faceX;

					switch (type)
					{
						case 1: fi.type = 1;
							break;
						case 2: fi.type = 2;
							break;
						default: fi.type = 1;
							break;
					}
					frames.add(fi);
				}
			}

			if (frameInfoVersion > 101 && pos + 10 < frameInfo.size())
			{
				int imgWidth3 = frameInfo.readInt(pos);
				int imgHeight3 = frameInfo.readInt(pos + 4);
				short bodySize = frameInfo.readShort(pos + 8);
				pos += 16;
				for (int i = 0; i < bodySize; i++)
				{
					short frameType = frameInfo.readShort(pos);
					short type = frameInfo.readShort(pos + 2);
					int scaleW = frameInfo.readInt(pos + 8);
					int scaleH = frameInfo.readInt(pos + 12);
					int faceX = frameInfo.readInt(pos + 16);
					int faceY = frameInfo.readInt(pos + 20);
					pos += 24;

					final FrameInfo fi = new FrameInfo();
					float width = imgWidth3;
					fi.x = (int) (scaleW * 640 / width);
					float height = imgHeight3;
					fi.y = (int) (scaleH * 480 / height);
					fi.scaleX = width / faceY;
					fi.scaleY = height / faceX;

					switch (type)
					{
						case 1: fi.type = 1;
							break;
						case 2: fi.type = 2;
							break;
						default: fi.type = 1;
							break;
					}
					frames.add(fi);
				}
			}

			// Skip the following block of 16-byte entries
			pos += 8;
			if (pos + 2 < frameInfo.size())
				pos += 6 + frameInfo.readShort(pos) * 16;

			// One more group of the same layout is read only for versions above 103.
			if (frameInfoVersion > 103 && pos + 10 < frameInfo.size())
			{
				int imgWidth5 = frameInfo.readInt(pos);
				int imgHeight5 = frameInfo.readInt(pos + 4);
				short bodySize = frameInfo.readShort(pos + 8);
				pos += 16;
				for (int i = 0; i < bodySize; i++)
				{
					short frameType = frameInfo.readShort(pos);
					short type = frameInfo.readShort(pos + 2);
					int scaleW = frameInfo.readInt(pos + 8);
					int scaleH = frameInfo.readInt(pos + 12);
					int faceX = frameInfo.readInt(pos + 16);
					int faceY = frameInfo.readInt(pos + 20);
					pos += 24;

					final FrameInfo fi = new FrameInfo();
					float width = imgWidth5;
					fi.x = (int) (scaleW * 640 / width);
					float height = imgHeight5;
					fi.y = (int) (scaleH * 480 / height);
					fi.scaleX = width / faceY;
					fi.scaleY = height / faceX;

					switch (type)
					{
						case 1: fi.type = 1;
							break;
						case 2: fi.type = 2;
							break;
						default: fi.type = 1;
							break;
					}
					frames.add(fi);
				}
			}

			// Only the low 16 bits of this property are passed on.
			int exposureFlag = manager.getPropertyCurrent((short) -11683);

			// A negative AF coordinate falls back to the centre of the 640×480 space, 320 or 240.
			return new LiveViewData(currentFrame, true,
					frames, 640, 480, -1, -1, -1, -1, 0, 0, null, null,
					null, null,
					(afPointX < 0 ? 320 : afPointX), afPointY < 0 ? 240 : afPointY,
					hasAfFrame, exposureFlag & 0xFFFF);
		}
		catch (Exception e)
		{

			// Any exception, such as an out-of-range read or a failed decode, recycles and drops
			// the current frame and returns null.
			if (currentFrame != null) currentFrame.recycle();
			currentFrame = null;
			return null;
		}
	}

	@Override
	public boolean hasPreview() { return true; }

	@Override
	public double getThreshold() { return 0.34; }

	public static void configureDecoder(boolean hasFocusMap, boolean hasIFrame, ImageDecoder decoder)
	{
		// The decoder must give a mutable bitmap unless a focus map is present and there is no
		// I-frame.
		if (!hasFocusMap || hasIFrame)
			decoder.setMutableRequired(true);
	}

	@Override
	public boolean usesCameraThread() { return true; }

	@Override
	public void openSession()
	{
		// If the feature is missing, an error is reported, but the four commands below are still
		// posted. Each is posted only if the manager is running at the moment it is checked.
		if (manager.supportsFeature((short) -28144))
			manager.postRange((short) -28144, 1, 2,
					new ResponseHandler(this), false);
		else
			manager.reportError ("SDIO_OpenSession_not_supported", "");

		PtpCommand command1 = new PtpCommand((byte) 21);
		if (manager.running)
			manager.cameraHandler.post(new CommandRunnable(manager, 1, command1, (byte) 0));

		PtpCommand command2 = new PtpCommand((byte) 21);
		if (manager.running)
			manager.cameraHandler.post(new CommandRunnable(manager, 2, command2, (byte) 0));

		PtpCommand command3 = new PtpCommand((byte) 21);
		ResponseHandler handler = new ResponseHandler(this);
		if (manager.running)
			manager.cameraHandler.post(new CallbackCommandRunnable(manager, command3, handler, (byte) 3));

		PtpCommand command4 = new PtpCommand((byte) 21);
		if (manager.running)
			manager.cameraHandler.post(new CommandRunnable(manager, 3, command4, (byte) 0));
	}

	@Override
	public boolean sameHighBits(int a, int b)
	{
		// Compares only the top 8 bits, e.g. 0x12345678 and 0x12FFFFFF match.
		return (a & 0xFF000000) == (b & 0xFF000000);
	}

	@Override
	public boolean matchesProperty(short code, String name)
	{
		// Matches on the code alone; the name is ignored.
		return code == -20223;
	}

	public final void sendFrameRequest(int count, boolean requestImages, CameraEventListener listener)
	{
		int[] params = new int[]{count, 0};
		// Sends just {count}, or {count, 0} when the device reports that it needs a trailing
		// argument.
		manager.postCommand((short) -28153, manager.ptpDevice == null || !manager.ptpDevice.needsTrailingArg()
				? new int[]{count}
				: params, new SetLiveViewOp((byte) 2, requestImages), listener);
	}

	public final void postThrottled(int minDelayMs, Runnable callback)
	{
		long elapsed = System.currentTimeMillis() - lastRenderTimestamp;
		long minDelay = minDelayMs;
		// Runs at once if enough time has passed. Otherwise it schedules after the remainder and
		// moves the timestamp to that point: with a minimum of 350 and 100 ms elapsed, the delay
		// is 250, and a second call at once then waits 600.
		if (elapsed >= minDelay)
		{
			lastRenderTimestamp = System.currentTimeMillis();
			callback.run();
		}
		else
		{
			long now = System.currentTimeMillis();
			long delay = minDelay - elapsed;
			lastRenderTimestamp = now + delay;
			boundHandler.postDelayed(callback, delay);
		}
	}

	@Override
	public boolean isBusy()
	{
		int status = manager.getPropertyCurrent((short) -11743);
		// Any non-negative status other than 2 counts as busy; a negative status never does.
		if (status >= 0)
		{
			ShootingOption disabled = ShootingOption.LiveViewStatus_Disabled;
			if (status != 2)
				return true;
		}
		return false;
	}

	@Override
	public void releaseBitmap()
	{
		if (currentFrame != null && !currentFrame.isRecycled())
			currentFrame.recycle();
		currentFrame = null;
	}

	@Override
	public void requestFrame(CameraEventListener listener)
	{
		// Does nothing unless a manager is set and running; the request goes through the throttle
		// at 350 ms.
		if (manager != null && manager.running)
		{
			final FrameListenerAdapter callback = new FrameListenerAdapter(this, listener, (byte) 0);
			final FrameRequestTask request = new FrameRequestTask(this, callback, (byte) 10);
			postThrottled(350, new ThrottledTask(this, request, (byte) 11));
		}
	}
}
