/*
 * Checks the history screen through the UI: the empty state, newest-first rows showing a formatted
 * date, opening an entry, deleting one entry, and clearing all of them. Entries are planted in
 * TinyDB with timestamps as millisecond text.
 */
package com.ixsafen.webtopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupMenu;

import com.ixsafen.webtopdf.history.History;
import com.ixsafen.webtopdf.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryTest extends AppTest {

    private void openWithTwoEntries() {
        ArrayList<Object> history = new ArrayList<>();
        history.add(new History("old.example.com", "", "Old", "1700000000000", ""));
        // The larger timestamp makes New the newer entry, even though it is stored second.
        history.add(new History("new.example.com", "", "New", "1800000000000", ""));
        tinyDB().putListObject(Constants.USER_HISTORY_KEY, history);
        click(R.id.history_button);
    }

    private List<History> saved() {
        return tinyDB().getListObject(Constants.USER_HISTORY_KEY, History.class);
    }

    @Test
    public void listShowsEntriesNewestFirstWithDateOrEmptyState() {
        click(R.id.history_button);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_state_holder).getVisibility());
        activity.onBackPressed();

        openWithTwoEntries();
        assertEquals(View.GONE, activity.findViewById(R.id.empty_state_holder).getVisibility());
        // The date shown is the default locale's date format of the stored milliseconds, so the
        // expected text is built the same way.
        assertEquals(DateFormat.getDateInstance().format(new Date(1800000000000L)), text(row(0), R.id.date_tv).getText().toString());
        assertEquals("New", text(row(0), R.id.title_tv).getText().toString());
        assertEquals("new.example.com", text(row(0), R.id.subtitle_tv).getText().toString());
        assertEquals("Old", text(row(1), R.id.title_tv).getText().toString());
    }

    @Test
    public void tapOpensPageAndLongPressDeletesOnlyThatEntry() {
        openWithTwoEntries();
        // Row 1 is Old, since the newest entry sits on top.
        row(1).performClick();
        assertEquals("https://old.example.com", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        longPress(row(0));
        assertNull(shadowOf(activity).getNextStartedActivity());
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Item id 1 deletes only the long-pressed entry, New, leaving Old as the only row.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(1));
        idle();
        assertEquals(1, saved().size());
        assertEquals("Old", text(row(0), R.id.title_tv).getText().toString());
    }

    @Test
    public void deleteButtonClearsAllHistory() {
        openWithTwoEntries();
        click(R.id.delete_fab);

        assertTrue(saved().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_state_holder).getVisibility());
        ArrayList<View> message = new ArrayList<>();
        // The confirmation is found by its text anywhere in the activity window.
        activity.getWindow().getDecorView().findViewsWithText(message, "History Cleared", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(message.isEmpty());
    }
}
