/*
 * Runs a one-screen browser around a WebView, with an address bar and a toolbar. The Go button
 * checks the typed text, turns it into a full URL and passes it to loadPage, which applies the
 * desktop switch and then loads it. When a page finishes, its final URL goes back into the address
 * bar and into history. Toolbar buttons put the bookmarks, history or settings screen into the
 * fragment container. The More button opens a dialog whose callbacks save a PDF, save the HTML
 * source, or print, all using attributes built from the saved PDF settings. The exports dismiss
 * the dialog held in moreDialog, so showMoreDialog must have run before they can finish.
 */
package com.ixsafen.webtopdf;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.gson.Gson;
import com.ixsafen.webtopdf.bookmarks.AddBookmarkDialog;
import com.ixsafen.webtopdf.bookmarks.BookmarkFragment;
import com.ixsafen.webtopdf.dialogs.ExportDialog;
import com.ixsafen.webtopdf.dialogs.MoreDialog;
import com.ixsafen.webtopdf.dialogs.SettingsFragment;
import com.ixsafen.webtopdf.history.HistoryFragment;
import com.ixsafen.webtopdf.utils.Constants;
import com.ixsafen.webtopdf.utils.FileExportUtils;
import com.ixsafen.webtopdf.utils.StringUtility;
import com.ixsafen.webtopdf.utils.TinyDB;
import com.ixsafen.webtopdf.utils.Utility;

import java.io.File;
import java.io.IOException;

/**
 * The browser. Pages are loaded with the desktop switch in force, finished pages go to history,
 * and the More menu saves or prints the page shown with the saved PDF settings.
 */
public class MainWebActivity extends AppCompatActivity {

    /**
     * Sent only while the desktop switch is on; the tests find it by its "X11; Linux" part.
     */
    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

    EditText urlEditText;
    WebView webView;
    TinyDB tinyDB;
    /**
     * Stays null until the ad loader's callback delivers an ad.
     */
    NativeAd nativeAd;
    /**
     * The dialog most recently shown by showMoreDialog; the export callbacks dismiss it once their
     * file is saved.
     */
    MoreDialog moreDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_web);
        tinyDB = ApplicationClass.getTinyDBInstance(this);
        urlEditText = findViewById(R.id.url_edit_text);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                urlEditText.setText(url);
                // Records the final URL, the URL first asked for, and the title, with an empty
                // last argument, each time a page finishes.
                Utility.saveHistory(MainWebActivity.this, url, view.getOriginalUrl(), view.getTitle(), "");
            }
        });

        findViewById(R.id.go_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before the check, so it also closes when the field is
                // rejected.
                Utility.hideKeyboardFrom(MainWebActivity.this, v);
                // A field holding only spaces, such as " ", counts as empty and gets the toast
                // instead of a load.
                if (StringUtility.validateEditText(urlEditText)) {
                    loadPage(Utility.getValidUrl(urlEditText.getText().toString()));
                } else {
                    Toast.makeText(MainWebActivity.this, "Enter a URL", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.bookmarks_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(Constants.FRAGMENT_BOOKMARKS);
            }
        });
        findViewById(R.id.history_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(Constants.FRAGMENT_HISTORY);
            }
        });
        findViewById(R.id.settings_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(Constants.FRAGMENT_SETTINGS);
            }
        });
        findViewById(R.id.bookmark_page_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the form with the current title and URL and colour 0; Done saves whatever
                // the form then holds.
                new AddBookmarkDialog(MainWebActivity.this, new AddBookmarkDialog.DialogListener() {
                    @Override
                    public void onInsertClick(String title, String url, int color) {
                        Utility.saveBookmark(MainWebActivity.this, title, url, color);
                        Toast.makeText(MainWebActivity.this, "Added To Bookmarks", Toast.LENGTH_SHORT).show();
                    }
                }, webView.getTitle(), webView.getUrl(), 0).show(getSupportFragmentManager(), "");
            }
        });
        findViewById(R.id.more_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog();
            }
        });

        // The ad loads asynchronously; if it has not arrived when More is tapped, the dialog opens
        // without it.
        new AdLoader.Builder(this, Utility.NATIVE_HOME).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                nativeAd = ad;
            }
        }).build().loadAd(new AdRequest.Builder().build());

        // Bookmark and history rows start this activity with a "url" extra; without one the
        // WebView stays blank.
        String url = getIntent().getStringExtra("url");
        if (url != null) loadPage(url);
    }

    /**
     * With the desktop switch on, the page gets a desktop user agent and a wide viewport; off, the
     * WebView's defaults.
     */
    private void loadPage(String url) {
        // Read on every load, so changing the switch affects only the next page loaded.
        boolean desktop = tinyDB.getBoolean(Constants.KEY_SWITCH_DESKTOP);
        // Passing null gives back the WebView's default agent, the same one a load with the switch
        // off gets.
        webView.getSettings().setUserAgentString(desktop ? DESKTOP_USER_AGENT : null);
        webView.getSettings().setUseWideViewPort(desktop);
        webView.getSettings().setLoadWithOverviewMode(desktop);
        webView.loadUrl(url);
    }

    private void openFragment(int fragmentCode) {
        Fragment fragment;
        // Any code other than bookmarks or history opens settings.
        switch (fragmentCode) {
            case Constants.FRAGMENT_BOOKMARKS:
                fragment = new BookmarkFragment();
                break;
            case Constants.FRAGMENT_HISTORY:
                fragment = new HistoryFragment();
                break;
            default:
                fragment = new SettingsFragment();
        }
        // Replacing and adding to the back stack means Back removes the screen and leaves the
        // container empty over the page.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    private void showMoreDialog() {
        // A new dialog is built on each tap and kept in the field, so the export callbacks dismiss
        // the one now shown.
        moreDialog = new MoreDialog(this, new MoreDialog.MoreListener() {
            @Override
            public void onExportClick() {
                new ExportDialog(MainWebActivity.this, new ExportDialog.ExportListener() {
                    @Override
                    public void onExportClick() {
                        exportPdf();
                    }
                }).show(getSupportFragmentManager(), "");
            }

            @Override
            public void onExportHTMLClick() {
                exportHtml();
            }

            @Override
            public void onPrintClick() {
                // The print job takes the same name a saved file would.
                String jobName = getFileName();
                ((PrintManager) getSystemService(Context.PRINT_SERVICE))
                        .print(jobName, webView.createPrintDocumentAdapter(jobName), getPrintAttributes());
            }

            @Override
            public void onDismiss() {
            }
        });
        // An ad that arrived late still reaches the next dialog opened, because the field is read
        // on each tap.
        if (nativeAd != null) moreDialog.setNativeAd(nativeAd);
        moreDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * The page title with the characters a file name can't hold replaced.
     */
    private String getFileName() {
        // Each of \ / : * ? " < > | becomes an underscore, so "A/B: C" gives "A_B_ C".
        // String.valueOf turns a null title into the text "null".
        return String.valueOf(webView.getTitle()).replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /**
     * Shared by printing and PDF export, so both follow the same settings: the saved page size
     * turned by the landscape switch, one DPI used for both axes, the saved margins, and
     * monochrome or colour.
     */
    private PrintAttributes getPrintAttributes() {
        PrintAttributes.MediaSize mediaSize = Utility.getUserMediaSize(this);
        int dpi = Utility.getUserPDFQuality(this);
        return new PrintAttributes.Builder()
                .setMediaSize(tinyDB.getBoolean(Constants.KEY_SWITCH_LANDSCAPE) ? mediaSize.asLandscape() : mediaSize.asPortrait())
                .setResolution(new PrintAttributes.Resolution("pdf", "PDF", dpi, dpi))
                .setMinMargins(Utility.getUserMargin(this))
                .setColorMode(Utility.isMonochrome(this) ? PrintAttributes.COLOR_MODE_MONOCHROME : PrintAttributes.COLOR_MODE_COLOR)
                .build();
    }

    /**
     * Lays out and writes the page through the WebView's print adapter into the cache, then saves
     * the file to Documents.
     */
    private void exportPdf() {
        String name = getFileName();
        // The file goes in the cache first. A page with the same title reuses the name, and
        // MODE_TRUNCATE clears the old contents.
        File file = new File(getCacheDir(), name + ".pdf");
        PrintDocumentAdapter adapter = webView.createPrintDocumentAdapter(name);
        // The adapter needs layout before write, so onWrite is issued only from inside
        // onLayoutFinished. The old attributes are passed as null.
        adapter.onLayout(null, getPrintAttributes(), new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                try {
                    ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE
                            | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE);
                    adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, descriptor, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                        @Override
                        public void onWriteFinished(PageRange[] pages) {
                            try {
                                // Closed before the copy step reads the file.
                                descriptor.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Android 10 (Q) and later save through
                            // FileExportUtils.savePdfAndLogUri; older versions use the legacy
                            // path.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                FileExportUtils.savePdfAndLogUri(MainWebActivity.this, file);
                            } else {
                                FileExportUtils.saveLegacy(MainWebActivity.this, file);
                            }
                            // Dismissed only after the save call has returned, so the dialog stays
                            // up while the PDF is written.
                            moreDialog.dismiss();
                        }
                    });
                } catch (IOException e) {
                    // If the cache file cannot be opened, only the stack trace is printed: nothing
                    // is written and the dialog stays open.
                    e.printStackTrace();
                }
            }
        }, null);
    }

    /**
     * The page source comes back as a JSON string literal, which Gson decodes.
     */
    private void exportHtml() {
        // Taken before the asynchronous call, so the file name follows the page shown when export
        // was tapped.
        String name = getFileName();
        webView.evaluateJavascript("document.documentElement.outerHTML", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                String html = new Gson().fromJson(value, String.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try {
                        // On Q and later the source is saved as text/html into the "Web To PDF"
                        // folder; a failure shows a toast instead of the path.
                        FileExportUtils.saveTxtFile(MainWebActivity.this, html, "text/html", name + ".html", "Web To PDF");
                        Toast.makeText(MainWebActivity.this, "Saved to Documents/Web To PDF/" + name + ".html", Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(MainWebActivity.this, "Failed to save " + name + ".html", Toast.LENGTH_LONG).show();
                    }
                } else {
                    FileExportUtils.saveLegacyTxt(MainWebActivity.this, name, html);
                }
                moreDialog.dismiss();
            }
        });
    }
}
