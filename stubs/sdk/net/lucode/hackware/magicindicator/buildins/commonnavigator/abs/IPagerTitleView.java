// Stands in for the MagicIndicator library (net.lucode.hackware:magicindicator), which is not served
// here; a small working replacement written from the app's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * One title (a View) of the navigator.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * The title is being left; leavePercent goes from 0 to 1.
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /**
     * The title is being scrolled to; enterPercent goes from 0 to 1.
     */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
