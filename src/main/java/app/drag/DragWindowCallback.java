/*
 * Takes over a window's event callback during a drag. Touch events go first to the manager's
 * handleTouch, then move the floating popup so it stays centred under the finger. On lift or
 * cancel the popup closes and the manager's saved callback is put back on the host window, which
 * ends the takeover. Every other callback method passes straight to that saved callback, so keys,
 * menus, focus and action modes behave as before. The manager must have popup, host and
 * savedCallback set before this is installed.
 */
package app.drag;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

/**
 * Window callback put in place while a popup is dragged: the window's touches go to the manager,
 * the popup follows the finger, and lifting the finger ends the drag and gives the window its own
 * callback back. Everything else goes on to that saved callback.
 */
public class DragWindowCallback implements Window.Callback {
    private final DragHieroglyphManager manager;

    public DragWindowCallback(DragHieroglyphManager manager) {
        this.manager = manager;
    }

    /**
     * Every touch is consumed here, so views in the window get no touches while the drag lasts.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The manager sees every event, the last one too, before the popup is closed or moved.
        manager.handleTouch(event);
        int action = event.getActionMasked();
        // Cancel is treated like lift, so the window gets its callback back even when the system
        // cancels the gesture.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            manager.popup.dismiss();
            // Putting the saved callback back ends the drag; later events no longer come here.
            manager.host.getWindow().setCallback(manager.savedCallback);
        } else {
            // The popup's centre is put under the raw screen point: at rawX 300 with a 100 px wide
            // popup it goes to x 250; -1 for width and height keeps its size.
            manager.popup.update((int) event.getRawX() - manager.popup.getWidth() / 2, (int) event.getRawY() - manager.popup.getHeight() / 2, -1, -1);
        }
        return true;
    }

    /**
     * From here on every method forwards to the saved callback unchanged, so only touch dispatch
     * differs during the drag.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return manager.savedCallback.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return manager.savedCallback.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return manager.savedCallback.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return manager.savedCallback.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return manager.savedCallback.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return manager.savedCallback.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return manager.savedCallback.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return manager.savedCallback.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return manager.savedCallback.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return manager.savedCallback.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        manager.savedCallback.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onContentChanged() {
        manager.savedCallback.onContentChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        manager.savedCallback.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        manager.savedCallback.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        manager.savedCallback.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        manager.savedCallback.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return manager.savedCallback.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return manager.savedCallback.onSearchRequested(searchEvent);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return manager.savedCallback.onWindowStartingActionMode(callback);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return manager.savedCallback.onWindowStartingActionMode(callback, type);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        manager.savedCallback.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        manager.savedCallback.onActionModeFinished(mode);
    }
}
