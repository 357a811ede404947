// Stands in for the MagicIndicator library (net.lucode.hackware:magicindicator), which is not served
// here; a small working replacement written from the app's calls.
package net.lucode.hackware.magicindicator.abs;

/**
 * What a MagicIndicator shows: it hears the pager's scrolling through the indicator.
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();
}
