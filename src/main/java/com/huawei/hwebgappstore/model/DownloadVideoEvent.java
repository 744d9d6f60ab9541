package com.huawei.hwebgappstore.model;

/**
 * Value object whose four fields are set only by the constructor and read back through getters,
 * with no setters. toString prints the result flag, file path and font color but leaves out the
 * message.
 */
public class DownloadVideoEvent {
    private boolean result;
    private String filePath;
    private String fontColor;
    private String message;

    public boolean isResult() {
        return result;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFontColor() {
        return fontColor;
    }

    public DownloadVideoEvent(boolean result, String filePath, String fontColor, String message)
    {
        this.result = result;
        this.filePath = filePath;
        this.fontColor = fontColor;
        this.message = message;
    }

    @Override
    public String toString() {
        return "DownloadVideoEvent{"
                + "result="
                + result
                + ", filePath='"
                + filePath
                + '\''
                + ", fontColor='"
                + fontColor
                + '\''
                + '}';
    }

    public String getMessage() {
        return message;
    }
}
