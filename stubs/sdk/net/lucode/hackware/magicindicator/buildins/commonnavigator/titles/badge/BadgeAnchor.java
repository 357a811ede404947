// Stands in for the MagicIndicator library (net.lucode.hackware:magicindicator), which is not served
// here: the badge anchor type that navigation.badge.BadgePosition holds. The app names no anchor, so
// none is declared.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

/**
 * Where a badge is placed on a pager title.
 */
public enum BadgeAnchor {
}
