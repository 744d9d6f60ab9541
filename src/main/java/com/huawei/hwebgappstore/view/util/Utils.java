package com.huawei.hwebgappstore.view.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.PreferencesUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The helpers of the older screens under their older names. Where ViewUtil does the same job the
 * call is handed to it; the rest (file icons, masking, menu types) lives here.
 */
public final class Utils {

    /**
     * Menu types of the same list in the two languages, index by index: Chinese (language index 0)
     * and English.
     */
    private static final int[] MENU_TYPES_CN = {1, 2, 26, 3, 4, 104, 9, 11, 15, 17, 19, 21};

    private static final int[] MENU_TYPES_EN = {5, 6, 27, 7, 8, 105, 10, 12, 16, 18, 20, 22};

    private Utils() {
    }

    /**
     * The account uploads and records are made under: the signed-in account, else this device's id.
     */
    public static String getUploadUser(Context context) {
        String account = ViewUtil.getAccount(context);
        return TextUtils.isEmpty(account) ? ViewUtil.getDeviceId(context) : account;
    }

    /**
     * Role the server gave with the default token, "" before one was fetched.
     */
    public static String getUserRoleId(Context context) {
        return PreferencesUtils.getString(context, "role_id", "");
    }

    public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
        return ViewUtil.scaleBitmap(bitmap, width, height);
    }

    /**
     * A blurred copy: each pixel becomes the mean of the square of side 2 * radius + 1 around it
     * (two box passes, across then down).
     */
    public static Bitmap blur(Context context, Bitmap bitmap, float radius) {
        int r = Math.max(1, Math.round(radius));
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] pass = new int[pixels.length];
        boxBlur(pixels, pass, width, height, r, true);
        boxBlur(pass, pixels, width, height, r, false);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean across) {
        int lines = across ? height : width;
        int length = across ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0;
                int red = 0;
                int green = 0;
                int blue = 0;
                int count = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int color = across ? in[line * width + k] : in[k * width + line];
                    a += color >>> 24;
                    red += (color >> 16) & 0xFF;
                    green += (color >> 8) & 0xFF;
                    blue += color & 0xFF;
                    count++;
                }
                out[across ? line * width + i : i * width + line] = ((a / count) << 24)
                        | ((red / count) << 16) | ((green / count) << 8) | (blue / count);
            }
        }
    }

    public static boolean isPDF(String fileName) {
        return fileName != null && fileName.toLowerCase(Locale.ROOT).endsWith(".pdf");
    }

    public static String getURLEncoderStr(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil2.logError(e.getMessage());
            return text;
        }
    }

    /**
     * Whether a dealer's website can be opened: a value other than "null" with a host, e.g.
     * "www.example.com" or "https://www.example.com/a".
     */
    public static boolean checkUrlOK(String url) {
        if (TextUtils.isEmpty(url) || "null".equals(url.trim())) {
            return false;
        }
        String address = returnUrlOK(url);
        try {
            return !TextUtils.isEmpty(new URL(address).getHost()) && !address.contains(" ");
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The website as a full address: "http://" is put before one written without scheme.
     */
    public static String returnUrlOK(String url) {
        String address = url == null ? "" : url.trim();
        if (!address.toLowerCase(Locale.ROOT).startsWith("http://")
                && !address.toLowerCase(Locale.ROOT).startsWith("https://")) {
            address = "http://" + address;
        }
        return address;
    }

    /**
     * A contact's name with all but its first character hidden, e.g. "Smith" gives "S****".
     */
    public static String doDesensitizationName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return name.charAt(0) + stars(name.length() - 1);
    }

    /**
     * A phone number keeping its first three and last four digits, e.g. "13812345678" gives
     * "138****5678"; numbers shorter than eight keep only their first character.
     */
    public static String doDesensitizationPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        if (phone.length() < 8) {
            return doDesensitizationName(phone);
        }
        return phone.substring(0, 3) + stars(phone.length() - 7) + phone.substring(phone.length() - 4);
    }

    /**
     * An e-mail address keeping the first character of its name and its domain, e.g.
     * "tom@example.com" gives "t**@example.com".
     */
    public static String doDesensitizationEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return "";
        }
        int at = email.indexOf('@');
        if (at <= 0) {
            return doDesensitizationName(email);
        }
        return doDesensitizationName(email.substring(0, at)) + email.substring(at);
    }

    private static String stars(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append('*');
        }
        return builder.toString();
    }

    /**
     * The menu a list belongs to, the same in both languages (the Chinese menu's number), for the
     * browse records; -1 for a type that is no menu.
     */
    public static int getSourceMenuType(Integer type) {
        if (type == null) {
            return -1;
        }
        for (int i = 0; i < MENU_TYPES_CN.length; i++) {
            if (MENU_TYPES_CN[i] == type || MENU_TYPES_EN[i] == type) {
                return MENU_TYPES_CN[i];
            }
        }
        return -1;
    }

    /**
     * Product and solution entries (menus 1, 2 and 26 in either language), whose detail page has
     * comments.
     */
    public static boolean isCommentPage(DataInfo dataInfo) {
        int menu = dataInfo == null ? -1 : getSourceMenuType(dataInfo.getType());
        return menu == 1 || menu == 2 || menu == 26;
    }

    /**
     * Shows the icon of a file by its suffix, e.g. "pdf" or "docx".
     */
    public static void setDownloadFileIcon(String suffix, ImageView imageView) {
        String type = suffix == null ? "" : suffix.toLowerCase(Locale.ROOT);
        int icon;
        switch (type) {
            case "pdf":
                icon = R.drawable.file_type_pdf;
                break;
            case "doc":
            case "docx":
            case "txt":
                icon = R.drawable.file_type_word;
                break;
            case "ppt":
            case "pptx":
                icon = R.drawable.file_type_ppt;
                break;
            case "xls":
            case "xlsx":
                icon = R.drawable.file_type_excel;
                break;
            case "zip":
            case "rar":
                icon = R.drawable.file_type_zip;
                break;
            case "mp4":
            case "avi":
            case "3gp":
            case "mov":
                icon = R.drawable.file_type_video;
                break;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
                icon = R.drawable.file_type_image;
                break;
            default:
                icon = R.drawable.file_type_other;
                break;
        }
        imageView.setImageResource(icon);
    }

    /**
     * Loads an image address into a list row's image; skipped when the row shows it already (its
     * R.id.data tag, passed as lastUrl, is the same address).
     */
    public static void displayWebImage(Context context, ImageView imageView, String lastUrl, String url) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.lv_icon_default);
            return;
        }
        if (url.equals(lastUrl) && imageView.getDrawable() != null) {
            return;
        }
        imageView.setTag(R.id.data, url);
        if (ViewUtil.isContextValid(context)) {
            Glide.with(context).load(url).apply(new RequestOptions().placeholder(R.drawable.lv_icon_default)
                    .error(R.drawable.lv_icon_default)).into(imageView);
        }
    }

    public static void showLoadingProgress(Context context) {
        if (context instanceof Activity) {
            LoadingUtils.getInstance().showLoadingProgress(context, ((Activity) context).getWindow().getDecorView());
        }
    }

    public static void dismissLoadingProgress() {
        LoadingUtils.getInstance().dismissLoadingProgress();
    }

    /**
     * What a marketing document download needs besides its address: "down", the document the
     * download service is asked for, and "token", the user token fetched with the default token.
     */
    public static Map<String, String> getFileAuthority(Context context, int docType, String isEditable,
            String docId) {
        Map<String, String> authority = new HashMap<>(15);
        authority.put("down", docId == null ? "" : docId);
        authority.put("token", PreferencesUtils.getString(context, "default_user_value", ""));
        return authority;
    }
}
