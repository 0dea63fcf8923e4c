/*
 * Serves four unrelated roles chosen by the constructor, with the generic fields reused under a
 * different type in each. Built from a BitMatrix with kind 2, it collects finder-pattern centers:
 * tryAddCenter checks a horizontal candidate three more ways and merges it into the list in state,
 * and hasConfirmedCenters decides when enough have been seen. Built from a BitMatrix with another
 * kind, it reads a square symbol: readFormatInformation and readVersion decode and cache metadata,
 * and removeMask needs the format result first. The PreferenceStore constructor backs getValue and
 * setValue, and the ScanConfig constructor only sets up atomic holders.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

public final class QrDetector
{
    /**
     * Holds the matrix, the preference key, or an AtomicMarkableReference around a buffer,
     * depending on the constructor.
     */
    public Object source;
    /**
     * Holds the list of FinderPattern centers, the cached FormatInformation (null until read), the
     * PreferenceStore, or the ScanConfig.
     */
    public Object state;
    /**
     * Holds the reusable five-count array, the cached Version, the cached preference string, or an
     * AtomicReference.
     */
    public Object cached;
    /**
     * Swaps x and y in appendBit when reading a symbol, marks the preference value as loaded, or
     * records the internal setting.
     */
    public boolean flag;

    public QrDetector(final BitMatrix matrix, final byte kind) {
        try {
            switch (kind) {
                // In finder mode the counts array is scratch space reused by every tryAddCenter
                // call, so one instance must not serve two threads at once.
                case 2:
                    this.source = matrix;
                    this.state = new ArrayList<>();
                    this.cached = new int[5];
                    return;
                default: {
                    // Parser mode takes the height as the symbol size. For example, 25 has low
                    // bits 01 and is accepted, while 23 gives 3 and 20 is below 21, so both throw.
                    final int dimension = matrix.height;
                    // A QR symbol is at least 21 modules wide and its size is 4n + 1
                    if (dimension < 21 || (dimension & 3) != 1) {
                        throw DetectionException.getInstance();
                    }
                    this.source = matrix;
                    return;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Takes the five run lengths of a pattern and the position just past its last run, then steps
     * back over the last two runs and half the middle one. Counts {1,1,3,1,1} ending at 7 give 7 -
     * 1 - 1 - 1.5 = 3.5.
     */
    public static float centerFromEnd(final int[] counts, final int end) {
        return end - counts[4] - counts[3] - counts[2] / 2.0f;
    }

    public static void clearCounts(final int[] counts) {
        for (int i = 0; i < counts.length; ++i) {
            counts[i] = 0;
        }
    }

    /**
     * Accepts runs in a 1:1:3:1:1 ratio, letting each outer run miss the module size by under half
     * a module and the middle run by under one and a half. Any zero run or a total under 7 fails.
     * {2,2,6,2,2} totals 14, with module 2 and tolerance 1, so it passes; {2,2,2,2,2} fails
     * because its middle run is 2.29 from the expected 4.29, beyond the 2.14 allowed.
     */
    public static boolean isFinderPattern(final int[] counts) {
        int total = 0;
        for (int i = 0; i < 5; ++i) {
            final int count = counts[i];
            if (count == 0) {
                return false;
            }
            total += count;
        }
        if (total >= 7) {
            final float moduleSize = total / 7.0f;
            final float maxVariance = moduleSize / 2.0f;
            if (Math.abs(moduleSize - counts[0]) < maxVariance && Math.abs(moduleSize - counts[1]) < maxVariance
                    && Math.abs(moduleSize * 3.0f - counts[2]) < 3.0f * maxVariance
                    && Math.abs(moduleSize - counts[3]) < maxVariance && Math.abs(moduleSize - counts[4]) < maxVariance) {
                return true;
            }
        }
        return false;
    }

    // Shifts the module at (x, y), or (y, x) when mirrored, into the low bit of bits
    public int appendBit(final int x, final int y, final int bits) {
        // Each call shifts earlier bits one place left, so the first module read ends up as the
        // highest bit of the result.
        final boolean mirrored = this.flag;
        final BitMatrix matrix = (BitMatrix) this.source;
        if (mirrored ? matrix.get(y, x) : matrix.get(x, y)) {
            return bits << 1 | 1;
        }
        return bits << 1;
    }

    // Cross-checks a horizontal candidate vertically, horizontally and diagonally, then records or merges it
    public boolean tryAddCenter(final int row, final int endColumn, final int[] stateCount) {
        final ArrayList centers = (ArrayList) this.state;
        // The horizontal total and middle run set the reference for all three checks:
        // straight-line runs are capped by maxCount, and the vertical and horizontal recounts are
        // compared with total.
        final int total = stateCount[0] + stateCount[1] + stateCount[2] + stateCount[3] + stateCount[4];
        final int centerColumn = (int) centerFromEnd(stateCount, endColumn);
        final int maxCount = stateCount[2];
        final BitMatrix matrix = (BitMatrix) this.source;
        final int height = matrix.height;
        final int width = matrix.width;
        // counts is the shared scratch array from the finder constructor, cleared before each of
        // the three checks.
        final int[] counts = (int[]) this.cached;
        clearCounts(counts);
        int y;
        // Walks up the center column from the candidate row through the black core, then a white
        // run, then the outer black run. Reaching the top edge during the first two runs rejects
        // the candidate.
        for (y = row; y >= 0 && matrix.get(centerColumn, y); y--) {
            counts[2]++;
        }
        float centerX = Float.NaN;
        float centerY;
        if (y >= 0) {
            for (; y >= 0 && !matrix.get(centerColumn, y); y--) {
                int count = counts[1];
                if (count > maxCount) {
                    break;
                }
                count++;
                counts[1] = count;
            }
            if (y >= 0 && counts[1] <= maxCount) {
                for (; y >= 0 && matrix.get(centerColumn, y); y--) {
                    int count = counts[0];
                    if (count > maxCount) {
                        break;
                    }
                    count++;
                    counts[0] = count;
                }
                if (counts[0] <= maxCount) {
                    int down;
                    // The same walk then runs down from the row below. Hitting the bottom edge
                    // before the outer black run starts rejects the candidate, and the lower runs
                    // must stay strictly under maxCount.
                    for (down = row + 1; down < height && matrix.get(centerColumn, down); down++) {
                        counts[2]++;
                    }
                    if (down != height) {
                        for (; down < height && !matrix.get(centerColumn, down); down++) {
                            int count = counts[3];
                            if (count >= maxCount) {
                                break;
                            }
                            count++;
                            counts[3] = count;
                        }
                        if (down != height && counts[3] < maxCount) {
                            for (; down < height && matrix.get(centerColumn, down); down++) {
                                int count = counts[4];
                                if (count >= maxCount) {
                                    break;
                                }
                                count++;
                                counts[4] = count;
                            }
                            final int last = counts[4];
                            // The vertical total must differ from the horizontal total by less
                            // than 40%. With total 35, a difference of up to 13 is allowed, since
                            // 14 * 5 = 70 is not under 70.
                            if (last < maxCount
                                    && Math.abs(counts[0] + counts[1] + counts[2] + counts[3] + last - total) * 5 < total * 2
                                    && isFinderPattern(counts)) {
                                centerY = centerFromEnd(counts, down);
                            } else {
                                centerY = Float.NaN;
                            }
                        } else {
                            centerY = Float.NaN;
                        }
                    } else {
                        centerY = Float.NaN;
                    }
                } else {
                    centerY = Float.NaN;
                }
            } else {
                centerY = Float.NaN;
            }
        } else {
            centerY = Float.NaN;
        }
        // Once the vertical center is found, the horizontal runs are recounted on that row from
        // the center column, giving the x used from here on.
        if (!Float.isNaN(centerY)) {
            final int centerRow = (int) centerY;
            final int maxHorizontal = stateCount[2];
            clearCounts(counts);
            int x;
            for (x = centerColumn; x >= 0 && matrix.get(x, centerRow); x--) {
                counts[2]++;
            }
            if (x >= 0) {
                for (; x >= 0 && !matrix.get(x, centerRow); x--) {
                    int count = counts[1];
                    if (count > maxHorizontal) {
                        break;
                    }
                    count++;
                    counts[1] = count;
                }
                if (x >= 0 && counts[1] <= maxHorizontal) {
                    for (; x >= 0 && matrix.get(x, centerRow); x--) {
                        int count = counts[0];
                        if (count > maxHorizontal) {
                            break;
                        }
                        count++;
                        counts[0] = count;
                    }
                    if (counts[0] <= maxHorizontal) {
                        int right;
                        for (right = centerColumn + 1; right < width && matrix.get(right, centerRow); right++) {
                            counts[2]++;
                        }
                        if (right != width) {
                            for (; right < width && !matrix.get(right, centerRow); right++) {
                                int count = counts[3];
                                if (count >= maxHorizontal) {
                                    break;
                                }
                                count++;
                                counts[3] = count;
                            }
                            if (right != width && counts[3] < maxHorizontal) {
                                for (; right < width && matrix.get(right, centerRow); right++) {
                                    int count = counts[4];
                                    if (count >= maxHorizontal) {
                                        break;
                                    }
                                    count++;
                                    counts[4] = count;
                                }
                                final int last = counts[4];
                                // The horizontal recount uses a tighter bound, under 20% of total;
                                // for total 35 the difference must be at most 6.
                                if (last < maxHorizontal
                                        && Math.abs(counts[0] + counts[1] + counts[2] + counts[3] + last - total) * 5 < total
                                        && isFinderPattern(counts)) {
                                    centerX = centerFromEnd(counts, right);
                                }
                            }
                        }
                    }
                }
            }
            if (!Float.isNaN(centerX)) {
                final int startX = (int) centerX;
                clearCounts(counts);
                int offset;
                // The diagonal check counts runs up and to the left of the new center, then down
                // and to the right. Unlike the straight checks, these runs have no maxCount cap,
                // and any empty run rejects the candidate.
                for (offset = 0; centerRow >= offset && startX >= offset
                        && matrix.get(startX - offset, centerRow - offset); offset++) {
                    counts[2]++;
                }
                if (counts[2] != 0) {
                    for (; centerRow >= offset && startX >= offset
                            && !matrix.get(startX - offset, centerRow - offset); offset++) {
                        counts[1]++;
                    }
                    if (counts[1] != 0) {
                        for (; centerRow >= offset && startX >= offset
                                && matrix.get(startX - offset, centerRow - offset); offset++) {
                            counts[0]++;
                        }
                        if (counts[0] != 0) {
                            final int rows = matrix.height;
                            int step = 1;
                            while (true) {
                                final int nextY = centerRow + step;
                                if (nextY >= rows) {
                                    break;
                                }
                                final int nextX = startX + step;
                                if (nextX >= width || !matrix.get(nextX, nextY)) {
                                    break;
                                }
                                counts[2]++;
                                step++;
                            }
                            while (true) {
                                final int nextY = centerRow + step;
                                if (nextY >= rows) {
                                    break;
                                }
                                final int nextX = startX + step;
                                if (nextX >= width || matrix.get(nextX, nextY)) {
                                    break;
                                }
                                counts[3]++;
                                step++;
                            }
                            if (counts[3] == 0) {
                                return false;
                            }
                            while (true) {
                                final int nextY = centerRow + step;
                                if (nextY >= rows) {
                                    break;
                                }
                                final int nextX = startX + step;
                                if (nextX >= width || !matrix.get(nextX, nextY)) {
                                    break;
                                }
                                counts[4]++;
                                step++;
                            }
                            if (counts[4] == 0) {
                                return false;
                            }
                            int sum = 0;
                            for (int index = 0; index < 5; index++) {
                                final int value = counts[index];
                                if (value == 0) {
                                    return false;
                                }
                                sum += value;
                            }
                            if (sum < 7) {
                                return false;
                            }
                            final float moduleSize = sum / 7.0f;
                            // The diagonal ratio test is looser than isFinderPattern: the
                            // tolerance is the module size divided by 1.333, about three quarters
                            // of a module instead of half.
                            final float maxVariance = moduleSize / 1.333f;
                            if (Math.abs(moduleSize - counts[0]) < maxVariance && Math.abs(moduleSize - counts[1]) < maxVariance
                                    && Math.abs(moduleSize * 3.0f - counts[2]) < 3.0f * maxVariance
                                    && Math.abs(moduleSize - counts[3]) < maxVariance
                                    && Math.abs(moduleSize - counts[4]) < maxVariance) {
                                // The stored module size comes from the horizontal total, not from
                                // the diagonal sum.
                                final float estimatedSize = total / 7.0f;
                                for (int index = 0; index < centers.size(); index++) {
                                    final FinderPattern center = (FinderPattern) centers.get(index);
                                    final float size = center.moduleSize;
                                    final float patternX = center.x;
                                    final float patternY = center.y;
                                    // A candidate joins an existing center only when both
                                    // coordinates lie within one estimated module size of it and
                                    // the sizes differ by at most 1 or by at most the stored size.
                                    if (Math.abs(centerY - patternY) <= estimatedSize && Math.abs(centerX - patternX) <= estimatedSize) {
                                        final float sizeDiff = Math.abs(estimatedSize - size);
                                        if (sizeDiff <= 1.0f || sizeDiff <= size) {
                                            // Merge into the known center as a weighted average
                                            final int count = center.count;
                                            final int newCount = count + 1;
                                            final float oldWeight = count;
                                            final float newWeight = newCount;
                                            final float combinedSize = (oldWeight * center.moduleSize + estimatedSize) / newWeight;
                                            // For example, a center at (100, 100) seen once,
                                            // merged with a candidate at (102, 100), becomes (101,
                                            // 100) with count 2. A center seen three times would
                                            // move only a quarter of the way.
                                            centers.set(index, new FinderPattern((patternX * oldWeight + centerX) / newWeight,
                                                    (patternY * oldWeight + centerY) / newWeight, combinedSize, newCount));
                                            return true;
                                        }
                                    }
                                }
                                // A candidate near no existing center starts a new entry, counted
                                // as seen once.
                                centers.add(new FinderPattern(centerX, centerY, estimatedSize, 1));
                                return true;
                            }
                            return false;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Needs at least three centers seen two or more times. The average module size is the
     * confirmed total divided by the full list length, and the summed deviation of every entry
     * from that average must be within 5% of the confirmed total. Exactly three entries of size
     * 4.0, each seen twice, give total 12, average 4 and deviation 0, so the result is true.
     */
    public boolean hasConfirmedCenters() {
        final ArrayList list = (ArrayList) this.state;
        final int size = list.size();
        final int n = list.size();
        float deviation = 0.0f;
        int confirmed = 0;
        float totalModuleSize = 0.0f;
        for (int i = 0; i < n; ++i) {
            final FinderPattern finderPattern = (FinderPattern) list.get(i);
            if (finderPattern.count >= 2) {
                ++confirmed;
                totalModuleSize += finderPattern.moduleSize;
            }
        }
        if (confirmed >= 3) {
            final float average = totalModuleSize / size;
            final int count = list.size();
            for (int i = 0; i < count; ++i) {
                deviation += Math.abs(((FinderPattern) list.get(i)).moduleSize - average);
            }
            if (deviation <= totalModuleSize * 0.05f) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the result cached in state after a successful read. A failed decode stores null
     * before throwing, so a later call reads the modules again.
     */
    public FormatInformation readFormatInformation() {
        try {
            final FormatInformation parsed = (FormatInformation) this.state;
            if (parsed != null) {
                return parsed;
            }
            int second = 0;
            int first = 0;
            // The first copy reads (x, y) at (0..5, 8), then (7, 8), (8, 8) and (8, 7), then (8, 5
            // down to 0): 15 bits in all, with the first module as the highest bit.
            for (int i = 0; i < 6; i++) {
                first = appendBit(i, 8, first);
            }
            int bits = appendBit(8, 7, appendBit(8, 8, appendBit(7, 8, first)));
            for (int j = 5; j >= 0; j--) {
                bits = appendBit(8, j, bits);
            }
            final int dimension = ((BitMatrix) source).height;
            final int limit = dimension - 7;
            // The second copy reads x = 8 for y from the bottom row up seven places, then y = 8
            // for x over the last eight columns. For a 21-module symbol that is y 20 down to 14,
            // then x 13 to 20.
            for (int j = dimension - 1; j >= limit; j--) {
                second = appendBit(8, j, second);
            }
            for (int i = dimension - 8; i < dimension; i++) {
                second = appendBit(i, 8, second);
            }
            FormatInformation info = FormatInformation.decode(bits, second);
            if (info == null) {
                // Retry with both copies XORed with 0x5412
                info = FormatInformation.decode(bits ^ 0x5412, second ^ 0x5412);
            }
            this.state = info;
            if (info == null) {
                throw DetectionException.getInstance();
            }
            return info;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Returns the Version cached in cached if an earlier call read one from the version bits.
     */
    public Version readVersion() {
        try {
            final Version parsed = (Version) this.cached;
            if (parsed != null) {
                return parsed;
            }
            final int dimension = ((BitMatrix) source).height;
            // Symbols up to 41 modules map straight to versions 1 to 6 by (dimension - 17) / 4 and
            // are returned without reading version bits or caching; for example, 25 gives 2.
            final int provisional = (dimension - 17) / 4;
            if (provisional <= 6) {
                return Version.forNumber(provisional);
            }
            final int limit = dimension - 11;
            int column = 5;
            int second = 0;
            int first = 0;
            // Reads 18 bits from the upper-right block: y from 5 down to 0, and for each y, x from
            // dimension - 9 down to dimension - 11. For 45 modules, x runs 36, 35, 34.
            for (int row = 5; row >= 0; row--) {
                for (int x = dimension - 9; x >= limit; x--) {
                    first = appendBit(x, row, first);
                }
            }
            final Version version = Version.decode(first);
            // A decoded version is accepted only if its size, 4 * number + 17, equals the matrix
            // size; version 7, for example, needs 45.
            if (version != null && version.number * 4 + 17 == dimension) {
                this.cached = version;
                return version;
            }
            // Otherwise the lower-left copy is read with the roles of x and y swapped, and
            // detection fails if it also fails to decode or mismatches the size.
            for (; column >= 0; column--) {
                for (int y = dimension - 9; y >= limit; y--) {
                    second = appendBit(column, y, second);
                }
            }
            final Version other = Version.decode(second);
            if (other == null || other.number * 4 + 17 != dimension) {
                throw DetectionException.getInstance();
            }
            this.cached = other;
            return other;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Does nothing until readFormatInformation has stored a result in state. The pattern is picked
     * by the format's dataMask, and every module where isMasked holds is flipped; isMasked gets
     * (i, j) while flip gets (j, i).
     */
    public void removeMask() {
        if ((FormatInformation) state != null) {
            final int mask = MaskUtil.maskValues(8)[((FormatInformation) state).dataMask];
            final BitMatrix matrix = (BitMatrix) this.source;
            final int dimension = matrix.height;
            for (int i = 0; i < dimension; i++) {
                for (int j = 0; j < dimension; j++) {
                    if (MaskUtil.isMasked(mask, i, j)) {
                        matrix.flip(j, i);
                    }
                }
            }
        }
    }

    /**
     * The first call reads the key from the store's SharedPreferences, getting null when it is
     * absent, and marks the value loaded. Later calls return that cached string without reading
     * again, so changes made elsewhere are not seen.
     */
    public String getValue() {
        if (!flag) {
            flag = true;
            final PreferenceStore store = (PreferenceStore) this.state;
            final String key = (String) this.source;
            cached = store.getPreferences().getString(key, null);
        }
        return (String) cached;
    }

    /**
     * Writes with apply and updates the cached copy. flag is not set here, so a getValue made
     * afterwards without an earlier one still reads from the preferences.
     */
    public void setValue(final String value) {
        final SharedPreferences.Editor editor = ((PreferenceStore) state).getPreferences().edit();
        editor.putString((String) source, value);
        editor.apply();
        this.cached = value;
    }

    /**
     * state is assigned before the key check, and the key is stored only if Checks.checkNotEmpty
     * returns.
     */
    public QrDetector(final PreferenceStore store, final String key) {
        this.state = store;
        Checks.checkNotEmpty(key);
        this.source = key;
    }

    /**
     * internal selects a ByteBuffer2 sized 8192, otherwise 1024. The buffer starts unmarked in an
     * AtomicMarkableReference, and cached starts as an AtomicReference holding null.
     */
    public QrDetector(final ScanConfig config, final boolean internal) {
        this.state = config;
        this.cached = new AtomicReference<>(null);
        this.flag = internal;
        final ByteBuffer2 buffer = new ByteBuffer2(internal ? 8192 : 1024);
        this.source = new AtomicMarkableReference<>(buffer, false);
    }

    /**
     * Leaves every field null or false.
     */
    public QrDetector() {
    }

    /**
     * The cast to the type parameter T is unchecked and erased, so the original throwable
     * propagates unchanged, checked or not. The RuntimeException return type only lets callers
     * write throw rethrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
