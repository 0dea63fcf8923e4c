/*
 * A single callback that receives whatever object concludes a pending request.
 */
package unnamed;

/**
 * Hears the result that ends a pending request.
 */
public interface CancelListener {
    void onResult(Object result);
}
