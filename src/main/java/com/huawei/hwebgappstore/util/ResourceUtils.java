package com.huawei.hwebgappstore.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads text content from assets and raw resources.
 */
public class ResourceUtils {

    /**
     * read file from assets
     * 
     * @param ctx
     *            ctx
     * @param fileName
     *            assets file name
     * @return all file result
     */
    public static String geFileFromAssets(Context ctx, String fileName) {
        if (ctx == null || StringUtils.isEmpty(fileName)) {
            return null;
        }

        return getFileAll(ctx, fileName, ResourceType.ASSETS_TAG);

    }

    /**
     * read file from stream
     * 
     * @param ctx
     *            ctx
     * @param resId
     *            res id
     * @return all file result
     */
    public static String geFileFromRaw(Context ctx, int resId) {

        if (ctx == null) {
            return null;
        }

        // The id travels as a string so both resource kinds share getFileAll; it is parsed back to
        // an int in the raw branch.
        String resIDSource = Integer.toString(resId);

        return getFileAll(ctx, resIDSource, ResourceType.STREAM_TAG);
    }

    /**
     * get resource file content
     * 
     * @param ctx
     *            ctx
     * @param resIDSource
     *            resIDSource
     * @param tag
     *            whether assets or stream resource
     * @return content, or null on failure
     */
    private static String getFileAll(Context ctx, String resIDSource, ResourceType tag) {
        BufferedReader in = null;
        String result = null;
        StringBuilder sbdr = new StringBuilder();
        String line = null;
        try {
            InputStream is = null;
            switch (tag) {
                case ASSETS_TAG:
                    is = ctx.getResources().getAssets().open(resIDSource);
                    break;
                case STREAM_TAG:
                    // This only parses a string built by Integer.toString in geFileFromRaw, so a
                    // raw id round-trips unchanged, for example 2131099648 becomes "2131099648"
                    // and back.
                    int ii = Integer.parseInt(resIDSource);
                    is = ctx.getResources().openRawResource(ii);
                    break;
                default:
                    break;
            }
            in = new BufferedReader(new InputStreamReader(is));
            // readLine strips line terminators and nothing is appended in their place, so "a\nb"
            // comes back as "ab".
            while ((line = in.readLine()) != null) {
                sbdr.append(line);
            }
            in.close();
            // The result stays null unless every line was read, so a caller sees null on any read
            // failure rather than partial text.
            result = sbdr.toString();

        } catch (IOException e) {
            // Only the message is logged and the method then returns null.
            Log.d(e.getMessage());
        } catch (NumberFormatException numberNum) {
            Log.e(numberNum.getMessage());
        } finally {
            // close the reader
            try {
                // The reader is null when opening failed, so there is nothing to close; after a
                // normal read this is a second close of an already closed reader.
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Log.d(e.getMessage());
            }

        }
        return result;
    }

    /**
     * read file to list
     * 
     * @param ctx
     *            ctx
     * @param fileName
     *            assets file name
     * @return all file result, or null on failure
     */
    public static List<String> geFileToListFromAssets(Context ctx, String fileName) {

        BufferedReader in = null;
        if (ctx == null || StringUtils.isEmpty(fileName)) {
            return null;
        }
        // The initial capacity is only a sizing hint; the list grows for files with more lines.
        List<String> result = new ArrayList<String>(15);
        try {
            in = new BufferedReader(new InputStreamReader(ctx.getResources().getAssets().open(fileName)));
            String line;

            while ((line = in.readLine()) != null) {

                // Line terminators are stripped, so each element holds one line without its
                // newline.
                result.add(line);
            }
            in.close();

        } catch (IOException e) {
            Log.d(e.getMessage());
            // Lines read before the failure are discarded, so the caller gets either the whole
            // file or null, never a partial list.
            result = null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Log.d(e.getMessage());
            }

        }
        return result;

    }

    /**
     * read file to list
     * 
     * @param ctx
     *            ctx
     * @param resId
     *            res id
     * @return all file result, or null on failure
     */
    public static List<String> geFileToListFromRaw(Context ctx, int resId) {
        BufferedReader in = null;
        if (ctx == null) {
            return null;
        }
        List<String> result = new ArrayList<String>(15);
        try {
            in = new BufferedReader(new InputStreamReader(ctx.getResources().openRawResource(resId)));
            String line;

            while ((line = in.readLine()) != null) {
                result.add(line);
            }
            in.close();

        } catch (IOException e) {
            Log.d(e.getMessage());
            // A failure part way through discards the lines already read, matching
            // geFileToListFromAssets.
            result = null;
        } finally {

            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Log.d(e.getMessage());
            }

        }
        return result;

    }

    /**
     * resource type
     * 
     */
    enum ResourceType {
        /**
         * assets resource
         */
        ASSETS_TAG, /**
                     * raw resource
                     */
        STREAM_TAG
    }
}
