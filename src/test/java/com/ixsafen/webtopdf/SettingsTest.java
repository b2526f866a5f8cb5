/*
 * Robolectric tests of the settings panel of MainWebActivity, which the @Before click opens before
 * each test. Most checks click a row, act on the dialog that row opens, then compare the label
 * shown in the panel with the value stored in tinyDB or read back through Utility. The click,
 * dialog, idle, text and tinyDB helpers and the activity field come from AppTest; one test
 * replaces activity to imitate a restart.
 */
package com.ixsafen.webtopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.print.PrintAttributes;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import com.ixsafen.webtopdf.history.History;
import com.ixsafen.webtopdf.utils.Constants;
import com.ixsafen.webtopdf.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

    @Before
    public void openSettings() {
        click(R.id.settings_button);
    }

    /**
     * The row's click must open a dialog for dialog() to return it.
     */
    private Dialog sheet(int row) {
        click(row);
        return dialog();
    }

    /**
     * A tick counts as shown when its ImageView has a drawable, so an unticked option must carry
     * none.
     */
    private static boolean ticked(Dialog sheet, int tick) {
        return ((ImageView) sheet.findViewById(tick)).getDrawable() != null;
    }

    /**
     * Checks the default tick and picks the choice, then reopens the sheet to prove the pick was
     * stored and not just shown. The idle after the click lets its work finish before the label is
     * read. The final dismiss keeps this sheet from lingering under the next row's sheet.
     */
    private void choose(int row, int defaultTick, int choice, int tick, int label, String text) {
        Dialog sheet = sheet(row);
        assertTrue(ticked(sheet, defaultTick));
        sheet.findViewById(choice).performClick();
        idle();
        assertEquals(text, text(activity.getWindow().getDecorView(), label).getText().toString());
        sheet = sheet(row);
        assertTrue(ticked(sheet, tick));
        sheet.dismiss();
        idle();
    }

    @Test
    public void switchesKeepTheirStateAcrossRestarts() {
        int[] switches = {R.id.switch_desktop, R.id.switch_disable_history, R.id.switch_landscape};
        // Every switch starts off, so one click turns each on.
        for (int id : switches) click(id);

        // A fresh activity imitates a restart; the settings panel is opened again because the
        // @Before click went to the old one.
        activity = Robolectric.setupActivity(MainWebActivity.class);
        click(R.id.settings_button);
        for (int id : switches) assertTrue(((SwitchCompat) activity.findViewById(id)).isChecked());
        assertTrue(tinyDB().getBoolean(Constants.KEY_SWITCH_DESKTOP));
        assertTrue(tinyDB().getBoolean(Constants.KEY_SWITCH_DISABLE_HISTORY));
        assertTrue(tinyDB().getBoolean(Constants.KEY_SWITCH_LANDSCAPE));
    }

    @Test
    public void sheetsTickSavedChoiceAndStoreNewOne() {
        // Good, A4 and colour are the defaults; for example Best replaces Good, and Utility then
        // reports a quality of 600.
        choose(R.id.pdf_quality_view, R.id.tick_good, R.id.best_view, R.id.tick_best, R.id.quality_value_tv, "Best");
        choose(R.id.pdf_size_view, R.id.tick_a4, R.id.a3_view, R.id.tick_a3, R.id.size_value_tv, "A3");
        choose(R.id.pdf_color_view, R.id.tick_color, R.id.monochrome_view, R.id.tick_monochrome, R.id.color_value_tv, "Monochrome");

        assertEquals(600, Utility.getUserPDFQuality(activity));
        assertEquals(PrintAttributes.MediaSize.ISO_A3, Utility.getUserMediaSize(activity));
        assertTrue(Utility.isMonochrome(activity));
    }

    @Test
    public void marginSheetShowsSavedValuesAndKeepsThemForEmptyField() {
        // Stored before the sheet opens, since the sheet fills its fields from storage when shown.
        tinyDB().putInt(Constants.KEY_MARGIN_TOP, 5);
        tinyDB().putInt(Constants.KEY_MARGIN_LEFT, 7);
        Dialog sheet = sheet(R.id.pdf_margin_view);
        EditText top = sheet.findViewById(R.id.top_edit_text);
        assertEquals("5", top.getText().toString());
        top.setText("12");
        ((EditText) sheet.findViewById(R.id.left_edit_text)).setText("");
        sheet.findViewById(R.id.done_tv).performClick();
        idle();

        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(12, tinyDB().getInt(Constants.KEY_MARGIN_TOP, 0));
        assertEquals(7, tinyDB().getInt(Constants.KEY_MARGIN_LEFT, 0));
    }

    @Test
    public void shareClearHistoryAndMoreApps() {
        click(R.id.share_view);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.share_message), share.getStringExtra(Intent.EXTRA_TEXT));

        // Stores one entry so the clear has something to remove.
        Utility.saveHistory(activity, "https://example.com", "", "Example", "");
        click(R.id.history_delete_view);
        assertTrue(tinyDB().getListObject(Constants.USER_HISTORY_KEY, History.class).isEmpty());
        assertEquals("History Cleared", ShadowToast.getTextOfLatestToast());

        click(R.id.more_view);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("play.google.com", more.getData().getHost());
        // Each getNextStartedActivity call takes one started intent, so null here means clearing
        // history started none.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
