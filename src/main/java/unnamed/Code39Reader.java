/*
 * Finds and decodes one Code 39 barcode in a single row of pixels. decodeRow measures runs of
 * alternating black and white and slides a nine-run window until decodeNarrowPattern reports the
 * start asterisk. It then decodes nine-run characters up to the stop asterisk and can verify a
 * mod-43 check character. The counters array and the text buffer are instance fields that every
 * call reuses, so one instance must not decode two rows at the same time.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitArray;
import com.google.zxing.oned.OneDReader;

import java.util.Arrays;
import java.util.Map;

public final class Code39Reader extends OneDReader
{
	private static final String ALPHABET_STRING = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%";
	/**
	 * One nine-bit mask per character, in the same order as ALPHABET_STRING, with a set bit for
	 * each wide bar or space; the index of a matching mask picks the decoded character.
	 */
	public static final int[] CODE39_PATTERNS = new int[]
	{
	    0x034, 0x121, 0x061, 0x160, 
	    0x031, 0x130, 0x070, 0x025,
	    0x124, 0x064, 0x109, 0x049,
	    0x148, 0x019, 0x118, 0x058,
	    0x00D, 0x10C, 0x04C, 0x01C,
	    0x103, 0x043, 0x142, 0x013,
	    0x112, 0x052, 0x007, 0x106,
	    0x046, 0x016, 0x181, 0x0C1,
	    0x1C0, 0x091, 0x190, 0x0D0,
	    0x085, 0x184, 0x0C4, 0x0A8,
	    0x0A2, 0x08A, 0x02A
	};
	/**
	 * Mask of the asterisk that must start and stop a symbol; it has no entry in ALPHABET_STRING.
	 */
	private static final int ASTERISK_PATTERN = 0x094;
	  public final boolean usingChecksum;
	  public final StringBuilder decodedChars;
	  public final int[] counters;

	  public Code39Reader(boolean usingChecksum) 
	  {
	    this.usingChecksum = usingChecksum;
	    decodedChars = new StringBuilder(20);
	    // Nine counters, one per bar or space of a character.
	    counters = new int[9];
	  }

	  /**
	   * Classifies nine run widths as narrow or wide. It takes the narrowest width above a
	   * threshold and sets one bit for each wider run, with the first run as the high bit. It
	   * accepts exactly three wide runs, and only if none of them is at least half of their summed
	   * width. More than three wide runs raise the threshold and the loop retries; fewer give -1.
	   * Example: {1,1,3,1,3,1,1,3,1} marks runs 2, 4 and 7, giving 64+16+2 = 0x052, and each 3
	   * doubled is 6 < 9, so 0x052 is returned.
	   */
	  public static int decodeNarrowPattern(int[] counters) 
	  {
		    int numCounters = counters.length;
		    int minPatternTotal = 0;
		    while (true) 
		    {
		      int narrowestCounter = Integer.MAX_VALUE;
		      for (int counter : counters) 
		      {
		        if (counter < narrowestCounter && counter > minPatternTotal) 
		          narrowestCounter = counter;
		      }
		      minPatternTotal = narrowestCounter;
		      int wideCounters = 0;
		      int pattern = 0;
		      int totalWideCountersWidth = 0;
		      for (int i = 0; i < numCounters; i++) 
		      {
		        int counter = counters[i];
		        if (counter > narrowestCounter) 
		        {
		          pattern |= 1 << (numCounters - 1 - i);
		          wideCounters++;
		          totalWideCountersWidth += counter;
		        }
		      }
		      if (wideCounters == 3) 
		      {
		        for (int i = 0; i < numCounters && wideCounters > 0; i++) 
		        {
		          int counter = counters[i];
		          if (counter > narrowestCounter) 
		          {
		            wideCounters--;
		            if ((counter << 1) >= totalWideCountersWidth) 
		              return -1;
		          }
		        }
		        return pattern;
		      }
		      if (wideCounters <= 3) 
		        return -1;
		    }
		  }

	@Override
	public final Result decodeRow(final int rowNumber,
			BitArray row, final Map hints) throws NotFoundException, ChecksumException 
	{
		    final int[] theCounters = counters;
		    Arrays.fill(theCounters, 0);
		    StringBuilder result = decodedChars;
		    result.setLength(0);

		    int end = row.getSize();
		    // Scanning starts at the first black pixel, and each counter holds one run, with
		    // colours alternating.
		    int rowOffset = row.getNextSet(0);

		    int counterPosition = 0;
		    int patternStart = rowOffset;
		    boolean isWhite = false;
		    int patternLength = theCounters.length;

		    // Look for the start asterisk, then decode the characters after it
		    for (int i = rowOffset; i < end; i++) 
		    {
		      if (row.get(i) != isWhite) 
		      {
		        theCounters[counterPosition]++;
		      } 
		      else 
		      {
		        if (counterPosition == patternLength - 1) 
		        {
		          // The asterisk counts only if white space of at least half its width comes
		          // before it, clamped at the start of the row.
		          if (decodeNarrowPattern(theCounters) == ASTERISK_PATTERN &&
		              row.isRange(Math.max(0, patternStart - (i - patternStart) / 2),
		                  patternStart, false)) 
		          {
		            int[] start = new int[] { patternStart, i };

		            // Read off white space
		            int lastStart = row.getNextSet(start[1]);
		            while (true) 
		            {
		              OneDReader.recordPattern(row, lastStart, theCounters);
		              int pattern = decodeNarrowPattern(theCounters);
		              if (pattern < 0) 
		                throw NotFoundException.getNotFoundInstance();
		              char decodedChar;
		              int index = 0;
		              while (true) 
		              {
		                if (index >= CODE39_PATTERNS.length) 
		                {
		                  if (pattern != ASTERISK_PATTERN) 
		                    throw NotFoundException.getNotFoundInstance();
		                  decodedChar = '*';
		                  break;
		                }
		                if (CODE39_PATTERNS[index] == pattern) 
		                {
		                  decodedChar = ALPHABET_STRING.charAt(index);
		                  break;
		                }
		                index++;
		              }
		              result.append(decodedChar);
		              int nextStart = lastStart;
		              for (int counter : theCounters) 
		            	  nextStart += counter;
		              // Read off white space
		              nextStart = row.getNextSet(nextStart);
		              if (decodedChar == '*') 
		              {
		                result.setLength(result.length() - 1); // remove asterisk

		                // Shift binds looser than subtraction in the check below, so it doubles
		                // the white run after the stop pattern: with a 24-pixel pattern, 10 white
		                // pixels (20 < 24) fail and 12 pass.
		                int lastPatternSize = 0;
		                for (int counter : theCounters) 
		                	lastPatternSize += counter;

		                // Should be at least one more black module
		                if (nextStart != end && (nextStart - lastStart - lastPatternSize << 1) < lastPatternSize) 
		                  throw NotFoundException.getNotFoundInstance();

		                if (usingChecksum) 
		                {
		                  int max = result.length() - 1;
		                  if (max < 0) 
		                    throw NotFoundException.getNotFoundInstance();
		                  int total = 0;
		                  for (int j = 0; j < max; j++) 
		                    total += ALPHABET_STRING.indexOf(result.charAt(j));
		                  // The check character is the sum of the indices mod 43: for "ABL", A=10
		                  // plus B=11 gives 21, which is L, so "AB" is returned.
		                  if (result.charAt(max) != ALPHABET_STRING.charAt(total % 43)) 
		                	  throw ChecksumException.getChecksumInstance();
		                  result.setLength(max);
		                }

		                if (result.length() == 0) 
		                {
		                  // Almost surely a false positive
		                  throw NotFoundException.getNotFoundInstance();
		                }

		                String resultString = result.toString();
		                // The result points are the centres of the start and stop patterns.
		                float left = (start[1] + start[0]) / 2.0f;
		                float right = lastStart + lastPatternSize / 2.0f;
		                return new Result(
		                    resultString,
		                    null,
		                    new ResultPoint[] 
		                    { new ResultPoint(left, rowNumber),
		                    		new ResultPoint(right, rowNumber), },
		                    BarcodeFormat.CODE_39);
		              }
		              lastStart = nextStart;
		            }
		          }

		          // No start found here yet: drop the first bar and space and slide the window on
		          // by two runs.
		          patternStart += theCounters[0] + theCounters[1];
		          System.arraycopy(theCounters, 2, theCounters, 0, counterPosition - 1);
		          theCounters[counterPosition - 1] = 0;
		          theCounters[counterPosition] = 0;
		          counterPosition--;
		        } 
		        else 
		        {
		          counterPosition++;
		        }
		        // The current pixel begins a new run of the other colour.
		        theCounters[counterPosition] = 1;
		        isWhite = !isWhite;
		      }
		    }
		    throw NotFoundException.getNotFoundInstance();
	}
}
