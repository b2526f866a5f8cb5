/*
 * Checks the bookmarks screen through the UI: the empty state, newest-first order, adding with a
 * chosen colour, opening a bookmark and deleting one. Bookmarks are planted straight into TinyDB,
 * and saved() reads them back to confirm what was stored.
 */
package com.ixsafen.webtopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.ixsafen.webtopdf.bookmarks.Bookmark;
import com.ixsafen.webtopdf.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class BookmarksTest extends AppTest {

    private void openWithTwoBookmarks() {
        ArrayList<Object> bookmarks = new ArrayList<>();
        // Old is stored first with id "1000"; New comes second with id "2000". The colour is the
        // decimal text of the ARGB int.
        bookmarks.add(new Bookmark("Old", "1000", "old.example.com", String.valueOf(Color.RED)));
        bookmarks.add(new Bookmark("New", "2000", "new.example.com", String.valueOf(Color.BLUE)));
        tinyDB().putListObject(Constants.USER_BOOKMARK_KEY, bookmarks);
        click(R.id.bookmarks_button);
    }

    private List<Bookmark> saved() {
        return tinyDB().getListObject(Constants.USER_BOOKMARK_KEY, Bookmark.class);
    }

    @Test
    public void listShowsBookmarksNewestFirstOrEmptyState() {
        click(R.id.bookmarks_button);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_state_holder).getVisibility());
        // Back leaves the empty screen, so the reopened screen below starts fresh with the planted
        // data.
        activity.onBackPressed();

        openWithTwoBookmarks();
        assertEquals(View.GONE, activity.findViewById(R.id.empty_state_holder).getVisibility());
        // New was stored last but is expected as row 0, with its colour applied as the icon's
        // tint.
        assertEquals("New", text(row(0), R.id.title_tv).getText().toString());
        assertEquals("new.example.com", text(row(0), R.id.subtitle_tv).getText().toString());
        assertEquals(Color.BLUE, ((ImageView) row(0).findViewById(R.id.bookmark_iv)).getImageTintList().getDefaultColor());
        assertEquals("Old", text(row(1), R.id.title_tv).getText().toString());
    }

    @Test
    public void addSavesPickedColourAndRefusesEmptyField() {
        click(R.id.bookmarks_button);
        click(R.id.add_note_fab);
        // Kept in a variable because, once the colour picker opens, dialog() returns the picker
        // instead of this form.
        Dialog form = dialog();
        ((EditText) form.findViewById(R.id.insert_edit_text)).setText("Example");
        // Only the title is filled in, so Done must refuse with "Text empty" and save nothing.
        clickInDialog(R.id.done_tv);
        assertEquals("Text empty", ShadowToast.getTextOfLatestToast());
        assertTrue(saved().isEmpty());

        ((EditText) form.findViewById(R.id.url_edit_text)).setText("example.com");
        form.findViewById(R.id.color_iv).performClick();
        idle();
        ArrayList<View> swatches = new ArrayList<>();
        // The swatch is found by its content description "#4CAF50" in the picker's window.
        dialog().getWindow().getDecorView().findViewsWithText(swatches, "#4CAF50", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        swatches.get(0).performClick();
        form.findViewById(R.id.done_tv).performClick();
        idle();

        assertEquals(1, saved().size());
        assertEquals("example.com", saved().get(0).getUrl());
        // The picked colour is stored as String.valueOf of its full ARGB int, 0xFF4CAF50.
        assertEquals(String.valueOf(0xFF4CAF50), saved().get(0).getHex());
        assertEquals("Example", text(row(0), R.id.title_tv).getText().toString());
    }

    @Test
    public void tapOpensPageAndLongPressDeletesOnlyThatBookmark() {
        openWithTwoBookmarks();
        row(0).performClick();
        // Tapping a row opens the page in the browser with an https scheme added to the stored
        // "new.example.com".
        assertEquals("https://new.example.com", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        longPress(row(0));
        // A long press must not also open the page; it opens a popup menu instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Menu item id 1 is the delete choice; invoking it on New must leave only Old, both in
        // storage and on screen.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(1));
        idle();
        assertEquals(1, saved().size());
        assertEquals("Old", saved().get(0).getTitle());
        assertEquals("Old", text(row(0), R.id.title_tv).getText().toString());
    }
}
