/*
 * Stand-in for the Facebook SDK's link share content (third-party share SDK, not rebuilt).
 */
package com.facebook.share.model;

import android.net.Uri;

/**
 * Unlike Facebook's class, this stub has no getters: the fields are read only by toString, which
 * ShareDialog logs when it refuses to share.
 */
public final class ShareLinkContent {
    private final Uri contentUrl;
    private final String quote;
    private final String contentTitle;
    private final String contentDescription;
    private final Uri imageUrl;

    private ShareLinkContent(Builder builder) {
        this.contentUrl = builder.contentUrl;
        this.quote = builder.quote;
        this.contentTitle = builder.contentTitle;
        this.contentDescription = builder.contentDescription;
        this.imageUrl = builder.imageUrl;
    }

    @Override
    public String toString() {
        return "ShareLinkContent{url=" + contentUrl + ", title=" + contentTitle + ", quote=" + quote
            + ", description=" + contentDescription + ", image=" + imageUrl + "}";
    }

    public static final class Builder {
        private Uri contentUrl;
        private String quote;
        private String contentTitle;
        private String contentDescription;
        private Uri imageUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
