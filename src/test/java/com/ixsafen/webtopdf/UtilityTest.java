/*
 * Robolectric tests of the static Utility helpers, which read and write the app's TinyDB store.
 * They cover URL normalising, PDF size, quality and margin lookups with their defaults, deletion
 * from the bookmark and history lists, and the history switch. Each test writes its settings
 * straight into the TinyDB instance from ApplicationClass and then checks what Utility reads back;
 * the defaults test expects nothing stored beforehand.
 */
package com.ixsafen.webtopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.print.PrintAttributes;

import com.ixsafen.webtopdf.bookmarks.Bookmark;
import com.ixsafen.webtopdf.history.History;
import com.ixsafen.webtopdf.utils.Constants;
import com.ixsafen.webtopdf.utils.TinyDB;
import com.ixsafen.webtopdf.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final TinyDB tinyDB = ApplicationClass.getTinyDBInstance(context);

    @Test
    public void getValidUrlAddsHttpsUpgradesHttpAndSearchesWords() {
        assertEquals("https://example.com", Utility.getValidUrl("example.com"));
        assertEquals("https://example.com/a", Utility.getValidUrl("http://example.com/a"));
        assertEquals("https://example.com", Utility.getValidUrl("https://example.com"));
        // Input with spaces is treated as a search, with spaces encoded as %20.
        assertEquals("https://www.google.com/search?q=web%20to%20pdf", Utility.getValidUrl("web to pdf"));
    }

    @Test
    public void pdfSettingsFallBackToDefaultsAndMapCodes() {
        // With nothing stored, size falls back to A4 and quality to 300.
        assertEquals(PrintAttributes.MediaSize.ISO_A4, Utility.getUserMediaSize(context));
        assertEquals(300, Utility.getUserPDFQuality(context));

        tinyDB.putInt(Constants.KEY_SIZE, Constants.CODE_SIZE_LEGAL);
        tinyDB.putInt(Constants.KEY_QUALITY, Constants.CODE_QUALITY_MEDIUM);
        assertEquals(PrintAttributes.MediaSize.NA_LEGAL, Utility.getUserMediaSize(context));
        assertEquals(200, Utility.getUserPDFQuality(context));

        // The codes are swapped on purpose: a code meant for the other key is unknown here, so
        // both lookups fall back to the defaults.
        tinyDB.putInt(Constants.KEY_SIZE, Constants.CODE_QUALITY_BEST);
        tinyDB.putInt(Constants.KEY_QUALITY, Constants.CODE_SIZE_A3);
        assertEquals(PrintAttributes.MediaSize.ISO_A4, Utility.getUserMediaSize(context));
        assertEquals(300, Utility.getUserPDFQuality(context));
    }

    @Test
    public void marginsAreConvertedFromMillimetresToMils() {
        // One millimetre is about 39.37 mils and the result is cut, not rounded: 10 gives 393.7 so
        // 393, 1 gives 39, and 25 gives 984.25 so 984; the unset right margin gives 0.
        tinyDB.putInt(Constants.KEY_MARGIN_LEFT, 10);
        tinyDB.putInt(Constants.KEY_MARGIN_TOP, 1);
        tinyDB.putInt(Constants.KEY_MARGIN_BOTTOM, 25);
        PrintAttributes.Margins margins = Utility.getUserMargin(context);
        assertEquals(393, margins.getLeftMils());
        assertEquals(39, margins.getTopMils());
        assertEquals(0, margins.getRightMils());
        assertEquals(984, margins.getBottomMils());
    }

    @Test
    public void deleteRemovesOnlyTheMatchingEntry() {
        ArrayList<Object> bookmarks = new ArrayList<>();
        // Three bookmarks with ids 1, 2 and 3; deleting 2 drops only the middle one, and deleting
        // the unknown 9 changes nothing.
        for (String id : new String[]{"1", "2", "3"}) bookmarks.add(new Bookmark(id, id, "example.com", "0"));
        tinyDB.putListObject(Constants.USER_BOOKMARK_KEY, bookmarks);
        Utility.deleteBookmark(context, "2");
        Utility.deleteBookmark(context, "9");
        List<Bookmark> left = tinyDB.getListObject(Constants.USER_BOOKMARK_KEY, Bookmark.class);
        assertEquals(2, left.size());
        assertEquals("1", left.get(0).getId());
        assertEquals("3", left.get(1).getId());

        ArrayList<Object> history = new ArrayList<>();
        // History entries are deleted by their fourth constructor value, so deleting 100 leaves
        // only B.
        history.add(new History("a.com", "", "A", "100", ""));
        history.add(new History("b.com", "", "B", "200", ""));
        tinyDB.putListObject(Constants.USER_HISTORY_KEY, history);
        Utility.deleteHistory(context, "100");
        List<History> kept = tinyDB.getListObject(Constants.USER_HISTORY_KEY, History.class);
        assertEquals(1, kept.size());
        assertEquals("B", kept.get(0).getTitle());
    }

    @Test
    public void saveHistorySkipsWhileHistoryIsDisabled() {
        // While the disable switch is on, saving leaves the list empty; once it is off, the same
        // save adds one entry.
        tinyDB.putBoolean(Constants.KEY_SWITCH_DISABLE_HISTORY, true);
        Utility.saveHistory(context, "https://example.com", "", "Example", "");
        assertTrue(tinyDB.getListObject(Constants.USER_HISTORY_KEY, History.class).isEmpty());

        tinyDB.putBoolean(Constants.KEY_SWITCH_DISABLE_HISTORY, false);
        Utility.saveHistory(context, "https://example.com", "", "Example", "");
        assertEquals(1, tinyDB.getListObject(Constants.USER_HISTORY_KEY, History.class).size());
    }
}
