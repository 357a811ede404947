package com.ralvafen.common.interfaces;

import android.content.Context;
import android.view.View;

import com.youth.banner.loader.ImageLoaderInterface;

/**
 * A banner item loader whose items are whole views (not only images): the caller builds the view
 * and fills it from the item.
 */
public abstract class BeanLoaderInterface implements ImageLoaderInterface<View> {

    /**
     * Both stay abstract so that every subclass builds its own view. path is the banner item, not
     * necessarily a path.
     */
    @Override
    public abstract View createImageView(Context context);

    @Override
    public abstract void displayImage(Context context, Object path, View view);
}
