/*
 * Interface mapping an ApiInfo and a parameter map to a ZXing Result, plus reset.
 */
package unnamed;

import com.google.zxing.ChecksumException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;

import java.util.Map;

public interface RequestHandler {
    Result execute(ApiInfo apiInfo, Map parameters) throws DetectionException, NotFoundException, ChecksumException;

    void reset();
}
