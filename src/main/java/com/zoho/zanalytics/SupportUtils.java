/*
 * Holds the process-wide state that the feedback flow gathers before a ticket is built, along with
 * helpers that turn attachment URIs into local files. User and device details, the dynamic-info
 * lines, the in-memory log list and the blur rectangles live in static fields, so every caller
 * shares one copy until it is replaced or cleared. printLog and printStackTrace feed the log list,
 * which SupportSDK reads when no log file is set. For attachments, getFileName and getPath inspect
 * a URI, saveImageToFolder copies its bytes into a private images folder, and deleteFilesInStorage
 * empties that folder again.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class containing common utilities for Feedback. Common utilities include functions to
 * write to the log list, resolve file paths, save images etc.
 *
 * @hide
 */
class SupportUtils extends Utils
{
    /**
     * Keyed detail maps: a put on an existing key overwrites its value, and because
     * ConcurrentHashMap rejects nulls, a null key or value throws NullPointerException.
     */
    private static ConcurrentHashMap<String, String> userDetails = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<String, String> deviceDetails = new ConcurrentHashMap<>();
    /**
     * Lines joined by getDiagnosticInfo; setDynInfo swaps in a whole new list rather than adding
     * to this one.
     */
    private static ArrayList<String> dynInfo = new ArrayList<>();
    /**
     * Prefixed log lines such as "D/ message", shared by every writer through the synchronized
     * methods below.
     */
    private static ArrayList<String> logInfo = new ArrayList<>();

    private static String screenShotPath = "";
    private static String logs = "";
    /**
     * While this is null, SupportSDK builds logs from logInfo; once it is set, SupportSDK reads
     * this file instead.
     */
    private static File logFile = null;

    static String getScreenShotPath()
    {
        return screenShotPath;
    }

    static void setScreenShotPath(String path)
    {
        screenShotPath = path;
    }

    static File getLogFile()
    {
        return logFile;
    }

    static void setLogFile(File file)
    {
        logFile = file;
    }

    static void setUserDetails(String key, String value)
    {
        userDetails.put(key, value);
    }

    static void setDeviceDetails(String key, String value)
    {
        deviceDetails.put(key, value);
    }

    static void setDynInfo(ArrayList<String> dynamicInfo)
    {
        dynInfo= dynamicInfo;
    }

    static void setLogs(String l)
    {
        logs = l;
    }

    static String getLogs()
    {
        return logs;
    }

    /**
     * Joins the dynamic-info lines with newlines, so ["HEADER:User Details\n", "\nk\nv"] becomes
     * "HEADER:User Details\n\n\nk\nv"; an empty list gives "".
     */
    static String getDiagnosticInfo()
    {
        return TextUtils.join("\n", dynInfo);
    }

    /**
     * Returns the live list, not a copy, so later writes show up in the list the caller holds.
     */
    static synchronized ArrayList<String> getLogInfo()
    {
        return logInfo;
    }

    static synchronized ArrayList<String> getDynInfo() { return dynInfo; }

    static ConcurrentHashMap<String, String> getUserDetails()
    {
        return userDetails;
    }

    static ConcurrentHashMap<String, String> getDeviceDetails()
    {
        return deviceDetails;
    }

    /**
     * Mirrors a message to logcat when showLogs() allows it, and always records it in the log list
     * with a one-letter level prefix. A null message, or a priority outside VERBOSE to ASSERT,
     * records nothing, and clear is passed on to writeToLogList unchanged.
     */
    static void printLog(String message, int requiredPriority, Boolean clear)
    {
        if(message !=null) {
            switch (requiredPriority) {
                case Log.VERBOSE:
                    if (showLogs()) {
                        Log.v("ZAnalytics V" + getZAnalyticsVersion(), message);
                    }
                    writeToLogList("V/ " + message, clear);
                    break;
                case Log.DEBUG:
                    if (showLogs()) {
                        Log.d("ZAnalytics V" + getZAnalyticsVersion(), message);
                    }
                    writeToLogList("D/ " + message, clear);
                    break;
                case Log.INFO:
                    if (showLogs()) {
                        Log.i("ZAnalytics V" + getZAnalyticsVersion(), message);
                    }
                    writeToLogList("I/ " + message, clear);
                    break;
                case Log.WARN:
                    if (showLogs()) {
                        Log.w("ZAnalytics V" + getZAnalyticsVersion(), message);
                    }
                    writeToLogList("W/ " + message, clear);
                    break;
                case Log.ERROR:
                    if (showLogs()) {
                        Log.e("ZAnalytics V" + getZAnalyticsVersion(), message);
                    }
                    writeToLogList("E/ " + message, clear);
                    break;
                // ASSERT goes to logcat at error level but keeps its own "A/ " prefix in the list.
                case Log.ASSERT:
                    if (showLogs()) {
                        Log.e("ZAnalytics V" + getZAnalyticsVersion(), message);
                    }
                    writeToLogList("A/ " + message, clear);
            }
        }
    }

    /**
     * Stack traces are stored with the "E/ " prefix but are not printed to logcat here.
     */
    static void printStackTrace(Throwable t, Boolean clear)
    {
        if(t !=null) {
            writeToLogList("E/ " + StackTraceBuilder.getStackTrace(t), clear);
        }
    }

    /**
     * A true clear appends to the list, while a false clear empties it first, so the list then
     * holds only this line; three stored lines followed by a false call leave one.
     */
    private static synchronized void writeToLogList(String s, boolean clear)
    {
        if(clear)
        {
            logInfo.add(s);
        }
        else
        {
            logInfo.clear();
            logInfo.add(s);
        }
    }

    /**
     * Screen regions collected by the two setBlurAreas overloads, which only ever add.
     */
    private static ArrayList<Rect> blurAreas = new ArrayList<>();

    static synchronized ArrayList<Rect> getBlurAreas()
    {
        return blurAreas;
    }

    static synchronized void setBlurAreas(Rect blurArea)
    {
        blurAreas.add(blurArea);
    }

    static synchronized void setBlurAreas(ArrayList<Rect> blurAreas)
    {
        SupportUtils.blurAreas.addAll(blurAreas);
    }

    /**
     * Swaps in a new empty list instead of clearing in place, so a list already returned by
     * getBlurAreas keeps its old rectangles.
     */
    static synchronized void clearBlurAreas()
    {
        blurAreas = new ArrayList<>();
    }

    static Context getContext()
    {
        return Singleton.shakeForFeedbackEngine.getContext();
    }

    static Activity getCurrentActivity()
    {
        return Singleton.shakeForFeedbackEngine.getActivity();
    }

    /**
     * Resolves a URI to a file-system path, trying the document-provider cases on KitKat and
     * later, then plain content and file URIs. It returns null for any other scheme and for
     * external-storage documents whose type is not "primary".
     */
    static String getPath(final Context context, final Uri uri)
    {
        // DocumentProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri))
        {
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri))
            {
                final String docId = DocumentsContract.getDocumentId(uri);
                // The id is split at colons; for "primary:DCIM/a.jpg" the result is the external
                // storage root followed by "/DCIM/a.jpg".
                final String[] split = docId.split(":");
                final String type = split[0];

                if ("primary".equalsIgnoreCase(type))
                {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }

                // TODO handle non-primary volumes
            } else if (isDownloadsDocument(uri))
            {
                final String id = DocumentsContract.getDocumentId(uri);
                try
                {
                    // A non-numeric id makes Long.parseLong throw NumberFormatException, a
                    // subclass of IllegalArgumentException, so it is caught and the raw URI path
                    // is returned.
                    final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
                    String value = getDataColumn(context, contentUri, null, null);
                    if (value != null)
                    {
                        return value;
                    }
                } catch (IllegalArgumentException ignored)
                {
                }
                return uri.getPath();
            } else if (isMediaDocument(uri))
            {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                Uri contentUri;
                if ("image".equals(type))
                {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type))
                {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type))
                {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else
                {
                    // For any other media type the content URI stays null and is still passed to
                    // getDataColumn, which turns any failure into null, so the raw URI path is
                    // used.
                    contentUri = null;
                }

                // Looks up the row whose _id is the part after the colon; "image:42" queries the
                // external images collection for _id 42.
                final String selection = "_id=?";
                final String[] selectionArgs = new String[]{split[1]};
                String value = getDataColumn(context, contentUri, selection, selectionArgs);
                if (value != null)
                {
                    return value;
                }
                return uri.getPath();
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme()))
        {
            // Content URIs outside the document providers are queried directly for _data, falling
            // back to the URI's own path.
            String value = getDataColumn(context, uri, null, null);
            if (value != null)
            {
                return value;
            }
            return uri.getPath();
        } else if ("file".equalsIgnoreCase(uri.getScheme()))
        {
            return uri.getPath();
        }

        return null;
    }

    /**
     * Reads the _data column of the first matching row. It returns null when the cursor is null or
     * empty or when anything throws, and the finally block closes the cursor on every path.
     */
    private static String getDataColumn(Context context,
                                        Uri uri,
                                        String selection,
                                        String[] selectionArgs)
    {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};

        try
        {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst())
            {
                final int columnIndex = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(columnIndex);
            }
        } catch (Throwable ignored)
        {
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return null;
    }

    private static boolean isExternalStorageDocument(Uri uri)
    {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri)
    {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri)
    {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * For content URIs this prefers the DISPLAY_NAME column. Otherwise, or when that column is
     * missing or null, it takes the last segment of the URI path: "/x/y/photo.png" gives
     * "photo.png", and a path with no slash is returned whole.
     */
    static String getFileName(Context context, Uri uri)
    {
        String result = null;

        if (uri.getScheme().equals("content"))
        {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try
            {
                if (cursor != null && cursor.moveToFirst())
                {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (nameIndex != -1)
                    {
                        result = cursor.getString(nameIndex);
                    }
                }
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        if (result == null)
        {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1)
            {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * Returns the size as a string: the stream's available() count for content URIs, or
     * File.length() for file URIs, which is 0 for a missing file. Other schemes and any exception
     * leave "".
     */
    static String getFileSize(Context context, Uri uri)
    {
        String fileSize = "";
        if (uri.getScheme().equals("content"))
        {
            try
            {
                // available() is only an estimate of the byte count.
                InputStream sizeStream = context.getContentResolver().openInputStream(uri);
                try
                {
                    fileSize = String.valueOf(sizeStream.available());
                }
                finally
                {
                    sizeStream.close();
                }
            }
            catch (Exception exception)
            {
                printErrorLog(exception);
            }
        } else if (uri.getScheme().equals("file"))
        {
            String path = uri.getPath();
            try
            {
                File file = new File(path);
                fileSize = String.valueOf(file.length());
            }
            catch (Exception exception)
            {
                printErrorLog(exception);
            }
        }
        return fileSize;
    }

    /**
     * Decodes the picked image through MediaStore; a null URI gives null, and any failure,
     * including errors other than IOException, is logged and also gives null.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    static Bitmap onSelectFromGalleryResult(Context context, Uri data)
    {
        Bitmap bitmap = null;
        if (data != null)
        {
            try
            {
                bitmap = MediaStore.Images.Media.getBitmap(context.getApplicationContext().getContentResolver(), data);
            }
            catch (IOException exception)
            {
                printErrorLog(exception);
            } catch (Throwable throwable)
            {
                printErrorLog(throwable);
            }
        }
        return bitmap;
    }

    /**
     * Copies the URI's bytes into "ZAnalytics Images" under the app's files directory with fname
     * as the file name, so a second image with the same name overwrites the first. The absolute
     * path is returned whether or not the copy succeeded.
     */
    static String saveImageToFolder(Context context,String fname, Uri data)
    {
        String path = context.getFilesDir() + "/";
        File dirFile = new File(path + "ZAnalytics Images/");
        if (!dirFile.exists())
        {
            dirFile.mkdir();
        }
        File file = new File(path + "ZAnalytics Images/" + fname);
        try
        {
            InputStream inputStream = context.getContentResolver().openInputStream(data);
            OutputStream out = null;
            try
            {
                // The whole image is held in memory before it is written; an OutOfMemoryError
                // here, like any other Throwable, lands in the catch below and shows the
                // size-exceeded toast.
                byte[] imageData = getBytes(inputStream);
                file.createNewFile();
                out = new FileOutputStream(file);
                out.write(imageData);
                out.close();
                inputStream.close();
            }
            catch (Throwable ignored)
            {
                Toast imageToast = Toast.makeText(context, context.getResources().getString(R.string.zanalytics_file_size_exceeded), Toast.LENGTH_SHORT);
                imageToast.show();
                if (out != null)
                {
                    out.close();
                }
                inputStream.close();
            }
        }
        catch (IOException exception)
        {
            // An IOException from opening the input stream, or from closing streams in the handler
            // above, is only logged.
            printErrorLog(exception);

        }

        return file.getAbsolutePath();
    }


    /**
     * Writes the bitmap as PNG into the app's files directory under fileName, replacing any file
     * of that name. Compression errors are ignored and the path is returned either way.
     */
    static String saveImageToAppFolder(Context context, String fileName, Bitmap bitmap)
    {
        File appFolder = context.getFilesDir();
        if (!appFolder.exists())
        {
            appFolder.mkdir();
        }
        File file = new File(appFolder, fileName);
        FileOutputStream outputStream = null;
        try
        {
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (Exception ignored)
        {
        } finally
        {
            try
            {
                // If opening the stream failed, outputStream is null here and there is nothing to close.
                if (outputStream != null)
                {
                    outputStream.close();
                }
            } catch (IOException ignored)
            {
            }
        }

        return file.getAbsolutePath();
    }

    /**
     * Drains the stream in 1024-byte reads until read returns -1, so a 2500-byte stream is copied
     * as 1024, 1024 and 452 bytes; the stream is left open.
     */
    private static byte[] getBytes(InputStream is) throws IOException, OutOfMemoryError
    {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len;
        while ((len = is.read(buffer)) != -1)
        {
            byteBuffer.write(buffer, 0, len);
        }

        return byteBuffer.toByteArray();
    }

    /**
     * Does nothing while the current activity is a SupportActivity; otherwise it deletes the
     * entries of the images folder.
     */
    static void deleteFilesInStorage() {
        if (!(Utils.getCurrentActivity() instanceof SupportActivity)) {
            File dirFile = new File(Utils.getContext().getFilesDir() + "/ZAnalytics Images/");
            if (dirFile.isDirectory()) {
                // list() returns null when the directory cannot be read, and File.delete leaves
                // non-empty subdirectories in place.
                String[] files = dirFile.list();
                if (files != null)
                    for (String file : files) {
                        File file1 = new File(dirFile, file);
                        file1.delete();
                    }
            }
        }
    }

    /**
     * These dialog helpers ignore a null dialog instead of throwing.
     */
    static void showDialog(AlertDialog dialog) {
        if (dialog != null) dialog.show();
    }

    static void dismissDialog(AlertDialog dialog) {
        if (dialog!= null) dialog.dismiss();
    }

    static void setDialogCancellable(AlertDialog dialog, boolean isCancellable) {
        if (dialog!= null) dialog.setCancelable(isCancellable);
    }
}
