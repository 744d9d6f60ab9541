/*
 * Stand-in for the Twitter Kit tweet composer (third-party share SDK, not rebuilt): without the
 * Twitter app, the text, link and image go to the system share sheet, where the user picks an app.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.net.URL;

public final class TweetComposer {
    private TweetComposer() {
    }

    public static final class Builder {
        private static final String TAG = "TweetComposer";

        private final Context context;
        private String text;
        private URL url;
        private Uri imageUri;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        /**
         * Unlike Twitter Kit, which opens the Twitter app or else its tweet page in a browser,
         * this stub always uses the system chooser; text "Hi" plus a link gives "Hi <link>", a
         * link alone gives no leading space.
         */
        public void show() {
            StringBuilder message = new StringBuilder(text == null ? "" : text);
            if (url != null) {
                message.append(message.length() > 0 ? " " : "").append(url);
            }
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType(imageUri == null ? "text/plain" : "image/*");
            send.putExtra(Intent.EXTRA_TEXT, message.toString());
            if (imageUri != null) {
                send.putExtra(Intent.EXTRA_STREAM, imageUri);
            }
            Intent chooser = Intent.createChooser(send, null);
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(chooser);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "no app can share the tweet");
            }
        }
    }
}
