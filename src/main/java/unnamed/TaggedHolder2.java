/*
 * Bundles several unrelated helpers behind one type byte and three untyped slots (target, extra
 * and index), whose meaning each constructor fixes for one role. The roles include inflating a
 * gradient shader or colour state list from XML, and parsing and printing an HTTP or ICY status
 * line. Others relay connection and camera callbacks with a bounded retry count, load and tint an
 * ImageView's drawable, and collect interleaved key/value pairs into an ImmutableMap. The last two
 * build a serialization path string and compute luminance from an HSV colour. Methods cast the
 * slots to the types their role needs, so a holder must only be used through the methods of the
 * role its constructor set up. Only onResponse, onStateChanged, onStateRemoved and toString branch
 * on type.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Xml;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.TintInfo;
import androidx.core.content.res.ColorStateListInflaterCompat;
import androidx.core.content.res.TypedArrayUtils;
import androidx.core.view.ViewCompat;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.UnmodifiableIterator;
import com.ralrovik.cameraconnectcast.ConnectActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class TaggedHolder2 implements StateListener, ErrorSink, CameraEventListener {
    /**
     * Role tag read by onResponse (8, 10, 11, 12, other), onStateChanged and onStateRemoved (2 or
     * other), and toString (7, 15, other). Constructors that take no byte set it themselves, for
     * example 4 for a complex colour or 6 for the map builder.
     */
    public final byte type;
    /**
     * Role-dependent payload, depending on the constructor: a Shader, ImageView, interleaved
     * key/value array, HSV array, Runnable, String array, HttpVersion or path stack.
     */
    public Object target;
    /**
     * Second role-dependent slot: colour state list, TintInfo, callback owner, pending duplicate
     * entry, listener list, status message or per-level index array.
     */
    public Object extra;
    /**
     * Role-dependent number: pairs stored, retries made, current address position, status code,
     * default colour, stack top, or size handed to decode and result tasks.
     */
    public int index;

    /**
     * HSV role: target holds the hue, saturation and value of colour 0, extra starts as the empty
     * list that notifyOthers walks, and index holds that colour's alpha.
     */
    public TaggedHolder2() {
        this.type = (byte) 9;
        float[] hsv = new float[3];
        this.target = hsv;
        this.extra = new ArrayList();
        Color.colorToHSV(0, hsv);
        this.index = Color.alpha(0);
    }

    public TaggedHolder2(byte b) {
        this.type = b;
    }

    /**
     * Used by parseStatusLine with an HttpVersion, the numeric code, the message and type 15, so
     * toString can print the line back.
     */
    public TaggedHolder2(Object obj, int i, Serializable serializable, byte b) {
        this.type = b;
        this.target = obj;
        this.index = i;
        this.extra = serializable;
    }

    /**
     * Note the order: the runnable goes to target and the first argument to extra, while index
     * starts at 0 as the retry count onResponse raises.
     */
    public TaggedHolder2(Object obj, Runnable runnable, byte b) {
        this.type = b;
        this.target = runnable;
        this.extra = obj;
        this.index = 0;
    }

    /**
     * Here too obj lands in extra and obj2 in target, with i as index.
     */
    public TaggedHolder2(Object obj, Object obj2, int i, byte b) {
        this.type = b;
        this.target = obj2;
        this.index = i;
        this.extra = obj;
    }

    /**
     * Complex-colour role (type 4): createFromXml sets exactly one of shader and colour state
     * list, and index carries the list's default colour or 0.
     */
    public TaggedHolder2(Shader shader, ColorStateList colorStateList, int i) {
        this.type = (byte) 4;
        this.target = shader;
        this.extra = colorStateList;
        this.index = i;
    }

    /**
     * Type 17 stores i in index, str in extra and the first list in target.
     */
    public TaggedHolder2(int i, String str, ArrayList arrayList, ArrayList arrayList2) {
        this.type = (byte) 17;
        this.index = i;
        this.extra = str;
        this.target = arrayList;
    }

    /**
     * Map-builder role (type 6): room for i pairs, so 4 entries take 8 slots; index counts the
     * pairs stored, and put grows the array when more are needed.
     */
    public TaggedHolder2(int i) {
        this.type = (byte) 6;
        this.target = new Object[i * 2];
        this.index = 0;
    }

    /**
     * ImageView role: extra, the TintInfo that releaseDrawable reads, starts null, so no tint is
     * applied until it is set.
     */
    public TaggedHolder2(ImageView imageView) {
        this.type = (byte) 0;
        this.index = 0;
        this.target = imageView;
    }

    /**
     * A root <selector> becomes a ColorStateList holder whose index is the list's default colour.
     * A root <gradient> becomes a Shader holder with index 0, and any other root tag throws
     * XmlPullParserException.
     */
    public static TaggedHolder2 createFromXml(Resources resources, int resId, Resources.Theme theme) throws IOException, XmlPullParserException {
        Shader shader;
        XmlPullParser xml = resources.getXml(resId);
        AttributeSet asAttributeSet = Xml.asAttributeSet(xml);
        int next;
        // Skips to the first START_TAG (2), stopping early at END_DOCUMENT (1), so an empty file
        // ends in the 'No start tag found' error.
        do {
            next = xml.next();
        } while (next != 2 && next != 1);
        if (next != 2) {
            throw new XmlPullParserException("No start tag found");
        }
        String name = xml.getName();
        if (!name.equals("gradient")) {
            if (!name.equals("selector")) {
                throw new XmlPullParserException(xml.getPositionDescription() + ": unsupported complex color tag " + name);
            }
            ColorStateList colorStateList = ColorStateListInflaterCompat.createFromXmlInner(resources, xml, asAttributeSet, theme);
            return new TaggedHolder2((Shader) null, colorStateList, colorStateList.getDefaultColor());
        }
        String name2 = xml.getName();
        if (!name2.equals("gradient")) {
            throw new XmlPullParserException(xml.getPositionDescription() + ": invalid gradient color tag " + name2);
        }
        TypedArray typedArray = TypedArrayUtils.obtainAttributes(resources, theme, asAttributeSet, StyleableAttrs.attrsText);
        float gradientRadius = 0.0f;
        // Each attribute is read from the typed array only when the raw XML carries it in the
        // Android namespace; an absent one stays 0, so a missing type means linear and a missing
        // tileMode means clamp.
        float startX = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "startX") != null ? typedArray.getFloat(8, 0.0f) : 0.0f;
        float startY = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "startY") != null ? typedArray.getFloat(9, 0.0f) : 0.0f;
        float endX = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "endX") != null ? typedArray.getFloat(10, 0.0f) : 0.0f;
        float endY = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "endY") != null ? typedArray.getFloat(11, 0.0f) : 0.0f;
        float centerX = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "centerX") != null ? typedArray.getFloat(3, 0.0f) : 0.0f;
        float centerY = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "centerY") != null ? typedArray.getFloat(4, 0.0f) : 0.0f;
        int gradientType = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "type") != null ? typedArray.getInt(2, 0) : 0;
        int startColor = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "startColor") != null ? typedArray.getColor(0, 0) : 0;
        // Tracked as its own flag because a centre colour of 0 is a real colour and can't signal
        // absence.
        boolean hasCenterColor = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "centerColor") != null;
        int centerColor = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "centerColor") != null ? typedArray.getColor(7, 0) : 0;
        int endColor = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "endColor") != null ? typedArray.getColor(1, 0) : 0;
        int tileMode = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "tileMode") != null ? typedArray.getInt(6, 0) : 0;
        if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "gradientRadius") != null) {
            gradientRadius = typedArray.getFloat(5, 0.0f);
        }
        // Recycled before the child loop, which obtains a separate array for each item.
        typedArray.recycle();
        // Children of <gradient> sit one level deeper; the loop ends at END_DOCUMENT or at an
        // END_TAG shallower than the children, which is the closing </gradient>.
        int depth = xml.getDepth() + 1;
        ArrayList arrayList = new ArrayList(20);
        ArrayList arrayList2 = new ArrayList(20);
        while (true) {
            int next2 = xml.next();
            if (next2 == 1) {
                break;
            }
            int depth2 = xml.getDepth();
            if (depth2 < depth && next2 == 3) {
                break;
            }
            // Only <item> tags at child depth count; items nested inside other children are deeper
            // and are skipped.
            if (next2 == 2 && depth2 <= depth && xml.getName().equals("item")) {
                TypedArray itemArray = TypedArrayUtils.obtainAttributes(resources, theme, asAttributeSet, StyleableAttrs.attrsSpacing);
                boolean hasValue = itemArray.hasValue(0);
                boolean hasValue2 = itemArray.hasValue(1);
                // Every item must give both colour and offset, so the two lists always grow
                // together and keep the same length.
                if (!hasValue || !hasValue2) {
                    throw new XmlPullParserException(xml.getPositionDescription() + ": <item> tag requires a 'color' attribute and a 'offset' attribute!");
                }
                int color = itemArray.getColor(0, 0);
                float offset = itemArray.getFloat(1, 0.0f);
                itemArray.recycle();
                arrayList2.add(Integer.valueOf(color));
                arrayList.add(Float.valueOf(offset));
            }
        }
        // Explicit items win over the start/centre/end attributes; without items, a centre colour
        // gives three stops at 0, 0.5 and 1, and otherwise there are two stops at 0 and 1.
        ColorStops colorStops = arrayList2.size() > 0 ? new ColorStops(arrayList2, arrayList) : null;
        if (colorStops == null) {
            colorStops = hasCenterColor ? new ColorStops(startColor, centerColor, endColor) : new ColorStops(startColor, endColor);
        }
        // Type 1 is radial and needs a positive gradientRadius, type 2 is a sweep around the
        // centre with no tile mode, and any other type is linear from start to end. For radial and
        // linear, tileMode 1 maps to REPEAT, 2 to MIRROR and anything else to CLAMP.
        if (gradientType == 1) {
            if (gradientRadius > 0.0f) {
                shader = new RadialGradient(centerX, centerY, gradientRadius, colorStops.colors, colorStops.offsets, tileMode != 1 ? tileMode != 2 ? Shader.TileMode.CLAMP : Shader.TileMode.MIRROR : Shader.TileMode.REPEAT);
            } else {
                throw new XmlPullParserException("<gradient> tag requires 'gradientRadius' attribute with radial type");
            }
        } else if (gradientType != 2) {
            shader = new LinearGradient(startX, startY, endX, endY, colorStops.colors, colorStops.offsets, tileMode != 1 ? tileMode != 2 ? Shader.TileMode.CLAMP : Shader.TileMode.MIRROR : Shader.TileMode.REPEAT);
        } else {
            shader = new SweepGradient(centerX, centerY, colorStops.colors, colorStops.offsets);
        }
        // Gradient holders carry no colour state list, so hasStatefulTint returns false for them.
        return new TaggedHolder2(shader, (ColorStateList) null, 0);
    }

    private final void noop(ImageMetadata imageMetadata, int i, int i2) {
    }

    /**
     * Accepts 'HTTP/1.0', 'HTTP/1.1' or 'ICY', then a space, a three-digit code and an optional
     * message led by a space; ICY lines are recorded as HTTP_1_0. 'HTTP/1.1 404 Not Found' gives
     * minor digit 1, code start 9, code 404 and message 'Not Found'. 'ICY 200' gives code 200 and
     * an empty message.
     */
    public static TaggedHolder2 parseStatusLine(String statusLine) throws ProtocolException {
        int codeStart;
        HttpVersion version = HttpVersion.HTTP_1_0;
        byte b = 15;
        if (statusLine.startsWith("HTTP/1.")) {
            // Position 8 must be the space after the version, so 'HTTP/1.10 200' and a line cut
            // off at 'HTTP/1.1' are both rejected.
            if (statusLine.length() < 9 || statusLine.charAt(8) != ' ') {
                throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }
            int minorVersion = statusLine.charAt(7) - '0';
            if (minorVersion == 0) {
                version = HttpVersion.HTTP_1_0;
            } else if (minorVersion == 1) {
                version = HttpVersion.HTTP_1_1;
            } else {
                throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }
            codeStart = 9;
        } else if (statusLine.startsWith("ICY ")) {
            codeStart = 4;
        } else {
            throw new ProtocolException("Unexpected status line: ".concat(statusLine));
        }
        // The code spans exactly three characters and any fourth character must be a space, so
        // 'HTTP/1.1 2000' fails the space check.
        if (statusLine.length() >= codeStart + 3) {
            try {
                String codeText = statusLine.substring(codeStart, codeStart + 3);
                int code = Integer.parseInt(codeText);
                String message = "";
                if (statusLine.length() > codeStart + 3) {
                    if (statusLine.charAt(codeStart + 3) != ' ') {
                        throw new ProtocolException("Unexpected status line: ".concat(statusLine));
                    }
                    message = statusLine.substring(codeStart + 4);
                }
                return new TaggedHolder2(version, code, message, b);
            } catch (NumberFormatException e) {
                throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }
        } else {
            throw new ProtocolException("Unexpected status line: ".concat(statusLine));
        }
    }

    @Override
    public final void onConnectFailed(String str) {
        ConnectActivity connectActivity = (ConnectActivity) this.extra;
        String[] strArr = (String[]) this.target;
        int next = this.index + 1;
        connectActivity.connectNextIp(strArr, next);
    }

    @Override
    public final void onResponse(short s) {
        // Anything but response 8193 is retried up to five times, 100 ms apart.
        switch (this.type) {
            // Each case picks the owner type and the CleanupTask kind it posts, and nothing runs
            // once the owner's camera is null. Target runs on response 8193 or once index has
            // reached 5. Starting from 0, five failing responses raise index to 5, and the sixth
            // runs target whatever its value.
            case 8: {
                CameraModel param = (CameraModel) this.extra;
                if (param.camera != null) {
                    if (s != 8193) {
                        int retries = this.index;
                        if (retries < 5) {
                            this.index = retries + 1;
                            // The retry count lives on this holder, which the posted CleanupTask
                            // wraps.
                            param.handler.postDelayed(new CleanupTask(this, (byte) 0), 100);
                            return;
                        }
                    }
                    // Only case 8 checks target for null, so only that role may be built without a
                    // follow-up action.
                    Runnable runnable = (Runnable) this.target;
                    if (runnable != null) {
                        runnable.run();
                        return;
                    }
                    return;
                }
                return;
            }
            case 10: {
                LiveViewPresenter host = (LiveViewPresenter) this.extra;
                if (host.camera != null) {
                    if (s != 8193) {
                        int retries = this.index;
                        if (retries < 5) {
                            this.index = retries + 1;
                            host.handler.postDelayed(new CleanupTask(this, (byte) 17), 100);
                            return;
                        }
                    }
                    ((Runnable) this.target).run();
                    return;
                }
                return;
            }
            case 11: {
                LiveViewPresenter host = (LiveViewPresenter) this.extra;
                if (host.camera != null) {
                    if (s != 8193) {
                        int retries = this.index;
                        if (retries < 5) {
                            this.index = retries + 1;
                            host.handler.postDelayed(new CleanupTask(this, (byte) 18), 100);
                            return;
                        }
                    }
                    ((Runnable) this.target).run();
                    return;
                }
                return;
            }
            case 12: {
                LiveViewPresenter host = (LiveViewPresenter) this.extra;
                if (host.camera != null) {
                    if (s != 8193) {
                        int retries = this.index;
                        if (retries < 5) {
                            this.index = retries + 1;
                            host.handler.postDelayed(new CleanupTask(this, (byte) 19), 100);
                            return;
                        }
                    }
                    ((Runnable) this.target).run();
                    return;
                }
                return;
            }
            default: {
                LiveViewPresenter host = (LiveViewPresenter) this.extra;
                if (host.camera != null) {
                    if (s != 8193) {
                        int retries = this.index;
                        if (retries < 5) {
                            this.index = retries + 1;
                            host.handler.postDelayed(new CleanupTask(this, (byte) 20), 100);
                            return;
                        }
                    }
                    ((Runnable) this.target).run();
                    return;
                }
                return;
            }
        }
    }

    @Override
    public final void onConnected(String str) {
        ConnectActivity connectActivity = (ConnectActivity) this.extra;
        // Clears the connecting flag before forwarding, so the activity's state is already settled
        // when the callback runs.
        connectActivity.connectingIp = false;
        connectActivity.ipCallback.onConnected(str);
    }

    @Override
    public final void onStateChanged(ImageMetadata imageMetadata, int i, int i2) {
        switch (this.type) {
            case 2:
                return;
            default:
                try {
                    CameraDownloadManager dm = (CameraDownloadManager) this.extra;
                    ExecutorService executorService = dm.decodeExecutor;
                    PipeInputStream pis = (PipeInputStream) this.target;
                    int size = this.index;
                    dm.pendingFuture = executorService.submit(new DecodeTask(this, imageMetadata, pis, size, i, i2, (byte) 0));
                    return;
                } catch (Exception e) {
                    e.getMessage();
                    return;
                }
        }
    }

    @Override
    public final void onDisconnected() {
        ((ConnectActivity) this.extra).ipCallback.onDisconnected();
    }

    @Override
    public final void onStateRemoved(ImageMetadata imageMetadata) {
        switch (this.type) {
            case 2:
                byte[] byteArray = ((ByteArrayOutputStream) this.target).toByteArray();
                Handler handler = ((CameraDownloadManager) this.extra).mainHandler;
                int size = this.index;
                handler.post(new ResultTask(this, size, byteArray, imageMetadata, (byte) 2));
                return;
            default:
                System.currentTimeMillis();
                return;
        }
    }

    @Override
    public final void onCameraInfo(CameraInfo info) {
        ((ConnectActivity) this.extra).ipCallback.onCameraInfo(info);
    }

    @Override
    public final void onCancelled() {
        ConnectActivity connectActivity = (ConnectActivity) this.extra;
        connectActivity.connectingIp = false;
        connectActivity.ipCallback.onCancelled();
    }

    /**
     * Reapplies the TintInfo in extra to the ImageView's current drawable, using the view's
     * current drawable state. Without a drawable it does nothing, and with a drawable but no
     * TintInfo only fixDrawable runs.
     */
    public final void releaseDrawable() {
        ImageView imageView = (ImageView) this.target;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            DrawableHelper.fixDrawable(drawable);
        }
        if (drawable != null) {
            TintInfo tint = (TintInfo) this.extra;
            if (tint != null) {
                int[] drawableState = imageView.getDrawableState();
                PorterDuff.Mode defaultMode = TintManager.defaultMode;
                TintApplier.tintDrawable(drawable, tint, drawableState);
            }
        }
    }

    /**
     * The missing-property string is empty here, so this returns a ValueRecord built from target
     * as String, extra as Long, and index.
     */
    public final ValueRecord build() {
        String missing = "";
        if (!missing.isEmpty()) {
            Errors.fail("Missing required properties:" + missing);
            return null;
        }
        return new ValueRecord((String) this.target, (Long) this.extra, this.index);
    }

    /**
     * With z true the build is strict: a DuplicateEntry recorded in extra is thrown before and
     * after building, and buildOrThrow throws on repeated keys. With z false, buildKeepingLast
     * keeps the last value, so put('a', 1) then put('a', 2) gives {a=2}.
     */
    public final ImmutableMap resolve(boolean z) {
        if (z) {
            DuplicateEntry duplicate = (DuplicateEntry) this.extra;
            if (duplicate != null) {
                throw duplicate.toException();
            }
        }
        ImmutableMap.Builder builder = ImmutableMap.builder();
        // Pairs are read from slots 2i and 2i+1 for i below the stored count, so spare capacity
        // beyond index*2 is never read.
        for (int i = 0; i < this.index; i++) {
            builder.put(((Object[]) this.target)[2 * i], ((Object[]) this.target)[2 * i + 1]);
        }
        ImmutableMap map = z ? builder.buildOrThrow() : builder.buildKeepingLast();
        if (z) {
            DuplicateEntry duplicate2 = (DuplicateEntry) this.extra;
            if (duplicate2 != null) {
                throw duplicate2.toException();
            }
        }
        return map;
    }

    /**
     * Keeps hue and saturation from target but uses f as the value, then weights the red, green
     * and blue channels and divides by 255 for a result in 0..1. With hue and saturation 0, as
     * after the no-argument constructor, f = 1 gives white, 255 per channel, and since the weights
     * sum to 1 the result is 1.0.
     */
    public final float luminance(float f) {
        float[] hsv = (float[]) this.target;
        int color = Color.HSVToColor(new float[]{hsv[0], hsv[1], f});
        return ((((float) Color.blue(color)) * 0.0722f) + ((((float) Color.green(color)) * 0.7152f) + (((float) Color.red(color)) * 0.2126f))) / 255.0f;
    }

    /** Builds a path such as {@code $.name[2]['key']} from the current element stack. */
    public final String toPathString() {
        StringBuilder sb = new StringBuilder("$");
        // index is the top of the stack, so levels 0 to index are walked; extra holds the element
        // index recorded at each level.
        int depth = this.index + 1;
        for (int i = 0; i < depth; i++) {
            Object obj = ((Object[]) this.target)[i];
            if (obj instanceof SerialDescriptor) {
                SerialDescriptor descriptor = (SerialDescriptor) obj;
                if (Objects.equals(descriptor.getContext(), KnownTypes.LIST)) {
                    // List levels print [n]; -1 means no element has been reached yet, so nothing
                    // is added.
                    if (((int[]) this.extra)[i] != -1) {
                        sb.append("[").append(((int[]) this.extra)[i]).append("]");
                    }
                } else {
                    int elementIndex = ((int[]) this.extra)[i];
                    // Other descriptors print .name for a non-negative element index and skip
                    // negative ones; a class level at 0 followed by a list level at 2 gives
                    // $.name[2].
                    if (elementIndex >= 0) {
                        sb.append(".").append(descriptor.getElementName(elementIndex));
                    }
                }
            } else {
                // Entries that aren't descriptors are map keys printed as ['key'], except the
                // MARKER sentinel, which adds nothing.
                if (obj != PathSentinels.MARKER) {
                    sb.append("['").append(obj).append("']");
                }
            }
        }
        String path = sb.toString();
        return path;
    }

    /**
     * True only for the colour-state-list form of a complex colour (no shader) whose list changes
     * with view state.
     */
    public final boolean hasStatefulTint() {
        if (((Shader) this.target) == null && ((ColorStateList) this.extra) != null && ((ColorStateList) this.extra).isStateful()) {
            return true;
        }
        return false;
    }

    /**
     * Reads the ImageView's styled attributes with i as the default style attribute and saves them
     * on the view. A drawable from attribute 1 is set only when the view has none. Tint list (2)
     * and tint mode (3) are then applied when present, and the typed array is recycled in finally
     * even if a lookup throws.
     */
    public final void loadAttributes(AttributeSet attributeSet, int i) {
        ImageView imageView = (ImageView) this.target;
        Context context = imageView.getContext();
        int[] attrs = ResourceIds.cardAttrs;
        MapEntryMeta styled = MapEntryMeta.obtain(i, 0, context, attributeSet, attrs);
        ViewCompat.saveAttributeDataForStyleable(imageView, imageView.getContext(), attrs, attributeSet, (TypedArray) styled.array, i, 0);
        try {
            Drawable drawable = imageView.getDrawable();
            if (drawable == null) {
                int resourceId = ((TypedArray) styled.array).getResourceId(1, -1);
                if (resourceId != -1) {
                    drawable = AppCompatResources.getDrawable(imageView.getContext(), resourceId);
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            }
            if (drawable != null) {
                DrawableHelper.fixDrawable(drawable);
            }
            if (((TypedArray) styled.array).hasValue(2)) {
                imageView.setImageTintList(styled.getColorStateList(2));
            }
            if (((TypedArray) styled.array).hasValue(3)) {
                // An unknown or absent mode value parses to null.
                imageView.setImageTintMode(DrawableUtils.parseTintMode(((TypedArray) styled.array).getInt(3, -1), (PorterDuff.Mode) null));
            }
        } finally {
            styled.recycle();
        }
    }

    /**
     * Calls onChanged with this holder on every listener in extra except source, compared by
     * identity, so the listener that made the change is not told of it again.
     */
    public final void notifyOthers(ChangeListener source) {
        ArrayList arrayList = (ArrayList) this.extra;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            ChangeListener listener = (ChangeListener) arrayList.get(i);
            if (listener != source) {
                listener.onChanged(this);
            }
        }
    }

    public final void put(Object key, Object value) {
        // Grows the array before the null checks, so a rejected entry may still enlarge it; the
        // count rises only after both key and value pass.
        int needed = (this.index + 1) * 2;
        Object[] objArr = (Object[]) this.target;
        if (needed > objArr.length) {
            this.target = Arrays.copyOf(objArr, ListBuilder.expandedCapacity(objArr.length, needed));
        }
        // Null keys and null values are rejected with a NullPointerException naming the entry, in
        // line with ImmutableMap's ban on nulls.
        if (key == null) {
            String valueOf = String.valueOf(value);
            StringBuilder sb = new StringBuilder(valueOf.length() + 24);
            sb.append("null key in entry: null=");
            sb.append(valueOf);
            throw new NullPointerException(sb.toString());
        } else if (value != null) {
            // Keys and values are stored interleaved.
            Object[] entries = (Object[]) this.target;
            // With two pairs stored, the next key goes to slot 4 and its value to slot 5, and
            // index becomes 3.
            int count = this.index;
            entries[count * 2] = key;
            entries[(count * 2) + 1] = value;
            this.index = count + 1;
        } else {
            String valueOf2 = String.valueOf(key);
            StringBuilder sb2 = new StringBuilder(valueOf2.length() + 26);
            sb2.append("null value in entry: ");
            sb2.append(valueOf2);
            sb2.append("=null");
            throw new NullPointerException(sb2.toString());
        }
    }

    @Override
    public final String toString() {
        String str;
        switch (this.type) {
            case 7:
                return toPathString();
            case 15:
                if (((HttpVersion) this.target) == HttpVersion.HTTP_1_0) {
                    str = "HTTP/1.0";
                } else {
                    str = "HTTP/1.1";
                }
                StringBuilder sb = new StringBuilder(str);
                sb.append(' ').append(this.index).append(' ').append((String) this.extra);
                String statusLine = sb.toString();
                return statusLine;
            default:
                return super.toString();
        }
    }

    /**
     * Grows the array once for all incoming entries, then stores each one through put, which
     * checks for nulls and raises index.
     */
    public final void putAll(ImmutableMap map) {
        ImmutableSet entries = map.entrySet();
        int needed = (entries.size() + this.index) * 2;
        Object[] objArr = (Object[]) this.target;
        if (needed > objArr.length) {
            this.target = Arrays.copyOf(objArr, ListBuilder.expandedCapacity(objArr.length, needed));
        }
        UnmodifiableIterator it = entries.iterator();
        while (true) {
            UnmodifiableIterator iterator = it;
            if (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                put(entry.getKey(), entry.getValue());
            } else {
                return;
            }
        }
    }

    /**
     * Resource id 0 clears the image; any other id loads its drawable, and a null result also
     * clears it. releaseDrawable then reapplies the tint to whatever is now shown.
     */
    public final void setImageResource(int i) {
        ImageView imageView = (ImageView) this.target;
        if (i != 0) {
            Drawable drawable = AppCompatResources.getDrawable(imageView.getContext(), i);
            if (drawable != null) {
                DrawableHelper.fixDrawable(drawable);
            }
            imageView.setImageDrawable(drawable);
        } else {
            imageView.setImageDrawable((Drawable) null);
        }
        releaseDrawable();
    }

    /**
     * The colours of a gradient and their offsets (0..1): from <item> stops, or two or three
     * colours spread evenly.
     */
    public static final class ColorStops {
        public final int[] colors;
        public final float[] offsets;

        /**
         * Both lists are indexed up to the colour count; createFromXml fills them in pairs, so
         * their lengths match.
         */
        public ColorStops(List colorList, List offsetList) {
            this.colors = new int[colorList.size()];
            this.offsets = new float[offsetList.size()];
            for (int i = 0; i < this.colors.length; i++) {
                this.colors[i] = (Integer) colorList.get(i);
                this.offsets[i] = (Float) offsetList.get(i);
            }
        }

        public ColorStops(int startColor, int endColor) {
            this.colors = new int[]{startColor, endColor};
            this.offsets = new float[]{0.0f, 1.0f};
        }

        public ColorStops(int startColor, int centerColor, int endColor) {
            this.colors = new int[]{startColor, centerColor, endColor};
            this.offsets = new float[]{0.0f, 0.5f, 1.0f};
        }
    }
}
