/*
 * Supplies the banner with plain ImageViews and fills each one by loading its path through Glide
 * and then setting it as a URI, so the path must be a String.
 */
package com.torsazo.zhu.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
        imageView.setImageURI(Uri.parse((String) path));

    }

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
