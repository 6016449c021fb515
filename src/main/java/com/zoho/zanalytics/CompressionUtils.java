/*
 * Encodes bitmaps as JPEG and can then decode the result at a lower resolution and encode it
 * again. Every overload ends in one of two getCompressedBitmap variants: one takes an explicit
 * inSampleSize, the other computes one to fit 1600x1200. The boolean overloads turn flags into
 * fixed quality values and sample sizes.
 */
package com.zoho.zanalytics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

enum CompressionUtils {
    INSTANCE;
    public interface  CompressionCallback{
         void onCompressionComplete( ByteArrayOutputStream data);
    }

    /**
     * With downsampling, the first JPEG is decoded with the given sample size and encoded again at
     * the same quality; for example, a sample size of 2 turns 2000x1500 into 1000x750.
     */
    public ByteArrayOutputStream getCompressedBitmap(final Bitmap src, int compressionQuality, boolean needDownsample, int inSampleSize) {
        ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, compressionQuality, byteArrayOutputStream);
        if (needDownsample) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            Bitmap decodedBitmap = BitmapFactory.decodeByteArray(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.size(),options);
            byteArrayOutputStream = new ByteArrayOutputStream();
            decodedBitmap.compress(Bitmap.CompressFormat.JPEG, compressionQuality, byteArrayOutputStream);
        }
        return byteArrayOutputStream;
    }
    public ByteArrayOutputStream getCompressedBitmap( final Bitmap src, int compressionQuality,boolean needDownsample) {
        ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, compressionQuality, byteArrayOutputStream);
        if (needDownsample) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
            // sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.size(), options);
            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, 1600, 1200);
            // Reset so the second decode returns actual pixels.
            options.inJustDecodeBounds = false;
            Bitmap decodedBitmap = BitmapFactory.decodeByteArray(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.size(),options);
            byteArrayOutputStream = new ByteArrayOutputStream();
            decodedBitmap.compress(Bitmap.CompressFormat.JPEG, compressionQuality, byteArrayOutputStream);
        }
        return byteArrayOutputStream;
    }
    /**
     * Sample 0 means no downsampling; the flag only picks the quality, 70 when true and 40 when
     * false, at full size.
     */
    public ByteArrayOutputStream getCompressedBitmap(final Bitmap src, boolean hasHighQuality){
        return getUltraCompressedBitmap( src,hasHighQuality,0);
    }
    /**
     * Uses the given quality at full size, because a sample of 0 disables downsampling.
     */
    public ByteArrayOutputStream getCompressedBitmap(final Bitmap src, int compressionQuality){
        return getUltraCompressedBitmap( src,compressionQuality,0);
    }

    /**
     * Passing true selects quality 70; high quality uses sample size 2, otherwise 3.
     */
    public ByteArrayOutputStream getUltraCompressedBitmap(final Bitmap src, boolean hasHighQuality){
        return getUltraCompressedBitmap(src,true, (hasHighQuality) ? 2 : 3);
    }

    /**
     * A sample of 0 means a single JPEG pass; any other value is used as the sample size.
     */
    public ByteArrayOutputStream getUltraCompressedBitmap(final Bitmap src, int compressionQuality, int inSamplesize) {
        return ( (inSamplesize==0) ? getCompressedBitmap(src,compressionQuality,false, inSamplesize) :getCompressedBitmap( src,compressionQuality,true, inSamplesize) );
    }

    public ByteArrayOutputStream getUltraCompressedBitmap(final Bitmap src, boolean needDownsample, int inSamplesize) {
        // The boolean only selects the quality; whether downsampling happens depends solely on
        // inSamplesize being non-zero.
        int compressionQuality =needDownsample ? 70 : 40;
        return ( (inSamplesize==0) ? getCompressedBitmap(src,compressionQuality,false, inSamplesize) :getCompressedBitmap( src,compressionQuality,true, inSamplesize) );
    }
    /**
     * Doubles the sample size while both half-dimensions divided by it still meet the requested
     * size. For 4000x3000 against 1600x1200, the halves are 2000x1500: size 1 passes so it becomes
     * 2, then 2000/2=1000 is below 1600, so it returns 2 and the decode is 2000x1500. An image
     * already within the bounds gets 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
