package com.socdm.adgeneration;

public final class R {

  private R() {}

  public static final class drawable {
    public static final int adg_native_ad_template_banner_cta = 2131230823;

    public static final int adg_native_ad_template_rect_cta = 2131230824;

    private drawable() {}
  }

  public static final class id {
    public static final int adg_native_ad_template_banner_view = 2131361874;

    public static final int adg_native_ad_template_banner_view_cta_text = 2131361875;

    public static final int adg_native_ad_template_banner_view_media_container = 2131361876;

    public static final int adg_native_ad_template_banner_view_sponsored = 2131361877;

    public static final int adg_native_ad_template_banner_view_title = 2131361878;

    public static final int adg_native_ad_template_rect_view = 2131361879;

    public static final int adg_native_ad_template_rect_view_cta_text = 2131361880;

    public static final int adg_native_ad_template_rect_view_media_container = 2131361881;

    public static final int adg_native_ad_template_rect_view_sponsored = 2131361882;

    public static final int adg_native_ad_template_rect_view_title = 2131361883;

    private id() {}
  }

  public static final class layout {
    public static final int adg_native_ad_template_banner_view = 2131558433;

    public static final int adg_native_ad_template_rect_view = 2131558434;

    private layout() {}
  }

  public static final class string {
    public static final int app_name = 2131886121;

    private string() {}
  }
}
