package test2.baidu.com.baseasr;

public final class R {

    public static final class attr {
        public static final int font = 2130772237;
        public static final int fontProviderAuthority = 2130772230;
        public static final int fontProviderCerts = 2130772233;
        public static final int fontProviderFetchStrategy = 2130772234;
        public static final int fontProviderFetchTimeout = 2130772235;
        public static final int fontProviderPackage = 2130772231;
        public static final int fontProviderQuery = 2130772232;
        public static final int fontStyle = 2130772236;
        public static final int fontWeight = 2130772238;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131361792;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131427328;
        public static final int notification_icon_bg_color = 2131427501;
        public static final int notification_material_background_media_default_color = 2131427502;
        public static final int primary_text_default_material_dark = 2131427514;
        public static final int ripple_material_light = 2131427524;
        public static final int secondary_text_default_material_dark = 2131427528;
        public static final int secondary_text_default_material_light = 2131427529;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131230834;
        public static final int compat_button_inset_vertical_material = 2131230835;
        public static final int compat_button_padding_horizontal_material = 2131230836;
        public static final int compat_button_padding_vertical_material = 2131230837;
        public static final int compat_control_corner_material = 2131230838;
        public static final int notification_action_icon_size = 2131230928;
        public static final int notification_action_text_size = 2131230929;
        public static final int notification_big_circle_margin = 2131230930;
        public static final int notification_content_margin_start = 2131230738;
        public static final int notification_large_icon_height = 2131230931;
        public static final int notification_large_icon_width = 2131230932;
        public static final int notification_main_column_padding_top = 2131230739;
        public static final int notification_media_narrow_margin = 2131230740;
        public static final int notification_right_icon_size = 2131230933;
        public static final int notification_right_side_padding_top = 2131230736;
        public static final int notification_small_icon_background_padding = 2131230934;
        public static final int notification_small_icon_size_as_large = 2131230935;
        public static final int notification_subtext_size = 2131230936;
        public static final int notification_top_pad = 2131230937;
        public static final int notification_top_pad_large_text = 2131230938;
    }

    public static final class drawable {
        public static final int notification_action_background = 2130839365;
        public static final int notification_bg = 2130839366;
        public static final int notification_bg_low = 2130839367;
        public static final int notification_bg_low_normal = 2130839368;
        public static final int notification_bg_low_pressed = 2130839369;
        public static final int notification_bg_normal = 2130839370;
        public static final int notification_bg_normal_pressed = 2130839371;
        public static final int notification_icon_background = 2130839372;
        public static final int notification_template_icon_bg = 2130839944;
        public static final int notification_template_icon_low_bg = 2130839945;
        public static final int notification_tile_bg = 2130839373;
        public static final int notify_panel_notification_icon_bg = 2130839374;
    }

    public static final class id {
        public static final int action0 = 2131560343;
        public static final int action_container = 2131560340;
        public static final int action_divider = 2131560347;
        public static final int action_image = 2131560341;
        public static final int action_text = 2131560342;
        public static final int actions = 2131560356;
        public static final int async = 2131558464;
        public static final int blocking = 2131558465;
        public static final int btn;
        public static final int btn_stop;
        public static final int cancel_action = 2131560344;
        public static final int chronometer = 2131560352;
        public static final int end_padder = 2131560358;
        public static final int forever = 2131558466;
        public static final int icon = 2131558522;
        public static final int icon_group = 2131560357;
        public static final int info = 2131560353;
        public static final int italic = 2131558467;
        public static final int line1 = 2131558413;
        public static final int line3 = 2131558414;
        public static final int media_actions = 2131560346;
        public static final int normal = 2131558446;
        public static final int notification_background = 2131560354;
        public static final int notification_main_column = 2131560349;
        public static final int notification_main_column_container = 2131560348;
        public static final int right_icon = 2131560355;
        public static final int right_side = 2131560350;
        public static final int status_bar_latest_event_content = 2131560345;
        public static final int text = 2131558429;
        public static final int text2 = 2131558430;
        public static final int time = 2131560351;
        public static final int title = 2131558431;
        public static final int txtLog;
        public static final int txtResult;

        static {
            btn = 2131559777;
            btn_stop = 2131559779;
            txtLog = 2131559778;
            txtResult = 2131559698;
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131623938;
        public static final int status_bar_notification_info_maxnum = 2131623940;
    }

    public static final class layout {
        public static final int common_mini;
        public static final int notification_action = 2130903552;
        public static final int notification_action_tombstone = 2130903553;
        public static final int notification_media_action = 2130903554;
        public static final int notification_media_cancel_action = 2130903555;
        public static final int notification_template_big_media = 2130903556;
        public static final int notification_template_big_media_custom = 2130903557;
        public static final int notification_template_big_media_narrow = 2130903558;
        public static final int notification_template_big_media_narrow_custom = 2130903559;
        public static final int notification_template_custom_big = 2130903560;
        public static final int notification_template_icon_group = 2130903561;
        public static final int notification_template_lines_media = 2130903562;
        public static final int notification_template_media = 2130903563;
        public static final int notification_template_media_custom = 2130903564;
        public static final int notification_template_part_chronometer = 2130903565;
        public static final int notification_template_part_time = 2130903566;

        static {
            common_mini = 2130903323;
        }
    }

    public static final class string {
        public static final int app_name = 2131165247;
        public static final int status_bar_notification_info_overflow = 2131165204;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131296397;
        public static final int TextAppearance_Compat_Notification_Info = 2131296398;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131296399;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131296547;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131296548;
        public static final int TextAppearance_Compat_Notification_Media = 2131296400;
        public static final int TextAppearance_Compat_Notification_Time = 2131296401;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131296402;
        public static final int TextAppearance_Compat_Notification_Title = 2131296403;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131296404;
        public static final int Widget_Compat_NotificationActionContainer = 2131296405;
        public static final int Widget_Compat_NotificationActionText = 2131296406;
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130772230, 2130772231, 2130772232, 2130772233, 2130772234, 2130772235};
        public static final int FontFamilyFont_font = 1;
        public static final int FontFamilyFont_fontStyle = 0;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int[] FontFamilyFont = {2130772236, 2130772237, 2130772238};
    }
}
