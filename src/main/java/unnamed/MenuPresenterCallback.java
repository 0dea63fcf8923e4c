package unnamed;

/**
 * Hears a menu presenter: a menu closed, or a submenu is about to open (true when handled).
 */
public interface MenuPresenterCallback {
    void onCloseMenu(FlagType menu, boolean allMenusAreClosing);

    boolean onOpenSubMenu(FlagType subMenu);
}
