package com.ixsafen.webtopdf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.ixsafen.webtopdf.utils.TinyDB;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void clickInDialog(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    protected void go(String text) {
        ((android.widget.EditText) activity.findViewById(R.id.url_edit_text)).setText(text);
        click(R.id.go_button);
    }
}
