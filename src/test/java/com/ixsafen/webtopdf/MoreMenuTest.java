/*
 * Checks the More dialog's ad, PDF export, HTML export and printing against a fixed set of PDF
 * settings. Two shadows take over the WebView's print adapter and the print service: the adapter
 * records the attributes it is laid out with and writes a one-page PDF sized from them, and the
 * print service records what it is handed. Saved files are found again through MediaStore and
 * compared byte for byte with what was written.
 */
package com.ixsafen.webtopdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.ixsafen.webtopdf.utils.Constants;
import com.ixsafen.webtopdf.utils.FileExportUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@Config(shadows = {MoreMenuTest.ShadowRenderingWebView.class, MoreMenuTest.ShadowRecordingPrintManager.class})
public class MoreMenuTest extends AppTest {

    // Static so the shadows and tests reach them; reset before each test because they outlive a
    // single test.
    static PageAdapter adapter;
    static PrintAttributes printed;

    /** Stands in for the page renderer: its print adapter lays out and writes a one-page PDF. */
    @Implements(WebView.class)
    public static class ShadowRenderingWebView extends ShadowWebView {
        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
            // Each adapter the WebView creates is kept, so a test can see it exists and read what
            // it recorded.
            adapter = new PageAdapter();
            return adapter;
        }
    }

    /** Stands in for the print service: records what it is handed. */
    @Implements(PrintManager.class)
    public static class ShadowRecordingPrintManager {
        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            // Printing must pass the adapter the WebView just created, not some other adapter.
            assertSame(adapter, documentAdapter);
            printed = attributes;
            // Returns no job; the test reads only the recorded attributes.
            return null;
        }
    }

    static class PageAdapter extends PrintDocumentAdapter {
        PrintAttributes attributes;
        byte[] written;

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                             LayoutResultCallback callback, Bundle extras) {
            // Calls back at once with changed set to true, so whoever calls onLayout goes on to
            // write straight away.
            attributes = newAttributes;
            callback.onLayoutFinished(new PrintDocumentInfo.Builder("page").build(), true);
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                            WriteResultCallback callback) {
            // Uses the attributes from onLayout, so onLayout must have run first.
            PrintAttributes.MediaSize size = attributes.getMediaSize();
            // The MediaBox is in points, mils times 72 over 1000 with integer division. For
            // landscape A3, 16540 gives 1190 and 11690 gives 841.
            written = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                    + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 " + size.getWidthMils() * 72 / 1000 + " "
                    + size.getHeightMils() * 72 / 1000 + "]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII);
            try {
                new FileOutputStream(destination.getFileDescriptor()).write(written);
            } catch (IOException e) {
                // Turned into an unchecked exception because onWrite's signature declares none.
                throw new RuntimeException(e);
            }
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        }
    }

    @Before
    public void loadPageWithSettings() {
        adapter = null;
        printed = null;
        // Every setting gets a value other than its default, so the asserts show the attributes
        // really come from the saved settings.
        tinyDB().putInt(Constants.KEY_SIZE, Constants.CODE_SIZE_A3);
        tinyDB().putBoolean(Constants.KEY_SWITCH_LANDSCAPE, true);
        tinyDB().putInt(Constants.KEY_QUALITY, Constants.CODE_QUALITY_BEST);
        tinyDB().putInt(Constants.KEY_MARGIN_LEFT, 10);
        tinyDB().putInt(Constants.KEY_COLOR, Constants.CODE_COLOR_MONOCHROME);
        // Loads a page and opens the More dialog, which every test here starts from.
        go("example.com");
        click(R.id.more_button);
    }

    private static void assertMadeFromSettings(PrintAttributes attributes) {
        // A3 turned landscape is expected as 16540 by 11690 mils.
        assertEquals(16540, attributes.getMediaSize().getWidthMils());
        assertEquals(11690, attributes.getMediaSize().getHeightMils());
        assertEquals(600, attributes.getResolution().getHorizontalDpi());
        assertEquals(600, attributes.getResolution().getVerticalDpi());
        // The stored left margin of 10 must arrive as 393 mils.
        assertEquals(393, attributes.getMinMargins().getLeftMils());
        assertEquals(PrintAttributes.COLOR_MODE_MONOCHROME, attributes.getColorMode());
    }

    private byte[] savedFile(String extension) throws IOException {
        // Searches all external MediaStore files for the first name ending in the extension; the
        // folder must start with Documents/Web To PDF.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, null, null, null)) {
            while (cursor.moveToNext()) {
                if (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)).endsWith(extension)) {
                    assertTrue(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.RELATIVE_PATH)).startsWith("Documents/Web To PDF"));
                    // Reads the bytes straight from the file path MediaStore records for the
                    // entry.
                    return Files.readAllBytes(new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA))).toPath());
                }
            }
        }
        // Reached only when no saved file has the extension.
        throw new AssertionError("no " + extension + " file saved");
    }

    @Test
    public void moreDialogShowsLoadedAd() {
        FrameLayout container = dialog().findViewById(R.id.native_ad_container);
        // The ad loaded at start must be drawn as a NativeAdView showing the headline "Test ad",
        // with its icon view hidden.
        assertTrue(container.getChildAt(0) instanceof NativeAdView);
        assertEquals("Test ad", ((TextView) container.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals(View.GONE, container.findViewById(R.id.ad_icon).getVisibility());
    }

    @Test
    public void exportWritesPdfOfPageAfterSheet() throws IOException {
        Dialog more = dialog();
        clickInDialog(R.id.export_view);
        // Right after the tap, the loading view shows and the WebView has not made an adapter yet;
        // the export runs only after the looper is moved on.
        assertEquals(View.VISIBLE, more.findViewById(R.id.export_rotate_loading).getVisibility());
        assertNull(adapter);

        // Moving the main looper ahead five seconds lets the export lay out, write, save and
        // dismiss.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertMadeFromSettings(adapter.attributes);
        byte[] saved = savedFile(".pdf");
        assertArrayEquals(adapter.written, saved);
        // The saved PDF must be the adapter's exact bytes, with the landscape A3 MediaBox.
        assertTrue(new String(saved, StandardCharsets.US_ASCII).contains("/MediaBox[0 0 1190 841]"));
        assertFalse(more.isShowing());
    }

    @Test
    public void pdfCopyThatFailsIsNotReturnedAsSaved() {
        InputStream failing = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("read failed");
            }
        };
        // A source stream that fails on read must make savePDFFile throw instead of returning as
        // if the copy had worked.
        assertThrows(IOException.class, () -> FileExportUtils.savePDFFile(activity, failing, "application/pdf", "page.pdf", "Web To PDF"));
    }

    @Test
    public void htmlExportSavesPageSource() throws IOException {
        Dialog more = dialog();
        clickInDialog(R.id.html_view);
        // The export must ask the page for its whole source.
        assertEquals("document.documentElement.outerHTML", shadowOf(webView()).getLastEvaluatedJavascript());

        shadowOf(webView()).getLastEvaluatedJavascriptCallback()
                .onReceiveValue("\"\\u003Chtml>\\u003Cbody>Say \\\"hi\\\"\\u003C/body>\\u003C/html>\"");
        idle();
        assertEquals("<html><body>Say \"hi\"</body></html>", new String(savedFile(".html"), StandardCharsets.UTF_8));
        assertFalse(more.isShowing());
    }

    @Test
    public void printHandsPageToPrintManagerWithSettings() {
        // Print must reach the print manager with the same settings-built attributes that PDF
        // export uses.
        clickInDialog(R.id.print_view);
        assertMadeFromSettings(printed);
    }
}
