/*
 * Three callbacks for a request's outcome: a plain completion, a success value or a failure.
 */
package unnamed;

/**
 * Receives the outcome of a request: a value, or the failure.
 */
public interface ResultListener {
    void complete(Object result);

    void onSuccess(Object result);

    void onFailure(Exception e);
}
