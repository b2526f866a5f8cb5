/*
 * Drives MainWebActivity itself: loading typed or passed URLs, recording finished pages, the
 * desktop switch, the toolbar screens and bookmarking the page shown. The shadow WebView only
 * records what it is asked to load, so the tests read back the last loaded URL and call the page
 * client's callbacks themselves.
 */
package com.ixsafen.webtopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.ixsafen.webtopdf.bookmarks.Bookmark;
import com.ixsafen.webtopdf.bookmarks.BookmarkFragment;
import com.ixsafen.webtopdf.dialogs.SettingsFragment;
import com.ixsafen.webtopdf.history.History;
import com.ixsafen.webtopdf.history.HistoryFragment;
import com.ixsafen.webtopdf.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MainWebActivityTest extends AppTest {

    @Test
    public void goLoadsTypedAddressAndRefusesEmptyField() {
        // A single space counts as empty: nothing loads and the "Enter a URL" toast appears.
        go(" ");
        assertNull(shadowOf(webView()).getLastLoadedUrl());
        assertEquals("Enter a URL", ShadowToast.getTextOfLatestToast());

        go("example.com");
        // The typed "example.com" is loaded with https added.
        assertEquals("https://example.com", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void urlExtraIsLoadedAtStart() {
        Intent intent = new Intent(activity, MainWebActivity.class).putExtra("url", "https://example.org");
        // A second activity is built with a url extra; it loads that URL during creation, with no
        // typing.
        MainWebActivity opened = Robolectric.buildActivity(MainWebActivity.class, intent).setup().get();
        assertEquals("https://example.org", shadowOf((android.webkit.WebView) opened.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void finishedPageIsShownAndLandsInHistory() {
        go("example.com");
        // The shadow WebView never finishes a page on its own, so the test invokes the client's
        // onPageFinished with the loaded URL.
        shadowOf(webView()).getWebViewClient().onPageFinished(webView(), webView().getUrl());

        assertEquals("https://example.com", ((EditText) activity.findViewById(R.id.url_edit_text)).getText().toString());
        List<History> history = tinyDB().getListObject(Constants.USER_HISTORY_KEY, History.class);
        assertEquals(1, history.size());
        // Exactly one entry is expected after a single finished page.
        assertEquals("https://example.com", history.get(0).getUrl());
    }

    @Test
    public void desktopModeChangesUserAgentOfNextLoad() {
        go("example.com");
        // The agent after a load with the switch off, which the final load must return to.
        String mobileAgent = webView().getSettings().getUserAgentString();

        tinyDB().putBoolean(Constants.KEY_SWITCH_DESKTOP, true);
        go("example.com");
        // With the switch on, the next load carries the desktop agent and a wide viewport.
        assertTrue(webView().getSettings().getUserAgentString().contains("X11; Linux"));
        assertTrue(webView().getSettings().getUseWideViewPort());

        tinyDB().putBoolean(Constants.KEY_SWITCH_DESKTOP, false);
        go("example.com");
        // Turning the switch off restores the default agent and turns off the wide viewport.
        assertEquals(mobileAgent, webView().getSettings().getUserAgentString());
        assertFalse(webView().getSettings().getUseWideViewPort());
    }

    @Test
    public void toolbarButtonsShowTheirScreensAndBackReturnsToPage() {
        int[] buttons = {R.id.bookmarks_button, R.id.history_button, R.id.settings_button};
        Class<?>[] screens = {BookmarkFragment.class, HistoryFragment.class, SettingsFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // Each button must show its own screen type in the container, and the screen must be
            // visible.
            assertTrue(screens[i].isInstance(shown));
            assertTrue(shown.isVisible());

            activity.onBackPressed();
            idle();
            // Back pops the screen, leaving the container empty again.
            assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        }
    }

    @Test
    public void bookmarkPageSavesShownPage() {
        go("example.com");
        click(R.id.bookmark_page_button);
        // The form is filled from the page shown, so the URL field holds the loaded address.
        assertEquals("https://example.com", ((EditText) dialog().findViewById(R.id.url_edit_text)).getText().toString());
        // Done is pressed with the prefilled values unchanged.
        clickInDialog(R.id.done_tv);

        List<Bookmark> bookmarks = tinyDB().getListObject(Constants.USER_BOOKMARK_KEY, Bookmark.class);
        assertEquals(1, bookmarks.size());
        assertEquals("https://example.com", bookmarks.get(0).getUrl());
        // Exactly one bookmark is saved, with the page URL, and the activity's toast confirms it.
        assertEquals("Added To Bookmarks", ShadowToast.getTextOfLatestToast());
    }
}
