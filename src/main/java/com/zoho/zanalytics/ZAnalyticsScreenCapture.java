/*
 * Captures an activity's visible windows into a PNG file. takeScreenshot chooses the output file,
 * renders a bitmap through takeBitmapUnchecked, writes it, and then recycles it. Root windows are
 * read by reflection from the window manager's internal fields and turned into ViewRootData
 * entries with on-screen frames. Those frames are shifted so the top-left-most window sits at the
 * origin, and each dialog's parent activity window is reordered so it is drawn before the dialog.
 * Drawing runs on the main thread, and failures surface as UnableToTakeScreenshotException.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public class ZAnalyticsScreenCapture
{
    /**
     * On API 21 and above the base directory is za_test_screenshots under external storage; below
     * that it is the app's own "screenshots" directory. Only the appName/screenName directory is
     * created, not the file. For example, timeStamp "login" gives a name like 12345_za_login.png,
     * and a null timeStamp gives 12345_za.png.
     */
    private static File obtainDirectory(Context context, String appName, String screenName, String timeStamp)
    {
        File parentDir;
        if (Build.VERSION.SDK_INT >= 21) {
            parentDir = new File(Environment.getExternalStorageDirectory(),"za_test_screenshots");
        } else {
            parentDir = context.getDir("screenshots", Context.MODE_WORLD_READABLE);
        }

        parentDir = new File(parentDir, appName);

        File file = new File(parentDir, screenName);
        createDir(file);

        if(timeStamp != null) {
            file = new File(file, System.currentTimeMillis() + "_za_" + timeStamp + ".png");
        } else {
            file = new File(file, System.currentTimeMillis() + "_za.png");
        }
        return file;
    }

    /**
     * Creates missing ancestors first by recursing up the parent chain, then the directory itself.
     * It throws a RuntimeException only when the directory still does not exist and mkdirs fails.
     */
    private static void createDir(File dir)
    {
        File parent = dir.getParentFile();
        if (!parent.exists()) {
            createDir(parent);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new RuntimeException("Unable to create output dir: " + dir.getAbsolutePath());
        }
    }

    /**
     * The bitmap is recycled in the finally block even on success, so only the file outlives the
     * call. Any failure during capture or writing is rethrown with the target path and the
     * activity class name.
     */
    public static void takeScreenshot(final Activity activity, String appName, String screenName, String timeStamp)
    {
        if (activity == null) {
            throw new IllegalArgumentException("Parameter activity cannot be null.");
        }
        File toFile = obtainDirectory(activity, appName, screenName, timeStamp);

        if (toFile == null) {
            throw new IllegalArgumentException("Parameter toFile cannot be null.");
        }

        Bitmap bitmap = null;
        try {
            bitmap = takeBitmapUnchecked(activity);
            writeBitmap(bitmap, toFile);
        } catch (Exception e) {
            String messageTemplate = "Unable to take screenshot to file %s of activity %s";
            String activityName = activity.getClass().getName();
            throw new UnableToTakeScreenshotException(String.format(messageTemplate, toFile.getAbsolutePath(), activityName), e);
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * The bitmap size is the largest right edge by the largest bottom edge over all windows, after
     * they have been offset to the origin. For example, frames (0,0,1080,1920) and
     * (100,600,980,1200) give a 1080x1920 bitmap. The caller owns the returned bitmap.
     */
    public static Bitmap takeBitmapUnchecked(Activity activity) throws InterruptedException
    {
        final List<ViewRootData> viewRoots = getRootViews(activity);
        if (viewRoots.isEmpty()) {
            throw new UnableToTakeScreenshotException("Unable to capture any view data in " + activity);
        }
        int totalWidth = Integer.MIN_VALUE;
        int totalHeight = Integer.MIN_VALUE;
        for (ViewRootData viewRoot : viewRoots) {
            if (viewRoot.winFrame.right > totalWidth) {
                totalWidth = viewRoot.winFrame.right;
            }
            if (viewRoot.winFrame.bottom > totalHeight) {
                totalHeight = viewRoot.winFrame.bottom;
            }
        }
        final Bitmap bitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        // Views must be drawn on the main thread. When the caller is already on it, drawing
        // happens inline; otherwise it is handed over.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            drawRootsToBitmap(viewRoots, bitmap);
        } else {
            drawRootsToBitmapOtherThread(activity, viewRoots, bitmap);
        }
        return bitmap;
    }

    /**
     * Blocks the calling thread until the posted runnable has drawn every root. An exception
     * thrown on the main thread is stored in the AtomicReference and rethrown, wrapped, on the
     * caller's thread.
     */
    private static void drawRootsToBitmapOtherThread(Activity activity, final List<ViewRootData> viewRoots, final Bitmap bitmap) throws InterruptedException
    {
        final AtomicReference<Exception> errorInMainThread = new AtomicReference<Exception>();
        final CountDownLatch latch = new CountDownLatch(1);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    drawRootsToBitmap(viewRoots, bitmap);
                }
                catch (Exception e) {
                    errorInMainThread.set(e);
                }
                finally {
                    // Counting down in finally releases await even when drawing throws.
                    latch.countDown();
                }
            }
        });
        latch.await();
        Exception exceptionInMainThread = errorInMainThread.get();
        if(exceptionInMainThread != null) {
            throw new UnableToTakeScreenshotException(exceptionInMainThread);
        }
    }

    private static void drawRootsToBitmap(List<ViewRootData> viewRoots, Bitmap bitmap)
    {
        for (ViewRootData viewRoot : viewRoots) {
            drawRootToBitmap(viewRoot, bitmap);
        }
    }

    private static void drawRootToBitmap(ViewRootData viewRootData, Bitmap bitmap)
    {
        // A window that dims what is behind it darkens everything already drawn. The list order
        // therefore decides what gets dimmed. The alpha is 255 times dimAmount, truncated, so 0.6
        // gives 153.
        if((viewRootData.layoutParams.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) == WindowManager.LayoutParams.FLAG_DIM_BEHIND) {
            Canvas dimCanvas = new Canvas(bitmap);
            int alpha = (int) (255 * viewRootData.layoutParams.dimAmount);
            dimCanvas.drawARGB(alpha, 0, 0, 0);
        }

        Canvas canvas = new Canvas(bitmap);
        // Translating to the window's offset frame makes the view draw at its relative screen
        // position.
        canvas.translate(viewRootData.winFrame.left,viewRootData.winFrame.top);

        viewRootData.view.draw(canvas);
    }

    /**
     * The quality of 100 has no effect for lossless PNG. closeQuietly in finally closes the stream
     * when open or compress fails.
     */
    private static void writeBitmap(Bitmap bitmap, File imageFile) throws IOException
    {
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(imageFile));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.close();
        } finally {
            closeQuietly(bos);
        }
    }

    /**
     * Ignores IOException from close, so cleanup never masks the original outcome.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Do nothing
            }
        }
    }

    /**
     * API 16 and below read mWindowManager, and newer versions read mGlobal. From that object,
     * mRoots and mParams are read. These are Lists from API 19 and arrays before that. Entries at
     * the same index describe the same window. The result is empty when no root has a shown view;
     * otherwise it is offset and reordered.
     */
    static List<ViewRootData> getRootViews(Activity activity)
    {
        Object windowManager;
        if (Build.VERSION.SDK_INT <= 16) {
            windowManager = getFieldValue("mWindowManager", activity.getWindowManager());
        } else {
            // See WindowManagerImpl class
            windowManager = getFieldValue("mGlobal", activity.getWindowManager());
        }
        Object rootObjects = getFieldValue("mRoots", windowManager);
        Object paramsObject = getFieldValue("mParams", windowManager);
        Object[] roots;
        WindowManager.LayoutParams[] params;
        if (Build.VERSION.SDK_INT >= 19) {
            roots = ((List)rootObjects).toArray();
            List<WindowManager.LayoutParams> tempParams = (List<WindowManager.LayoutParams>)paramsObject;
            params = tempParams.toArray(new WindowManager.LayoutParams[tempParams.size()]);
        } else {
            roots = (Object[])rootObjects;
            params = (WindowManager.LayoutParams[])paramsObject;
        }

        List<ViewRootData> data = viewRootData(roots, params);

        if(data.isEmpty()){
            return Collections.emptyList();
        } else {
            offsetRootsTopLeft(data);
            ensureDialogsAreAfterItsParentActivities(data);
            return data;
        }
    }

    /**
     * Skips roots whose view is null or not shown. params[i] is paired by index, so roots and
     * params must be parallel arrays. Each frame is the view's screen location plus its width and
     * height.
     */
    private static List<ViewRootData> viewRootData(Object[] roots, WindowManager.LayoutParams[] params)
    {
        List<ViewRootData> data = new ArrayList<ViewRootData>();

        for (int i = 0; i < roots.length; i++) {
            Object root = roots[i];
            View view = (View) getFieldValue("mView", root);
            if (view == null || !view.isShown()) {
                continue;
            }
            int[] locations = new int[2];
            view.getLocationOnScreen(locations);
            int winFrameLeft = locations[0];
            int winFrameTop = locations[1];
            Rect winFrame = new Rect(winFrameLeft,
                                     winFrameTop,
                                     winFrameLeft + view.getWidth(),
                                     winFrameTop + view.getHeight());
            data.add(new ViewRootData(view, winFrame, params[i]));
        }

        return data;
    }

    /**
     * The list must be non-empty, which the caller guarantees. For example, tops 63 and 600 with
     * lefts 0 and 100 shift every frame by (0,-63). The Rects are changed in place.
     */
    private static void offsetRootsTopLeft(List<ViewRootData> viewRoots)
    {
        int minTop = Integer.MAX_VALUE;
        int minLeft = Integer.MAX_VALUE;
        for (ViewRootData viewRoot : viewRoots) {
            if (viewRoot.winFrame.top < minTop) {
                minTop = viewRoot.winFrame.top;
            }
            if (viewRoot.winFrame.left < minLeft) {
                minLeft = viewRoot.winFrame.left;
            }
        }

        for (ViewRootData viewRoot : viewRoots) {
            viewRoot.winFrame.offset(-minLeft, -minTop);
        }
    }

    // Moves each dialog's parent activity window in front of the dialog so it is drawn first
    private static void ensureDialogsAreAfterItsParentActivities(List<ViewRootData> viewRootData)
    {
        if (viewRootData.size() <= 1) {
            return;
        }
        // Scans forward from each dialog entry for an activity entry whose token is the same
        // object.
        for (int i = 0; i < viewRootData.size() - 1; i++) {
            ViewRootData currentWindow = viewRootData.get(i);
            if (!currentWindow.isDialogType()) {
                continue;
            }
            // A dialog with no token ends the whole scan, so later entries keep their order.
            if (currentWindow.getWindowToken() == null) {
                return;
            }
            for (int nextIndex = i + 1; nextIndex < viewRootData.size(); nextIndex++) {
                ViewRootData possibleParent = viewRootData.get(nextIndex);
                if (!possibleParent.isActivityType()) {
                    continue;
                }
                if (possibleParent.getWindowToken() != currentWindow.getWindowToken()) {
                    continue;
                }
                // Inserting the parent at i pushes the dialog to i+1, so the parent is drawn
                // first.
                viewRootData.remove(possibleParent);
                viewRootData.add(i, possibleParent);
                break;
            }
        }
    }

    /**
     * Pairs a root view with its frame and layout params. The frame starts in screen coordinates
     * and is shifted into bitmap coordinates by offsetRootsTopLeft.
     */
    static class ViewRootData {
        final View view;
        private final Rect winFrame;
        private final WindowManager.LayoutParams layoutParams;

        ViewRootData(View view, Rect winFrame, WindowManager.LayoutParams layoutParams)
        {
            this.view = view;
            this.winFrame = winFrame;
            this.layoutParams = layoutParams;
        }

        boolean isDialogType()
        {
            return layoutParams.type == WindowManager.LayoutParams.TYPE_APPLICATION;
        }

        boolean isActivityType()
        {
            return layoutParams.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        }

        IBinder getWindowToken()
        {
            return layoutParams.token;
        }

        Context context()
        {
            return view.getContext();
        }
    }

    // Reflection tools

    private static Object getFieldValue(String fieldName, Object object)
    {
        // Wraps any reflection failure so callers only see UnableToTakeScreenshotException.
        try {
            return getFieldValueUnchecked(fieldName, object);
        } catch (Exception e) {
            throw new UnableToTakeScreenshotException(e);
        }
    }

    private static Object getFieldValueUnchecked(String fieldName, Object object) throws NoSuchFieldException, IllegalAccessException
    {
        Field declaredField = findField(fieldName, object.getClass());
        // setAccessible is needed because the fields read here are not public.
        declaredField.setAccessible(true);
        return declaredField.get(object);
    }

    static Field findField(String fieldName, Class type) throws NoSuchFieldException
    {
        // Walks up the hierarchy, stopping before Object, and returns the first matching declared
        // field. A subclass field therefore hides a same-named superclass field.
        for (Class nextClass = type; nextClass != Object.class; nextClass = nextClass.getSuperclass()) {
            for (Field field : nextClass.getDeclaredFields()) {
                if (fieldName.equals(field.getName())) {
                    return field;
                }
            }
        }

        throw new NoSuchFieldException("Field " + fieldName + " not found for class " + type);
    }

    // Exceptions

    /**
     * Thrown when the API is unable to take a screenshot of an activity.
     */
    public static class UnableToTakeScreenshotException extends RuntimeException {
        private UnableToTakeScreenshotException(String message)
        {
            super(message);
        }

        private UnableToTakeScreenshotException(String message, Exception cause)
        {
            super(message, extractException(cause));
        }

        private UnableToTakeScreenshotException(Exception cause)
        {
            super(extractException(cause));
        }

        /**
         * Unwraps one level so rewrapping an UnableToTakeScreenshotException keeps its underlying
         * cause, such as a NoSuchFieldException, rather than nesting wrappers.
         */
        private static Throwable extractException(Exception e)
        {
            return e instanceof UnableToTakeScreenshotException ? e.getCause() : e;
        }
    }
}
