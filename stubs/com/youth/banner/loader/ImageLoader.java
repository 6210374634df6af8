// Stand-in for Banner 1.x's ImageLoader, written for this project: makes and fills one ImageView per page.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    /** Loads path (an item of Banner.setImages) into imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
