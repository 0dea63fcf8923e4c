/*
 * Splits sequence lazily at characters the delimiter predicate matches, trimming each piece with
 * trimMatcher and optionally dropping empty ones; once limit reaches 1, the rest of the string
 * becomes the last piece. hasNext computes one piece ahead through computeNext and keeps it in
 * nextValue, and next hands it out and marks the iterator not ready again.
 */
package unnamed;

import java.util.Iterator;

public final class SplitIterator implements Iterator {
  public final String sequence;
  public final SplitterSpec splitterConfig;
  public final CharPredicate trimMatcher;
  public final boolean omitEmpty;

  /**
   * Pieces still allowed: each returned piece lowers it, and at 1 the piece runs to the end, so
   * limit 2 on a,b,c gives a and then b,c.
   */
  public int limit;
  /**
   * Where the next delimiter search begins, or -1 once the string is used up.
   */
  public int searchStart;

  // 1 = ready, 2 = not ready, 3 = done, 4 = failed
  public int state;
  public String nextValue;

  public SplitIterator(SplitterSpec splitterConfig, DeviceState splitterConfigA, String sequence) {
    this.splitterConfig = splitterConfig;
    this.state = 2;
    this.searchStart = 0;
    this.trimMatcher = (CharPredicate) splitterConfigA.trimmer;
    this.omitEmpty = splitterConfigA.omitEmptyStrings;
    this.limit = splitterConfigA.limit;
    this.sequence = sequence;
  }

  @Override
  public final boolean hasNext() {
    int state = this.state;
    if (state == 4) {
      throw new IllegalStateException();
    }
    int index = AnchorTypes.stateIndex(state);
    if (index == 0) {
      // ready
      return true;
    }
    if (index == 2) {
      // done
      return false;
    }
    // Marked failed while computing, so if computeNext throws, every later hasNext throws
    // IllegalStateException.
    this.state = 4;
    nextValue = computeNext();
    if (this.state != 3) {
      this.state = 1;
      return true;
    }
    return false;
  }

  @Override
  public final Object next() {
    if (hasNext()) {
      // Back to not ready, so the next hasNext computes a fresh piece.
      state = 2;
      String value = nextValue;
      nextValue = null;
      return value;
    }
    IteratorErrors.throwNoSuchElement();
    return null;
  }

  @Override
  public final void remove() {
    throw new UnsupportedOperationException();
  }

  private String computeNext() {
    /*
     * The returned string runs from start to offset (excluding the delimiter). searchStart is
     * where the next delimiter search begins; nextStart is the position after the delimiter
     * found, or -1 when none is left.
     */
    int start = searchStart;
    while (true) {
      int offset = searchStart;
      if (offset == -1) {
        state = 3;
        return null;
      }

      // Find the next delimiter.
      DelimiterPredicate delimiter = (DelimiterPredicate) splitterConfig.value;
      String sequence = this.sequence;
      int n = sequence.length();
      // offset may equal n, so a trailing delimiter gives a final empty piece: a followed by a
      // comma yields a and then an empty string.
      Checks.checkPositionIndex(offset, n);
      while (true) {
        if (offset >= n) {
          offset = -1;
          break;
        }
        if (delimiter.matches(sequence.charAt(offset))) {
          break;
        }
        offset++;
      }

      int nextStart;
      if (offset == -1) {
        offset = sequence.length();
        searchStart = -1;
        nextStart = -1;
      } else {
        nextStart = offset + 1;
        searchStart = nextStart;
      }

      if (nextStart == start) {
        // This occurs if we encounter an empty sequence. Advance and try again.
        nextStart++;
        searchStart = nextStart;
        if (nextStart > sequence.length()) {
          searchStart = -1;
        }
        continue;
      }

      // Trim off whitespace/etc from the start and end
      while (start < offset && trimMatcher.matches(sequence.charAt(start))) {
        start++;
      }
      // Both ends move inward, so a piece made only of trimmed characters ends with start equal to
      // offset, which is an empty piece.
      while (offset > start && trimMatcher.matches(sequence.charAt(offset - 1))) {
        offset--;
      }

      // Skipped pieces do not lower limit; in a,,b the empty middle piece is skipped by moving
      // start to searchStart and searching again.
      if (omitEmpty && start == offset) {
        // Don't include empty strings.
        start = searchStart;
        continue;
      }

      if (limit == 1) {
        // The limit has been reached, return the rest of the sequence as the final item. "Trim" it
        // from the end first.
        offset = sequence.length();
        // Leading characters were already trimmed above; everything after start, later delimiters
        // included, stays in this last piece.
        searchStart = -1;
        while (offset > start && trimMatcher.matches(sequence.charAt(offset - 1))) {
          offset--;
        }
      } else {
        limit--;
      }

      return sequence.subSequence(start, offset).toString();
    }
  }
}
