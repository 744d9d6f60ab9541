package com.huawei.hwebgappstore.view.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.huawei.hwebgappstore.view.photoview.PhotoView;

/**
 * The picture of the avatar cropper: it can be zoomed and moved like a PhotoView under the round
 * frame of ClipImageBorderView, which spans the width less the horizontal padding on each side and
 * is centred vertically. clip() returns the square around that frame as it is shown.
 */
public class ClipZoomImageView extends PhotoView {

    private int horizontalPadding;

    public ClipZoomImageView(Context context) {
        super(context);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public Bitmap clip() {
        Bitmap shown = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(shown));
        int size = getWidth() - 2 * horizontalPadding;
        return Bitmap.createBitmap(shown, horizontalPadding, (getHeight() - size) / 2, size, size);
    }
}
