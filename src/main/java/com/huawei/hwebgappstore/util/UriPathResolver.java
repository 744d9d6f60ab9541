/*
 * Turns a content, file or document Uri into a filesystem path string, and returns null whenever
 * no path is found. Document Uris from the media and downloads providers are resolved through
 * their document id. Content Uris go straight to a query of the "_data" column through
 * queryDataColumn, and file Uris give their path part directly. Any other scheme, or a document
 * Uri from another provider, leaves the result null.
 */
package com.huawei.hwebgappstore.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Uri路径转换工具类
 *
 */

public class UriPathResolver {
    //解析
    public static String getPath(Context context, Uri uri) {
        String filePath = null;

        //判断是否为document类型的Uri
        if (DocumentsContract.isDocumentUri(context, uri)) {
            //如果是document类型的Uri，则通过document id处理
            String documentId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) {
                //使用':'分割
                String[] typeAndId = documentId.split(":");
                // A media id has the form type:number, so "video:42" gives type "video" and id
                // "42". An id without ':' makes index 1 throw ArrayIndexOutOfBoundsException,
                // which nothing here catches.
                String id = typeAndId[1];

                // The lookup goes to the video or audio table for those types, and to the images
                // table otherwise.
                Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                if ("video".equals(typeAndId[0])) {
                    mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(typeAndId[0])) {
                    mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // The _ID column is named "_id" in the image, video and audio tables alike, so
                // this selection works whichever table mediaUri points to.
                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = {id};

                filePath = queryDataColumn(context, mediaUri, selection, selectionArgs);
            } else if (isDownloadsDocument(uri)) {
                // A "raw:" id carries the file path itself. Otherwise the id is parsed as a number,
                // and a non-numeric id gives null.
                if (documentId.startsWith("raw:")) {
                    // Drops the 4-character prefix, so "raw:/storage/emulated/0/Download/a.pdf"
                    // gives "/storage/emulated/0/Download/a.pdf".
                    filePath = documentId.substring(4);
                } else {
                    try {
                        Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));

                        filePath = queryDataColumn(context, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        filePath = null;
                    }
                }
            }
            LogUtil2.logInfo("log");
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            //如果是content类型的Uri
            filePath = queryDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            // 如果是file类型的Uri,直接获取文件对应的路径
            filePath = uri.getPath();
        }
        LogUtil2.logInfo("log");
        return filePath;
    }

    /**
     * 通过MediaStore_url和条件查询文件 url
     *
     * @param context   Context对象
     * @param uri       地址Uri
     * @param selection 条件
     * @param args      查询参数
     * @return 文件路径
     */
    private static String queryDataColumn(Context context, Uri uri, String selection, String[] args) {
        LogUtil2.logInfo("log");
        Cursor cursor = null;
        //指定字段名称
        String columnName = "_data";
        String[] projections = {columnName};
        String path;

        try {
            cursor = context.getContentResolver().query(uri, projections, selection, args, null);
            // moveToFirst returns false on an empty result, so a query that matches nothing gives
            // null; only the first row is read.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(projections[0]);
                path = cursor.getString(columnIndex);
            } else {
                path = null;
            }
            LogUtil2.logInfo("log");
        } catch (Exception ex) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 判断是否为MediaStore_url
     */
    private static boolean isMediaDocument(Uri uri) {
        LogUtil2.logInfo("log");
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * 判断是否为DownloadsProvider_document_url
     */
    private static boolean isDownloadsDocument(Uri uri) {
        LogUtil2.logInfo("log");
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());

    }
}
