// Stands in for the Banner 1.4 library (com.youth.banner, not served in that version): what
// builds and fills the view of one banner page.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/**
 * Makes the view of a banner page and shows one item of the banner's list in it.
 */
public interface ImageLoaderInterface<T extends View> {

    T createImageView(Context context);

    /**
     * path is the item of the list given to Banner.setImages (a url, a bean...).
     */
    void displayImage(Context context, Object path, T view);
}
