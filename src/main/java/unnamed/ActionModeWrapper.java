/*
 * Runs a contextual action mode shown in an ActionBarContextView. Title, subtitle, custom view and
 * the title-optional setting are passed on to the context view. Lifecycle events go to the
 * callback: menu changes and invalidate() both call prepareActionMode with the held menu, item
 * selection goes to the callback's delegate, and finish() calls destroyActionMode at most once.
 */
package unnamed;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class ActionModeWrapper extends ActionModeBase implements MenuCallback {

   public Context context;
   public ActionBarContextView contextView;
   public ApiInfo callback;
   public boolean finished;
   public FlagType menu;
   public WeakReference customView;

   /**
    * Re-runs prepare through invalidate() first, then calls n() on the context view's presenter
    * field when that field is set.
    */
   public final void onMenuModeChange(FlagType menuBuilder) {
      this.invalidate();
      androidx.appcompat.widget.b presenter = this.contextView.n;
      if(presenter != null) {
         presenter.n();
      }
   }

   public final void finish() {
      // The finished flag makes a repeated finish() return early, so destroyActionMode reaches the
      // callback only on the first call.
      if(this.finished) {
         return;
      }

      this.finished = true;
      this.callback.destroyActionMode(this);
   }

   public final View getCustomView() {
      // Yields null both when no custom view was set and when the weakly held view has been
      // collected.
      return this.customView != null ? (View)this.customView.get() : null;
   }

   public final FlagType getMenu() {
      return this.menu;
   }

   public final MenuInflater getMenuInflater() {
      // Builds a new inflater on each call, using the context view's context rather than the
      // context field.
      return new MenuInflaterImpl(this.contextView.getContext());
   }

   public final CharSequence getSubtitle() {
      return this.contextView.getSubtitle();
   }

   public final CharSequence getTitle() {
      return this.contextView.getTitle();
   }

   public final void invalidate() {
      this.callback.prepareActionMode(this, this.menu);
   }

   public final boolean isTitleOptional() {
      return this.contextView.C;
   }

   public final void setCustomView(View view) {
      this.contextView.setCustomView(view);
      // Only a weak reference is kept here, so the wrapper does not hold the view alive; passing
      // null clears it.
      this.customView = view != null ? new WeakReference(view) : null;
   }

   public final void setSubtitle(int resId) {
      this.setSubtitle(this.context.getString(resId));
   }

   public final void setSubtitle(CharSequence subtitle) {
      this.contextView.setSubtitle(subtitle);
   }

   public final void setTitle(int resId) {
      this.setTitle(this.context.getString(resId));
   }

   public final void setTitle(CharSequence title) {
      this.contextView.setTitle(title);
   }

   public final void setTitleOptionalHint(boolean titleOptional) {
      // The hint is stored in the inherited titleOptionalHint field and also pushed to the context
      // view.
      this.titleOptionalHint = titleOptional;
      this.contextView.setTitleOptional(titleOptional);
   }

   public final boolean onMenuItemSelected(FlagType menuBuilder, MenuItem item) {
      // The callback's delegate must be a TypedHolder; any other type fails this cast.
      return ((TypedHolder)this.callback.delegate).onMenuItemClicked(this, item);
   }
}
