package com.huawei.cbg.phoenix.util.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.huawei.cbg.phoenix.PhX;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressUtil {

    /**
     * The image size处理
     */
    public static final int SSIZE = 300;

    /**
     * The image width处理.
     */
    public static final float SWIDTH = 1080f;

    /**
     * The image is high处理
     */
    public static final float SHIGHT = 1920f;

    /**
     * The unit conversion
     */
    private static final int UNIT = 1024;

    /**
     * The size of the small compression
     */
    private static final int REDUCE = 10;

    /**
     * The ratio is compressed
     */
    private static final int QUALITY = 50;

    private static final String CONFIG = "RGB_565";

    private static final String TAG = "ImageCompressUtil";

    /**
     * Through the bytecompress图片
     *
     * @param srcPath srcPath
     * @return compressed bytes
     */
    public static byte[] compressImageBytes(String srcPath) {

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // Open the only decoded image determines the is picture framewidthheight
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        // The bounds decode above filled outWidth and outHeight, so getCompressibility can
        // compute the sample size used by the decode below.
        newOpts.inSampleSize = getCompressibility(newOpts);
        return compressBitmaptoBytes(BitmapFactory.decodeFile(srcPath, newOpts));
    }

    /**
     * Through the bytecompress图片
     *
     * @param oldbBitmap oldbBitmap
     * @return compressed bytes
     */
    public static byte[] compressImageBytes(Bitmap oldbBitmap) {
        // The first pass stores at quality 100; if the result exceeds 1024 KB it is stored again
        // at quality 50 before being decoded and shrunk further.
        Bitmap bitmap = oldbBitmap;
        // Compression
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality compression to 100%, in the compression of 50% bits
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // 如果压缩大于1024，For the second time
        if (baos.toByteArray().length / UNIT > 1024) {
            // Reset baos
            baos.reset();
            // Compressed 50%
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, baos);
        }

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // Open the only decoded image determines the is picture framewidthheight
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, newOpts);
        // As above, the bounds decode fills outWidth and outHeight before the sample size is
        // computed.
        newOpts.inJustDecodeBounds = false;
        newOpts.inSampleSize = getCompressibility(newOpts);
        return compressBitmaptoBytes(BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null,
            newOpts));
    }

    /**
     * Compress the image to bitmap
     *
     * @param bitmap  bitmap
     * @return bitmap bitmap
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        // Returns null when compressing or decoding throws; callers must handle a null bitmap.
        Bitmap compressBitmap = null;
        try {
            ByteArrayOutputStream compress = compress(bitmap);
            compressBitmap =
                BitmapFactory.decodeStream(new ByteArrayInputStream(compress.toByteArray()), null, null);
        } catch (Exception exception) {
            PhX.log().e(TAG, exception.getMessage());
        }
        return compressBitmap;
    }

    private static ByteArrayOutputStream compress(Bitmap bitmap) {

        ByteArrayOutputStream baos;

        int options = 100;
        baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

        // Steps quality down by 10 from 100 until the JPEG is at most 300 KB (SSIZE * 1024 bytes);
        // for example 100, 90, 80 and so on. Integer division means 300 KB plus up to 1023 bytes
        // still passes.
        while (baos.toByteArray().length / UNIT > SSIZE) {
            baos.reset();
            options -= REDUCE;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            PhX.log().d(TAG, "压缩后 = " + baos.toByteArray().length);
        }

        PhX.log().d(TAG, "----------- 压缩完毕 ---------- ");
        return baos;
    }

    private static byte[] compressBitmaptoBytes(Bitmap bitmap) {
        int options = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Here the first pass inside the loop reuses the current quality before lowering it, so
        // quality 100 is encoded twice and each size logged trails the quality by one step.
        while (baos.toByteArray().length / UNIT > SSIZE) {
            PhX.log().d(TAG, "compressImage size0=" + baos.toByteArray().length);
            // Reset baos
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= REDUCE;
            PhX.log().d(TAG, "compressImage size1=" + baos.toByteArray().length);
        }
        return baos.toByteArray();
    }

    /**
     * Through the compress图片
     *
     * @param context context
     * @param srcPath path
     * @return outPath outPath
     * @throws Exception Exception
     */
    public static String compressImage(Context context, String srcPath) throws Exception {

        PhX.log().d("compress", "图片的原始路径：" + srcPath);

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // Open the only decoded image to determine the size of the picture, notbitmap,Get the parameter
        newOpts.inJustDecodeBounds = true;

        // With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns no
        // bitmap.
        BitmapFactory.decodeFile(srcPath, newOpts);

        // update获取到的信息
        File file = new File(srcPath);

        // A few of the really big decode a large gallery
        if (newOpts.outHeight > SHIGHT || newOpts.outWidth > SWIDTH || file.length() / UNIT > SSIZE) {
            // Has not been compressed
            if (!isCompressImageExists(context, srcPath)) {
                // Must be cleared before the real decode, or decodeFile would return null again.
                newOpts.inJustDecodeBounds = false;
                // Calculated scaling ratio decoded content to come out with a modified
                newOpts.inSampleSize = getCompressibility(newOpts);
                // RGB_565 takes 2 bytes per pixel instead of 4, halving decode memory; alpha is
                // dropped.
                newOpts.inPreferredConfig = Bitmap.Config.RGB_565;

                // start compression
                Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
                // 压缩好比例大小After some compression

                return compressBitmap(context, bitmap, srcPath);
            }

            // If there is, read directly,No repeat compression,Otherwise, the image will change more and more scarce
            return getCompressImageFile(context, srcPath);
        }

        return srcPath;
    }

    /**
     * 缩小的比例
     *
     * @param options options
     * @return int
     */
    private static int getCompressibility(BitmapFactory.Options options) {
        // Pictures of the original, calculated scaling ratio
        int outWidth = options.outWidth;
        float outHeight = options.outHeight;
        int compressibility = 1;
        // The result is the larger integer ratio plus one. Example: 4000x3000 gives widthRatio 3
        // (4000/1080) and heightRatio 1 (3000/1920), so the sample size is 4. A 1200-wide image
        // gives ratio 1 and sample size 2.
        if (outHeight > SHIGHT || outWidth > SWIDTH) {
            int widthRatio = (int) (outWidth / SWIDTH);
            int heightRatio = (int) (outHeight / SHIGHT);
            compressibility = widthRatio > heightRatio ? widthRatio : heightRatio;
            ++compressibility;
        }
        // Guards against a zero or negative result so decoding always gets a sample size of at
        // least 1.
        if (compressibility <= 0) {
            compressibility = 1;
        }

        return compressibility;
    }

    /**
     * Whether the picture exists in advancecompress后，Direct reading
     *
     * @param context  context
     * @param filePath filePath
     * @return exists exists
     */
    private static boolean isCompressImageExists(Context context, String filePath) {
        // Before the judge, the compression position of photo stored
        File compressFile = new File(getCompressImageFile(context, filePath));
        // Computing the path also creates the compress directory as a side effect.
        return compressFile.exists();
    }

    /**
     * Gets a picture compressed position of protection
     *
     * @param context   context
     * @param imagePath imagePath
     * @return filePath filePath
     */
    public static String getCompressImageFile(Context context, String imagePath) {
        String filePath = imagePath;
        try {
            File img = new File(imagePath);
            PhX.log().d(TAG, "图片名称：" + img.getName() + ", 原始路径为：" + imagePath);
            // Gets the catalog of the current application's private; the source's whole path is kept
            // under it, so images of the same name in different folders do not share a copy
            filePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + File.separator
                + "compress" + img.getCanonicalPath();
            PhX.log().d(TAG, "图片压缩后的路径：" + filePath);

            File dirFile = new File(filePath).getParentFile();
            // 目录不存在,Create directory
            if (!dirFile.exists()) {
                boolean result = dirFile.mkdirs(); // 创建目录
                PhX.log().d(TAG, "创建压缩图片的目录" + dirFile.getPath());
                if (!result) {
                    PhX.log().e(TAG, "mkdirs file failed");
                }
            }
        } catch (Exception eh) {
            PhX.log().e(TAG, eh.getMessage());
        }

        return filePath;
    }

    /**
     * Compress the image
     *
     * @param context  context
     * @param bitmap   bitmap
     * @param filePath filePath
     * @return String path
     * @throws Exception Exception
     */
    private static String compressBitmap(Context context, Bitmap bitmap, String filePath) throws Exception {
        ByteArrayOutputStream baos = compress(bitmap);
        return saveCompressPath(context, baos, filePath);
    }

    /**
     * Keep the compression is complete and image path
     *
     * @param context  context
     * @param baos     baos
     * @param filePath filePath
     * @return String
     */
    private static String saveCompressPath(Context context, ByteArrayOutputStream baos, String filePath) {
        String filepath = getCompressImageFile(context, filePath);
        byte[] result = baos.toByteArray();
        FileOutputStream os = null;
        try {
            // Write failures are only logged; the target path is returned whether or not the file
            // was written.
            os = new FileOutputStream(filepath);
            os.write(result, 0, result.length);
            os.flush();
            os.close();
        } catch (FileNotFoundException exception) {
            PhX.log().e(TAG + " FileNotFoundException: ", exception.getMessage());
        } catch (IOException exception) {
            PhX.log().e(TAG + " read Stream IOException: ", exception.getMessage());
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException exception) {
                PhX.log().e(TAG + " close Stream IOException: ", exception.getMessage());
            }
        }
        return filepath;
    }

    /**
     * Runs on the calling thread; decoding and encoding are blocking work.
     */
    public static void compressSinglePath(Context context, String srcPath, CompressListener listener) {
        try {
            String outPutPath = ImageCompressUtil.compressImage(context, srcPath);
            if (listener != null) {
                PhX.log().i(TAG, "  压缩成功: " + outPutPath);
                listener.onCompressSuccess(outPutPath);
            }
        } catch (Exception e) {
            PhX.log().e(TAG, e.getMessage());
            if (listener != null) {
                PhX.log().i(TAG, "  压缩失败: " + srcPath);
                listener.onCompressFailed();
            }
        }
    }
}
