package com.caltaren;

public final class R {
    public static final class anim {
        public static final int fam_alpha_action=0x7f040000;
    }
    public static final class array {
        public static final int auto_logout_time_key=0x7f060000;
        public static final int auto_logout_time_value=0x7f060001;
        public static final int UMageList=0x7f060002;
        public static final int UMgenderList=0x7f060003;
    }
    public static final class attr {
        public static final int image=0x7f010000;
    }
    public static final class dimen {
        public static final int padding_small=0x7f070000;
        public static final int padding_medium=0x7f070001;
        public static final int padding_large=0x7f070002;
    }
    public static final class drawable {
        public static final int account_delete_normal=0x7f020000;
        public static final int account_delete_selected=0x7f020001;
        public static final int auth_input=0x7f020002;
        public static final int btn_attention_nor=0x7f020003;
        public static final int btn_attention_sel=0x7f020004;
        public static final int btn_close_normal=0x7f020005;
        public static final int btn_close_press=0x7f020006;
        public static final int btn_close_select=0x7f020007;
        public static final int btn_common=0x7f020008;
        public static final int btn_common_press=0x7f020009;
        public static final int btn_snooze_normal=0x7f02000a;
        public static final int btn_snooze_press=0x7f02000b;
        public static final int btn_snooze_select=0x7f02000c;
        public static final int button_micro=0x7f02000d;
        public static final int cancel_button=0x7f02000e;
        public static final int icon=0x7f02000f;
        public static final int icon_hu02=0x7f020010;
        public static final int icon_sim02=0x7f020011;
        public static final int fam_back_btn=0x7f020012;
        public static final int fam_backbutton_n=0x7f020013;
        public static final int fam_backbutton_p=0x7f020014;
        public static final int fam_bar_bg=0x7f020015;
        public static final int fam_check_btn=0x7f020016;
        public static final int fam_check_normal=0x7f020017;
        public static final int fam_check_press=0x7f020018;
        public static final int fam_fine_1=0x7f020019;
        public static final int fam_fine_2=0x7f02001a;
        public static final int fam_fine_bt=0x7f02001b;
        public static final int fam_horizontal_bg=0x7f02001c;
        public static final int fam_list_divider_bg=0x7f02001d;
        public static final int fam_progress_bg=0x7f02001e;
        public static final int fam_progressbitmap=0x7f02001f;
        public static final int fam_progressdrawable=0x7f020020;
        public static final int fam_widget_free=0x7f020021;
        public static final int micro2_siri=0x7f020022;
        public static final int micro_siri=0x7f020023;
        public static final int receive=0x7f020024;
        public static final int receive2=0x7f020025;
        public static final int send=0x7f020026;
        public static final int sends=0x7f020027;
        public static final int sends2=0x7f020028;
        public static final int talk=0x7f020029;
        public static final int topbutton=0x7f02002a;
        public static final int ygtvnd_fb_bar_bg=0x7f02002b;
        public static final int ygtvnd_fb_blank_selector=0x7f02002c;
        public static final int ygtvnd_fb_bottom_banner=0x7f02002d;
        public static final int ygtvnd_fb_dev_bubble=0x7f02002e;
        public static final int ygtvnd_fb_gradient_green=0x7f02002f;
        public static final int ygtvnd_fb_gradient_orange=0x7f020030;
        public static final int ygtvnd_fb_gray_frame=0x7f020031;
        public static final int ygtvnd_fb_list_item=0x7f020032;
        public static final int ygtvnd_fb_list_item_pressed=0x7f020033;
        public static final int ygtvnd_fb_list_item_selector=0x7f020034;
        public static final int ygtvnd_fb_point_new=0x7f020035;
        public static final int ygtvnd_fb_point_normal=0x7f020036;
        public static final int ygtvnd_fb_see_list_normal=0x7f020037;
        public static final int ygtvnd_fb_see_list_pressed=0x7f020038;
        public static final int ygtvnd_fb_see_list_selector=0x7f020039;
        public static final int ygtvnd_fb_statusbar_icon=0x7f02003a;
        public static final int ygtvnd_fb_submit_selector=0x7f02003b;
        public static final int ygtvnd_fb_top_banner=0x7f02003c;
        public static final int ygtvnd_fb_user_bubble=0x7f02003d;
        public static final int ygtvnd_fb_write_normal=0x7f02003e;
        public static final int ygtvnd_fb_write_pressed=0x7f02003f;
        public static final int ygtvnd_fb_write_selector=0x7f020040;
        public static final int video=0x7f020041;
    }
    public static final class id {
        public static final int Edittext=0x7f0a0008;
        public static final int Imageview=0x7f0a0014;
        public static final int Imageview1=0x7f0a003c;
        public static final int Linearlayout=0x7f0a0000;
        public static final int Linearlayout1=0x7f0a0004;
        public static final int SurfaceView=0x7f0a0042;
        public static final int adView1=0x7f0a0003;
        public static final int adView2=0x7f0a0046;
        public static final int addButton=0x7f0a0045;
        public static final int backButton=0x7f0a0044;
        public static final int bottmoLayout1=0x7f0a0005;
        public static final int bottmoLayout2=0x7f0a0009;
        public static final int clearButton=0x7f0a004b;
        public static final int closeButton=0x7f0a003b;
        public static final int content=0x7f0a0015;
        public static final int da=0x7f0a004d;
        public static final int delButton=0x7f0a0001;
        public static final int dialogboxda=0x7f0a0012;
        public static final int dialogboxwen=0x7f0a0011;
        public static final int editButton=0x7f0a004a;
        public static final int fam_show_box_again_load=0x7f0a001c;
        public static final int fam_show_box_backbutton=0x7f0a0016;
        public static final int fam_show_box_bartitle=0x7f0a0018;
        public static final int fam_show_box_free=0x7f0a0026;
        public static final int fam_show_box_item_button=0x7f0a0023;
        public static final int fam_show_box_item_guess=0x7f0a001e;
        public static final int fam_show_box_item_imageview=0x7f0a0021;
        public static final int fam_show_box_item_line1=0x7f0a001f;
        public static final int fam_show_box_item_line2=0x7f0a002f;
        public static final int fam_show_box_item_linearLayout=0x7f0a0022;
        public static final int fam_show_box_item_notLove=0x7f0a0030;
        public static final int fam_show_box_item_point=0x7f0a0024;
        public static final int fam_show_box_item_relativeLayout=0x7f0a0020;
        public static final int fam_show_box_linearLayout0=0x7f0a0025;
        public static final int fam_show_box_linearLayout1=0x7f0a002b;
        public static final int fam_show_box_listview1=0x7f0a001d;
        public static final int fam_show_box_loading_textview=0x7f0a001b;
        public static final int fam_show_box_percentage=0x7f0a002e;
        public static final int fam_show_box_pointTextView=0x7f0a0017;
        public static final int fam_show_box_progressBar=0x7f0a002d;
        public static final int fam_show_box_progressbar=0x7f0a001a;
        public static final int fam_show_box_relativeLayout=0x7f0a0019;
        public static final int fam_show_box_shortMemo=0x7f0a002a;
        public static final int fam_show_box_size=0x7f0a0028;
        public static final int fam_show_box_title=0x7f0a0027;
        public static final int fam_show_box_title1=0x7f0a002c;
        public static final int fam_show_box_version=0x7f0a0029;
        public static final int fam_widget_button=0x7f0a0032;
        public static final int fam_widget_imageview=0x7f0a0034;
        public static final int fam_widget_relativeLayout=0x7f0a0031;
        public static final int fam_widget_relativeLayout1=0x7f0a0033;
        public static final int fam_widget_shortMemo=0x7f0a0036;
        public static final int fam_widget_title=0x7f0a0035;
        public static final int fenxiangButton=0x7f0a0002;
        public static final int item_image=0x7f0a000d;
        public static final int item_title=0x7f0a000e;
        public static final int listview=0x7f0a000c;
        public static final int listview1=0x7f0a0048;
        public static final int microButton=0x7f0a0006;
        public static final int nottech=0x7f0a0047;
        public static final int onlinevideolinearlayout=0x7f0a003e;
        public static final int onlinevideolinearlayout1=0x7f0a003f;
        public static final int seek=0x7f0a0010;
        public static final int sendButton=0x7f0a0007;
        public static final int showboxiIcon=0x7f0a0037;
        public static final int showboxiText=0x7f0a0038;
        public static final int showboxiTime=0x7f0a0039;
        public static final int talkButton=0x7f0a003a;
        public static final int techitemLinearLayout=0x7f0a0049;
        public static final int tv=0x7f0a000f;
        public static final int videoButton=0x7f0a000a;
        public static final int videoCloseButton=0x7f0a0040;
        public static final int videoCloseCamera=0x7f0a0043;
        public static final int videofenxiangButton=0x7f0a000b;
        public static final int videojingyinButton=0x7f0a0041;
        public static final int videoview=0x7f0a003d;
        public static final int webview=0x7f0a0013;
        public static final int wen=0x7f0a004c;
        public static final int ygtvnd_analytics_app=0x7f0a004e;
        public static final int ygtvnd_analytics_appIcon=0x7f0a004f;
        public static final int ygtvnd_analytics_description=0x7f0a0053;
        public static final int ygtvnd_analytics_notification=0x7f0a0051;
        public static final int ygtvnd_analytics_progress_bar=0x7f0a0054;
        public static final int ygtvnd_analytics_progress_text=0x7f0a0050;
        public static final int ygtvnd_analytics_title=0x7f0a0052;
        public static final int ygtvnd_common_app=0x7f0a0055;
        public static final int ygtvnd_common_appIcon=0x7f0a0056;
        public static final int ygtvnd_common_description=0x7f0a005a;
        public static final int ygtvnd_common_notification=0x7f0a0058;
        public static final int ygtvnd_common_progress_bar=0x7f0a005b;
        public static final int ygtvnd_common_progress_text=0x7f0a0057;
        public static final int ygtvnd_common_title=0x7f0a0059;
        public static final int ygtvnd_fb_age_spinner=0x7f0a007a;
        public static final int ygtvnd_fb_app=0x7f0a006b;
        public static final int ygtvnd_fb_appIcon=0x7f0a006c;
        public static final int ygtvnd_fb_atomLinearLayout=0x7f0a005c;
        public static final int ygtvnd_fb_atom_left_margin=0x7f0a005d;
        public static final int ygtvnd_fb_atom_right_margin=0x7f0a0061;
        public static final int ygtvnd_fb_atomtxt=0x7f0a005f;
        public static final int ygtvnd_fb_bottom_sub=0x7f0a0063;
        public static final int ygtvnd_fb_btnSendFb=0x7f0a0065;
        public static final int ygtvnd_fb_bubble=0x7f0a005e;
        public static final int ygtvnd_fb_content=0x7f0a0079;
        public static final int ygtvnd_fb_conversation_title=0x7f0a0062;
        public static final int ygtvnd_fb_description=0x7f0a0070;
        public static final int ygtvnd_fb_dev_reply=0x7f0a0069;
        public static final int ygtvnd_fb_editTxtFb=0x7f0a0064;
        public static final int ygtvnd_fb_exitBtn=0x7f0a0074;
        public static final int ygtvnd_fb_feedbackpreview=0x7f0a0068;
        public static final int ygtvnd_fb_gender_spinner=0x7f0a007b;
        public static final int ygtvnd_fb_goback_btn=0x7f0a0077;
        public static final int ygtvnd_fb_imgBtn_submitFb=0x7f0a0066;
        public static final int ygtvnd_fb_new_dev_reply_box=0x7f0a0073;
        public static final int ygtvnd_fb_new_reply_alert_title=0x7f0a0072;
        public static final int ygtvnd_fb_new_reply_notifier=0x7f0a0067;
        public static final int ygtvnd_fb_notification=0x7f0a006e;
        public static final int ygtvnd_fb_progress_bar=0x7f0a0071;
        public static final int ygtvnd_fb_progress_text=0x7f0a006d;
        public static final int ygtvnd_fb_rootId=0x7f0a0076;
        public static final int ygtvnd_fb_see_detail_btn=0x7f0a0075;
        public static final int ygtvnd_fb_see_list_btn=0x7f0a0078;
        public static final int ygtvnd_fb_stateOrTime=0x7f0a0060;
        public static final int ygtvnd_fb_state_or_date=0x7f0a006a;
        public static final int ygtvnd_fb_submit=0x7f0a007c;
        public static final int genotidownIcon=0x7f0a0100;
        public static final int genotidownTitle=0x7f0a0101;
        public static final int genotidownProgress=0x7f0a0102;
        public static final int ygtvnd_fb_title=0x7f0a006f;
        public static final int down_start=0x7f0a0200;
        public static final int down_cancel=0x7f0a0201;
        public static final int down_file_name=0x7f0a0202;
        public static final int down_title=0x7f0a0203;
        public static final int down_progress_bar=0x7f0a0204;
        public static final int down_progress_text=0x7f0a0205;
        public static final int down_log=0x7f0a0206;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int app_item=0x7f030001;
        public static final int dialog=0x7f030002;
        public static final int dialogbox=0x7f030003;
        public static final int help=0x7f030004;
        public static final int hulistitem=0x7f030005;
        public static final int fam_show_box=0x7f030006;
        public static final int fam_show_box_item=0x7f030007;
        public static final int fam_widget_layout=0x7f030008;
        public static final int showbox=0x7f030009;
        public static final int simlistitem=0x7f03000a;
        public static final int talk_video=0x7f03000b;
        public static final int tech=0x7f03000c;
        public static final int techitem=0x7f03000d;
        public static final int ygtvnd_analytics_download_notification=0x7f03000e;
        public static final int ygtvnd_common_download_notification=0x7f03000f;
        public static final int ygtvnd_fb_atom=0x7f030010;
        public static final int ygtvnd_fb_conversation=0x7f030011;
        public static final int ygtvnd_fb_conversation_item=0x7f030012;
        public static final int ygtvnd_fb_conversations=0x7f030013;
        public static final int ygtvnd_fb_conversations_item=0x7f030014;
        public static final int ygtvnd_fb_download_notification=0x7f030015;
        public static final int ygtvnd_fb_list_item=0x7f030016;
        public static final int ygtvnd_fb_new_reply_alert_dialog=0x7f030017;
        public static final int ygtvnd_fb_send_feedback=0x7f030018;
        public static final int down_main=0x7f030060;
        public static final int mobile7_ge_notidown=0x7f030040;
    }
    public static final class menu {
        public static final int down_main=0x7f0b0000;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int title_activity_main=0x7f080001;
        public static final int UMEmptyFbNotAllowed=0x7f080002;
        public static final int UMContentTooLong=0x7f080003;
        public static final int UMFbList_ListItem_State_ReSend=0x7f080004;
        public static final int UMFbList_ListItem_State_Sending=0x7f080005;
        public static final int UMFbList_ListItem_State_Fail=0x7f080006;
        public static final int UMFb_Atom_State_Fail=0x7f080007;
        public static final int UMFb_Atom_State_Sending=0x7f080008;
        public static final int UMFb_Atom_State_Resend=0x7f080009;
        public static final int UMFbList_ListItem_State_Resending=0x7f08000a;
        public static final int UMFeedbackUmengTitle=0x7f08000b;
        public static final int UMFeedbackListTitle=0x7f08000c;
        public static final int UMFeedbackConversationTitle=0x7f08000d;
        public static final int UMFeedbackTitle=0x7f08000e;
        public static final int UMFeedbackContent=0x7f08000f;
        public static final int UMFeedbackSummit=0x7f080010;
        public static final int UMFeedbackGoBack=0x7f080011;
        public static final int UMFeedbackGotIt=0x7f080012;
        public static final int UMFeedbackSeeDetail=0x7f080013;
        public static final int UMViewThread=0x7f080014;
        public static final int UMNewReplyAlertTitle=0x7f080015;
        public static final int UMDeleteThread=0x7f080016;
        public static final int UMViewFeedback=0x7f080017;
        public static final int UMDeleteFeedback=0x7f080018;
        public static final int UMResendFeedback=0x7f080019;
        public static final int UMDeleteMsg=0x7f08001a;
        public static final int UMNewReplyFlick=0x7f08001b;
        public static final int UMNewReplyTitle=0x7f08001c;
        public static final int UMNewReplyHint=0x7f08001d;
    }
    public static final class style {
        public static final int AppTheme=0x7f090000;
    }
    public static final class styleable {
        public static final int[] Preference={
			0x7f010000
        };

        public static final int Preference_image=0;
    }
    public static final class xml {
        public static final int tool=0x7f050000;
    }
}
