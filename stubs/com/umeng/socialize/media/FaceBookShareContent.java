/*
 * Stand-in for the Umeng social SDK Facebook post (third-party share SDK, not rebuilt).
 */
package com.umeng.socialize.media;

public class FaceBookShareContent extends UMediaObject {
    private String shareContent;
    private String title;
    private String caption;
    private String description;
    private String targetUrl;
    private UMImage shareImage;

    public FaceBookShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }

    @Override
    public String toString() {
        return "FaceBookShareContent{title=" + title + ", content=" + shareContent + ", caption=" + caption
            + ", description=" + description + ", url=" + targetUrl + ", image=" + shareImage + "}";
    }
}
