/*
 * Runs the app's real Application and launcher screen under Robolectric with native graphics, then
 * follows the intro's login button into Login. After each screen settles, show prints its visible
 * texts and draws the decor view into a PNG. The screens counter numbers the files in visit order.
 * collectTexts walks the view tree depth-first and drops hidden subtrees.
 */
package com.lanravo.MaMaHelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanravo.base.AppManagerWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The program's start, as a device runs it: the manifest's Application, then the launcher's screen and the way on.
 * Each screen reached is printed with its visible texts and saved as target/screens/N-Name.png.
 * README: mvn -B test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * Counts the screens shown in this test instance. It is incremented before use, so the first
     * screen is 1.
     */
    private int screens;

    @Test
    public void firstRunShowsTheIntroAndItsLoginButtonOpensLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no @Config application, Robolectric builds the manifest's Application, so App's own
        // setup has run.
        assertTrue(app instanceof App);
        assertNotNull(AppManagerWrapper.getInstance().getAppManger());

        // The launcher intent comes from the manifest, so this fails if another activity becomes
        // the launcher.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoadingActivity.class.getName(), launcher.getComponent().getClassName());
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the base screen hides its loading view after 1 s
        show(loading);

        ViewFlipper intro = loading.findViewById(R.id.viewflipper);
        assertEquals(3, intro.getChildCount());
        View login = loading.findViewById(R.id.login_tv);
        assertTrue(login.isShown());
        login.performClick();

        // Robolectric records the started intent but does not launch it, so Login is built from
        // that intent by hand.
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        Activity loginScreen = Robolectric.buildActivity(Login.class, next).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the base screen hides its loading view after 1 s
        show(loginScreen);
    }

    /** Prints the screen's visible texts and saves its picture. */
    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        String name = activity.getClass().getSimpleName();
        System.out.println("Screen " + (++screens) + ": " + name + " " + texts);
        // Before layout the decor view may measure zero, and createBitmap rejects a zero size, so
        // 720x1280 is used instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 720;
        int h = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Real pixels come out only because the class runs in NATIVE graphics mode.
        root.draw(new Canvas(picture));
        File dir = new File("target/screens");
        dir.mkdirs();
        // try-with-resources closes the file even if compress throws; names look like
        // "1-LoadingActivity.png".
        try (FileOutputStream out = new FileOutputStream(new File(dir, screens + "-" + name + ".png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is not visible, so a hidden branch is cut
        // off whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields extend TextView, so their texts are collected too.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
