package com.obrolio.pickimager;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f0200ac;
    }
    public static final class dimen {
     	public static final int btn_width=0x7f060005;
    	public static final int margin_5dp=0x7f060006;
     }
    public static final class id {
        public static final int buttonCamera=0x7f070083;
        public static final int buttonGallary=0x7f070084;
        public static final int buttonMulGallary=0x7f070085;
        public static final int buttonPickImage=0x7f070082;
        public static final int imageViewImage=0x7f070087;
        public static final int textViewSdCardPath=0x7f070086;
        public static final int scrollView1=0x7f070037;
        public static final int iv_icon=0x7f07009a;
        public static final int tv_name=0x7f07009b;
    }
    public static final class layout {
        public static final int activity_main=0x7f03001c;
        public static final int crop_selector=0x7f030023;
    }
    public static final class string {
        public static final int app_name=0x7f08002c;
    	public static final int btn_pick_image=0x7f08002d;
    	public static final int btn_pick_image_camera=0x7f08002e;
    	public static final int btn_pick_image_Gallary=0x7f08002f;
    	public static final int btn_pick_image_Gallary_mul=0x7f080030;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090005;
     	public static final int AppTheme=0x7f090006;
    }
}
