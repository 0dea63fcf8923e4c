/*
 * Dispatches a click by the byte in actionType and casts target to the type that branch expects.
 * Kind 1 sends a dialog button's stored message and then the dismiss message. Kind 2 climbs one
 * folder or opens a create-folder dialog. Kind 4 flips i0 on its target, and kind 6 mutes or
 * restores a route's volume. Kinds 7 and 8 change the members of the selected media route group,
 * kind 9 runs a navigation menu item, and any other value collapses a toolbar's expanded action
 * view. Both fields must be set before a click arrives; a target of the wrong type fails with
 * ClassCastException at the cast.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralrovik.cameraconnectcast.R;

import java.io.File;
import android.os.Message;
import android.util.Log;
import com.google.android.material.internal.NavigationMenuItemView;
import java.util.List;

// Kind 2 of ClickActionHandler: the up and create-folder buttons of the copied folder-chooser fragment
// (FileBrowser), which nothing in this version creates: the bulk download's fallback chooser is
// DirectoryDialog. Moved out so the app's core does not need FileBrowser; left out of the build.
// Kinds 1, 4, 6-9 and the old default body, moved verbatim: copied appcompat alert-dialog, Material date-picker,
// mediarouter dialog and navigation-menu internals on classes the tree does not hold, and the toolbar's inlined
// collapse (the live default now calls Toolbar.collapseActionView()); nothing in the app creates these kinds.
final class ClickActionHandlerLibraryParts {
    /**
     * The object the click acts on. Its required class depends on actionType: DialogController,
     * FileBrowser, a route holder, a presenter or a Toolbar.
     */
    public Object target;
    /**
     * Chooses the branch in onClick. Values 0, 3, 5 and anything above 9 all take the default
     * branch.
     */
    public byte actionType;

    /**
     * Every branch ends with a return, so no case falls through into the next one.
     */
    public final void onClick(View view) {
        switch (actionType) {
            case 1:
                // key supplies the three buttons, their template messages, and the handler and
                // dialog used for the dismiss message.
                DialogController key = (DialogController) target;
                Message message = null;
                Message buttonMessage;
                // Message.obtain copies the stored message so the template stays reusable. A
                // button with no message sends nothing of its own.
                if (view == key.button1 && (buttonMessage = key.buttonMessage1) != null) {
                    message = Message.obtain(buttonMessage);
                } else if (view == key.button2 && (buttonMessage = key.buttonMessage2) != null) {
                    message = Message.obtain(buttonMessage);
                } else if (view == key.button3) {
                    buttonMessage = key.buttonMessage3;
                    if (buttonMessage != null) {
                        message = Message.obtain(buttonMessage);
                    }
                }
                // A click on a view that is none of the three buttons also leaves message null, so
                // only the dismiss message goes out.
                if (message != null) {
                    message.sendToTarget();
                }
                // The dialog-dismiss message is sent for every click, whichever button was
                // pressed.
                key.handler.obtainMessage(1, key.dialog).sendToTarget();
                return;
            case 2:
                // Only the view id decides the action here. The up button and the create-folder
                // button both work through this one FileBrowser.
                FileBrowser key2 = (FileBrowser) target;
                if (view.getId() == R.id.btn_nav_up) {
                    // A null currentDir is treated like the root and the click is ignored.
                    // Otherwise the parent is passed, so /a/b moves to /a and one click climbs
                    // exactly one level.
                    File currentDir = key2.currentDir;
                    // At the filesystem root there is no parent, so the click does nothing.
                    if (!(currentDir == null || currentDir.getParentFile() == null)) {
                        key2.changeDirectory(currentDir.getParentFile());
                        return;
                    }
                    return;
                } else if (view.getId() == R.id.btn_create_folder) {
                    // contextProvider must be the fragment itself, since both the strings and the
                    // parent fragment manager come from it.
                    Fragment fragment = (Fragment) key2.contextProvider;
                    String title = fragment.getString(R.string.create_folder);
                    String msg = fragment.getString(R.string.create_folder_msg);
                    // Title and message are passed as fragment arguments rather than set on the
                    // dialog, so they survive the dialog being recreated by the fragment manager.
                    TextInputDialogFragment dialog = new TextInputDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", title);
                    bundle.putString("message", msg);
                    dialog.setArguments(bundle);
                    // The result of the folder dialog comes back to the fragment under request
                    // code 1000.
                    dialog.setTargetFragment(fragment, 1000);
                    dialog.show(fragment.getParentFragmentManager(), "createDirDialog");
                    return;
                } else {
                    // Clicks on any other view id do nothing.
                    return;
                }
            case 4:
                com.google.android.material.datepicker.e picker = (com.google.android.material.datepicker.e) target;
                // Only the values 1 and 2 in i0 are changed, each into the other. Any other value
                // reaches u0 untouched.
                int i0 = picker.i0;
                // A stored value of 2 passes 1, and 1 passes 2. Any other value skips straight to
                // the final call.
                if (i0 == 2) {
                    picker.t0(1);
                } else if (i0 == 1) {
                    picker.t0(2);
                }
                // u0 is always called with O, whether or not t0 ran before it.
                picker.u0(picker.O);
                return;
            case 6:
                androidx.mediarouter.app.e volumeItem = (androidx.mediarouter.app.e) target;
                // The pending route, the handler and the saved volumes all live on the dialog
                // reached through x, so every volume row shares one delayed message.
                DynamicRouteDialog pd = volumeItem.x;
                // A pending volume message is removed and reposted below, so a quick series of
                // clicks restarts the 500 ms delay.
                if (pd.pendingRoute != null) {
                    pd.handler.removeMessages(2);
                }
                pd.pendingRoute = volumeItem.u;
                // Clicking while not activated sets the volume to 0. Otherwise the saved volume is
                // restored, floored at 1 so the restore never lands on 0, and 1 is used when
                // nothing is saved.
                boolean view2 = !view.isActivated();
                // Activated means the row is currently muted, so a click unmutes it. For example,
                // a saved volume of 0 restores 1, a saved 7 restores 7, and no saved entry gives
                // 1.
                int i2 = 1;
                if (view2) {
                    i2 = 0;
                } else {
                    Integer num = (Integer) pd.savedVolumes.get(volumeItem.u.id);
                    if (num != null) {
                        i2 = Math.max(1, num.intValue());
                    }
                }
                // r receives the same flag that chose volume 0. The bar and the route are then set
                // to the same level, so the row and the route agree.
                volumeItem.r(view2);
                volumeItem.w.setProgress(i2);
                volumeItem.u.requestSetVolume(i2);
                pd.handler.sendEmptyMessageDelayed(2, 500L);
                return;
            case 7:
                // holder pairs the route with the action and progress views of its row.
                RouteItemHolder holder = (RouteItemHolder) target;
                Logger3 logger3 = holder.adapter.dialog.router;
                MediaRoute route = holder.route;
                // getClass() throws NullPointerException when the dialog has no router, before the
                // route is checked.
                logger3.getClass();
                if (route != null) {
                    Logger3.checkCallingThread();
                    MediaRouteProvider mediaRouteProvider = Logger3.getGlobalRouter();
                    // With no current group the transfer is only logged, but the progress view
                    // below still shows.
                    MediaRouteGroup routeGroup = mediaRouteProvider.selection.currentGroup();
                    if (routeGroup == null) {
                        Log.w("AxMediaRouter", "Ignoring attempt to transfer for a selected non-group route");
                    } else {
                        // Only routes whose state is marked transferable in the current group are
                        // passed on. With an empty result, nothing is sent.
                        List<MediaRoute> collection = Collections.singletonList(route);
                        // Descriptor ids, not route objects, are collected and passed to
                        // updateMemberRoutes. The list holds only route, so arrayList ends with
                        // zero or one id.
                        ArrayList arrayList = new ArrayList();
                        for (MediaRoute candidate : collection) {
                            DynamicRouteState intersection = (DynamicRouteState) routeGroup.routeStates.get(candidate.id);
                            if (intersection == null || !intersection.transferable) {
                                Log.w("AxMediaRouter", "Ignoring attempt to update the group with a non-transferable route: " + candidate);
                            } else {
                                arrayList.add(candidate.descriptorId);
                            }
                        }
                        if (arrayList.isEmpty()) {
                            Log.w("AxMediaRouter", "Ignoring attempt to update the group with non-transferable routes");
                        } else if (routeGroup.isDynamicGroup()) {
                            RouteController controller = mediaRouteProvider.groupController;
                            if (controller instanceof DynamicGroupController) {
                                ((DynamicGroupController) controller).updateMemberRoutes(arrayList);
                            } else {
                                // This early return skips the progress display below.
                                Errors.reportError("There is no currently selected dynamic group route.");
                                return;
                            }
                        } else if (routeGroup.isConnected()) {
                            // A connected group that is not dynamic has its connection refreshed,
                            // but its routes are left unchanged and the attempt is logged.
                            mediaRouteProvider.updateConnection();
                            Log.w("AxMediaRouter", "Ignoring attempt to update routes for a non-available connected route: " + routeGroup);
                        } else {
                            Log.w("AxMediaRouter", "Ignoring attempt to update routes for an unsupported group route:" + routeGroup);
                        }
                    }
                    // Progress shows even when the transfer was ignored and only logged. 4 is
                    // INVISIBLE and 0 is VISIBLE.
                    holder.actionView.setVisibility(4);
                    holder.progressView.setVisibility(0);
                    return;
                }
                // A null route reports an illegal argument and leaves both views as they were.
                ErrorLogger.reportIllegalArgument("route must not be null");
                return;
            case 8:
                androidx.mediarouter.app.g groupItem = (androidx.mediarouter.app.g) target;
                // s holds the result of s(u). When it is false the route is added, and when it is
                // true the route is removed.
                boolean s = groupItem.s(groupItem.u);
                // z is the new selected state: the opposite of the current one.
                boolean z = !s;
                // e records whether u is a group. t later gets !e, and the member rows are updated
                // only when e is true.
                boolean e = groupItem.u.isGroup();
                RouteAdapter adapter = groupItem.H;
                if (!s) {
                    Logger3 logger32 = adapter.dialog.router;
                    MediaRoute addedRoute = groupItem.u;
                    logger32.getClass();
                    // Each route check in this case returns early on failure, which skips the UI
                    // updates that follow.
                    if (addedRoute == null) {
                        ErrorLogger.reportIllegalArgument("route must not be null");
                        return;
                    }
                    Logger3.checkCallingThread();
                    MediaRouteProvider mediaRouteProvider2 = Logger3.getGlobalRouter();
                    MediaRouteGroup routeGroup2 = mediaRouteProvider2.selection.currentGroup();
                    if (routeGroup2 == null) {
                        Log.w("AxMediaRouter", "Ignoring attempt to add a member route to a selected non-group route");
                    } else if (!routeGroup2.isGroupable(addedRoute)) {
                        Log.w("AxMediaRouter", "Ignoring attempt to add a non-groupable member route: " + addedRoute);
                    } else if (Collections.unmodifiableList(routeGroup2.memberRoutes).contains(addedRoute)) {
                        Log.w("AxMediaRouter", "Ignoring attempt to add an existing member route: " + addedRoute);
                    } else if (routeGroup2.isDynamicGroup()) {
                        // Only a null route or a dynamic group without a DynamicGroupController
                        // returns early and skips the updates that follow.
                        RouteController controller2 = mediaRouteProvider2.groupController;
                        if (controller2 instanceof DynamicGroupController) {
                            ((DynamicGroupController) controller2).addMemberRoute(addedRoute.descriptorId);
                        } else {
                            Errors.reportError("There is no currently selected dynamic group route.");
                            return;
                        }
                    } else if (routeGroup2.isConnected()) {
                        mediaRouteProvider2.updateConnection();
                        Log.w("AxMediaRouter", "Ignoring attempt to add a route to a non-available connected route: " + routeGroup2);
                    } else {
                        Log.w("AxMediaRouter", "Ignoring attempt to add a route to an unsupported group route:" + routeGroup2);
                    }
                } else {
                    Logger3 logger33 = adapter.dialog.router;
                    MediaRoute removedRoute = groupItem.u;
                    logger33.getClass();
                    if (removedRoute == null) {
                        ErrorLogger.reportIllegalArgument("route must not be null");
                        return;
                    }
                    Logger3.checkCallingThread();
                    MediaRouteProvider mediaRouteProvider3 = Logger3.getGlobalRouter();
                    MediaRouteGroup routeGroup3 = mediaRouteProvider3.selection.currentGroup();
                    if (routeGroup3 == null) {
                        Log.w("AxMediaRouter", "Ignoring attempt to remove a member route from a selected non-group route");
                    } else {
                        // Removing checks, in order, that a group is selected, that the route's
                        // state is unselectable, that it is a member, and that it is not the last
                        // one. As in the add branch, a failure that only logs continues to the row
                        // updates.
                        DynamicRouteState routeState = (DynamicRouteState) routeGroup3.routeStates.get(removedRoute.id);
                        // Only routes marked unselectable in the group may be removed.
                        if (routeState == null || !routeState.unselectable) {
                            Log.w("AxMediaRouter", "Ignoring attempt to remove a non-unselectable member route: " + removedRoute);
                        } else if (Collections.unmodifiableList(routeGroup3.memberRoutes).contains(removedRoute)) {
                            // The last member is never removed, so the group keeps at least one
                            // route.
                            if (Collections.unmodifiableList(routeGroup3.memberRoutes).size() <= 1) {
                                Log.w("AxMediaRouter", "Ignoring attempt to remove the last member route.");
                            } else if (routeGroup3.isDynamicGroup()) {
                                RouteController controller3 = mediaRouteProvider3.groupController;
                                if (controller3 instanceof DynamicGroupController) {
                                    ((DynamicGroupController) controller3).removeMemberRoute(removedRoute.descriptorId);
                                } else {
                                    Errors.reportError("There is no currently selected dynamic group route.");
                                    return;
                                }
                            } else if (routeGroup3.isConnected()) {
                                mediaRouteProvider3.updateConnection();
                                Log.w("AxMediaRouter", "Ignoring attempt to update routes for a non-available connected route: " + routeGroup3);
                            } else {
                                Log.w("AxMediaRouter", "Ignoring attempt to remove a route from an unsupported group route:" + routeGroup3);
                            }
                        } else {
                            Log.w("AxMediaRouter", "Ignoring attempt to remove a non-in-group member route: " + removedRoute);
                        }
                    }
                }
                // The row is updated with the new state z before its member rows, the count and
                // the group volume row are handled.
                groupItem.t(z, !e);
                if (e) {
                    // For a group route, only member rows whose selection differs from z are
                    // changed.
                    List unmodifiableList = Collections.unmodifiableList(adapter.dialog.selectedRoute.memberRoutes);
                    Iterator it = Collections.unmodifiableList(groupItem.u.memberRoutes).iterator();
                    while (it.hasNext()) {
                        MediaRoute memberRoute = (MediaRoute) it.next();
                        // This picks the members whose selection in the dialog's selected route
                        // does not yet match the new state z.
                        if (unmodifiableList.contains(memberRoute) != z) {
                            // Rows are looked up by route id. An id with no row, or a row that is
                            // not a g, is skipped because instanceof is false for null.
                            androidx.mediarouter.app.e memberItem = (androidx.mediarouter.app.e) adapter.dialog.routeHolders.get(memberRoute.id);
                            if (memberItem instanceof androidx.mediarouter.app.g) {
                                ((androidx.mediarouter.app.g) memberItem).t(z, true);
                            }
                        }
                    }
                }
                DynamicRouteDialog pd2 = adapter.dialog;
                MediaRoute groupRoute = groupItem.u;
                List unmodifiableList2 = Collections.unmodifiableList(pd2.selectedRoute.memberRoutes);
                // Predicted member count after the change, at least 1. For example, 2 selected
                // plus an unselected two-member group gives 4; removing one plain route from 3
                // gives 2.
                int max = Math.max(1, unmodifiableList2.size());
                if (groupRoute.isGroup()) {
                    Iterator it2 = Collections.unmodifiableList(groupRoute.memberRoutes).iterator();
                    while (it2.hasNext()) {
                        MediaRoute member = (MediaRoute) it2.next();
                        if (unmodifiableList2.contains(member) != z) {
                            // The floor of 1 is applied before this step. Removing the only
                            // selected plain route therefore gives 0, which still counts as fewer
                            // than two.
                            max = !s ? max + 1 : max - 1;
                        }
                    }
                } else {
                    max = !s ? max + 1 : max - 1;
                }
                // group volume row shown before and after the membership change
                boolean wasShowing = pd2.groupVolumeEnabled && Collections.unmodifiableList(pd2.selectedRoute.memberRoutes).size() > 1;
                // The group volume row is needed only with two or more members, so it is resized
                // only when that crosses the boundary.
                boolean willShow = pd2.groupVolumeEnabled && max >= 2;
                // For example, going from 2 members to 1 hides the group volume row, and going
                // from 1 to 2 shows it. Going from 3 to 2 changes nothing.
                if (wasShowing != willShow) {
                    // The group volume holder is expected at position 0. Any other holder there is
                    // left alone.
                    ItemHolder firstHolder = pd2.routeList.findViewHolderForPosition(0);
                    if (firstHolder instanceof androidx.mediarouter.app.f) {
                        androidx.mediarouter.app.f groupHolder = (androidx.mediarouter.app.f) firstHolder;
                        // Hiding resizes the row to 0, and showing resizes it to the holder's z.
                        adapter.resizeItem(groupHolder.a, willShow ? groupHolder.z : 0);
                        return;
                    }
                    return;
                }
                return;
            case 9:
                // The clicked view itself must be a NavigationMenuItemView, since its item data is
                // what the menu acts on.
                NavigationMenuItemView navigationMenuItemView = (NavigationMenuItemView) view;
                NavMenuPresenter presenter = (NavMenuPresenter) target;
                NavMenuAdapter menuAdapter = presenter.menuAdapter;
                // Updates stay suspended while the item action runs, then resume before the menu
                // view refreshes.
                if (menuAdapter != null) {
                    menuAdapter.updateSuspended = true;
                }
                MenuEntry itemData = navigationMenuItemView.getItemData();
                boolean performed = presenter.menu.performItemAction(itemData, presenter, 0);
                boolean checkedChanged = false;
                // The checked item changes only when the action was performed on a checkable item.
                // The menu view refreshes only in that case.
                if (itemData != null && itemData.isCheckable() && performed) {
                    presenter.menuAdapter.setCheckedItem(itemData);
                    checkedChanged = true;
                }
                // menuAdapter is read again from the presenter, so updates resume on whichever
                // adapter is set now.
                menuAdapter = presenter.menuAdapter;
                if (menuAdapter != null) {
                    menuAdapter.updateSuspended = false;
                }
                if (checkedChanged) {
                    presenter.updateMenuView();
                    return;
                }
                return;
            default:
                MenuEntry expandedItem;
                // Every actionType without its own case lands here, which needs target to be a
                // Toolbar.
                ExpandedMenuPresenter menuPresenter = ((Toolbar) target).W;
                // With no presenter or no expanded item, the click does nothing.
                if (menuPresenter == null) {
                    expandedItem = null;
                } else {
                    expandedItem = menuPresenter.currentExpandedItem;
                }
                if (expandedItem != null) {
                    // Collapsing goes through the expanded entry itself, not through the toolbar.
                    expandedItem.collapseActionView();
                    return;
                }
        }
    }
}
