package com.bravilia.qianbao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import apiserver.ApiServer;

import com.bravilia.qianbao.app.login.LoginActivity;
import com.bravilia.qianbao.widget.PointViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): starts the app under Robolectric as Android would -- the API stand-in up,
 * the Application from the manifest, the launcher activity -- and goes on from the splash (tapping the last
 * guide page) to the main tabs and each of their four tabs (logging in as the seeded user when the account tab
 * asks, then back to the home tab), saving a PNG of each screen and dialog under target/screens/ and printing
 * the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();
    private int shot;
    private Dialog lastDialog;

    @Test
    public void start() throws Exception {
        // The API server starts before any screen, so screens that load data at start can reach
        // it.
        ApiServer.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        // The launcher is resolved from the manifest, not named, so the run follows whichever
        // activity the manifest marks.
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity splash = open(launcher);
        Intent next = shadowOf(app).getNextStartedActivity();
        // When the splash starts nothing, this is a first run and the guide pages are showing.
        if (next == null) {
            // First run: the guide pages; swipe to the last one, which takes a tap to go on.
            PointViewPager guide = (PointViewPager) splash.findViewById(R.id.viewpager);
            // Index 2 is the third and last guide page.
            guide.setCurrentPage(2);
            settle();
            save(splash, "guide3");
            clickGuide(guide);
            settle();
            next = shadowOf(app).getNextStartedActivity();
        }
        Activity main = open(next);
        // Tabs are looked up by id name. tab_layout1 comes again at the end to return to the home
        // tab.
        for (String tab : new String[] {"tab_layout1", "tab_layout2", "tab_layout3", "tab_layout5", "tab_layout1"}) {
            main.findViewById(app.getResources().getIdentifier(tab, "id", app.getPackageName())).performClick();
            settle();
            save(main, tab);
            Intent started = shadowOf(app).getNextStartedActivity();
            Activity login = started == null ? null : open(started);
            // Only a login screen gets extra steps; any other started screen is just opened and
            // saved.
            if (login instanceof LoginActivity) {
                // The account tab asks for login first: log in as the seeded user, which brings the tab back.
                ((TextView) login.findViewById(R.id.nameText)).setText(Jobs.PHONE);
                ((TextView) login.findViewById(R.id.passwdText)).setText(Jobs.PASSWORD);
                login.findViewById(R.id.loginBtn).performClick();
                settle();
                // This waits until the wallet note shows text, which means the account figures
                // have arrived.
                Jobs.await("account figures", () -> ((TextView) main.findViewById(R.id.wallet_note)).getText().length() > 0);
                save(main, tab);
                // The screens that login started on its way (first-run registration, main tabs) are passed over.
                while (shadowOf(app).getNextStartedActivity() != null) {
                }
            }
        }
    }

    private static boolean clickGuide(View view) {
        // The first clickable ImageView in depth-first order is taken as the guide's button to go
        // on.
        if (view instanceof ImageView && view.hasOnClickListeners()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickGuide(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        save(activity, "");
        return activity;
    }

    private static void settle() {
        // 30 steps of 100 ms give about 3 s of main-looper time for posted work and animations to
        // finish.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private void save(Activity activity, String step) throws Exception {
        // An empty step gives just the class name; otherwise the step is joined to it with "_".
        String name = activity.getClass().getSimpleName() + (step.isEmpty() ? "" : "_" + step);
        draw(activity.getWindow().getDecorView(), name, View.MeasureSpec.EXACTLY);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each dialog is saved once: only a dialog that is new and showing is drawn.
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            // AT_MOST lets a dialog take its own height, up to the screen's.
            draw(dialog.getWindow().getDecorView(), name + "_dialog", View.MeasureSpec.AT_MOST);
        }
    }

    private void draw(View root, String name, int heightMode) throws Exception {
        int width = 480;
        int height = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, heightMode));
        // The root is laid out at its measured height so that the bitmap matches what is drawn.
        root.layout(0, 0, width, root.getMeasuredHeight());
        // The height is at least 1 px, because createBitmap rejects a zero height.
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files are numbered in the order taken, for example 03_LoginActivity.png.
        File file = new File("target/screens", String.format("%02d_%s.png", ++shot, name));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("[screen] " + file + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // Hidden views and their children add no text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
