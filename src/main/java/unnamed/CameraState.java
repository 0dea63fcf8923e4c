/*
 * A plain data record with public mutable fields and no methods. Every string and list starts
 * empty rather than null, so readers can compare or iterate a fresh state without null checks.
 * Each current-setting string is paired with a list of its candidate values, such as exposureMode
 * with exposureModes.
 */
package unnamed;

import java.util.ArrayList;

/**
 * What an HTTP JSON camera reported in one getEvent: its available API methods, status, current
 * settings with their candidates, and new picture URLs. A fresh state has empty values, so the
 * first poll reports every setting as changed.
 */
public final class CameraState {
    public ArrayList<String> availableApis = new ArrayList<>();
    public String cameraStatus = "";
    public boolean recording;
    public boolean liveviewActive;
    /**
     * This is the only numeric field that does not start at 0. The -1 sets a fresh state apart
     * from a reported position of 0.
     */
    public int zoomPosition = -1;
    public int zoomBoxCount;
    public int zoomBoxIndex;
    public String storageId = "";
    public String cameraFunction = "";
    public ArrayList<String> cameraFunctions = new ArrayList<>();
    public String exposureMode = "";
    public ArrayList<String> exposureModes = new ArrayList<>();
    /**
     * Unlike the string settings, compensation has no candidate list. Its choices are described by
     * the min, max and step fields that follow.
     */
    public int exposureCompensation;
    public int minExposureCompensation;
    public int maxExposureCompensation;
    public int exposureCompensationStep;
    public String flashMode = "";
    public ArrayList<String> flashModes = new ArrayList<>();
    public String fNumber = "";
    public ArrayList<String> fNumbers = new ArrayList<>();
    public String focusMode = "";
    public ArrayList<String> focusModes = new ArrayList<>();
    public String isoSpeedRate = "";
    public ArrayList<String> isoSpeedRates = new ArrayList<>();
    public String shutterSpeed = "";
    public ArrayList<String> shutterSpeeds = new ArrayList<>();
    public String whiteBalanceMode = "";
    public ArrayList<String> whiteBalanceModes = new ArrayList<>();
    public int colorTemperature;
    public String contShootingMode = "";
    public ArrayList<String> contShootingModes = new ArrayList<>();
    public String contShootingSpeed = "";
    public ArrayList<String> contShootingSpeeds = new ArrayList<>();
    public int selfTimer;
    public ArrayList<Integer> selfTimers = new ArrayList<>();
    /**
     * A fresh state starts with both URL lists empty.
     */
    public ArrayList<String> pictureUrls = new ArrayList<>();
    public ArrayList<String> postviewUrls = new ArrayList<>();
}
