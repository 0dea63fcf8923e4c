/*
 * Callback that gets a result object through onResult and a completion signal through onFinish.
 */
package unnamed;

public interface ResultCallback {
   void onResult(Object result);

   void onFinish();
}
