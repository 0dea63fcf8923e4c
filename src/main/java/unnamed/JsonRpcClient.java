/*
 * Sends JSON-RPC requests to the camera's services and turns the answers into Java values. post
 * builds the request body with a fresh id from nextRequestId and retries while the answer is
 * empty. call and callForCode wrap post and differ only in how they fail: call reports the
 * camera's message, callForCode its numeric code. getEvent folds the event list into a new
 * CameraState through readEvent, and the avContent methods map content entries to ContentItem
 * objects. request must be set before any call; otherwise every service URL is null and each call
 * fails as if unanswered.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON-RPC over HTTP to a camera's services ("camera", "avContent"), whose base URLs come from the
 * device description (request). A call posts {"method", "params", "id", "version"} to
 * base + "/" + service; an answer is {"result": [...], "id"} or {"error": [code, message], "id"}.
 * Errors surface as CameraRuntimeException (with the camera's message) or, where the caller only
 * takes that, ErrorCodeException (with the camera's code; 1 for no or unreadable answer).
 */
public final class JsonRpcClient {
    public CameraDeviceDetails request;
    /**
     * The API version getEvent is called with.
     */
    public String version = "1.0";
    /**
     * Timeout in milliseconds for every request except a long-polling getEvent, which waits at
     * least 35000.
     */
    public int timeoutMs = 7000;
    /**
     * How many times post sends one request while the answer stays empty; values below 1 count as
     * 1.
     */
    public int attempts = 1;
    /**
     * Last id handed out; it is incremented before use, so the first request carries 1.
     */
    public long id;
    public int shutterTimeMs;
    public long captureTime;

    public long nextRequestId() {
        return ++this.id;
    }

    /**
     * The action-list URL of a service, without a trailing slash; null if the camera has none.
     */
    public String getServiceUrl(String service) {
        // With no device description, no service is reachable; post turns this null into an empty
        // answer.
        if (this.request == null) {
            return null;
        }
        // The first entry of the right type that has an action-list URL wins; entries of that type
        // without a URL are skipped.
        for (CameraServiceInfo info : this.request.services) {
            if (service.equals(info.serviceType) && info.actionListUrl != null) {
                String url = info.actionListUrl;
                return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
            }
        }
        return null;
    }

    /**
     * Throws when the answer carries an error array, using element 1 as the message (or "error")
     * and element 0 as the code, so [3, "Illegal Argument"] becomes "Illegal Argument (3)". An
     * answer without an error array passes, even one that lacks a result.
     */
    public void checkError(JSONObject response) throws CameraRuntimeException {
        JSONArray error = response.optJSONArray("error");
        if (error != null) {
            throw new CameraRuntimeException(error.optString(1, "error") + " (" + error.optInt(0) + ")");
        }
    }

    /**
     * Returns the raw answer text, or an empty string when the service is unknown or every attempt
     * answered empty; all callers treat empty as no answer. The body is built once, so retries
     * resend the same id.
     */
    public String post(String service, String method, JSONArray params, String apiVersion, int timeout) throws JSONException {
        String base = getServiceUrl(service);
        if (base == null) {
            return "";
        }
        JSONObject request = new JSONObject().put("method", method).put("params", params)
                .put("id", nextRequestId()).put("version", apiVersion);
        String response = "";
        // Stops at the first non-empty answer: with attempts 3 and answers "", "", "{...}" it
        // sends three requests, and with attempts 0 it still sends one.
        for (int i = 0; i < Math.max(1, this.attempts) && response.isEmpty(); i++) {
            response = HttpUtil.post(base + "/" + service, request.toString(), timeout);
        }
        return response;
    }

    /**
     * A call whose failure is reported by the camera's error code.
     */
    public JSONObject callForCode(String service, String method, JSONArray params, String apiVersion, int timeout) throws ErrorCodeException {
        try {
            String response = post(service, method, params, apiVersion, timeout);
            if (response.isEmpty()) {
                throw new ErrorCodeException((short) 1);
            }
            JSONObject result = new JSONObject(response);
            JSONArray error = result.optJSONArray("error");
            if (error != null) {
                // The method and the whole error array are logged here, because the exception
                // built next keeps only the code.
                AppLog.logger.error("%s failed: %s", method, error);
                // The cast keeps only the low 16 bits of the camera's code.
                throw new ErrorCodeException((short) error.optInt(0, 1));
            }
            return result;
        } catch (JSONException e) {
            throw new ErrorCodeException((short) 1);
        }
    }

    /**
     * A call whose failure is reported with the camera's message.
     */
    public JSONObject call(String service, String method, JSONArray params, String apiVersion) throws CameraRuntimeException {
        try {
            String response = post(service, method, params, apiVersion, this.timeoutMs);
            if (response.isEmpty()) {
                throw new CameraRuntimeException("no answer to " + method);
            }
            JSONObject result = new JSONObject(response);
            checkError(result);
            return result;
        } catch (JSONException e) {
            String message = e.getMessage();
            throw new CameraRuntimeException(message != null ? message : "json error");
        }
    }

    /**
     * Shortcut for camera-service calls at version 1.0 with zero or one parameter:
     * call("setSelfTimer", 2) posts params [2], and a null param posts [].
     */
    public JSONObject call(String method, Object param) throws CameraRuntimeException {
        JSONArray params = new JSONArray();
        if (param != null) {
            params.put(param);
        }
        return call("camera", method, params, "1.0");
    }

    /**
     * The camera application's name and version (getApplicationInfo).
     */
    public ArrayList getVersions() throws CameraIoException, CameraRuntimeException {
        try {
            String response = post("camera", "getApplicationInfo", new JSONArray(), "1.0", this.timeoutMs);
            if (response.isEmpty()) {
                throw new CameraIoException("no answer from " + getServiceUrl("camera"));
            }
            JSONObject result = new JSONObject(response);
            checkError(result);
            ArrayList list = new ArrayList();
            JSONArray values = result.getJSONArray("result");
            for (int i = 0; i < values.length(); i++) {
                list.add(values.getString(i));
            }
            return list;
        } catch (JSONException e) {
            throw new CameraRuntimeException("json error");
        }
    }

    /**
     * The methods a service offers (getMethodTypes), by name.
     */
    public HashMap getFunctions(String service) throws ErrorCodeException {
        // A service the camera lacks gives an empty map without sending any request.
        HashMap<String, MethodInfo> functions = new HashMap<>();
        if (getServiceUrl(service) == null) {
            return functions;
        }
        JSONObject result = callForCode(service, "getMethodTypes", new JSONArray().put(""), "1.0", this.timeoutMs);
        // Reads "results" and falls back to "result". Each entry is an array: element 0 is the
        // name and element 3 the second MethodInfo argument. Entries shorter than four are
        // skipped, and a later entry with the same name replaces an earlier one.
        JSONArray methods = result.optJSONArray("results");
        if (methods == null) {
            methods = result.optJSONArray("result");
        }
        for (int i = 0; methods != null && i < methods.length(); i++) {
            JSONArray method = methods.optJSONArray(i);
            if (method != null && method.length() >= 4) {
                functions.put(method.optString(0), new MethodInfo(method.optString(0), method.optString(3)));
            }
        }
        return functions;
    }

    public CameraState fetchState(boolean longPoll) throws ErrorCodeException {
        return getEvent(longPoll);
    }

    /**
     * The camera's current state (getEvent); with longPoll the camera answers once something
     * changed.
     */
    public CameraState getEvent(boolean longPoll) throws ErrorCodeException {
        // A long poll raises the timeout to at least 35000 ms, because the camera holds its answer
        // until something changes; a short poll uses timeoutMs. Both go out with the configurable
        // version.
        JSONObject result = callForCode("camera", "getEvent", new JSONArray().put(longPoll), this.version, longPoll ? Math.max(this.timeoutMs, 35000) : this.timeoutMs);
        CameraState state = new CameraState();
        // Result entries are single event objects, arrays of event objects, or JSON nulls for
        // nothing reported; anything else is skipped. Every event goes into one fresh state, so a
        // later event of a type overwrites an earlier one, except URL lists, which accumulate.
        JSONArray entries = result.optJSONArray("result");
        for (int i = 0; entries != null && i < entries.length(); i++) {
            Object entry = entries.opt(i);
            if (entry instanceof JSONObject) {
                readEvent(state, (JSONObject) entry);
            } else if (entry instanceof JSONArray) {
                JSONArray list = (JSONArray) entry;
                for (int j = 0; j < list.length(); j++) {
                    JSONObject item = list.optJSONObject(j);
                    if (item != null) {
                        readEvent(state, item);
                    }
                }
            }
        }
        return state;
    }

    /**
     * A null array gives an empty list; non-string items are added in their string form through
     * optString.
     */
    public static ArrayList<String> strings(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * Dispatches on the event's type; unknown types and events without a type change nothing.
     * Missing fields read as optString's empty string, optInt's 0, or the -1 given where a field
     * uses it.
     */
    public static void readEvent(CameraState state, JSONObject event) {
        switch (event.optString("type")) {
            case "availableApiList":
                state.availableApis = strings(event.optJSONArray("names"));
                break;
            case "cameraStatus":
                state.cameraStatus = event.optString("cameraStatus");
                // recording is true only when the status is exactly "MovieRecording".
                state.recording = "MovieRecording".equals(state.cameraStatus);
                break;
            case "zoomInformation":
                // A missing zoom position reads as -1, whereas the box fields default to 0.
                state.zoomPosition = event.optInt("zoomPosition", -1);
                state.zoomBoxCount = event.optInt("zoomNumberBox");
                state.zoomBoxIndex = event.optInt("zoomIndexCurrentBox");
                break;
            case "liveviewStatus":
                state.liveviewActive = event.optBoolean("liveviewStatus");
                break;
            case "storageInformation":
                // Keeps the first non-empty storage id in this state; later storageInformation
                // events leave it alone.
                if (state.storageId.isEmpty()) {
                    state.storageId = event.optString("storageID");
                }
                break;
            case "cameraFunction":
                state.cameraFunction = event.optString("currentCameraFunction");
                state.cameraFunctions = strings(event.optJSONArray("cameraFunctionCandidates"));
                break;
            case "exposureMode":
                state.exposureMode = event.optString("currentExposureMode");
                state.exposureModes = strings(event.optJSONArray("exposureModeCandidates"));
                break;
            case "exposureCompensation":
                state.exposureCompensation = event.optInt("currentExposureCompensation");
                state.maxExposureCompensation = event.optInt("maxExposureCompensation");
                state.minExposureCompensation = event.optInt("minExposureCompensation");
                state.exposureCompensationStep = event.optInt("stepIndexOfExposureCompensation");
                break;
            case "flashMode":
                state.flashMode = event.optString("currentFlashMode");
                state.flashModes = strings(event.optJSONArray("flashModeCandidates"));
                break;
            case "fNumber":
                state.fNumber = event.optString("currentFNumber");
                state.fNumbers = strings(event.optJSONArray("fNumberCandidates"));
                break;
            case "focusMode":
                state.focusMode = event.optString("currentFocusMode");
                state.focusModes = strings(event.optJSONArray("focusModeCandidates"));
                break;
            case "isoSpeedRate":
                state.isoSpeedRate = event.optString("currentIsoSpeedRate");
                state.isoSpeedRates = strings(event.optJSONArray("isoSpeedRateCandidates"));
                break;
            case "shutterSpeed":
                state.shutterSpeed = event.optString("currentShutterSpeed");
                state.shutterSpeeds = strings(event.optJSONArray("shutterSpeedCandidates"));
                break;
            case "whiteBalance":
                state.whiteBalanceMode = event.optString("currentWhiteBalanceMode");
                // A missing colour temperature reads as -1.
                state.colorTemperature = event.optInt("currentColorTemperature", -1);
                break;
            case "contShootingMode":
                state.contShootingMode = event.optString("contShootingMode");
                // Both continuous-shooting events list their options under the shared key
                // "candidate".
                state.contShootingModes = strings(event.optJSONArray("candidate"));
                break;
            case "contShootingSpeed":
                state.contShootingSpeed = event.optString("contShootingSpeed");
                state.contShootingSpeeds = strings(event.optJSONArray("candidate"));
                break;
            case "selfTimer": {
                state.selfTimer = event.optInt("currentSelfTimer");
                JSONArray timers = event.optJSONArray("selfTimerCandidates");
                // The list is replaced rather than appended. Candidates are ints, and non-numeric
                // ones become 0.
                state.selfTimers = new ArrayList<>();
                for (int i = 0; timers != null && i < timers.length(); i++) {
                    state.selfTimers.add(timers.optInt(i));
                }
                break;
            }
            case "takePicture":
                // Appended rather than replaced, so URLs from several takePicture events in one
                // answer all survive.
                state.pictureUrls.addAll(strings(event.optJSONArray("takePictureUrl")));
                break;
            case "contShooting": {
                JSONArray shots = event.optJSONArray("contShootingUrl");
                for (int i = 0; shots != null && i < shots.length(); i++) {
                    JSONObject shot = shots.optJSONObject(i);
                    if (shot != null) {
                        // A shot object without postviewUrl adds an empty string.
                        state.postviewUrls.add(shot.optString("postviewUrl"));
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    public void startRecMode() throws ErrorCodeException {
        callForCode("camera", "startRecMode", new JSONArray(), "1.0", this.timeoutMs);
    }

    /**
     * Tells the camera the session ends (stopRecMode).
     */
    public void disconnect() throws CameraIoException, CameraRuntimeException, ErrorCodeException {
        callForCode("camera", "stopRecMode", new JSONArray(), "1.0", this.timeoutMs);
    }

    public String startLiveview() throws CameraRuntimeException {
        try {
            // The live-view URL is element 0 of result; if it is missing, the failure surfaces as
            // a CameraRuntimeException rather than a JSONException.
            return call("startLiveview", null).getJSONArray("result").getString(0);
        } catch (JSONException e) {
            throw new CameraRuntimeException("no live view url");
        }
    }

    public void stopLiveview() throws CameraRuntimeException {
        call("stopLiveview", null);
    }

    public void actZoom(String direction, String movement) throws CameraRuntimeException {
        call("camera", "actZoom", new JSONArray().put(direction).put(movement), "1.0");
    }

    public void cancelTouchAfPosition() throws CameraRuntimeException {
        call("cancelTouchAFPosition", null);
    }

    public void setColorTemperature(int temperature) throws CameraRuntimeException {
        // Sends three params: the mode name "Color Temperature", true, and the temperature, so
        // this always selects colour-temperature mode along with the value.
        call("camera", "setWhiteBalance", new JSONArray().put("Color Temperature").put(true).put(temperature), "1.0");
    }

    public void setSelfTimer(int seconds) throws CameraRuntimeException {
        call("setSelfTimer", seconds);
    }

    public void setContShootingMode(String mode) throws CameraRuntimeException {
        try {
            // The parameter is one object {"contShootingMode": mode}, unlike the setters that send
            // a bare value.
            call("camera", "setContShootingMode", new JSONArray().put(new JSONObject().put("contShootingMode", mode)), "1.0");
        } catch (JSONException e) {
            throw new CameraRuntimeException("json error");
        }
    }

    public void startContShooting() throws CameraRuntimeException {
        call("startContShooting", null);
    }

    public void stopContShooting() throws CameraRuntimeException {
        call("stopContShooting", null);
    }

    public void setCameraFunction(String function) throws ErrorCodeException {
        callForCode("camera", "setCameraFunction", new JSONArray().put(function), "1.0", this.timeoutMs);
    }

    /**
     * The content schemes of the camera's storage (getSchemeList), e.g. "storage".
     */
    public ArrayList listStorages() throws ErrorCodeException {
        JSONObject result = callForCode("avContent", "getSchemeList", new JSONArray(), "1.0", this.timeoutMs);
        return field(result, "scheme");
    }

    /**
     * The sources of a scheme (getSourceList), e.g. "storage:memoryCard1".
     */
    public ArrayList listSchemes(String scheme) throws ErrorCodeException {
        try {
            JSONObject result = callForCode("avContent", "getSourceList", new JSONArray().put(new JSONObject().put("scheme", scheme)), "1.0", this.timeoutMs);
            return field(result, "source");
        } catch (JSONException e) {
            throw new ErrorCodeException((short) 1);
        }
    }

    /**
     * Collects key values from the objects in the first inner array of result; objects without the
     * key are skipped. A missing or malformed result gives an empty list, so
     * {"result":[[{"scheme":"storage"}]]} with key "scheme" gives ["storage"].
     */
    public static ArrayList field(JSONObject result, String key) {
        ArrayList list = new ArrayList();
        JSONArray outer = result.optJSONArray("result");
        JSONArray items = outer != null ? outer.optJSONArray(0) : null;
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null && item.has(key)) {
                list.add(item.optString(key));
            }
        }
        return list;
    }

    public int getContentCount(String uri) throws ErrorCodeException {
        try {
            JSONObject params = new JSONObject().put("uri", uri).put("view", "flat");
            JSONObject result = callForCode("avContent", "getContentCount", new JSONArray().put(params), "1.2", this.timeoutMs);
            // A missing level anywhere along result[0].count is reported as code 1.
            return result.getJSONArray("result").getJSONObject(0).getInt("count");
        } catch (JSONException e) {
            throw new ErrorCodeException((short) 1);
        }
    }

    /**
     * Up to 100 contents of uri from index start, newest first.
     */
    public ArrayList getContentList(String uri, int start, SimpleDateFormat dateFormat) throws ErrorCodeException {
        ArrayList items = new ArrayList();
        try {
            JSONObject params = new JSONObject().put("uri", uri).put("stIdx", start).put("cnt", 100).put("view", "flat").put("sort", "descending");
            // Pages of up to 100 entries start at stIdx start and use API version 1.3.
            JSONObject result = callForCode("avContent", "getContentList", new JSONArray().put(params), "1.3", this.timeoutMs);
            JSONArray contents = result.getJSONArray("result").getJSONArray(0);
            for (int i = 0; i < contents.length(); i++) {
                // One malformed entry discards the whole page as code 1, since toContentItem
                // throws on a missing uri or content object.
                items.add(toContentItem(contents.getJSONObject(i), dateFormat));
            }
        } catch (JSONException e) {
            throw new ErrorCodeException((short) 1);
        }
        return items;
    }

    public static ContentItem toContentItem(JSONObject json, SimpleDateFormat dateFormat) throws JSONException {
        ContentItem item = new ContentItem();
        item.uri = json.getString("uri");
        int idStart = item.uri.indexOf("contentId=");
        int handle;
        try {
            // The handle is the number after "contentId=", masked to 16 bits: "...contentId=70000"
            // gives 70000 & 0xffff = 4464. Without the marker, indexOf gives -1 and parsing starts
            // at offset 9 of the URI.
            handle = Integer.parseInt(item.uri.substring(idStart + 10)) & 0xffff;
        } catch (RuntimeException e) {
            // If the tail does not parse, the URI's hash is kept to 15 bits, so the handle is
            // never negative. Distinct URIs can get the same handle.
            handle = item.uri.hashCode() & 0x7fff;
        }
        item.handle = handle;
        JSONObject content = json.getJSONObject("content");
        item.metadata = content;
        item.thumbnailUrl = content.optString("thumbnailUrl", null);
        item.hidden = "true".equals(json.optString("isProtected"));
        item.isMovie = json.optString("contentKind").startsWith("movie");
        JSONArray originals = content.optJSONArray("original");
        // Each original file is filed by kind: any file of a movie, a raw still, or another still.
        // A later file of the same kind overwrites an earlier one, so a still with JPEG and RAW
        // gets the JPEG as primary and the RAW as secondary.
        for (int i = 0; originals != null && i < originals.length(); i++) {
            // An entry that is not an object throws and fails the whole item.
            JSONObject original = originals.getJSONObject(i);
            String url = original.optString("url", null);
            String name = original.optString("fileName", null);
            if (item.isMovie) {
                item.movName = name;
                item.movSource = url;
                item.movieUrl = url;
                item.primaryUrl = url;
                item.hasPrimary = true;
            } else if ("raw".equals(original.optString("stillObject"))) {
                item.rawName = name;
                item.rawSource = url;
                item.secondaryUrl = url;
                item.hasSecondary = true;
            } else {
                item.jpgName = name;
                item.jpgSource = url;
                item.primaryUrl = url;
                item.hasPrimary = true;
            }
        }
        // Prefers the primary URL, so a RAW-only still points at its RAW file.
        item.originalUrl = item.primaryUrl != null ? item.primaryUrl : item.secondaryUrl;
        // Every file present is marked for deletion.
        item.deletePrimary = item.hasPrimary;
        item.deleteSecondary = item.hasSecondary;
        // A missing createdTime gives "", which fails to parse and becomes the current time.
        item.lastModified = parseDate(json.optString("createdTime"), dateFormat);
        return item;
    }

    /**
     * "2014-08-19T15:30:00+09:00" and "...+0900" both parse; anything else gives now.
     */
    public static Date parseDate(String text, SimpleDateFormat dateFormat) {
        // Removes the colon from a trailing offset, so "+09:00" becomes "+0900" and the caller's
        // format only needs the four-digit form. Text without such an ending is passed through
        // unchanged.
        String value = text.matches(".*[+-]\\d\\d:\\d\\d$") ? text.substring(0, text.length() - 3) + text.substring(text.length() - 2) : text;
        // SimpleDateFormat keeps parse state, so parsing locks the shared instance for callers on
        // other threads.
        synchronized (dateFormat) {
            try {
                return dateFormat.parse(value);
            } catch (ParseException e) {
                // Unparsable text yields the current time rather than an error.
                return new Date();
            }
        }
    }
}
