package beauty;

import filter.FilterBean;

/**
 * What the beauty panel reports while the user tunes it: the chosen filter and the slider values
 * (0 to 100) of whitening, skin smoothing and rosiness.
 */
public interface BeautyEffectListener {

    /**
     * Called with the filter the user picked. The slider values are reported by the methods below.
     */
    void onFilterChanged(FilterBean filterBean);

    /**
     * 美白 (whitening).
     */
    void onMeiBaiChanged(int progress);

    /**
     * 磨皮 (skin smoothing).
     */
    void onMoPiChanged(int progress);

    /**
     * 红润 (rosiness).
     */
    void onHongRunChanged(int progress);
}
