/*
 * Runs one of several UI actions on a PurchaseActivity, chosen by the kind byte given at
 * construction. Kinds 0, 1, 5 and any value without its own case reload the product lists. Kinds 6
 * and 7 show the loading view and then run a new task of kind 1 or 0. Kind 8 shows a
 * purchase-success rating dialog, kind 3 shows a billing-unavailable dialog, and kind 2 hides the
 * loading indicator.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;

import com.ralrovik.cameraconnectcast.PurchaseActivity;
import com.ralrovik.cameraconnectcast.R;

public final class ActivityTask
  implements Runnable
{
  /**
   * Selects the branch in run. Only 0 to 8 have cases of their own, so any other value takes the
   * default reload path.
   */
  public final byte kind;
  public final PurchaseActivity activity;
  
  public ActivityTask(PurchaseActivity activity, byte kind)
  {
    this.kind = kind;
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    byte b = this.kind;
    PurchaseActivity activity = this.activity;
    int flags;
    switch (b)
    {
    default: 
      flags = PurchaseActivity.DEFAULT_FLAGS;
      activity.loadProductLists();
      return;
    case 8: 
      flags = PurchaseActivity.DEFAULT_FLAGS;
      activity.getClass();
      // The rating dialog sends its no and yes buttons to PurchaseDialogListener kinds 1 and 2 and
      // its dismissal to PurchaseDismissListener kind 2, so those listener kinds must stay in step
      // with this dialog.
      Dialog dialog = new AlertDialog.Builder(activity, R.style.AlertTheme).setTitle(activity.getString(R.string.ratedialog_title)).setMessage(activity.getString(R.string.purchase_success)).setNegativeButton(activity.getString(R.string.rate_no), new PurchaseDialogListener(activity, (byte)1)).setPositiveButton(activity.getString(R.string.rate_yes), new PurchaseDialogListener(activity, (byte)2)).setOnDismissListener(new PurchaseDismissListener(activity, (byte)2)).setIcon(android.R.drawable.ic_dialog_alert).create();
      // Touching outside the dialog does not close it, so it ends through a button or a dismiss.
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
      return;
    case 7: 
      flags = PurchaseActivity.DEFAULT_FLAGS;
      // Kinds 6 and 7 chain into kinds 1 and 0, and both of those reload the product lists once
      // the loading step hands control back.
      activity.showLoadingThenRun(new ActivityTask(activity, (byte)0));
      return;
    case 6: 
      flags = PurchaseActivity.DEFAULT_FLAGS;
      activity.showLoadingThenRun(new ActivityTask(activity, (byte)1));
      return;
    case 5: 
    case 1: 
    case 0: 
      flags = PurchaseActivity.DEFAULT_FLAGS;
      activity.loadProductLists();
      return;
    case 4: 
      flags = PurchaseActivity.DEFAULT_FLAGS;
      // Kind 4 acts only while resumed and not finishing. It rebinds to the Wi-Fi network, then
      // reloads without resetting the trial, waiting up to 3000 ms for internet.
      if ((activity.isResumed) && (!activity.isFinishing()))
      {
        activity.unbindNetwork();
        activity.bindToWifiNetwork();
        activity.runWhenInternetReady(3000, new TrialResetTask(activity, false));
      }
      return;
    case 3: 
      flags = PurchaseActivity.DEFAULT_FLAGS;
      // The dialog is stored in the activity's progressDialog field, so the activity keeps a
      // reference to it. Its go button uses PurchaseDialogListener kind 0 and its cancel button
      // uses CancelClickListener kind 7.
      activity.progressDialog = new AlertDialog.Builder(activity, R.style.DialogTheme).setTitle(activity.getString(android.R.string.dialog_alert_title)).setMessage(activity.getString(R.string.iab_unavailable)).setPositiveButton(activity.getString(android.R.string.search_go), new PurchaseDialogListener(activity, (byte)0)).setNegativeButton(activity.getString(android.R.string.cancel), new CancelClickListener((byte)7)).setIcon(android.R.drawable.ic_dialog_info).create();
      activity.progressDialog.setCanceledOnTouchOutside(false);
      activity.progressDialog.show();
      return;
    case 2: 
      flags = PurchaseActivity.DEFAULT_FLAGS;
      // 8 is View.GONE, so the indicator is removed from the layout rather than just made
      // invisible.
      activity.loadingIndicator.setVisibility(8);
      return;
    }
  }
}
