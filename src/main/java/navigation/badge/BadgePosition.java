/*
 * Mutable holder that pairs a BadgeAnchor with an int offset. The constructor sets both, and the
 * setters can change either one later. Any code sharing one instance therefore sees those changes.
 */
package navigation.badge;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;

public class BadgePosition {

  private BadgeAnchor anchor;

  private int offset;

  public BadgePosition(BadgeAnchor anchor, int offset) {
    this.anchor = anchor;
    this.offset = offset;
  }

  public BadgeAnchor getAnchor() {
    return anchor;
  }

  public int getOffset() {
    return offset;
  }

  public void setAnchor(BadgeAnchor anchor) {
    this.anchor = anchor;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }
}
