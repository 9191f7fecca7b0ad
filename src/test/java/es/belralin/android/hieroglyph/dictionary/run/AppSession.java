/*
 * Runs the app as a scripted session rather than a test. It starts the launcher activity, then
 * carries out the commands in app.commands one at a time. After each command, settle runs the main
 * looper and switches to any activity that was started. Commands act on the top window: the latest
 * dialog still showing, or else the current activity's window. Views are looked up by resource
 * entry name, in the app package and then in android.
 */
package es.belralin.android.hieroglyph.dictionary.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, its host here, as Android does: the launcher activity first, then each activity
 * it starts. Not part of the suite (no *Test name); run it by name:
 * mvn -q test -Dtest=AppSession -Dapp.commands="dump shot:start"
 * Commands: click:ID, longclick:ID, menu:ID, back, wait:MS, dump (the visible texts), shot:NAME
 * (target/screenshots/NAME.png where Robolectric's native graphics loads: x86).
 */
@RunWith(AppSession.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppSession {

    /** Native graphics (screenshots) only where its library exists; elsewhere the texts are printed alone. */
    public static class Runner extends RobolectricTestRunner {
        static {
            // This static block runs when the runner class loads, before Robolectric starts, so
            // the graphics mode it sets applies to the whole session; only amd64 and x86_64 get
            // NATIVE.
            String arch = System.getProperty("os.arch");
            if (arch.equals("amd64") || arch.equals("x86_64")) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    private static final String PACKAGE = "es.belralin.android.hieroglyph.dictionary";
    /**
     * The activity now in front; settle replaces it whenever a started intent names a class in the
     * build.
     */
    private Activity activity;

    @Test
    public void run() throws Exception {
        Class<? extends Activity> start;
        try {
            // Found by name at run time, so a build without this class still compiles; the session
            // then returns early.
            start = Class.forName(PACKAGE + ".activity.StartScreenActivity").asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("StartScreenActivity is not in the build yet");
            return;
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(PACKAGE, start.getName());
        activity = Robolectric.buildActivity(start, launcher).setup().get();
        settle();
        // Commands are split on whitespace, and unknown ones are echoed and otherwise ignored.
        for (String command : System.getProperty("app.commands", "dump shot:start").trim().split("\\s+")) {
            System.out.println("> " + command);
            // The argument is everything after the first colon, so a command with no colon, such
            // as back, gets an empty one.
            String arg = command.contains(":") ? command.substring(command.indexOf(':') + 1) : "";
            if (command.startsWith("click:")) {
                find(arg).performClick();
            } else if (command.startsWith("longclick:")) {
                find(arg).performLongClick();
            } else if (command.startsWith("menu:")) {
                shadowOf(activity).clickMenuItem(id(arg));
            } else if (command.equals("back")) {
                activity.onBackPressed();
            } else if (command.startsWith("wait:")) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Long.parseLong(arg)));
            } else if (command.equals("dump")) {
                dump(top(), "");
            } else if (command.startsWith("shot:")) {
                shot(arg);
            }
            settle();
        }
    }

    /** Runs what is due on the main looper and follows each activity that was started. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Drains the started intents; a new activity may itself start others, which later rounds
        // of the loop pick up.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            // Implicit intents have no component, so they are printed and skipped.
            if (next.getComponent() == null) {
                System.out.println("  (intent " + next.getAction() + " " + next.getData() + ")");
                continue;
            }
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, next).setup().get();
                System.out.println("now in " + cls.getSimpleName());
            } catch (ClassNotFoundException e) {
                System.out.println("  (started " + next.getComponent().getClassName() + ", not in the build)");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private View top() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts only while it is showing; otherwise the activity's decor view is the
        // root.
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    private int id(String name) {
        int id = activity.getResources().getIdentifier(name, "id", PACKAGE);
        // If the name is not found in the app package, it is looked up among android's ids.
        return id != 0 ? id : activity.getResources().getIdentifier(name, "id", "android");
    }

    private View find(String name) {
        return top().findViewById(id(name));
    }

    private void dump(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Only ids above 0 get a name, since views without an id return a negative one.
            String name = view.getId() > 0 ? activity.getResources().getResourceEntryName(view.getId()) : "";
            System.out.println(indent + view.getClass().getSimpleName() + " " + name + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private void shot(String name) throws Exception {
        // Without NATIVE graphics there is no real bitmap drawing, so no file is written.
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            System.out.println("  (no screenshot: Robolectric's native graphics has no library for this machine)");
            return;
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // When a dialog is in front, the activity is dimmed with 0x99 alpha black and the dialog
        // is drawn centred. For example, a 1080-wide root and an 800-wide dialog give an x offset
        // of 140.
        if (top() != root) {
            View dialog = top();
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - dialog.getWidth()) / 2f, (root.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        // The path is relative to the working directory, and missing folders are created.
        File png = new File("target/screenshots/" + name + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + png);
    }
}
