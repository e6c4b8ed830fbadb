/*
 * Drives the cleaning feature end to end under Robolectric: tests start MainActivity as a launcher
 * would, follow the intent it forwards, and advance a paused main looper frame by frame to check
 * timing, layout and drawn output. A clean time recorded just before launch selects the lite
 * widget; otherwise the full screen runs.
 */
package com.evrovan.clean.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evrovan.clean.robot.util.CleanTimePrefs;
import com.evrovan.clean.robot.util.CommonUtil;
import com.evrovan.clean.robot.util.MemoryUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CleanScreenTest {

    /**
     * These icon bounds go out with the launch, and MainActivity must forward them unchanged as
     * location_rect.
     */
    private static final Rect ICON = new Rect(40, 300, 140, 400);

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void runFramesOnlyAsTheClockMoves() {
        // While the choreographer is paused, frames come only when idleFor moves the clock, so
        // each test fixes how far the animations have progressed.
        ShadowChoreographer.setPaused(true);
    }

    private Intent launchFromHome() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setSourceBounds(ICON);
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // MainActivity only forwards: it must finish itself during setup, and the intent it starts
        // is what the clean screen is built from.
        assertTrue(main.isFinishing());
        return shadowOf(main).getNextStartedActivity();
    }

    /** Starts the clean screen and lets its first layouts run. */
    private OneKeyCleanAnimationActivity open(Intent intent) {
        OneKeyCleanAnimationActivity activity =
                Robolectric.buildActivity(OneKeyCleanAnimationActivity.class, intent).setup().get();
        // 100 ms gives about six 16 ms frames for the first layouts before tests look at view
        // sizes.
        idleFor(100);
        return activity;
    }

    /** Moves the clock a frame at a time, so that each frame's layout and animations run. */
    private static void idleFor(long millis) {
        // For example, 40 ms runs steps of 16, 16 and 8, so the clock lands exactly on the target
        // and every frame in between runs.
        for (long step = 0; step < millis; step += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - step)));
        }
    }

    /** A full clean screen, run until its texts, clean button and close button show. */
    private OneKeyCleanAnimationActivity openFullAndWait() {
        OneKeyCleanAnimationActivity activity = open(launchFromHome());
        // 8 s covers the 5 s plus 3 s of fade-ins that the full-screen test checks.
        idleFor(8000);
        return activity;
    }

    @Test
    public void launcherForwardsToLocalCleanScreenWithIconBounds() {
        Intent next = launchFromHome();
        assertEquals(OneKeyCleanAnimationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ICON, next.getParcelableExtra("location_rect"));
        // The pingback test checks for the same from=100 in the reported start event.
        assertEquals(100, next.getIntExtra("from", 0));
    }

    @Test
    public void launcherForwardsToInstalledToolPackage() {
        // Once this package is installed, MainActivity forwards to that tool's clean activity
        // instead of the local one.
        PackageInfo tool = new PackageInfo();
        tool.packageName = "com.mobiletool.appstore";
        shadowOf(context.getPackageManager()).installPackage(tool);
        Intent next = launchFromHome();
        assertEquals("com.mobiletool.appstore", next.getComponent().getPackageName());
        assertEquals("com.evrovan.androidtool.shortcut.OneKeyCleanAnimationActivity",
                next.getComponent().getClassName());
    }

    @Test
    public void fullScreenShowsFreedMemoryThenButtons() {
        OneKeyCleanAnimationActivity activity = open(launchFromHome());
        assertEquals(View.GONE, activity.findViewById(R.id.appwidget_view).getVisibility());
        ActivityManager.MemoryInfo freed = new ActivityManager.MemoryInfo();
        freed.availMem = 2 * 1024 * 1024;
        // Available memory is set to 2 MiB before the animation reads it; the text below shows it
        // as 2.0MB.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(freed);

        // At 5 s the text is already set, while the clean button is still transparent and the
        // close button is gone; the next 3 s bring the fade-ins.
        idleFor(5000);
        TextView trashSize = activity.findViewById(R.id.trash_size_text);
        assertEquals("已清理 2.0MB 垃圾", trashSize.getText().toString());
        assertEquals(0f, activity.findViewById(R.id.clean_button).getAlpha(), 0f);
        assertEquals(View.GONE, activity.findViewById(R.id.close_btn).getVisibility());

        idleFor(3000);
        assertEquals(1f, trashSize.getAlpha(), 0f);
        assertEquals(1f, activity.findViewById(R.id.clean_button).getAlpha(), 0f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.close_btn).getVisibility());
    }

    @Test
    public void galaxyDrawsItsShownStarsAroundItsCenterAsFadedAsTheyAre() {
        OneKeyCleanAnimationActivity activity = open(launchFromHome());
        idleFor(2000);
        GalaxyBgView galaxy = activity.findViewById(R.id.view_galaxy_bg);
        List<float[]> drawn = new ArrayList<>();
        // This Canvas subclass records each drawCircle's center and paint alpha instead of
        // painting, so draws can be matched to particles.
        galaxy.draw(new Canvas(Bitmap.createBitmap(galaxy.getWidth(), galaxy.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                drawn.add(new float[] {x, y, paint.getAlpha()});
            }
        });
        // Integer division, so an odd width of 1081 gives 540; the galaxy center sits 40 dp above
        // the view's middle.
        float centerX = galaxy.getWidth() / 2;
        float centerY = galaxy.getHeight() / 2 - CommonUtil.dpToPx(context, 40);
        int shown = 0;
        for (GalaxyBgView.FadingStar star : galaxy.particles) {
            if (!star.visible) continue;
            // Circles are matched to visible stars in list order, so the view must draw stars in
            // the order of its particles list.
            float[] circle = drawn.get(shown++);
            assertEquals(star.distance, Math.hypot(circle[0] - centerX, circle[1] - centerY), 1);
            // Alpha is clamped to 1 before scaling to 0–255, so 1.3 draws as 255 and 0.5 as about
            // 127.
            assertEquals(Math.min(1, star.alpha) * 255, circle[2], 1);
        }
        assertEquals(shown, drawn.size());
        // At least one star must be hidden, or the skipping of hidden stars would go unchecked.
        assertTrue(shown < galaxy.particles.size());
    }

    @Test
    public void cleanButtonAsksForBrowserOrOpensChooser() {
        OneKeyCleanAnimationActivity activity = openFullAndWait();
        View cleanButton = activity.findViewById(R.id.clean_button);
        cleanButton.performClick();
        // When nothing can open the download page, a click only shows a toast and starts no
        // activity.
        assertEquals("请下载浏览器", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent page = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://mobile.cleanapp.example/android/appdownload.html?mall=cleanrobot"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        // Registering a browser for that exact URL makes the page resolvable, so the second click
        // starts a chooser that wraps the view intent.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(page, browser);
        cleanButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(page.getData(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }

    @Test
    public void closeButtonFinishesScreen() {
        OneKeyCleanAnimationActivity activity = openFullAndWait();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.close_btn).performClick();
        // The close travels as a handler message, so the looper must run before the activity
        // reports finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullScreenClosesItselfAMinuteAfterCloseButtonShows() {
        OneKeyCleanAnimationActivity activity = openFullAndWait();
        // The screen is still open 59 s later and closes within one more second, which bounds when
        // the one-minute timer started.
        idleFor(59000);
        assertFalse(activity.isFinishing());
        idleFor(1000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchWithinAMinuteRunsLiteWidgetAndTapOnBandCloses() {
        // Recording a clean time just before launch makes this launch fall within the minute,
        // which selects the lite widget.
        CleanTimePrefs.updateCleanTime(context);
        OneKeyCleanAnimationActivity activity = open(launchFromHome());
        OneKeyCleanWidgetView widget = activity.findViewById(R.id.appwidget_view);
        assertEquals(View.VISIBLE, widget.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.root_view).getVisibility());
        // the icon is in the left half, so the band ends up on the right
        assertEquals(1, widget.direction);

        // After 6 s the widget's animation has ended, so it accepts touches and shows the size
        // text.
        idleFor(6000);
        assertTrue(widget.touchable);
        assertTrue(widget.subtitleText, widget.subtitleText.endsWith("B垃圾"));
        assertFalse(activity.isFinishing());

        // as a frame would draw it: the text slides in and the tap area follows the band
        widget.draw(new Canvas(Bitmap.createBitmap(widget.getWidth(), widget.getHeight(), Bitmap.Config.ARGB_8888)));
        int[] at = new int[2];
        widget.getLocationOnScreen(at);
        // The tap point is half a band width right of the icon center, which puts it inside the
        // right-side band; both coordinates are shifted into widget space by the widget's screen
        // offset.
        float x = ICON.centerX() - at[0] + widget.bandWidth / 2;
        float y = ICON.centerY() - at[1];
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap; the idle afterwards lets any
        // posted close run.
        widget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        widget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void liteWidgetClosesTenSecondsAfterItsAnimation() {
        CleanTimePrefs.updateCleanTime(context);
        // An empty intent carries no icon bounds and no from value, yet the lite widget still runs
        // and times out.
        OneKeyCleanAnimationActivity activity = open(new Intent());
        // Counting the 100 ms from open, the screen is still open at 15.6 s and has finished by
        // 16.6 s.
        idleFor(15500);
        assertFalse(activity.isFinishing());
        idleFor(1000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void formatSizeStepsUnitsPast900() {
        // A null context gives an empty string whatever the size.
        assertEquals("", MemoryUtils.formatSize(null, 5));
        assertEquals("900B", MemoryUtils.formatSize(context, 900));
        // Units step up once a value passes 900 and divide by 1024 with one decimal: 950 is about
        // 0.93 KB, shown as 0.9KB, and 12800 is 12.5KB.
        assertEquals("0.9KB", MemoryUtils.formatSize(context, 950));
        assertEquals("12.5KB", MemoryUtils.formatSize(context, 12800));
        assertEquals("2.0MB", MemoryUtils.formatSize(context, 2 * 1024 * 1024));
        assertEquals("1.5GB", MemoryUtils.formatSize(context, 3L * 512 * 1024 * 1024));
        assertEquals("1.0PB", MemoryUtils.formatSize(context, 1L << 50));
    }
}
