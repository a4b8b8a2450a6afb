package com.google.android.gms.appindexing;

public final class R {
public static final class attr {
        public static final int circleCrop=0x7f03004a;
        public static final int buttonSize=0x7f030043;
        public static final int colorScheme=0x7f030059;
        public static final int imageAspectRatio=0x7f03008f;
        public static final int imageAspectRatioAdjust=0x7f030090;
        public static final int scopeUris=0x7f030101;
    }
    public static final class styleable {
        public static final int[] LoadingImageView={0x7f03004a, 0x7f03008f, 0x7f030090};
        public static final int LoadingImageView_circleCrop=0;
        public static final int LoadingImageView_imageAspectRatio=1;
        public static final int LoadingImageView_imageAspectRatioAdjust=2;
        public static final int[] SignInButton={0x7f030043, 0x7f030059, 0x7f030101};
        public static final int SignInButton_buttonSize=0;
        public static final int SignInButton_colorScheme=1;
        public static final int SignInButton_scopeUris=2;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone=0x7f070092;
        public static final int common_google_signin_btn_icon_dark=0x7f070093;
        public static final int common_google_signin_btn_icon_dark_disabled=0x7f070094;
        public static final int common_google_signin_btn_icon_dark_focused=0x7f070095;
        public static final int common_google_signin_btn_icon_dark_normal=0x7f070096;
        public static final int common_google_signin_btn_icon_dark_pressed=0x7f070097;
        public static final int common_google_signin_btn_icon_light=0x7f070098;
        public static final int common_google_signin_btn_icon_light_disabled=0x7f070099;
        public static final int common_google_signin_btn_icon_light_focused=0x7f07009a;
        public static final int common_google_signin_btn_icon_light_normal=0x7f07009b;
        public static final int common_google_signin_btn_icon_light_pressed=0x7f07009c;
        public static final int common_google_signin_btn_text_dark=0x7f07009d;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f07009e;
        public static final int common_google_signin_btn_text_dark_focused=0x7f07009f;
        public static final int common_google_signin_btn_text_dark_normal=0x7f0700a0;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f0700a1;
        public static final int common_google_signin_btn_text_light=0x7f0700a2;
        public static final int common_google_signin_btn_text_light_disabled=0x7f0700a3;
        public static final int common_google_signin_btn_text_light_focused=0x7f0700a4;
        public static final int common_google_signin_btn_text_light_normal=0x7f0700a5;
        public static final int common_google_signin_btn_text_light_pressed=0x7f0700a6;
        public static final int common_ic_googleplayservices=0x7f0700a7;
        public static final int common_plus_signin_btn_icon_dark=0x7f0700a8;
        public static final int common_plus_signin_btn_icon_dark_disabled=0x7f0700a9;
        public static final int common_plus_signin_btn_icon_dark_focused=0x7f0700aa;
        public static final int common_plus_signin_btn_icon_dark_normal=0x7f0700ab;
        public static final int common_plus_signin_btn_icon_dark_pressed=0x7f0700ac;
        public static final int common_plus_signin_btn_icon_light=0x7f0700ad;
        public static final int common_plus_signin_btn_icon_light_disabled=0x7f0700ae;
        public static final int common_plus_signin_btn_icon_light_focused=0x7f0700af;
        public static final int common_plus_signin_btn_icon_light_normal=0x7f0700b0;
        public static final int common_plus_signin_btn_icon_light_pressed=0x7f0700b1;
        public static final int common_plus_signin_btn_text_dark=0x7f0700b2;
        public static final int common_plus_signin_btn_text_dark_disabled=0x7f0700b3;
        public static final int common_plus_signin_btn_text_dark_focused=0x7f0700b4;
        public static final int common_plus_signin_btn_text_dark_normal=0x7f0700b5;
        public static final int common_plus_signin_btn_text_dark_pressed=0x7f0700b6;
        public static final int common_plus_signin_btn_text_light=0x7f0700b7;
        public static final int common_plus_signin_btn_text_light_disabled=0x7f0700b8;
        public static final int common_plus_signin_btn_text_light_focused=0x7f0700b9;
        public static final int common_plus_signin_btn_text_light_normal=0x7f0700ba;
        public static final int common_plus_signin_btn_text_light_pressed=0x7f0700bb;
    }
    public static final class id {
        public static final int adjust_height=0x7f080036;
        public static final int adjust_width=0x7f080037;
        public static final int auto=0x7f08003d;
        public static final int dark=0x7f080071;
        public static final int icon_only=0x7f0800a3;
        public static final int light=0x7f0800ed;
        public static final int none=0x7f080151;
        public static final int normal=0x7f080152;
        public static final int standard=0x7f0801cd;
        public static final int wide=0x7f08029b;
        public static final int wrap_content=0x7f08029d;
    }
    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name=0x7f0e0020;
        public static final int auth_google_play_services_client_google_display_name=0x7f0e0021;
        public static final int common_google_play_services_api_unavailable_text=0x7f0e0025;
        public static final int common_google_play_services_enable_button=0x7f0e0026;
        public static final int common_google_play_services_enable_text=0x7f0e0027;
        public static final int common_google_play_services_enable_title=0x7f0e0028;
        public static final int common_google_play_services_install_button=0x7f0e0029;
        public static final int common_google_play_services_install_text_phone=0x7f0e002a;
        public static final int common_google_play_services_install_text_tablet=0x7f0e002b;
        public static final int common_google_play_services_install_title=0x7f0e002c;
        public static final int common_google_play_services_invalid_account_text=0x7f0e002d;
        public static final int common_google_play_services_invalid_account_title=0x7f0e002e;
        public static final int common_google_play_services_network_error_text=0x7f0e002f;
        public static final int common_google_play_services_network_error_title=0x7f0e0030;
        public static final int common_google_play_services_notification_ticker=0x7f0e0031;
        public static final int common_google_play_services_restricted_profile_text=0x7f0e0032;
        public static final int common_google_play_services_restricted_profile_title=0x7f0e0033;
        public static final int common_google_play_services_sign_in_failed_text=0x7f0e0034;
        public static final int common_google_play_services_sign_in_failed_title=0x7f0e0035;
        public static final int common_google_play_services_unknown_issue=0x7f0e0036;
        public static final int common_google_play_services_unsupported_text=0x7f0e0037;
        public static final int common_google_play_services_unsupported_title=0x7f0e0038;
        public static final int common_google_play_services_update_button=0x7f0e0039;
        public static final int common_google_play_services_update_text=0x7f0e003a;
        public static final int common_google_play_services_update_title=0x7f0e003b;
        public static final int common_google_play_services_updating_text=0x7f0e003c;
        public static final int common_google_play_services_updating_title=0x7f0e003d;
        public static final int common_google_play_services_wear_update_text=0x7f0e003e;
        public static final int common_open_on_phone=0x7f0e003f;
        public static final int common_signin_button_text=0x7f0e0040;
        public static final int common_signin_button_text_long=0x7f0e0041;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f090004;
    }
    public static final class color {
        public static final int common_action_bar_splitter=0x7f050053;
        public static final int common_google_signin_btn_text_dark=0x7f050054;
        public static final int common_google_signin_btn_text_dark_default=0x7f050055;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f050056;
        public static final int common_google_signin_btn_text_dark_focused=0x7f050057;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f050058;
        public static final int common_google_signin_btn_text_light=0x7f050059;
        public static final int common_google_signin_btn_text_light_default=0x7f05005a;
        public static final int common_google_signin_btn_text_light_disabled=0x7f05005b;
        public static final int common_google_signin_btn_text_light_focused=0x7f05005c;
        public static final int common_google_signin_btn_text_light_pressed=0x7f05005d;
        public static final int common_plus_signin_btn_text_dark=0x7f05005e;
        public static final int common_plus_signin_btn_text_dark_default=0x7f05005f;
        public static final int common_plus_signin_btn_text_dark_disabled=0x7f050060;
        public static final int common_plus_signin_btn_text_dark_focused=0x7f050061;
        public static final int common_plus_signin_btn_text_dark_pressed=0x7f050062;
        public static final int common_plus_signin_btn_text_light=0x7f050063;
        public static final int common_plus_signin_btn_text_light_default=0x7f050064;
        public static final int common_plus_signin_btn_text_light_disabled=0x7f050065;
        public static final int common_plus_signin_btn_text_light_focused=0x7f050066;
        public static final int common_plus_signin_btn_text_light_pressed=0x7f050067;
    }
}
