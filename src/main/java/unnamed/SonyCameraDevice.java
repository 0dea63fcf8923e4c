/*
 * Drives a network camera that answers JSON-RPC requests over HTTP, turning the host's generic
 * device calls into requests to the camera's "camera" and "avContent" services. Each request is
 * built with org.json, posted through HttpUtil, and passed to api.checkError. checkStatus polls
 * getEvent, compares the new CameraState with the stored one, posts change tasks to the host's
 * main thread, queues new picture URLs and only then replaces state. Captured pictures get pending
 * handles counting down from -1; stored contents are keyed by the low 16 bits of their handle, and
 * setting the high 16 bits selects their secondary view. Listing and polling do nothing until
 * isReady sees both connected and a non-null api.
 */
package unnamed;

import android.util.SparseArray;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SonyCameraDevice implements RemoteDeviceInterface {

	/**
	 * One 128 KiB array shared by every instance and every copy loop in bindChannel and
	 * sendPacket; consumers get it with an offset and length, so they must use the bytes before
	 * the next read refills it.
	 */
	public static final byte[] BUFFER = new byte[128 * 1024];
	/**
	 * Handed to getContentList for every page fetched in listDevices.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);

	public CameraDownloadManager host;

	public CameraState state;
	public JsonRpcClient api;
	public LiveviewBuffer liveview;


	/**
	 * Maps a pending handle (an Integer from -1 down to -255) to a picture URL; addPendingUrl
	 * fills it, and readBlock and bindChannel download from it.
	 */
	public HashMap pendingUrls;

	/**
	 * ContentItem per content handle (low 16 bits only); listDevices clears and rebuilds it, and
	 * select, findTrack, bindChannel and sendPacket look items up in it.
	 */
	public SparseArray contentsById;

	/**
	 * Set by reset and cleared at the start of sendPacket; the copy loop tests it before each
	 * read, so a reset stops a transfer after the current chunk at most.
	 */
	public boolean stopRequested;
	/**
	 * Armed when a capture ends or stops liveview; checkStatus clears it and reopens liveview once
	 * the camera reports IDLE with liveview off.
	 */
	public boolean shootingFinishPending;
	/**
	 * Next pending handle to hand out; addPendingUrl uses it and then decrements it, wrapping back
	 * to -1.
	 */
	public int pendingCount;
	/**
	 * Whether the last poll listed "Remote Shooting" among camera functions; checkStatus posts a
	 * task only when this flips.
	 */
	public boolean remoteShootingActive;
	public boolean connected;
	/**
	 * True only if bulb shooting had to stop a running liveview; stopBulbShooting arms the
	 * liveview restart only in that case.
	 */
	public boolean bulbActive;
	/**
	 * whiteBalance, colorSetting, stillSize and stillQuality are fetched once by checkStatus while
	 * null; disconnect nulls them so the next session fetches them again.
	 */
	public WhiteBalanceSettings whiteBalance;
	public StillSizeSettings colorSetting;
	public StillSizeSettings stillSize;
	public StillSizeSettings stillQuality;
	public HashMap pendingStatus;

	/**
	 * The driver session of an HTTP JSON camera for host; ActionRunnable2 kind 4 connects it.
	 */
	public SonyCameraDevice(CameraDownloadManager host) {
		this.host = host;
		this.state = new CameraState();
		this.liveview = new LiveviewBuffer();
		this.pendingUrls = new HashMap();
		this.contentsById = new SparseArray();
		// Starting at -1 keeps every pending handle in -255..-1, the range readBlock, bindChannel
		// and findTrack detect with (h & ~0xff) == -256.
		this.pendingCount = -1;
	}

	@Override
	public byte[] readAll() {
		LiveviewBuffer buffer = this.liveview;
		// Returns the next liveview frame only while a stream is open; when it is not, or a read
		// fails, callers get a zero-length array instead of an exception.
		if (buffer.streaming) {
			try {
				return buffer.readFrame();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return new byte[0];
	}

	@Override
	public void setLabel(short cmdId, String value) throws CameraRuntimeException {
		// cmdId picks the property: 3 shutter speed, 5 ISO, 6 f-number, 14 focus mode, 9 white
		// balance, 13 drive mode; other ids do nothing. Each request gets a fresh id, goes to the
		// camera service URL plus "/camera", and a JSONException becomes a CameraRuntimeException.
		switch (cmdId) {
			case 3:
				try {
					JSONObject request = new JSONObject().put("method", "setShutterSpeed")
							.put("params", new JSONArray().put(value)).put("id", api.nextRequestId()).put("version", "1.0");
					String url = api.getServiceUrl("camera") + "/camera";
					String response = HttpUtil.post(url, request.toString());
					// Only the shutter case accepts an empty reply; the other cases parse the
					// reply at once, and an empty string makes new JSONObject throw, which
					// surfaces as CameraRuntimeException.
					if (response.length() > 0) {
						api.checkError(new JSONObject(response));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					String message = e.getMessage();
					throw new CameraRuntimeException(message != null ? message : "json error");
				}
				break;
			case 5:
				try {
					JSONObject request = new JSONObject().put("method", "setIsoSpeedRate")
							.put("params", new JSONArray().put(value)).put("id", api.nextRequestId()).put("version", "1.0");
					String url = api.getServiceUrl("camera") + "/camera";
					String response = HttpUtil.post(url, request.toString());
					api.checkError(new JSONObject(response));
				} catch (JSONException e) {
					e.printStackTrace();
					String message = e.getMessage();
					throw new CameraRuntimeException(message != null ? message : "json error");
				}
				break;

			case 6:
				try {
					JSONObject request = new JSONObject().put("method", "setFNumber")
							.put("params", new JSONArray().put(value)).put("id", api.nextRequestId()).put("version", "1.0");
					String url = api.getServiceUrl("camera") + "/camera";
					String response = HttpUtil.post(url, request.toString());
					api.checkError(new JSONObject(response));
				} catch (JSONException e) {
					e.printStackTrace();
					String message = e.getMessage();
					throw new CameraRuntimeException(message != null ? message : "json error");
				}
				break;

			case 14:
				// Any touch-AF point is cancelled before the focus mode changes, and only when the
				// camera lists that API.
				if (supportsFunction("cancelTouchAFPosition")) {
					api.cancelTouchAfPosition();
				}
				try {
					JSONObject request = new JSONObject().put("method", "setFocusMode")
							.put("params", new JSONArray().put(value)).put("id", api.nextRequestId()).put("version", "1.0");
					String url = api.getServiceUrl("camera") + "/camera";
					String response = HttpUtil.post(url, request.toString());
					api.checkError(new JSONObject(response));
				} catch (JSONException e) {
					e.printStackTrace();
					String message = e.getMessage();
					throw new CameraRuntimeException(message != null ? message : "json error");
				}
				break;

			case 9:
				// Relies on checkStatus having filled whiteBalance; second is the flattened list
				// of all candidate temperatures, so a list of 75 values picks index 37.
				if (value.equals("Color Temperature")) {
					// pick the middle of the supported temperature range
					ArrayList temps = (ArrayList) this.whiteBalance.second;
					api.setColorTemperature((Integer) temps.get(temps.size() / 2));
				} else {
					try {
						JSONObject request = new JSONObject().put("method", "setWhiteBalance")
								.put("params", new JSONArray().put(value).put(false).put(0)).put("id", api.nextRequestId())
								.put("version", "1.0");
						String url = api.getServiceUrl("camera") + "/camera";
						String response = HttpUtil.post(url, request.toString());
						api.checkError(new JSONObject(response));
					} catch (JSONException e) {
						e.printStackTrace();
						String message = e.getMessage();
						throw new CameraRuntimeException(message != null ? message : "json error");
					}
				}
				break;

			case 13:
				// Labels come from checkStatus as "Selftimer N"; substring(10) drops the
				// 10-character prefix, so "Selftimer 10" sets 10.
				if (value.startsWith("Selftimer")) {
					api.setSelfTimer(Integer.parseInt(value.substring(10)));
				} else {
					// Any drive-mode label other than a self-timer one first turns an active self
					// timer off.
					if (this.state.selfTimer != 0) {
						api.setSelfTimer(0);
					}
					if (value.startsWith("Continuous")) {
						// The mode request is sent only when the camera is not already in
						// Continuous, and the code pauses 100 ms between that request and the
						// speed request.
						if(!this.state.contShootingMode.equals("Continuous")) {
							api.setContShootingMode("Continuous");
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// Drops the 11-character "Continuous " prefix, so a label "Continuous X"
						// sends speed "X".
						String s = value.substring(11);
						try {
							JSONObject request = new JSONObject().put("method", "setContShootingSpeed")
									.put("params", new JSONArray().put(new JSONObject().put("contShootingSpeed", s)))
									.put("id", api.nextRequestId()).put("version", "1.0");
							String url = api.getServiceUrl("camera") + "/camera";
							String response = HttpUtil.post(url, request.toString());
							api.checkError(new JSONObject(response));
						} catch (JSONException e) {
							e.printStackTrace();
							String message = e.getMessage();
							throw new CameraRuntimeException(message != null ? message : "json error");
						}
					} else {
						api.setContShootingMode(value);
					}
				}
				break;
		}
	}

	/**
	 * Converts the host's current shutter label to milliseconds for takePicture. It reads choice
	 * list 3 indexed by the current value; if that list is empty it falls back to the first entry
	 * of list -253, and if that is empty too it returns 1000.
	 */
	public int getShutterSpeedMs() {
		int current = this.host.getPropertyCurrent((short) 3);
		ArrayList enums = this.host.getChoiceNames((short) 3);
		String str;
		if (enums == null || enums.size() == 0) {
			enums = this.host.getChoiceNames((short) -253);
			if(enums != null && enums.size() >0) {
				str = (String) enums.get(0);
			} else {
				return 1000;
			}
		} else {
			str = (String) enums.get(current);
		}

		// "1/250" gives 1000 / 250 = 4 by integer division, so any denominator above 1000 gives 0;
		// a label with a seconds mark such as 2,5" becomes 2.5 s and returns 2500; any other label
		// returns 0.
		int fracPos = str.indexOf('/');
		// fraction of a second
		if(fracPos > 0) {
			String denomS = str.substring(fracPos + 1).replace(",", ".");
			int denomI = Integer.parseInt(denomS);
			return 1000 / denomI;
		} else {
			int secPos = str.indexOf('"');
			if(secPos > 0) {
				String ss = str.substring(0,secPos).replace(",", ".");
				double seconds = Double.parseDouble(ss);
				return (int) (seconds * 1000.0);
			}
		}
		return 0;
	}

	@Override
	public void setKeyMapping(int id, short key, int[] args) throws CameraRuntimeException, ErrorCodeException {

		LiveviewBuffer liveviewBuffer = this.liveview;

		// Keys are tested by separate ifs, and each key matches one block. Key 4110 is a one-shot
		// full press: in Continuous mode it fires a burst for about 500 ms; otherwise it stops
		// liveview and takes a single picture.
		if (key == 4110) {
			if (this.state.contShootingMode.equals("Continuous")) {
				api.startContShooting();

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				api.stopContShooting();

			} else {
				if (this.state.liveviewActive) {
					liveviewBuffer.close();
					api.stopLiveview();
					// Arms the liveview restart only when liveview was running; a single shot
					// without liveview leaves the flag as it was.
					shootingFinishPending = true;
				}
				takePicture(getShutterSpeedMs());
			}
		}
		// Key 3 starts a press: it always stops a running liveview. A burst then runs until key 4,
		// while a single shot arms the restart straight away.
		if (key == 3) {
			if (this.state.liveviewActive) {
				liveviewBuffer.close();
				api.stopLiveview();
			}

			if(this.state.contShootingMode.equals("Continuous")) {
				api.startContShooting();
			} else {
				shootingFinishPending = true;
				takePicture(getShutterSpeedMs());
			}
		}

		// Key 4 ends a burst started by key 3 and arms the liveview restart.
		if (key == 4) {
			if (this.state.contShootingMode.equals("Continuous")) {
				api.stopContShooting();
				shootingFinishPending = true;
			}

		}

		// Key 15 starts bulb exposure; bulbActive records whether liveview had to be stopped, and
		// key 16 reads it.
		if (key == 15) {
			if (this.state.liveviewActive) {
				liveviewBuffer.close();
				api.stopLiveview();
				bulbActive = true;
			} else {
				bulbActive = false;
			}
			try {
				JSONObject request = new JSONObject().put("method", "startBulbShooting")
						.put("params", new JSONArray()).put("id", api.nextRequestId()).put("version", "1.0");
				String url = api.getServiceUrl("camera") + "/camera";
				String response = HttpUtil.post(url, request.toString());
				api.checkError(new JSONObject(response));
			} catch (JSONException e) {
				e.printStackTrace();
				String message = e.getMessage();
				throw new CameraRuntimeException(message != null ? message : "json error");
			}

		}
		if (key == 16) {
			try {
				JSONObject request = new JSONObject().put("method", "stopBulbShooting")
						.put("params", new JSONArray()).put("id", api.nextRequestId()).put("version", "1.0");
				String url = api.getServiceUrl("camera") + "/camera";
				String response = HttpUtil.post(url, request.toString());
				api.checkError(new JSONObject(response));
			} catch (JSONException e) {
				e.printStackTrace();
				String message = e.getMessage();
				throw new CameraRuntimeException(message != null ? message : "json error");
			}
			if (bulbActive) {
				shootingFinishPending = true;
			}
		}

		// Key 5 switches the camera into Remote Shooting and blocks until it gets there.
		if (key == 5) {
			ensureRemoteShooting();
		}
		// Key 6 is a half press; an active touch-AF point is cancelled before focusing.
		if (key == 6) {
			if (supportsFunction("cancelTouchAFPosition")) {
				api.cancelTouchAfPosition();
			}

			try {
				JSONObject request = new JSONObject().put("method", "actHalfPressShutter")
						.put("params", new JSONArray()).put("id", api.nextRequestId()).put("version", "1.0");
				String url = api.getServiceUrl("camera") + "/camera";
				String response = HttpUtil.post(url, request.toString());
				api.checkError(new JSONObject(response));
			} catch (JSONException e) {
				e.printStackTrace();
				String message = e.getMessage();
				throw new CameraRuntimeException(message != null ? message : "json error");
			}
		}

		if (key == 7) {
			try {
				JSONObject request = new JSONObject().put("method", "cancelHalfPressShutter")
						.put("params", new JSONArray()).put("id", api.nextRequestId()).put("version", "1.0");
				String url = api.getServiceUrl("camera") + "/camera";
				String response = HttpUtil.post(url, request.toString());
				api.checkError(new JSONObject(response));
			} catch (JSONException e) {
				e.printStackTrace();
				String message = e.getMessage();
				throw new CameraRuntimeException(message != null ? message : "json error");
			}
		}

		// Key 8 places touch AF at args[0], args[1]; for example 5000 becomes 50.0.
		if (key == 8) {
			// touch position is given in hundredths of a percent
			double x = args[0] / 100.0d;
			double y = args[1] / 100.0d;

			boolean afResult;
			try {
				JSONObject request = new JSONObject().put("method", "setTouchAFPosition")
						.put("params", new JSONArray().put(x).put(y)).put("id", api.nextRequestId()).put("version", "1.0");
				String url = api.getServiceUrl("camera") + "/camera";
				String response = HttpUtil.post(url, request.toString());
				JSONObject firstResult = new JSONObject(response);
				api.checkError(firstResult);
				// The focus outcome is the AFResult flag of the second element of the result; a
				// parse error counts as failure instead of throwing.
				afResult = firstResult.getJSONArray("result").getJSONObject(1).getBoolean("AFResult");
			} catch (JSONException e) {
				e.printStackTrace();
				afResult = false;
			}

			// On failure the touch point is cancelled when supported; on success PostTask kind 0
			// runs on the worker handler after 1000 ms.
			if (!afResult) {
				if (supportsFunction("cancelTouchAFPosition")) {
					api.cancelTouchAfPosition();
				}

			} else {
				host.workerHandler.postDelayed(new PostTask(this, (byte) 0), 1000L);
			}
		}

		if (key == 20) {
			if (supportsFunction("cancelTouchAFPosition")) {
				api.cancelTouchAfPosition();
			}
		}

		// Keys 9, 11 and 12 zoom in (one step, start, stop); keys 10, 13 and 14 do the same
		// outward.
		if (key == 9) {
			api.actZoom("in", "1shot");
		}
		if (key == 11) {
			api.actZoom("in", "start");
		}
		if (key == 12) {
			api.actZoom("in", "stop");
		}
		if (key == 10) {
			api.actZoom("out", "1shot");
		}
		if (key == 13) {
			api.actZoom("out", "start");
		}
		if (key == 14) {
			api.actZoom("out", "stop");
		}

		// Keys 17 and 18 start and stop movie recording.
		if (key == 17) {
			try {
				JSONObject request = new JSONObject().put("method", "startMovieRec").put("params", new JSONArray())
						.put("id", api.nextRequestId()).put("version", "1.0");
				String url = api.getServiceUrl("camera") + "/camera";
				String response = HttpUtil.post(url, request.toString());
				api.checkError(new JSONObject(response));
			} catch (JSONException e) {
				e.printStackTrace();
				String message = e.getMessage();
				throw new CameraRuntimeException(message != null ? message : "json error");
			}
		}
		if (key == 18) {
			try {
				JSONObject request = new JSONObject().put("method", "stopMovieRec").put("params", new JSONArray())
						.put("id", api.nextRequestId()).put("version", "1.0");
				String url = api.getServiceUrl("camera") + "/camera";
				String response = HttpUtil.post(url, request.toString());
				api.checkError(new JSONObject(response));
			} catch (JSONException e) {
				e.printStackTrace();
				String message = e.getMessage();
				throw new CameraRuntimeException(message != null ? message : "json error");
			}
		}
	}

	/**
	 * Takes one still and queues its first returned URL as a pending handle. Before the request it
	 * stores the shutter length in ms and the send time on api; result[0] is the array of picture
	 * URLs, and any URLs after the first are not queued.
	 */
	public void takePicture(int bulbDelay) throws CameraRuntimeException {

		JsonRpcClient api = this.api;
		api.shutterTimeMs = bulbDelay;
		ArrayList array;
		try {
			api.captureTime = System.currentTimeMillis();
			JSONObject request = new JSONObject().put("method", "actTakePicture").put("params", new JSONArray())
					.put("id", api.nextRequestId()).put("version", "1.0");
			String url = api.getServiceUrl("camera") + "/camera";
			String response = HttpUtil.post(url, request.toString());
			JSONObject result = new JSONObject(response);
			api.checkError(result);
			array = new ArrayList<>();
			JSONArray urls = result.getJSONArray("result").getJSONArray(0);
			for (int i = 0; i < urls.length(); i++) {
				array.add(urls.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			String message = e.getMessage();
			throw new CameraRuntimeException(message == null ? "json error" : message);
		}

		if (array.size() > 0) {
			String url = (String) array.get(0);
			addPendingUrl(url);
		}
	}

	@Override
	public List listDevices() {

		SparseArray byId = this.contentsById;
		// Returns null rather than an empty list when not connected, and leaves contentsById
		// untouched in that case.
		if(! isReady()) {
			return null;
		}

		byId.clear();
		List dataList = new ArrayList();

		// Without an avContent service the result is an empty list.
		String avcontentsBase = this.api.getServiceUrl("avContent");
		if (avcontentsBase != null) {
			try {
				// Blocks until the camera is in Contents Transfer, because listing runs only in
				// that mode.
				ensureContentsTransfer();
				for (Object storage : this.api.listStorages()) {
					String storageUrl = (String) storage;
					for (Object scheme : this.api.listSchemes(storageUrl)) {
						String schemeUri = (String) scheme;
						int contentCount = this.api.getContentCount(schemeUri);
						// Pages in steps of 100; a count of 250 fetches pages starting at 0, 100
						// and 200.
						for (int page = 0; page < contentCount; page += 100) {
							ArrayList contentItems = this.api.getContentList(schemeUri, page, DATE_FORMAT);
							contentItems.size();
							for (Object content : contentItems) {
								ContentItem item = (ContentItem) content;

								// One item can give two handles: the plain handle for the primary
								// view and the handle with the high 16 bits set for the secondary
								// view. Handle 5 gives 5 and 0xffff0005 (-65531), which stays
								// outside the pending range -255..-1.
								if (item.hasPrimary) {
									dataList.add(item.handle);
								}
								if (item.hasSecondary) {
									dataList.add(item.handle | 0xffff0000);
								}

								byId.append(item.handle, item);
							}
						}

					}
				}
			} catch (ErrorCodeException e) {
				// A camera error stops the walk and returns whatever handles were gathered so far.
				return dataList;
			}
		}
		return dataList;
	}

	@Override
	public byte[] readBlock(int handle, int size) throws ErrorCodeException {

		byte[] bytes;
		// handles -256..-1 refer to pending picture urls
		if ((handle & ~0xff) == -256) {
			try {
				String thumbUrl = (String) this.pendingUrls.get(handle);
				bytes= HttpUtil.download(thumbUrl);
			} catch (IOException e) {
				e.printStackTrace();
				throw new ErrorCodeException((short) 1);

			} catch (NullPointerException e) {
				e.printStackTrace();
				throw new ErrorCodeException((short) 1);
			}
		} else {
			// Stored contents return the item's thumbnail bytes whichever view the handle names; a
			// missing item or a failed download gives an empty array.
			ContentItem photoInfo = (ContentItem) contentsById.get(handle & 0xffff);
			try {
				bytes = HttpUtil.download(photoInfo.thumbnailUrl);
			} catch (IOException e) {
				e.printStackTrace();
				bytes = new byte[0];
			} catch (NullPointerException e) {
				e.printStackTrace();
				bytes = new byte[0];
			}
		}

		return bytes;
	}

	@Override
	public void writeBlock(short cmdId, int[] params, CameraErrorCodes cameraErrorCodes) {
	}

	@Override
	public void setMode(int index, short id) throws CameraRuntimeException {
		if (id == 7) {
			try {
				JSONObject request = new JSONObject().put("method", "setExposureCompensation")
						.put("params", new JSONArray().put(index)).put("id", api.nextRequestId()).put("version", "1.0");
				String url = api.getServiceUrl("camera") + "/camera";
				String response = HttpUtil.post(url, request.toString());
				api.checkError(new JSONObject(response));
			} catch (JSONException e) {
				e.printStackTrace();
				String message = e.getMessage();
				throw new CameraRuntimeException(message == null ? "json error" : message);
			}
		}
		if(id == 10) {
			api.setColorTemperature(index);
		}

	}

	@Override
	public CameraErrorCodes getConfig(short cmdId, int[] params) {
		return null;
	}

	@Override
	public void bindChannel(int id, OutputSink out, ByteConsumer consumer, WhiteBalanceSettings pairs) throws ErrorCodeException, CameraRuntimeException {

		// A pending handle downloads the whole picture into out and closes it; a missing URL or IO
		// failure becomes error code 1.
		if ((id & ~0xff) == -256) {
			try {
				out.write(HttpUtil.download((String) this.pendingUrls.get(Integer.valueOf(id))));
				out.close();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				throw new ErrorCodeException((short) 1);
			} catch (NullPointerException e2) {
				e2.printStackTrace();
				throw new ErrorCodeException((short) 1);
			}
		}
		int realId = id & 0xffff;
		ContentItem item = (ContentItem) contentsById.get(realId);
		if (item != null) {
			// A secondary-view handle with a consumer streams secondaryUrl in chunks until end of
			// stream or until the consumer reports finished; any other handle copies originalUrl
			// into out. An unknown handle writes nothing and returns.
			if (realId != id && consumer != null) {
				try {
					InputStream inputStream = HttpUtil.openStream(item.secondaryUrl);
					if (inputStream == null) {
						throw new CameraRuntimeException("stream is null");
					}
					do {
						byte[] b = BUFFER;
						int d = inputStream.read(b);
						if (d == -1) {
							break;
						}
						consumer.write(0, 0L, 0L, b, 0, d);
					} while (!consumer.isFinished());
					inputStream.close();
					return;
				} catch (IOException e42) {
					e42.printStackTrace();
					throw new CameraRuntimeException("IOException getObject" + e42.getMessage());
				}
			}
			try {
				InputStream inputStream2 = HttpUtil.openStream(item.originalUrl);
				if (inputStream2 == null) {
					throw new CameraRuntimeException("stream is null");
				}
				try {
					while (true) {
						byte[] b = BUFFER;
						int c = inputStream2.read(b);
						if (c == -1) {
							break;
						}
						out.write(b, 0, c);
					}
					out.close();
					inputStream2.close();
				} catch (IOException e4) {
					e4.printStackTrace();
					throw new CameraRuntimeException("IOException getObject" + e4.getMessage());
				}
				// The finish time is written to pairs.first[0] only after the copy above completed.
				if (pairs != null) {
					((long[]) pairs.first)[0] = System.currentTimeMillis();
				}
			} catch (IOException e3) {
				e3.printStackTrace();
				throw new CameraRuntimeException("IOException getObject" + e3.getMessage());
			}
		}
	}

	@Override
	public void select(int handle) throws ErrorCodeException, CameraRuntimeException {
		// Deletes a stored item. A plain handle is rejected with -24533 when the item also has a
		// secondary view, so such items are deleted only through their high-bit handle. After the
		// request, DispatchRunnable2 kind 13 is posted to the main thread with the item.
		int realId = 0xffff & handle;
		ContentItem item = (ContentItem) contentsById.get(realId);
		if (item == null || realId == handle && item.hasSecondary) {
			throw new ErrorCodeException((short) -24533);
		}
		JsonRpcClient api = this.api;
		String uri = item.uri;
		try {
			JSONArray params = new JSONArray();
			params.put(new JSONObject().put("uri", new JSONArray().put(uri)));
			JSONObject request = new JSONObject().put("method", "deleteContent").put("params", params)
					.put("version", "1.1").put("id", api.nextRequestId());
			String url = api.getServiceUrl("avContent") + "/avContent";
			String response = HttpUtil.post(url, request.toString());
			api.checkError(new JSONObject(response));
		} catch (JSONException e) {
			e.printStackTrace();
			String message = e.getMessage();
			throw new CameraRuntimeException(message == null ? "json error" : message);
		}
		this.host.postToMain(new DispatchRunnable2(this, item, realId, (byte) 13));
	}

	@Override
	public void flush() {
	}

	@Override
	public int getCount(short cmdId) {
		return 0;
	}

	@Override
	public void reset() {
		// Only raises the flag; the copy loop in sendPacket sees it before its next read.
		this.stopRequested = true;
	}

	@Override
	public List listChannels() {
		return null;
	}

	@Override
	public void startSession() throws CameraRuntimeException, ErrorCodeException {
		// Stops liveview, then polls every 100 ms through checkStatus, which replaces state, until
		// state reports liveview off.
		LiveviewBuffer lbuf = this.liveview;
		lbuf.close();
		api.stopLiveview();

		while (state.liveviewActive) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			checkStatus();
		}

	}

	@Override
	public void loadTable(short cmdId, int[] params) {
	}

	@Override
	public void disconnect() {
		// Posts PostTask kind 4 first, then clears every cached setting and the state so a new
		// session starts from defaults.
		host.postToMain(new PostTask(this, (byte) 4));

		whiteBalance = null;
		colorSetting = null;
		stillQuality = null;
		stillSize = null;

		state = new CameraState();

		JsonRpcClient api = this.api;
		// api.disconnect runs only while connected; its errors are logged, and api is cleared only
		// in this branch.
		if (api != null && connected) {
			try {
				api.disconnect();
			} catch (CameraIoException e) {
				e.printStackTrace();
			} catch (CameraRuntimeException e2) {
				e2.printStackTrace();
			} catch (ErrorCodeException e3) {
				e3.printStackTrace();
			}
			connected = false;
			this.api = null;
		}
	}

	@Override
	public void setLevel(short cmdId, byte params) {
	}

	@Override
	public void sendCommand(int command, long param, int timeout, Callback callback) throws CameraRuntimeException {
		// param is passed as sendPacket's timeout and timeout as its length; sendPacket reads
		// neither.
		sendPacket(command, (int) param, timeout, callback);
	}

	@Override
	public ObjectInfo getTrack(int id) {
		return null;
	}

	@Override
	public ObjectInfo findTrack(int id) {

		SparseArray arr = this.contentsById;
		// Pending handles get a ThumbnailStream. For stored items a movie always gives kind 2;
		// otherwise any high bit gives kind 1 and a plain handle gives kind 0. Unknown handles
		// give null.
		if ((id & ~0xff) == -256) {
			return new ThumbnailStream(id);
		}
		int realId = id & 0xffff;
		boolean isThumb = (id & 0xffff0000) != 0;
		if (arr.get(realId) == null) {
			return null;
		}
		if (((ContentItem) arr.get(realId)).isMovie) {
			return new ImageFileInfo((ContentItem) arr.get(realId), (byte) 2);
		}
		if (isThumb) {
			return new ImageFileInfo((ContentItem) arr.get(realId), (byte) 1);
		}
		return new ImageFileInfo((ContentItem) arr.get(realId), (byte) 0);

	}


	@Override
	public void sendPacket(int command, int timeout, int length, Callback callback) throws CameraRuntimeException {
		// Unknown handles return without error. Movies always stream movieUrl; stills stream
		// secondaryUrl for a high-bit handle and primaryUrl otherwise.
		int id = command & 0xffff;
		ContentItem contentItem = (ContentItem) this.contentsById.get(id);
		if(contentItem == null) {
			return;
		}
		boolean isThumb = id != command;

		boolean isVideo = contentItem.isMovie;
		// Cleared here so a reset issued before this call does not cancel the new transfer.
		this.stopRequested = false;

		String url;
		if (isVideo) {
			url = contentItem.movieUrl;
		} else {
			if (isThumb) {
				url = contentItem.secondaryUrl;
			} else {
				url = contentItem.primaryUrl;
			}
		}
		try {
			InputStream inputStream = HttpUtil.openStream(url);
			if (inputStream == null) {
				throw new CameraRuntimeException("stream is null");
			}
			// Each chunk goes to callback with offset 0 and the read length, reusing BUFFER.
			while (!this.stopRequested) {
				byte[] b = BUFFER;
				int c = inputStream.read(b);
				if (c == -1) {
					break;
				}
				callback.onData(0, 0L, 0L, b, 0, c);
			}
			inputStream.close();
		} catch (IOException e6) {
			e6.printStackTrace();
			throw new CameraRuntimeException("IOException getObject" + e6.getMessage());
		}
	}



	@Override
	public boolean checkStatus() throws CameraRuntimeException, ErrorCodeException {

		CameraDownloadManager manager = this.host;
		// Returns false without polling when not connected; otherwise fetches one event and
		// returns true after applying it.
		if (!isReady()) {
			return false;
		}
		CameraState latestState = this.api.getEvent(false);
		// Each local aliases the CameraState list named on its right; the comparisons below use
		// these aliases.
		final ArrayList<String> liveviewUrls = latestState.postviewUrls;
		final ArrayList<String> downloadUrls = latestState.pictureUrls;
		final ArrayList<String> modes = latestState.shutterSpeeds;
		final ArrayList<String> scenes = latestState.isoSpeedRates;
		final ArrayList<String> apertures = latestState.fNumbers;
		final ArrayList<String> shutters = latestState.cameraFunctions;

		// Edge detection: entering Remote Shooting posts PostTask kind 10, leaving it posts kind
		// 1. The check runs only when the stored state lists setCameraFunction.
		if (supportsFunction("setCameraFunction")) {
			if (!this.remoteShootingActive && supportsFunction("setCameraFunction") && shutters.contains("Remote Shooting")) {
				this.remoteShootingActive = true;
				manager.postToMain(new PostTask(this, (byte) 10));
			} else if (this.remoteShootingActive && (!supportsFunction("setCameraFunction") || !shutters.contains("Remote Shooting"))) {
				this.remoteShootingActive = false;
				manager.postToMain(new PostTask(this, (byte) 1));
			}
		}

		// Each change check below compares the new event against the stored state and posts one
		// task kind per field to the main thread.
		if (this.state.liveviewActive != latestState.liveviewActive) {
			manager.postToMain(new StateChangeTask(this, latestState, (byte) 6));
		}
		if (this.state.recording != latestState.recording) {
			manager.postToMain(new StateChangeTask(this, latestState, (byte) 7));
		}
		// restart the liveview once the camera is idle after a capture
		if (!this.state.liveviewActive && this.shootingFinishPending && latestState.cameraStatus.equals("IDLE")) {
			this.shootingFinishPending = false;
			this.bulbActive = false;
			String str = this.api.startLiveview();
			try {
				LiveviewBuffer buffer = this.liveview;
				buffer.stream = HttpUtil.openStream(str);
				buffer.streaming = true;
				buffer.firstTimestamp = -1L;
				buffer.lastTimestamp = -1L;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (!this.state.cameraStatus.equals(latestState.cameraStatus)) {
			manager.postToMain(new StateChangeTask(this, latestState, (byte) 8));
		}
		// Fires on a changed value or a changed candidate count. With no candidates, a one-item
		// list holding the current value is posted as kind 0; otherwise StateChangeTask kind 9.
		// ISO (kinds 1 and 10) and shutter speed (kinds 2 and 13) follow the same pattern.
		if (!latestState.fNumber.equals(this.state.fNumber) || apertures.size() != this.state.fNumbers.size()) {
			if (apertures.size() == 0) {
				final ArrayList<String> tList = new ArrayList<>();
				tList.add(latestState.fNumber);
				manager.postToMain(new ValueListTask(this, latestState, tList, (byte) 0));
			} else {
				manager.postToMain(new StateChangeTask(this, latestState, (byte) 9));
			}
		}
		if (!latestState.isoSpeedRate.equals(this.state.isoSpeedRate) || scenes.size() != this.state.isoSpeedRates.size()) {
			if (scenes.size() == 0) {
				final ArrayList<String> tList = new ArrayList<>();
				tList.add(latestState.isoSpeedRate);
				manager.postToMain(new ValueListTask(this, latestState, tList, (byte) 1));
			} else {
				manager.postToMain(new StateChangeTask(this, latestState, (byte) 10));
			}
		}
		if (!latestState.focusMode.equals(this.state.focusMode) || latestState.focusModes.size() != this.state.focusModes.size()) {
			manager.postToMain(new StateChangeTask(this, latestState, (byte) 11));
		}
		if (!latestState.whiteBalanceMode.equals(this.state.whiteBalanceMode) || latestState.whiteBalanceModes.size() != this.state.whiteBalanceModes.size()) {
			manager.postToMain(new StateChangeTask(this, latestState, (byte) 12));
		}
		if (!latestState.shutterSpeed.equals(this.state.shutterSpeed) || modes.size() != this.state.shutterSpeeds.size()) {
			if (modes.size() == 0) {
				final ArrayList<String> tList = new ArrayList<>();
				tList.add(latestState.shutterSpeed);
				manager.postToMain(new ValueListTask(this, latestState, tList, (byte) 2));
			} else {
				manager.postToMain(new StateChangeTask(this, latestState, (byte) 13));
			}
		}
		// When the camera lists no exposure modes, a fixed list of five mode names is posted with
		// kind 3.
		if (!latestState.exposureMode.equals(this.state.exposureMode)) {
			if (latestState.exposureModes.size() > 0) {
				manager.postToMain(new StateChangeTask(this, latestState, (byte) 14));
			} else {
				final ArrayList<String> easyList = new ArrayList<>();
				easyList.add("Manual");
				easyList.add("Shutter");
				easyList.add("Aperture");
				easyList.add("Program Auto");
				easyList.add("Intelligent Auto");
				manager.postToMain(new ValueListTask(this, latestState, easyList, (byte) 3));
			}
		}
		// Needs a nonzero range and a nonzero step, and posts only when the range changed; min -9
		// and max 9 give the 19 indices -9..9.
		if ((latestState.minExposureCompensation != 0 || latestState.maxExposureCompensation != 0) && latestState.exposureCompensationStep != 0) {
			if (!(latestState.minExposureCompensation == this.state.minExposureCompensation && latestState.maxExposureCompensation == this.state.maxExposureCompensation)) {
				final ArrayList<Integer> eList = new ArrayList<>();
				for (int i = latestState.minExposureCompensation; i <= latestState.maxExposureCompensation; i++) {
					eList.add(Integer.valueOf(i));
				}
				manager.postToMain(new ValueListTask(this, latestState, eList, (byte) 4));
			}
		}
		if (latestState.exposureCompensation != this.state.exposureCompensation) {
			manager.postToMain(new StateChangeTask(this, latestState, (byte) 0));
		}
		if (!latestState.storageId.equals(this.state.storageId)) {
			manager.postToMain(new StateChangeTask(this, latestState, (byte) 1));
		}
		if (latestState.zoomPosition != this.state.zoomPosition) {
			manager.postToMain(new StateChangeTask(this, latestState, (byte) 2));
		}
		if (latestState.zoomBoxIndex != this.state.zoomBoxIndex) {
			manager.postToMain(new StateChangeTask(this, latestState, (byte) 3));
		}
		if (latestState.zoomBoxCount != this.state.zoomBoxCount) {
			manager.postToMain(new StateChangeTask(this, latestState, (byte) 4));
		}
		if (!latestState.flashMode.equals(this.state.flashMode) || latestState.flashModes.size() != this.state.flashModes.size()) {
			manager.postToMain(new StateChangeTask(this, latestState, (byte) 5));
		}
		// Builds the labels setLabel case 13 parses. Modes [Single, Continuous], speeds [A, B] and
		// timers [0, 2, 10] give [Single, Continuous A, Continuous B, Selftimer 2, Selftimer 10].
		// Timer 0 is skipped because it means no timer.
		if (!latestState.contShootingMode.equals(this.state.contShootingMode) || !latestState.contShootingSpeed.equals(this.state.contShootingSpeed) || latestState.selfTimer != this.state.selfTimer) {
			String sels = latestState.contShootingMode;
			if (sels.equals("Continuous")) {
				sels += " " + latestState.contShootingSpeed;
			}

			final ArrayList<String> modesL = new ArrayList<>();
			for (Object mode : latestState.contShootingModes) {
				String mS = (String) mode;
				if (mS.equals("Continuous")) {
					for (Object speed : latestState.contShootingSpeeds) {
						String s = (String) speed;
						modesL.add(mS + " " + s);
					}
				} else {
					modesL.add(mS);
				}
			}

			// An active self timer is shown instead of the drive mode.
			String shownMode = latestState.selfTimer != 0 ? "Selftimer " + latestState.selfTimer : sels;

			for (Object timer : latestState.selfTimers) {
				int i = (Integer) timer;
				if (i != 0) {
					modesL.add("Selftimer " + i);
				}
			}

			manager.postToMain(new ActionRunnable2(this, shownMode, modesL, (byte) 12));
		}
		// text and number hold the current mode and temperature, first holds the mode names, and
		// second holds the temperatures of all candidate ranges appended into one list.
		if (this.whiteBalance == null && supportsFunction("getAvailableWhiteBalance")) {
			JsonRpcClient api = this.api;
			WhiteBalanceSettings settings = new WhiteBalanceSettings();
			settings.text = "";
			settings.number = 0;
			settings.first = new ArrayList<>();
			settings.second = new ArrayList<>();
			try {
				JSONObject request = new JSONObject().put("method", "getAvailableWhiteBalance")
						.put("params", new JSONArray()).put("id", api.nextRequestId()).put("version", "1.0");
				String url = api.getServiceUrl("camera") + "/camera";
				String response = HttpUtil.post(url, request.toString());
				JSONObject result = new JSONObject(response);
				api.checkError(result);
				JSONArray resultArray = result.getJSONArray("result");
				JSONObject current = resultArray.getJSONObject(0);
				settings.text = current.getString("whiteBalanceMode");
				settings.number = current.getInt("colorTemperature");
				JSONArray candidates = resultArray.getJSONArray(1);
				for (int i = 0; i < candidates.length(); i++) {
					JSONObject candidate = candidates.getJSONObject(i);
					((ArrayList) settings.first).add(candidate.getString("whiteBalanceMode"));
					JSONArray range = candidate.getJSONArray("colorTemperatureRange");
					// range is [max, min, step]
					if (range.length() == 3) {
						int max = range.getInt(0);
						int temperature = range.getInt(1);
						int step = range.getInt(2);
						// A range of [9900, 2500, 100] appends 2500, 2600, and so on up to 9900,
						// which is 75 values.
						for (; temperature <= max; temperature += step) {
							((ArrayList) settings.second).add(Integer.valueOf(temperature));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				String message = e.getMessage();
				throw new CameraRuntimeException(message != null ? message : "json error");
			}
			this.whiteBalance = settings;
			manager.postToMain(new PostTask(this, (byte) 2));
		}
		// Stores the colour setting without posting a task, unlike the still quality and still
		// size fetches below.
		if (this.colorSetting == null && supportsFunction("getAvailableColorSetting")) {
			JsonRpcClient api = this.api;
			StillSizeSettings cColorSetting = new StillSizeSettings((byte) 10, false);
			cColorSetting.candidates = new ArrayList<>();
			try {
				JSONObject request = new JSONObject().put("method", "getAvailableColorSetting")
						.put("params", new JSONArray()).put("id", api.nextRequestId()).put("version", "1.0");
				String url = api.getServiceUrl("camera") + "/camera";
				String response = HttpUtil.post(url, request.toString());
				JSONObject result = new JSONObject(response);
				api.checkError(result);
				JSONObject current = result.getJSONArray("result").getJSONObject(0);
				cColorSetting.current = current.getString("colorSetting");
				JSONArray candidates = current.getJSONArray("candidate");
				for (int i = 0; i < candidates.length(); i++) {
					((ArrayList) cColorSetting.candidates).add(candidates.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				String message = e.getMessage();
				throw new CameraRuntimeException(message != null ? message : "json error");
			}

			this.colorSetting = cColorSetting;
		}
		// Fetched once; PostTask kind 3 tells the host the quality list is ready.
		if (this.stillQuality == null && supportsFunction("getAvailableStillQuality")) {
			JsonRpcClient api = this.api;
			StillSizeSettings sQuality = new StillSizeSettings((byte) 10, false);
			sQuality.candidates = new ArrayList<>();
			try {
				JSONObject request = new JSONObject().put("method", "getAvailableStillQuality")
						.put("params", new JSONArray()).put("id", api.nextRequestId()).put("version", "1.0");
				String url = api.getServiceUrl("camera") + "/camera";
				String response = HttpUtil.post(url, request.toString());
				JSONObject result = new JSONObject(response);
				api.checkError(result);
				JSONObject current = result.getJSONArray("result").getJSONObject(0);
				sQuality.current = current.getString("stillQuality");
				JSONArray candidates = current.getJSONArray("candidate");
				for (int i = 0; i < candidates.length(); i++) {
					((ArrayList) sQuality.candidates).add(candidates.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				String message = e.getMessage();
				throw new CameraRuntimeException(message != null ? message : "json error");
			}

			this.stillQuality = sQuality;
			manager.postToMain(new PostTask(this, (byte) 3));
		}
		// Keeps the current aspect and size as a pair, then posts aspects and sizes as parallel
		// lists, so index i of both lists describes the same candidate.
		if (this.stillSize == null && supportsFunction("getAvailableStillSize")) {
			JsonRpcClient api = this.api;
			StillSizeSettings pageSize = new StillSizeSettings((byte) 11, false);
			StringPair currentSize = new StringPair("", "");
			pageSize.value = currentSize;
			pageSize.candidates = new ArrayList<>();
			try {
				JSONObject request = new JSONObject().put("method", "getAvailableStillSize")
						.put("params", new JSONArray()).put("id", api.nextRequestId()).put("version", "1.0");
				String url = api.getServiceUrl("camera") + "/camera";
				String response = HttpUtil.post(url, request.toString());
				JSONObject result = new JSONObject(response);
				api.checkError(result);
				JSONArray resultArray = result.getJSONArray("result");
				JSONObject current = resultArray.getJSONObject(0);
				currentSize.first = current.getString("aspect");
				currentSize.second = current.getString("size");
				JSONArray candidates = resultArray.getJSONArray(1);
				for (int i = 0; i < candidates.length(); i++) {
					JSONObject candidate = candidates.getJSONObject(i);
					String aspect = candidate.getString("aspect");
					String size = candidate.getString("size");
					((ArrayList) pageSize.candidates).add(new StringPair(aspect, size));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				String message = e.getMessage();
				throw new CameraRuntimeException(message != null ? message : "json error");
			}

			this.stillSize = pageSize;
			final ArrayList<String> aspects = new ArrayList<>();
			final ArrayList<String> sizes = new ArrayList<>();
			for (Object candidate : (ArrayList) this.stillSize.candidates) {
				StringPair pair = (StringPair) candidate;
				aspects.add(pair.first);
				sizes.add(pair.second);
			}
			manager.postToMain(new ActionRunnable2(this, aspects, sizes, (byte) 13));
		}

		// Every picture URL and every URL in the other list get their own pending handle.
		if(downloadUrls.size() > 0) {
			for (String url: downloadUrls) {
				addPendingUrl(url);
			}
		}
		if(liveviewUrls.size() > 0) {
			for (String url: liveviewUrls) {
				addPendingUrl(url);
			}
		}

		// State is replaced last, so every comparison above is against the previous poll. If a
		// fetch above throws, state stays old and the same changes are reported again on the next
		// poll.
		this.state = latestState;
		return true;
	}

	public void addPendingUrl(String url) {
		// Gives out the current handle, records its URL and posts onObjectAddedEvent for it to the
		// main thread.
		int index = this.pendingCount;
		pendingUrls.put(index, url);

		CameraDownloadManager host = this.host;
		// index is an effectively final copy, so the lambda keeps this handle even after
		// pendingCount moves on.
		host.postToMain(() -> host.onObjectAddedEvent(index));

		// pending urls use the handles -1..-255
		if (--this.pendingCount <= -256) {
			// After -255 is used the counter wraps to -1 and PostTask kind 7 is posted; later URLs
			// then reuse handles and replace older map entries.
			this.pendingCount = -1;
			host.postToMain(new PostTask(this, (byte) 7));
		}
	}

	@Override
	public boolean isReady() {
		return this.connected && this.api != null;
	}

	public boolean supportsFunction(String apiName) {

		CameraState s = this.state;
		// A null state counts as unsupported, so callers never need their own null check.
		return s != null && s.availableApis.contains(apiName);
	}

	public void ensureContentsTransfer() throws ErrorCodeException {

		// Cameras that do not list setCameraFunction are left in their current mode. PostTask kind
		// 5 is posted before the switch starts.
		if (supportsFunction("setCameraFunction")) {

			String targetMode = "Contents Transfer";

			this.host.postToMain(new PostTask(this, (byte) 5));

			// Loops until the camera reports the target mode, requesting the switch only while the
			// mode is offered; each pass replaces state with an event from getEvent(true).
			while (!targetMode.equals(this.state.cameraFunction)) {
				if (this.state.cameraFunctions.contains(targetMode)) {
					this.api.setCameraFunction(targetMode);
				}
				this.state = api.getEvent(true);
			}
		}
	}

	public void ensureRemoteShooting() throws ErrorCodeException {

		CameraDownloadManager host = this.host;

		if (supportsFunction("setCameraFunction")) {

			// Clears the host's thumbnails before switching, and posts PostTask kind 6 once Remote
			// Shooting is reached.
			host.resetThumbs();

			String mode = this.state.cameraFunction;
			String targetMode = "Remote Shooting";

			while (!targetMode.equals(this.state.cameraFunction)) {
				if (this.state.cameraFunctions.contains(targetMode)) {
					this.api.setCameraFunction(targetMode);
				}
				this.state = api.getEvent(true);
			}

			host.postToMain(new PostTask(this, (byte) 6));
		}
	}

	@Override
	public void setFlags(boolean dirty, boolean negotiated) throws CameraRuntimeException, ErrorCodeException {
		// Needs Remote Shooting before enabling frame info and starting liveview; the dirty and
		// negotiated flags are not read.
		ensureRemoteShooting();

		if (supportsFunction("setLiveviewFrameInfo")) {
			JsonRpcClient client = this.api;
			try {
				JSONObject request = new JSONObject().put("method", "setLiveviewFrameInfo")
						.put("params", new JSONArray().put(new JSONObject().put("frameInfo", true)))
						.put("id", client.nextRequestId()).put("version", "1.0");
				String url = client.getServiceUrl("camera") + "/camera";
				String response = HttpUtil.post(url, request.toString());
				client.checkError(new JSONObject(response));
			} catch (JSONException e) {
				e.printStackTrace();
				String message = e.getMessage();
				throw new CameraRuntimeException(message == null ? "json error" : message);
			}
		}

		JsonRpcClient api = this.api;
		if (api != null) {

			// Opens the stream at the URL startLiveview returns and resets both frame timestamps
			// to -1. If opening fails, the error is logged and streaming stays as it was.
			String str = api.startLiveview();
			try {
				LiveviewBuffer buffer = this.liveview;
				buffer.stream = HttpUtil.openStream(str);
				buffer.streaming = true;
				buffer.firstTimestamp = -1L;
				buffer.lastTimestamp = -1L;
			} catch (IOException e) {
				e.printStackTrace();
			}

			// A fresh state makes the next checkStatus compare against defaults rather than
			// against the previous session.
			this.state = new CameraState();
		}

	}

	@Override
	public CameraErrorCodes getDescriptor() {
		return null;
	}

	@Override
	public void setRate(short cmdId, short params) {
	}

	@Override
	public ByteConsumer openChannel(OutputSink out, StateListener listener, short id) {
		// Each call wraps out and listener in a new ImageMetadataParser; id is not read.
		return new ImageMetadataParser(out, listener);
	}
}
