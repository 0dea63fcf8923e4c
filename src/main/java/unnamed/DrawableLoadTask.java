/*
 * Loads a drawable resource off the main thread for a RouteButton, using the button's shared
 * constant-state cache. Whether the task finishes or is cancelled, any loaded drawable's state is
 * cached and the owner's loadTask is cleared. Only on completion is the result applied to the
 * button.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

public final class DrawableLoadTask extends AsyncTask {
    public final RouteButton owner;
    public final int resId;
    public final Context context;

    public DrawableLoadTask(RouteButton owner, int resId, Context context) {
        this.owner = owner;
        this.resId = resId;
        this.context = context;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        Void[] voids = (Void[])params;
        Drawable.ConstantState cachedState = (Drawable.ConstantState)RouteButton.drawableCache.get(resId);
        // Loading is skipped when a cached state already exists; the null result tells
        // onPostExecute to build the drawable from the cache instead.
        return cachedState == null ? CornerTreatmentFactory.loadDrawable(context, resId) : null;
    }

    @Override
    public final void onCancelled(Object result) {
        if (result != null) {
            RouteButton.drawableCache.put(resId, ((Drawable)result).getConstantState());
        }
        // Clearing loadTask on cancel as well lets the owner start a new load later.
        owner.loadTask = null;
    }

    @Override
    public final void onPostExecute(Object result) {
        Drawable drawable = (Drawable)result;
        if (drawable != null) {
            RouteButton.drawableCache.put(resId, drawable.getConstantState());
        } else {
            Drawable.ConstantState cachedState = (Drawable.ConstantState)RouteButton.drawableCache.get(resId);
            if (cachedState != null) {
                drawable = cachedState.newDrawable();
            }
        }
        // loadTask is cleared before the drawable is applied. A null drawable is passed through
        // when neither the load nor the cache produced one.
        owner.loadTask = null;
        owner.setRemoteIndicatorDrawableInternal(drawable);
    }
}
