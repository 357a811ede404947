package com.gyf.immersionbar;

/**
 * Generated resource ids; the numbers are assigned by the build and must not be edited or relied
 * on across builds.
 */
public final class R$id {
  public static final int action_bar_container = 2131296331;

  public static final int immersion_fits_layout_overlap = 2131296831;

  public static final int immersion_navigation_bar_view = 2131296832;

  public static final int immersion_status_bar_view = 2131296833;

  private R$id() {
  }
}
