/*
 * Runs drag and drop of hieroglyphs and views through a single app-wide instance bound to one host
 * activity. Targets are registered as views paired with listeners. showPopup or
 * showHieroglyphPopup starts a drag by placing a bitmap popup over the source view and replacing
 * the window's callback with dragCallback. handleTouch turns raw touch points into enter, move,
 * exit, drop and cancel events for every registered view. setHost drops all registrations, so
 * targets must be registered after the host is set.
 */
package app.drag;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import common.android.lib.app.activity.base.HostActivity;
import app.charmap.HieroglyphTables;
import app.graphics.HieroglyphBitmaps;

import es.belralin.android.hieroglyphs.model.DragSearchHieroglyph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class DragHieroglyphManager {
    /**
     * getInstance creates this lazily, without locking.
     */
    private static DragHieroglyphManager instance;
    private List<View> views = new ArrayList<>();
    /**
     * register starts each view at state 0.
     */
    private Map<View, Integer> viewStates = new HashMap<>();
    private Map<View, DragListener> listeners = new HashMap<>();
    /**
     * Distinct listeners. A listener registered for several views is still called once per view
     * per event.
     */
    private HashSet<DragListener> listenerSet = new HashSet<>();
    /**
     * The window callback that was in place before the current drag replaced it.
     */
    Window.Callback savedCallback;
    HostActivity host;
    /**
     * The popup of the current drag. handleTouch reads its size, so a popup must have been shown
     * first.
     */
    PopupWindow popup;

    /**
     * What listeners receive as the dragged object: the last hieroglyph or object passed to a show
     * method.
     */
    private Object draggedObject;

    /**
     * bounds, popupBounds and location are reused on every touch and every show call instead of
     * being allocated each time.
     */
    private Rect bounds = new Rect();
    private RectF popupBounds = new RectF();
    private int[] location = new int[2];

    private Window.Callback dragCallback = new DragWindowCallback(this);

    /**
     * Hit-tests the raw touch point against each registered view and keeps a per-view state in
     * viewStates: 0 while the pointer is outside, 1 while inside. Every listener in listenerSet
     * hears about every view, not only the view it was registered with.
     */
    void handleTouch(MotionEvent event) {
        for (View view : views) {
            view.getLocationInWindow(location);
            view.getDrawingRect(bounds);
            // The drawing rect is shifted by the view's window location before the touch point is
            // tested against it.
            bounds.offset(location[0], location[1]);
            boolean isInside = bounds.contains((int) event.getRawX(), (int) event.getRawY());
            // The box given to listeners is half the popup's size and ends at the touch point. A
            // 100 x 80 popup touched at (300, 200) gives left 250, top 160, right 300 and bottom
            // 200.
            popupBounds.left = (event.getRawX() - (popup.getWidth() / 2));
            popupBounds.right = popupBounds.left + popup.getWidth() / 2;
            popupBounds.top = (event.getRawY() - (popup.getHeight() / 2));
            popupBounds.bottom = popupBounds.top + popup.getHeight() / 2;
            int state = viewStates.get(view);
            switch (state) {
                case 0:
                    if (isInside) {
                        for (DragListener listener : listenerSet) {
                            listener.onDragEnter(view, draggedObject);
                        }
                        viewStates.put(view, 1);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        for (DragListener listener : listenerSet) {
                            listener.onDragCancel(view, draggedObject, popupBounds);
                        }
                    }
                    break;
                case 1:
                    if (isInside) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            for (DragListener listener : listenerSet) {
                                listener.onDrop(view, draggedObject, popupBounds);
                            }
                            // A drop resets the view to outside, so the next drag starts fresh.
                            viewStates.put(view, 0);
                        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            for (DragListener listener : listenerSet) {
                                listener.onDragMove(view, draggedObject, popupBounds);
                            }
                        }
                    } else {
                        // Leaving the view always sends exit. Releasing outside also sends cancel
                        // right after it.
                        for (DragListener listener : listenerSet) {
                            listener.onDragExit(view, draggedObject);
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            for (DragListener listener : listenerSet) {
                                listener.onDragCancel(view, draggedObject, popupBounds);
                            }
                        }
                        viewStates.put(view, 0);
                    }
                    break;
            }
        }
    }

    public static DragHieroglyphManager getInstance() {
        if (instance == null) {
            instance = new DragHieroglyphManager();
        }
        return instance;
    }

    private DragHieroglyphManager() {

    }

    /**
     * Forgets all targets and listeners. The popup, dragged object and saved callback are left as
     * they are.
     */
    public void clear() {
        views.clear();
        listeners.clear();
        viewStates.clear();
        listenerSet.clear();
    }

    /**
     * Adds a drop target. Registering the same view twice lists it twice in views, so handleTouch
     * visits it twice per event.
     */
    public void register(View view, DragListener listener) {
        views.add(view);
        listeners.put(view, listener);
        listenerSet.add(listener);
        viewStates.put(view, 0);
    }

    public void showHieroglyphPopup(View v, DragSearchHieroglyph hieroglyph) {
        // Returns without starting a drag once the host's fragment manager is destroyed.
        if (host.getSupportFragmentManager().isDestroyed()) {
            return;
        }

        draggedObject = hieroglyph;
        String text = hieroglyph.getDrawHieroglyph().getHieroglyph().getText();

        ImageView showImage = new ImageView(host);
        // The image is chosen by the first character of the hieroglyph text, looked up in
        // HieroglyphTables.imageMap.
        Bitmap hieroIcon = HieroglyphBitmaps.load(HieroglyphTables.imageMap.get(text.charAt(0)), v.getResources());
        showImage.measure(hieroIcon.getWidth(), hieroIcon.getHeight());

        int w = hieroIcon.getWidth();
        int h = hieroIcon.getHeight();
        // The icon is copied into a new ARGB_8888 bitmap of the same size at scale 1, then set as
        // the image view's background.
        Bitmap bitmapOrg = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas resizedCanvas = new Canvas(bitmapOrg);
        Paint paint = new Paint();
        Matrix matrix = new Matrix();
        matrix.setScale(1f, 1f);
        resizedCanvas.setMatrix(matrix);
        resizedCanvas.drawBitmap(hieroIcon, 0, 0, paint);
        showImage.setBackgroundDrawable(new BitmapDrawable(v.getResources(), bitmapOrg));
        // The popup matches the icon's pixel size and is shown at the source view's top-left
        // window position.
        popup = new PopupWindow(showImage, w, h);
        popup.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        v.getLocationInWindow(location);
        popup.showAtLocation(host.getWindow().getDecorView(), Gravity.NO_GRAVITY, location[0], location[1]);

        // The current callback is saved before dragCallback replaces it, and dragCallback stays in
        // place until the callback is set back.
        savedCallback = host.getWindow().getCallback();
        host.getWindow().setCallback(dragCallback);
    }

    /**
     * Works like showHieroglyphPopup, but the popup shows a snapshot of v itself at its current
     * width and height.
     */
    public void showPopup(View v, Object object) {
        if (host.getSupportFragmentManager().isDestroyed()) {
            return;
        }

        draggedObject = object;

        ImageView showImage = new ImageView(host);
        showImage.measure(v.getWidth(), v.getHeight());

        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bitmapOrg = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas resizedCanvas = new Canvas(bitmapOrg);
        Matrix matrix = new Matrix();
        matrix.setScale(1f, 1f);
        resizedCanvas.setMatrix(matrix);
        // Drawing v into the canvas captures its current look. A view with zero width or height
        // makes createBitmap throw.
        v.draw(resizedCanvas);
        showImage.setBackgroundDrawable(new BitmapDrawable(v.getResources(), bitmapOrg));

        popup = new PopupWindow(showImage, w, h);
        popup.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        v.getLocationInWindow(location);
        popup.showAtLocation(host.getWindow().getDecorView(), Gravity.NO_GRAVITY, location[0], location[1]);

        savedCallback = host.getWindow().getCallback();
        host.getWindow().setCallback(dragCallback);
    }

    /**
     * Binds the manager to a new host and clears every registration, so views from the previous
     * screen get no more events.
     */
    public void setHost(HostActivity host) {
        this.host = host;
        clear();
    }

    /**
     * Callbacks made from handleTouch. The RectF is the half-size box ending at the touch point,
     * and it is passed only to cancel, drop and move.
     */
    public interface DragListener {
        void onDragExit(View v, Object draggedObject);
        void onDragEnter(View v, Object draggedObject);
        void onDragCancel(View v, Object draggedObject, RectF locationObject);
        void onDrop(View v, Object draggedObject, RectF locationObject);
        void onDragMove(View v, Object draggedObject, RectF locationObject);
    }
}
