/*
 * Gives each test a fresh MainWebActivity under Robolectric, plus helpers that drive the UI the
 * way a user would. Clicks, fragment commits and dialogs post their work to the main looper, so
 * every helper that acts on a view then calls idle() to run what was queued before the test
 * asserts anything. The store returned by tinyDB() is the one the activity reads, so a test can
 * write settings or saved lists in it before pressing a button.
 */
package com.ixsafen.webtopdf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsafen.webtopdf.utils.TinyDB;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app's launcher activity before each test and clicks through it as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected MainWebActivity activity;

    @Before
    public void startApp() {
        activity = Robolectric.setupActivity(MainWebActivity.class);
        idle();
    }

    protected static void idle() {
        // Runs only tasks already due; timed work such as a long press needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected TinyDB tinyDB() {
        return ApplicationClass.getTinyDBInstance(activity);
    }

    protected WebView webView() {
        return activity.findViewById(R.id.web_view);
    }

    /** Holds a finger on the view past the long-press time, then lifts it. */
    protected static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Waits twice the long-press timeout, so the view's pending long-press check fires before
        // the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void clickInDialog(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    protected TextView text(View parent, int id) {
        return parent.findViewById(id);
    }

    /** A row of the list screen shown, after a layout pass. */
    protected View row(int position) {
        // The list has no size in the test unless measured. Laying it out at 720 by 1280 creates
        // its child rows; child index equals list position while the list sits unscrolled at the
        // top.
        RecyclerView list = activity.findViewById(R.id.notes_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(position);
    }

    protected void go(String text) {
        ((android.widget.EditText) activity.findViewById(R.id.url_edit_text)).setText(text);
        click(R.id.go_button);
    }
}
