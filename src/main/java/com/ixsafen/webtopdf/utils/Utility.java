/*
 * Gathers helpers shared across the app: hiding the keyboard, turning typed text into an https url
 * or a Google search, keeping the bookmark and history lists, and reading print settings. Every
 * list change loads the whole list from TinyDB under its Constants key, edits it in memory and
 * writes the whole list back. The print getters turn stored codes into a PrintAttributes media
 * size, margins in mils, a quality number and a monochrome flag. When nothing is stored they fall
 * back to A4, 300, zero margins and colour.
 */
package com.ixsafen.webtopdf.utils;

import android.content.Context;
import android.net.Uri;
import android.print.PrintAttributes;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;

import com.ixsafen.webtopdf.ApplicationClass;
import com.ixsafen.webtopdf.bookmarks.Bookmark;
import com.ixsafen.webtopdf.history.History;

import java.util.ArrayList;

public class Utility {

    public static boolean INVENTORY_LOADED = false;
    public static boolean PREMIUM_PURCHASE = false;
    public static String SKU_PRO_IN_APP = "pro_in_app";

    public static String NATIVE_HOME = "ca-app-pub-0000000000000000/0000000001";
    public static String NATIVE_EXPORT = "ca-app-pub-0000000000000000/0000000002";
    public static String NATIVE_TEST = "ca-app-pub-3940256099942544/2247696110";


    /**
     * The keyboard is hidden for the window that holds the given view, so the view should be
     * attached to a window. The 0 passes no hide flags.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static String getValidUrl(String url) {
        if (Patterns.WEB_URL.matcher(url).matches()) {
            if (!url.startsWith("https://")) {
                if (url.startsWith("http://")) {
                    url = addChar(url, 's', 4);
                } else url = "https://" + url;
            }
        } else {
            url = "https://www.google.com/search?q=" + Uri.encode(url);
        }
        return url;
    }

    private static String addChar(String str, char ch, int position) {
        return str.substring(0, position) + ch + str.substring(position);
    }

    /**
     * Appends a bookmark whose id is the current time in milliseconds as a string and whose colour
     * is stored as a decimal string. The same url can be bookmarked more than once.
     */
    public static void saveBookmark(Context context, String title, String url, int color) {
        ArrayList<Bookmark> oldObjects = ApplicationClass.getTinyDBInstance(context).getListObject(Constants.USER_BOOKMARK_KEY, Bookmark.class);
        oldObjects.add(new Bookmark(title, String.valueOf(System.currentTimeMillis()), url, String.valueOf(color)));
        ApplicationClass.getTinyDBInstance(context).putListObject(Constants.USER_BOOKMARK_KEY, oldObjects);
    }

    /**
     * Does nothing for a null list. Otherwise it appends every entry of the WebView back/forward
     * list with the current time and an empty favicon url. Unlike saveHistory, it ignores the
     * disable-history switch and opens its own TinyDB instead of the shared one.
     */
    public static void saveHistoryOld(WebBackForwardList mWebBackForwardList, Context context) {
        if (mWebBackForwardList == null) return;
        TinyDB tinyDB = new TinyDB(context);
        ArrayList<History> oldHistories = tinyDB.getListObject(Constants.USER_HISTORY_KEY, History.class);
        for (int i = 0, size = mWebBackForwardList.getSize(); i < size; i++) {
            WebHistoryItem item = mWebBackForwardList.getItemAtIndex(i);
            History history = new History(item.getUrl(), item.getOriginalUrl(), item.getTitle(), String.valueOf(System.currentTimeMillis()), "");
            oldHistories.add(history);
        }
        tinyDB.putListObject(Constants.USER_HISTORY_KEY, oldHistories);
    }

    public static void saveHistory(Context context, String url, String originalUrl, String title, String favIconUrl) {
        //Dont save if history is disabled
        if (ApplicationClass.getTinyDBInstance(context).getBoolean(Constants.KEY_SWITCH_DISABLE_HISTORY)) return;
        // The millisecond timestamp stored as a string is the key deleteHistory later matches on.
        ArrayList<History> oldHistories = ApplicationClass.getTinyDBInstance(context).getListObject(Constants.USER_HISTORY_KEY, History.class);
        oldHistories.add(new History(url, originalUrl, title, String.valueOf(System.currentTimeMillis()), favIconUrl));
        ApplicationClass.getTinyDBInstance(context).putListObject(Constants.USER_HISTORY_KEY, oldHistories);
    }

    /**
     * Removes only the first bookmark whose id matches, and breaking right after the remove keeps
     * the for-each loop from throwing ConcurrentModificationException. The list is written back
     * even when nothing matched.
     */
    public static void deleteBookmark(Context context, String bookmarkID) {
        ArrayList<Bookmark> oldList = ApplicationClass.getTinyDBInstance(context).getListObject(Constants.USER_BOOKMARK_KEY, Bookmark.class);
        for (Bookmark obj : oldList) if (obj.getId().equals(bookmarkID)) {
            oldList.remove(obj);
            break;
        }
        ApplicationClass.getTinyDBInstance(context).putListObject(Constants.USER_BOOKMARK_KEY, oldList);
    }

    /**
     * Removes the first history entry with this timestamp, using the same break rule as
     * deleteBookmark. Entries saved in the same millisecond share a timestamp, so only one of them
     * goes per call.
     */
    public static void deleteHistory(Context context, String timeStamp) {
        ArrayList<History> oldHistories = ApplicationClass.getTinyDBInstance(context).getListObject(Constants.USER_HISTORY_KEY, History.class);
        for (History history : oldHistories) if (history.getTimestamp().equals(timeStamp)) {
            oldHistories.remove(history);
            break;
        }
        ApplicationClass.getTinyDBInstance(context).putListObject(Constants.USER_HISTORY_KEY, oldHistories);
    }

    public static void clearHistory(Context context) {
        ApplicationClass.getTinyDBInstance(context).putListObject(Constants.USER_HISTORY_KEY, new ArrayList<>());
    }

    public static PrintAttributes.MediaSize getUserMediaSize(Context context) {
        // Any code other than A3, A2, A1, Letter, Legal or Foolscap, including a missing value,
        // falls through to ISO_A4.
        switch (ApplicationClass.getTinyDBInstance(context).getInt(Constants.KEY_SIZE, Constants.CODE_SIZE_A4)) {
            case Constants.CODE_SIZE_A3:
                return PrintAttributes.MediaSize.ISO_A3;
            case Constants.CODE_SIZE_A2:
                return PrintAttributes.MediaSize.ISO_A2;
            case Constants.CODE_SIZE_A1:
                return PrintAttributes.MediaSize.ISO_A1;
            case Constants.CODE_SIZE_LETTER:
                return PrintAttributes.MediaSize.NA_LETTER;
            case Constants.CODE_SIZE_LEGAL:
                return PrintAttributes.MediaSize.NA_LEGAL;
            case Constants.CODE_SIZE_FOOLSCAP:
                return PrintAttributes.MediaSize.NA_FOOLSCAP;
            case Constants.CODE_SIZE_A4:
            default:
                return PrintAttributes.MediaSize.ISO_A4;
        }
    }

    public static int getUserPDFQuality(Context context) {
        // Best gives 600 and medium 200, while good, a missing value or any unknown code gives
        // 300.
        switch (ApplicationClass.getTinyDBInstance(context).getInt(Constants.KEY_QUALITY, Constants.CODE_QUALITY_GOOD)) {
            case Constants.CODE_QUALITY_BEST:
                return 600;
            case Constants.CODE_QUALITY_MEDIUM:
                return 200;
            case Constants.CODE_QUALITY_GOOD:
            default:
                return 300;
        }
    }

    /**
     * Each side defaults to 0. A stored 10 becomes (int)(10 * 39.37) = 393 with the fraction
     * dropped, and the constructor order is left, top, right, bottom.
     */
    public static PrintAttributes.Margins getUserMargin(Context context) {
        int margin_top = ApplicationClass.getTinyDBInstance(context).getInt(Constants.KEY_MARGIN_TOP, 0);
        int margin_bottom = ApplicationClass.getTinyDBInstance(context).getInt(Constants.KEY_MARGIN_BOTTOM, 0);
        int margin_left = ApplicationClass.getTinyDBInstance(context).getInt(Constants.KEY_MARGIN_LEFT, 0);
        int margin_right = ApplicationClass.getTinyDBInstance(context).getInt(Constants.KEY_MARGIN_RIGHT, 0);
        // Stored margins are in millimetres; PrintAttributes.Margins expects mils
        return new PrintAttributes.Margins(
                (int) ((margin_left) * 39.37f),
                (int) ((margin_top) * 39.37f),
                (int) ((margin_right) * 39.37f),
                (int) ((margin_bottom) * 39.37f));
    }

    /**
     * True only for CODE_COLOR_MONOCHROME. A missing value reads as CODE_COLOR_COLOR and gives
     * false.
     */
    public static boolean isMonochrome(Context context) {
        return ApplicationClass.getTinyDBInstance(context).getInt(Constants.KEY_COLOR, Constants.CODE_COLOR_COLOR) == Constants.CODE_COLOR_MONOCHROME;
    }
}
