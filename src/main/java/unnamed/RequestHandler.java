package unnamed;

import java.util.Map;

public interface RequestHandler {
    /**
     * Runs one request for the given API info and parameter map.
     */
    Response2 execute(ApiInfo apiInfo, Map parameters) throws DetectionException, ParseException2, TransportException;

    void reset();
}
