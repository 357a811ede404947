// Stands in for the Banner 1.4 library (com.youth.banner, not served in that version): the tap
// listener of a banner page.
package com.youth.banner.listener;

/**
 * Hears a tap on a banner page.
 */
public interface OnBannerListener {

    /**
     * position is the index of the tapped image in the list given to Banner.setImages.
     */
    void OnBannerClick(int position);
}
