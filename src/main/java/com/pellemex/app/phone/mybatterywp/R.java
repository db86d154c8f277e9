package com.pellemex.app.phone.mybatterywp;

public final class R {
    public static final class array {
        public static final int background_type=0x7f050000;
        public static final int battery_gradients=0x7f050001;
        public static final int gradient_orientations=0x7f050002;
        public static final int wallpaper_counter_type=0x7f050004;
        public static final int wallpaper_image_type=0x7f050003;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int battery_empty=0x7f020000;
        public static final int battery_empty_big=0x7f020001;
        public static final int battery_fuel_green=0x7f020002;
        public static final int battery_fuel_green_big=0x7f020003;
        public static final int battery_fuel_red=0x7f020004;
        public static final int battery_fuel_red_big=0x7f020005;
        public static final int battery_fuel_yellow=0x7f020006;
        public static final int battery_fuel_yellow_big=0x7f020007;
        public static final int charging=0x7f020008;
        public static final int charging_big=0x7f020009;
        public static final int icon=0x7f02000a;
        public static final int wp_thumbnail=0x7f02000b;
    }
    public static final class id {
        public static final int background_color=0x7f07000c;
        public static final int battery_gradient_orientation=0x7f070011;
        public static final int battery_gradient_size=0x7f07000f;
        public static final int chb_animation=0x7f070000;
        public static final int chb_disableTapToConfig=0x7f070013;
        public static final int end_color=0x7f07000a;
        public static final int end_color_viewer=0x7f07000b;
        public static final int gradient_colors=0x7f070007;
        public static final int layout_background_type=0x7f070005;
        public static final int layout_counter_type=0x7f070003;
        public static final int layout_wallpaper_image_type=0x7f070001;
        public static final int solid_color=0x7f07000d;
        public static final int solid_color_viewer=0x7f07000e;
        public static final int spnr_gradient=0x7f070006;
        public static final int spnr_gradient_orientation=0x7f070012;
        public static final int spnr_gradient_size=0x7f070010;
        public static final int start_color=0x7f070008;
        public static final int start_color_viewer=0x7f070009;
        public static final int wallpaper_counter_type=0x7f070004;
        public static final int wallpaper_image_type=0x7f070002;
    }
    public static final class layout {
        public static final int loading=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int description=0x7f060001;
    }
    public static final class xml {
        public static final int wallpaper=0x7f040000;
    }
}
