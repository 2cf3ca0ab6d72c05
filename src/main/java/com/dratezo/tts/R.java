package com.dratezo.tts;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static int bottle_bg = 0x7f040001;

    public static int customer_service_qr = 0x7f040002;

    public static int dratezo_splash = 0x7f040003;

    public static int home_bg = 0x7f040004;

    public static int ic_launcher_background = 0x7f04000b;

    public static int ic_launcher_foreground = 0x7f04000c;

    public static int login_bg = 0x7f04000d;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f080000;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f090001;

    public static int community_load_more = 0x7f090002;

    public static int tts_batch = 0x7f090003;
  }

  public static final class xml {
    private xml() {}

    public static int file_paths = 0x7f0c0000;

    public static int network_security_config = 0x7f0c0001;
  }
}
