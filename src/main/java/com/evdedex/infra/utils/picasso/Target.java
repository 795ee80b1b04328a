/*
 * Callbacks an image load reports to: preparation, the loaded bitmap with its source, or a failure
 * with a placeholder.
 */
package com.evdedex.infra.utils.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;

public interface Target {
    void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from);

    void onBitmapFailed(Exception ex, Drawable placeHolderDrawable);

    void onPrepareLoad(Drawable drawable);
}
