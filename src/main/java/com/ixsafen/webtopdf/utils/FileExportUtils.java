/*
 * Saves exported PDF and text files under the device's Documents folder in two ways: by writing
 * straight to a file path under the external storage root, or by inserting a MediaStore row with a
 * relative path under Documents and writing through its uri. The MediaStore writers share one
 * sequence: build ContentValues with name, MIME type and relative path, insert the row, write the
 * bytes through a "w" file descriptor, then send an update that sets IS_PENDING to 0.
 * savePdfAndLogUri drives savePDFFile with the fixed "Web To PDF" subfolder and reports the
 * outcome in a toast. createAndGetUri and createAndGetUriLegacy only create a target and return
 * its uri for the caller to fill.
 */
package com.ixsafen.webtopdf.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileExportUtils {

    /**
     * Writes the text straight into the public Documents folder. The name is trimmed and gets
     * ".txt", and an existing file of that name is overwritten. A failure is printed and shown
     * to the user.
     */
    public static void saveLegacyTxt(Context context, String fileName, String extractedText) {
        // The folder is the external storage root plus DIRECTORY_DOCUMENTS. The result of mkdirs
        // is not checked, so an existing folder is fine, and a folder that can't be made shows up
        // as an exception when the writer opens, which the catch turns into the failure toast.
        String folderLocation = Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DOCUMENTS;

        File folder = new File(folderLocation);
        folder.mkdirs();
        File savedFile = new File(folder, fileName.trim() + ".txt");
        try (FileWriter writer = new FileWriter(savedFile)) {
            writer.append(extractedText);
            writer.flush();
            Toast.makeText(context, "Saved to : " + savedFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(context, "Failed to save " + savedFile.getName(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies a downloaded file into the same public Documents folder under its own name,
     * overwriting any file already there. The whole file is read into one byte array sized from
     * its length cast to int and then written out, so all of it is held in memory at once. Any
     * exception is printed and shown as a failure toast.
     */
    public static void saveLegacy(Context context, File downloadedFile) {
        String folderLocation = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOCUMENTS;
        File folder = new File(folderLocation);
        folder.mkdirs();
        File savedFile = new File(folder, downloadedFile.getName());
        try {
            int size = (int) downloadedFile.length();
            byte[] data = new byte[size];
            try (BufferedInputStream buf = new BufferedInputStream(new FileInputStream(downloadedFile))) {
                buf.read(data, 0, data.length);
            }
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(savedFile))) {
                out.write(data);
                out.flush();
            }
            Toast.makeText(context, "Saved to : " + savedFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(context, "Failed to save " + savedFile.getName(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Saves the file as a PDF in Documents/Web To PDF under its own name, and savePDFFile closes
     * the FileInputStream opened here. A missing source file throws FileNotFoundException, which
     * is an IOException, so it also ends in the failure toast. The success toast shows the path as
     * text, and the returned uri is not used.
     */
    public static void savePdfAndLogUri(Context context, File downloadedFile) {
        try {
            savePDFFile(context,
                    new FileInputStream(downloadedFile), "application/pdf", downloadedFile.getName(),
                    "Web To PDF");
            Toast.makeText(context, "Saved to Documents/Web To PDF/" + downloadedFile.getName(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to save " + downloadedFile.getName(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates a MediaStore entry under Documents, or Documents/subFolder when subFolder is
     * non-empty, and copies the stream into it. A copy error is thrown as an IOException, so no
     * uri is returned for incomplete content.
     */
    public static Uri savePDFFile(@NonNull final Context context,
                                  @NonNull InputStream inputStream,
                                  @NonNull final String mimeType,
                                  @NonNull final String displayName,
                                  @Nullable final String subFolder) throws IOException {

        // With subFolder "Web To PDF" this gives "Documents/Web To PDF", and with null or "" it is
        // just "Documents".
        final String relativeLocation = TextUtils.isEmpty(subFolder) ?
                Environment.DIRECTORY_DOCUMENTS :
                Environment.DIRECTORY_DOCUMENTS + File.separator + subFolder;


        final ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Files.FileColumns.DISPLAY_NAME, displayName);
        contentValues.put(MediaStore.Files.FileColumns.MIME_TYPE, mimeType);
        contentValues.put(MediaStore.Files.FileColumns.RELATIVE_PATH, relativeLocation);

        final ContentResolver resolver = context.getContentResolver();

        OutputStream stream = null;
        Uri uri = null;

        try {
            // The row is inserted into the "external" Files collection first, and its uri is then
            // opened in "w" mode to receive the bytes.
            final Uri contentUri = MediaStore.Files.getContentUri("external");
            uri = resolver.insert(contentUri, contentValues);

            try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "w");
                 FileOutputStream outputStream = new FileOutputStream(descriptor.getFileDescriptor())) {

                byte[] buf = new byte[4096];
                int len;
                // Copies in 4 KB chunks until read returns -1 or 0. All three streams are closed
                // whether or not the copy succeeds.
                while ((len = inputStream.read(buf)) > 0) {
                    outputStream.write(buf, 0, len);
                }
            } catch (Exception e) {
                // Any exception from opening the descriptor or copying is rethrown wrapped as an
                // IOException, not only IOException itself, so callers handle one type.
                throw new IOException(e);
            } finally {
                inputStream.close();
            }

            // Clearing the values first makes the update send IS_PENDING = 0 alone, leaving the
            // name, type and path set at insert unchanged.
            contentValues.clear();
            contentValues.put(MediaStore.Files.FileColumns.IS_PENDING, 0);
            context.getContentResolver().update(uri, contentValues, null, null);

            // A null stream from the resolver is reported as an IOException. When the stream is
            // not null, nothing is written to it and the finally block closes it.
            stream = resolver.openOutputStream(uri);

            if (stream == null) {
                throw new IOException("Failed to get output stream.");
            }

        } catch (IOException e) {
            throw e;
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
        return uri;
    }

    /**
     * Follows the same insert, write and IS_PENDING update sequence as savePDFFile. It differs in
     * two ways: it writes the whole text in one call as bytes in the platform default charset, and
     * it has no input stream to close.
     */
    public static Uri saveTxtFile(@NonNull final Context context,
                                  @NonNull String textInput,
                                  @NonNull final String mimeType,
                                  @NonNull final String displayName,
                                  @Nullable final String subFolder) throws IOException {

        final String relativeLocation = TextUtils.isEmpty(subFolder) ?
                Environment.DIRECTORY_DOCUMENTS :
                Environment.DIRECTORY_DOCUMENTS + File.separator + subFolder;


        final ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Files.FileColumns.DISPLAY_NAME, displayName);
        contentValues.put(MediaStore.Files.FileColumns.MIME_TYPE, mimeType);
        contentValues.put(MediaStore.Files.FileColumns.RELATIVE_PATH, relativeLocation);

        final ContentResolver resolver = context.getContentResolver();

        OutputStream stream = null;
        Uri uri = null;

        try {
            final Uri contentUri = MediaStore.Files.getContentUri("external");
            uri = resolver.insert(contentUri, contentValues);

            try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "w");
                 FileOutputStream outputStream = new FileOutputStream(descriptor.getFileDescriptor())) {

                outputStream.write(textInput.getBytes());
            } catch (Exception e) {
                throw new IOException(e);
            }

            contentValues.clear();
            contentValues.put(MediaStore.Files.FileColumns.IS_PENDING, 0);
            context.getContentResolver().update(uri, contentValues, null, null);
            stream = resolver.openOutputStream(uri);

            if (stream == null) {
                throw new IOException("Failed to get output stream.");
            }

        } catch (IOException e) {
            throw e;
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
        return uri;
    }

    /**
     * Inserts a row with name, MIME type, relative path and DATE_ADDED and returns the resolver's
     * uri without writing any content. DATE_ADDED is stored in seconds, so 5,250 ms from
     * currentTimeMillis becomes 5 by integer division.
     */
    public static Uri createAndGetUri(@NonNull final Context context,
                                      @NonNull final String mimeType,
                                      @NonNull final String displayName,
                                      @Nullable final String subFolder) {

        final String relativeLocation = TextUtils.isEmpty(subFolder) ?
                Environment.DIRECTORY_DOCUMENTS :
                Environment.DIRECTORY_DOCUMENTS + File.separator + subFolder;

        final ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Files.FileColumns.DISPLAY_NAME, displayName);
        contentValues.put(MediaStore.Files.FileColumns.MIME_TYPE, mimeType);
        contentValues.put(MediaStore.Files.FileColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        contentValues.put(MediaStore.Files.FileColumns.RELATIVE_PATH, relativeLocation);

        final ContentResolver resolver = context.getContentResolver();
        final Uri contentUri = MediaStore.Files.getContentUri("external");
        return resolver.insert(contentUri, contentValues);
    }


    /**
     * Returns a file: uri for Documents/Web To PDF/fileName under the external storage root. Only
     * the folder is created here and the file itself is left to the caller, so a name already in
     * use points at the existing file.
     */
    public static Uri createAndGetUriLegacy(String fileName) {
        String folderLocation = Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DOCUMENTS + File.separator + "Web To PDF";

        File folder = new File(folderLocation);
        folder.mkdirs();
        File savedFile = new File(folder, fileName);

        return Uri.fromFile(savedFile);
    }
}
