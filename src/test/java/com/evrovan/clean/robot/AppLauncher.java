/*
 * A runnable demo rather than an assertion: it launches MainActivity with a launcher intent that
 * carries icon bounds, and follows the intent it starts into OneKeyCleanAnimationActivity. It then
 * steps the paused clock until the close button shows, draws the whole window into a bitmap and
 * writes the bitmap out as a PNG.
 */
package com.evrovan.clean.robot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a launcher would, under Robolectric: run as mvn test -Dtest=AppLauncher.
 * Saves a screenshot of the clean screen under target/ and prints its path and the trash size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // With the choreographer paused, frames and animations advance only when the looper clock
        // moves, so the loop below sets how much app time passes.
        ShadowChoreographer.setPaused(true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setSourceBounds(new Rect(40, 300, 140, 400));
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity clean = Robolectric.buildActivity(OneKeyCleanAnimationActivity.class, next).setup().get();
        // the close button shows once the texts and the clean button have faded in
        View close = clean.findViewById(R.id.close_btn);
        // The loop stops after at most 1000 steps of 16 ms, about 16 s of app time, so a close
        // button that never shows still ends the loop and a screenshot is taken anyway.
        for (int i = 0; i < 1000 && close.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        View decor = clean.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/clean-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
        System.out.println("trash size: " + ((TextView) clean.findViewById(R.id.trash_size_text)).getText());
    }
}
