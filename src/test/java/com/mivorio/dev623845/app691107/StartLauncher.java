/*
 * Launches the app the way a home screen would, through the manifest's launcher entry rather than
 * a named class, so a wrong or missing launcher declaration shows up here.
 */
package com.mivorio.dev623845.app691107;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start under Robolectric, its host here (not a test; surefire runs it only when named):
 * resolves the launcher activity from the manifest's MAIN/LAUNCHER entry, creates it and saves a
 * screenshot of its window to target/start-screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartLauncher {

    @Test
    public void start() throws Exception {
        // The intent is limited to this package, so other packages' launcher activities cannot
        // match.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        // Making the intent explicit gives the activity the same kind of intent a launcher
        // delivers.
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // asSubclass fails with ClassCastException if the resolved class is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view, on a display that the qualifiers
        // make 720×1280 px.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        // The path is relative to the working directory the test runs in.
        File file = new File("target/start-screenshot.png");
        // PNG is lossless, so the quality value of 100 has no effect.
        try (OutputStream out = new FileOutputStream(file)) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.activityInfo.name + "; screenshot: " + file.getAbsolutePath());
    }
}
