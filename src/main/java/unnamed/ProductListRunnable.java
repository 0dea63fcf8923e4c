/*
 * Carries a billing result to a RefreshCallback as a Runnable so it can be posted to another
 * thread. Kind picks the method to call, and any kind other than 0 or 1 calls refresh and ignores
 * the list.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Hands a billing result to its listener: kind 0 purchases, kind 1 products, kind 2 a lost
 * connection.
 */
public final class ProductListRunnable implements Runnable {
    public final RefreshCallback listener;
    public final ArrayList list;
    public final byte kind;

    public ProductListRunnable(RefreshCallback listener, ArrayList list, byte kind) {
        this.listener = listener;
        this.list = list;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                listener.onPurchases(list);
                return;
            case 1:
                listener.showProducts(list);
                return;
            default:
                listener.refresh();
        }
    }
}
