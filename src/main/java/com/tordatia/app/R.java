package com.tordatia.app;

public final class R {
    public static final class attr {
        public static final int bar_length=0x7f010007;
        public static final int bar_pointer_halo_radius=0x7f010009;
        public static final int bar_pointer_radius=0x7f010008;
        public static final int bar_thickness=0x7f010006;
        /**
         * 矩形圆角
         */
        public static final int borderRadius=0x7f01000d;
        public static final int border_color=0x7f010011;
        public static final int border_width=0x7f010010;
        public static final int bar_orientation_horizontal=0x7f01000a;
        public static final int cb_color=0x7f01000b;
        public static final int cb_pressedRingWidth=0x7f01000c;
        public static final int color_center_halo_radius=0x7f010003;
        public static final int color_center_radius=0x7f010002;
        public static final int color_pointer_halo_radius=0x7f010005;
        public static final int color_pointer_radius=0x7f010004;
        public static final int color_wheel_radius=0x7f010000;
        public static final int color_wheel_thickness=0x7f010001;
        public static final int src=0x7f01000f;
        /**
         * 形状类型
         */
        public static final int type=0x7f01000e;
    }
    public static final class color {
        /**
         * 描述颜色
         */
        public static final int bd_color=0x7f050000;
        /**
         * 主要字体颜色
         */
        public static final int word_color=0x7f050001;
        public static final int linear_color=0x7f050002;
        public static final int list_press_color=0x7f050003;
        public static final int red=0x7f050004;
        public static final int white=0x7f050005;
        public static final int whites=0x7f050006;
        public static final int transparent=0x7f050007;
        public static final int selected_color=0x7f050008;
    }
    public static final class dimen {
        /**
         * 大字体
         */
        public static final int big=0x7f060000;
        /**
         * 中等字体
         */
        public static final int center=0x7f060001;
        /**
         * 小字体
         */
        public static final int small=0x7f060002;
        public static final int bar_length=0x7f060004;
        public static final int bar_pointer_radius=0x7f060005;
        public static final int bar_pointer_halo_radius=0x7f060006;
        public static final int bar_thickness=0x7f060003;
        /**
         * 圆形按钮的外边距
         */
        public static final int circle_btn_margin=0x7f060007;
        /**
         * 场景界面圆的大小
         */
        public static final int scene_circel_width=0x7f060008;
        /**
         * Default screen margins, per the Android Design guidelines.
         */
        public static final int activity_horizontal_margin=0x7f060009;
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int bulb=0x7f020001;
        public static final int button_bg=0x7f020002;
        public static final int changebar=0x7f020003;
        public static final int changename=0x7f020004;
        public static final int checkchoose=0x7f020005;
        public static final int choose=0x7f020006;
        public static final int circle_beige=0x7f020007;
        public static final int circle_bisque=0x7f020008;
        public static final int circle_blue=0x7f020009;
        public static final int circle_cyan=0x7f02000a;
        public static final int circle_gold=0x7f02000b;
        public static final int circle_green=0x7f02000c;
        public static final int circle_pink=0x7f02000d;
        public static final int circle_powderblue=0x7f02000e;
        public static final int circle_red=0x7f02000f;
        public static final int circle_skyblue=0x7f020010;
        public static final int circle_violet=0x7f020011;
        public static final int circle_white=0x7f020012;
        public static final int closing=0x7f020013;
        public static final int custom_progress_bar=0x7f020014;
        public static final int dayu=0x7f020015;
        public static final int dayuclick=0x7f020016;
        public static final int devicecheck=0x7f020017;
        public static final int dialog_bg=0x7f020018;
        public static final int h_line=0x7f020019;
        public static final int ic_launcher=0x7f02001a;
        public static final int icon=0x7f02001b;
        public static final int imageview_shape=0x7f02001c;
        public static final int information=0x7f02001d;
        public static final int light=0x7f02001e;
        public static final int light_selector=0x7f02001f;
        public static final int lightclick=0x7f020020;
        public static final int lighting=0x7f020021;
        public static final int line=0x7f020022;
        public static final int linear_information_selector=0x7f020023;
        public static final int linear_selector=0x7f020024;
        public static final int linear_shape=0x7f020025;
        public static final int linear_shape_change=0x7f020026;
        public static final int linear_shape_press=0x7f020027;
        public static final int list_selector=0x7f020028;
        public static final int loading_0=0x7f020029;
        public static final int loading_1=0x7f02002a;
        public static final int loading_2=0x7f02002b;
        public static final int loading_3=0x7f02002c;
        public static final int loading_4=0x7f02002d;
        public static final int loading_5=0x7f02002e;
        public static final int loading_6=0x7f02002f;
        public static final int loading_7=0x7f020030;
        public static final int mytoast_bg=0x7f020031;
        public static final int power=0x7f020032;
        public static final int pull_to_refresh_arrow=0x7f020033;
        public static final int pushmessage_on=0x7f020034;
        public static final int search=0x7f020035;
        public static final int searchs=0x7f020036;
        public static final int selectmark=0x7f020037;
        public static final int settingclose=0x7f020038;
        public static final int settingopen=0x7f020039;
        public static final int start=0x7f02003a;
        public static final int start_background=0x7f02003b;
        public static final int text_img_selector=0x7f02003c;
        public static final int text_selector=0x7f02003d;
        public static final int timeclose=0x7f02003e;
        public static final int timeopen=0x7f02003f;
        public static final int unchoose=0x7f020040;
        public static final int user=0x7f020041;
        public static final int circle_olive=0x7f020042;
    }
    public static final class id {
        public static final int Fri=0x7f040091;
        public static final int Mon=0x7f040085;
        public static final int Sat=0x7f040094;
        public static final int Sun=0x7f040097;
        public static final int Thur=0x7f04008e;
        public static final int Tues=0x7f040088;
        public static final int Wed=0x7f04008b;
        public static final int account=0x7f04001f;
        public static final int again_changepassword=0x7f040068;
        public static final int again_registerpassword=0x7f0400d7;
        public static final int againloginpassword=0x7f04005a;
        public static final int againphone=0x7f040062;
        public static final int back_bulb=0x7f040002;
        public static final int back_bulb_title=0x7f040003;
        public static final int back_changelight=0x7f04004a;
        public static final int back_changeloginpassword=0x7f040058;
        public static final int back_changename=0x7f04005d;
        public static final int back_changepassword=0x7f040066;
        public static final int back_changephone=0x7f040060;
        public static final int back_information=0x7f040013;
        public static final int back_informationitem=0x7f040072;
        public static final int back_light=0x7f040015;
        public static final int back_light_title=0x7f040016;
        public static final int back_login=0x7f04001e;
        public static final int back_planningtime=0x7f040082;
        public static final int back_power_title=0x7f0400ab;
        public static final int back_power_title1=0x7f0400d3;
        public static final int back_poweritem=0x7f0400aa;
        public static final int back_poweritem1=0x7f0400d2;
        public static final int back_registerpassword=0x7f0400d5;
        public static final int back_registerphone=0x7f0400d9;
        public static final int back_search=0x7f04002c;
        public static final int back_search_bulb=0x7f040030;
        public static final int back_setting=0x7f04003c;
        public static final int back_user=0x7f040041;
        public static final int btnAlertDialog=0x7f04002b;
        public static final int bulb_item=0x7f040034;
        public static final int button_close=0x7f0400a9;
        public static final int button_open=0x7f0400a8;
        public static final int change_power_name=0x7f0400ac;
        public static final int change_power_name1=0x7f0400d4;
        public static final int changelight=0x7f04003d;
        public static final int changeloginpassword=0x7f040043;
        public static final int changename=0x7f04003e;
        public static final int changepassword=0x7f04003f;
        public static final int changephone=0x7f040042;
        public static final int circle=0x7f040000;
        public static final int circle_eight=0x7f040011;
        public static final int circle_eleven=0x7f04004d;
        public static final int circle_five=0x7f04000e;
        public static final int circle_four=0x7f04000d;
        public static final int circle_nine=0x7f04004b;
        public static final int circle_one=0x7f04000a;
        public static final int circle_seven=0x7f040010;
        public static final int circle_six=0x7f04000f;
        public static final int circle_ten=0x7f04004c;
        public static final int circle_three=0x7f04000c;
        public static final int circle_twelve=0x7f04004e;
        public static final int circle_two=0x7f04000b;
        public static final int close_close=0x7f0400a2;
        public static final int close_open=0x7f0400a3;
        public static final int closing=0x7f04001a;
        public static final int closing_bulb=0x7f040007;
        public static final int colorPicker=0x7f04001b;
        public static final int colorPicker_bulb=0x7f040008;
        public static final int colorbar=0x7f04001c;
        public static final int colorbar_bulb=0x7f040009;
        public static final int connected_bulb_dev_linearlayout=0x7f040032;
        public static final int connected_light_dev_linearlayout=0x7f04002e;
        public static final int content_informationitem=0x7f040073;
        public static final int deviceCheck=0x7f04003b;
        public static final int deviceCheckBulb=0x7f040037;
        public static final int exit=0x7f040046;
        public static final int forgetpassword=0x7f040023;
        public static final int getcode_changephone=0x7f040064;
        public static final int getcode_registerphone=0x7f0400dc;
        public static final int huxi=0x7f040055;
        public static final int huxitime=0x7f040057;
        public static final int huxitime_rela=0x7f040056;
        public static final int id_bulb_dev_linearlayout=0x7f040033;
        public static final int id_color_pad_coolwhite=0x7f04007e;
        public static final int id_color_pad_coolwhite_bulb=0x7f040048;
        public static final int id_information=0x7f040071;
        public static final int id_lighctrl_item_cbx=0x7f040074;
        public static final int id_lighctrl_item_switch=0x7f040077;
        public static final int id_light_dev_linearlayout=0x7f04002f;
        public static final int id_light_dev_name=0x7f040076;
        public static final int id_light_dev_process=0x7f040075;
        public static final int id_np_textview=0x7f04006b;
        public static final int identicode_changephone=0x7f040063;
        public static final int identicode_password=0x7f04005b;
        public static final int identicode_registerphone=0x7f0400db;
        public static final int image_information=0x7f04006d;
        public static final int img_fri=0x7f040093;
        public static final int img_mon=0x7f040087;
        public static final int img_sat=0x7f040096;
        public static final int img_sun=0x7f040099;
        public static final int img_thur=0x7f040090;
        public static final int img_tues=0x7f04008a;
        public static final int img_wed=0x7f04008d;
        public static final int information=0x7f040026;
        public static final int jianbian=0x7f04004f;
        public static final int jianbiantime=0x7f040051;
        public static final int jianbiantime_rela=0x7f040050;
        public static final int layout=0x7f04002a;
        public static final int light=0x7f040024;
        public static final int light_item=0x7f040038;
        public static final int lighting=0x7f040019;
        public static final int lighting_bulb=0x7f040006;
        public static final int list_information=0x7f040014;
        public static final int list_poweritem=0x7f0400ad;
        public static final int more=0x7f04007a;
        public static final int mydialog=0x7f04007b;
        public static final int mytoast=0x7f040080;
        public static final int name=0x7f0400d0;
        public static final int name1=0x7f0400af;
        public static final int name10=0x7f0400c1;
        public static final int name11=0x7f0400c3;
        public static final int name12=0x7f0400c5;
        public static final int name13=0x7f0400c7;
        public static final int name14=0x7f0400c9;
        public static final int name15=0x7f0400cb;
        public static final int name16=0x7f0400cd;
        public static final int name2=0x7f0400b1;
        public static final int name3=0x7f0400b3;
        public static final int name4=0x7f0400b5;
        public static final int name5=0x7f0400b7;
        public static final int name6=0x7f0400b9;
        public static final int name7=0x7f0400bb;
        public static final int name8=0x7f0400bd;
        public static final int name9=0x7f0400bf;
        public static final int newloginpassword=0x7f040059;
        public static final int newname=0x7f04005e;
        public static final int newpassword=0x7f040067;
        public static final int newphone=0x7f040061;
        public static final int next=0x7f0400dd;
        public static final int noData=0x7f040078;
        public static final int np_hour=0x7f04006a;
        public static final int np_minute=0x7f04006c;
        public static final int on_off=0x7f04007f;
        public static final int on_off_bulb=0x7f040049;
        public static final int open_close=0x7f04009b;
        public static final int open_open=0x7f04009c;
        public static final int password=0x7f040020;
        public static final int phone=0x7f0400da;
        public static final int planningtime=0x7f040040;
        public static final int pop_layout=0x7f04007d;
        public static final int pop_layout_bulb=0x7f040047;
        public static final int power=0x7f040025;
        public static final int pushmessage=0x7f040044;
        public static final int refreshing=0x7f040079;
        public static final int register=0x7f040022;
        public static final int registerpassword=0x7f0400d6;
        public static final int round=0x7f040001;
        public static final int search_bulb=0x7f040031;
        public static final int search_light=0x7f04002d;
        public static final int searchs=0x7f040017;
        public static final int searchs_bulb=0x7f040004;
        public static final int setting=0x7f04001d;
        public static final int setting_bulb=0x7f040012;
        public static final int setting_close=0x7f0400a4;
        public static final int setting_close_close=0x7f0400a5;
        public static final int setting_close_open=0x7f0400a6;
        public static final int setting_open=0x7f04009d;
        public static final int setting_open_close=0x7f04009e;
        public static final int setting_open_open=0x7f04009f;
        public static final int settingtime=0x7f040084;
        public static final int sure_changename=0x7f04005f;
        public static final int sure_changepassword=0x7f040069;
        public static final int sure_changephone=0x7f040065;
        public static final int sure_login=0x7f040021;
        public static final int sure_loginpassword=0x7f04005c;
        public static final int sure_registerpassword=0x7f0400d8;
        public static final int switc=0x7f0400d1;
        public static final int switc1=0x7f0400b0;
        public static final int switc10=0x7f0400c2;
        public static final int switc11=0x7f0400c4;
        public static final int switc12=0x7f0400c6;
        public static final int switc13=0x7f0400c8;
        public static final int switc14=0x7f0400ca;
        public static final int switc15=0x7f0400cc;
        public static final int switc16=0x7f0400ce;
        public static final int switc2=0x7f0400b2;
        public static final int switc3=0x7f0400b4;
        public static final int switc4=0x7f0400b6;
        public static final int switc5=0x7f0400b8;
        public static final int switc6=0x7f0400ba;
        public static final int switc7=0x7f0400bc;
        public static final int switc8=0x7f0400be;
        public static final int switc9=0x7f0400c0;
        public static final int switch_bulb=0x7f040005;
        public static final int switch_light=0x7f040018;
        public static final int tag=0x7f0400cf;
        public static final int tag1=0x7f0400ae;
        public static final int text_bulb=0x7f040035;
        public static final int text_close=0x7f0400a1;
        public static final int text_closetime=0x7f0400a7;
        public static final int text_fri=0x7f040092;
        public static final int text_information=0x7f04006e;
        public static final int text_light=0x7f040039;
        public static final int text_mon=0x7f040086;
        public static final int text_mydialog=0x7f04007c;
        public static final int text_mytoast=0x7f040081;
        public static final int text_open=0x7f04009a;
        public static final int text_opentime=0x7f0400a0;
        public static final int text_sat=0x7f040095;
        public static final int text_state=0x7f04003a;
        public static final int text_state_bulb=0x7f040036;
        public static final int text_sun=0x7f040098;
        public static final int text_thur=0x7f04008f;
        public static final int text_tues=0x7f040089;
        public static final int text_wed=0x7f04008c;
        public static final int tiaobian=0x7f040052;
        public static final int tiaobiantime=0x7f040054;
        public static final int tiaobiantime_rela=0x7f040053;
        public static final int time=0x7f040083;
        public static final int time_information=0x7f040070;
        public static final int title=0x7f040028;
        public static final int title_time=0x7f04006f;
        public static final int tvAlertDialogNotice=0x7f040029;
        public static final int update=0x7f040045;
        public static final int user=0x7f040027;
    }
    public static final class layout {
        public static final int activity_bulb=0x7f030000;
        public static final int activity_information=0x7f030001;
        public static final int activity_light=0x7f030002;
        public static final int activity_login=0x7f030003;
        public static final int activity_main=0x7f030004;
        public static final int activity_myalertdialog=0x7f030005;
        public static final int activity_search=0x7f030006;
        public static final int activity_search_bulb=0x7f030007;
        public static final int activity_search_bulb_list_item=0x7f030008;
        public static final int activity_search_list_item=0x7f030009;
        public static final int activity_setting=0x7f03000a;
        public static final int activity_user=0x7f03000b;
        public static final int bulbmypopupwindow=0x7f03000c;
        public static final int changelight=0x7f03000d;
        public static final int changelight_content=0x7f03000e;
        public static final int changeloginpassword=0x7f03000f;
        public static final int changename=0x7f030010;
        public static final int changephone=0x7f030011;
        public static final int changewifipassword=0x7f030012;
        public static final int date_dialog=0x7f030013;
        public static final int information_list_item=0x7f030014;
        public static final int informationitem=0x7f030015;
        public static final int light_dev_item=0x7f030016;
        public static final int listview_footer=0x7f030017;
        public static final int mydialog=0x7f030018;
        public static final int mypopupwindow=0x7f030019;
        public static final int mytoast=0x7f03001a;
        public static final int planningtime=0x7f03001b;
        public static final int poweritem=0x7f03001c;
        public static final int poweritem_content=0x7f03001d;
        public static final int poweritem_list_item=0x7f03001e;
        public static final int poweritemaa=0x7f03001f;
        public static final int registerpassword=0x7f030020;
        public static final int registerphone=0x7f030021;
        public static final int start=0x7f030022;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int light=0x7f070001;
        public static final int bulb=0x7f070002;
        public static final int information=0x7f070003;
        public static final int information_in=0x7f070004;
        public static final int user=0x7f070005;
        public static final int search=0x7f070006;
        public static final int sure=0x7f070008;
        public static final int changename=0x7f070007;
        public static final int newname=0x7f070009;
        public static final int unselected=0x7f07000a;
        public static final int lightswitch=0x7f07000b;
        public static final int xuanzelight=0x7f07000c;
        public static final int jingxuanlight=0x7f07000d;
        public static final int changelight=0x7f07000e;
        public static final int changepassword=0x7f07000f;
        public static final int planningtimes=0x7f070010;
        public static final int settingtime=0x7f070011;
        public static final int on=0x7f070012;
        public static final int off=0x7f070013;
        public static final int interval=0x7f070014;
        public static final int sec=0x7f070015;
        public static final int start=0x7f070016;
        public static final int cancel=0x7f070017;
        public static final int newpassword=0x7f070018;
        public static final int again=0x7f070019;
        public static final int changeloginpassword=0x7f07001c;
        public static final int changephone=0x7f07001b;
        public static final int adddevice=0x7f07001a;
        public static final int pushmessage=0x7f07001d;
        public static final int update=0x7f07001e;
        public static final int exit=0x7f07001f;
        public static final int d=0x7f07002f;
        public static final int identicode=0x7f070021;
        public static final int newphone=0x7f070020;
        public static final int login=0x7f070022;
        public static final int register=0x7f070023;
        public static final int forgetpassword=0x7f070024;
        public static final int account=0x7f070025;
        public static final int password=0x7f070026;
        public static final int phone=0x7f070027;
        public static final int next=0x7f070028;
        public static final int registerpassword=0x7f070029;
        public static final int getidenticode=0x7f07002a;
        public static final int getidenticodeagain=0x7f07002b;
        public static final int minute=0x7f07002c;
        public static final int no_data=0x7f07002d;
        public static final int more=0x7f07002e;
        public static final int recv_data_erroe_passwd_error=0x7f070030;
        public static final int recv_data_erroe_code_is=0x7f070031;
        public static final int recv_data_error_no_device=0x7f070032;
        public static final int recv_data_erroe_no_define_type=0x7f070033;
        public static final int recv_data_success_cmd_is=0x7f070034;
        public static final int recv_data_erroe_parse_pkg_error=0x7f070035;
        public static final int recv_data_erroe_data_no_complete=0x7f070036;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        /**
         * 返回上一个页面的按钮
         */
        public static final int back=0x7f080002;
        /**
         * 定义字体
         */
        public static final int text=0x7f080003;
        public static final int textview_style=0x7f080004;
        public static final int edittext_style=0x7f080005;
        public static final int MyPopStyle=0x7f080006;
        public static final int customProgressBar=0x7f080007;
        public static final int CustomAlertDialog=0x7f080008;
    }
    public static final class styleable {
        /**
         * Attributes that can be used with a CircleButton.
           @see #CircleButton_cb_color
           @see #CircleButton_cb_pressedRingWidth
         */
        public static final int[] CircleButton = {
            0x7f01000b, 0x7f01000c
        };
        /**
         * Attributes that can be used with a CircleImageViewWithBorder.
           @see #CircleImageViewWithBorder_border_color
           @see #CircleImageViewWithBorder_border_width
         */
        public static final int[] CircleImageViewWithBorder = {
            0x7f010010, 0x7f010011
        };
        /**
         * Attributes that can be used with a ColorBars.
           @see #ColorBars_bar_length
           @see #ColorBars_bar_orientation_horizontal
           @see #ColorBars_bar_pointer_halo_radius
           @see #ColorBars_bar_pointer_radius
           @see #ColorBars_bar_thickness
         */
        public static final int[] ColorBars = {
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a
        };
        /**
         * Attributes that can be used with a ColorPicker.
           @see #ColorPicker_color_center_halo_radius
           @see #ColorPicker_color_center_radius
           @see #ColorPicker_color_pointer_halo_radius
           @see #ColorPicker_color_pointer_radius
           @see #ColorPicker_color_wheel_radius
           @see #ColorPicker_color_wheel_thickness
         */
        public static final int[] ColorPicker = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 
            0x7f010005
        };
        /**
         * Attributes that can be used with a CustomImageView.
           @see #CustomImageView_borderRadius
           @see #CustomImageView_type
           @see #CustomImageView_src
         */
        public static final int[] CustomImageView = {
            0x7f01000d, 0x7f01000e, 0x7f01000f
        };
        /**
         * <p>This symbol is the offset where the {@link com.tordatia.app.R.attr#cb_color}
         * attribute's value can be found in the {@link #CircleButton} array.
         */
        public static final int CircleButton_cb_color = 0;
        /**
         * <p>This symbol is the offset where the {@link com.tordatia.app.R.attr#cb_pressedRingWidth}
         * attribute's value can be found in the {@link #CircleButton} array.
         */
        public static final int CircleButton_cb_pressedRingWidth = 1;
        /**
         * <p>This symbol is the offset where the {@link com.tordatia.app.R.attr#border_color}
         * attribute's value can be found in the {@link #CircleImageViewWithBorder} array.
         */
        public static final int CircleImageViewWithBorder_border_color = 1;
        /**
         * <p>This symbol is the offset where the {@link com.tordatia.app.R.attr#border_width}
         * attribute's value can be found in the {@link #CircleImageViewWithBorder} array.
         */
        public static final int CircleImageViewWithBorder_border_width = 0;
        /**
         * <p>This symbol is the offset where the {@link com.tordatia.app.R.attr#bar_length}
         * attribute's value can be found in the {@link #ColorBars} array.
         */
        public static final int ColorBars_bar_length = 1;
        /**
         * <p>This symbol is the offset where the {@link com.tordatia.app.R.attr#bar_orientation_horizontal}
         * attribute's value can be found in the {@link #ColorBars} array.
         */
        public static final int ColorBars_bar_orientation_horizontal = 4;
        /**
         * <p>This symbol is the offset where the {@link com.tordatia.app.R.attr#bar_pointer_halo_radius}
         * attribute's value can be found in the {@link #ColorBars} array.
         */
        public static final int ColorBars_bar_pointer_halo_radius = 3;
        /**
         * <p>This symbol is the offset where the {@link com.tordatia.app.R.attr#bar_pointer_radius}
         * attribute's value can be found in the {@link #ColorBars} array.
         */
        public static final int ColorBars_bar_pointer_radius = 2;
        /**
         * <p>This symbol is the offset where the {@link com.tordatia.app.R.attr#bar_thickness}
         * attribute's value can be found in the {@link #ColorBars} array.
         */
        public static final int ColorBars_bar_thickness = 0;
        /**
         * <p>This symbol is the offset where the {@link com.tordatia.app.R.attr#color_center_halo_radius}
         * attribute's value can be found in the {@link #ColorPicker} array.
         */
        public static final int ColorPicker_color_center_halo_radius = 3;
        /**
         * <p>This symbol is the offset where the {@link com.tordatia.app.R.attr#color_center_radius}
         * attribute's value can be found in the {@link #ColorPicker} array.
         */
        public static final int ColorPicker_color_center_radius = 2;
        /**
         * <p>This symbol is the offset where the {@link com.tordatia.app.R.attr#color_pointer_halo_radius}
         * attribute's value can be found in the {@link #ColorPicker} array.
         */
        public static final int ColorPicker_color_pointer_halo_radius = 5;
        /**
         * <p>This symbol is the offset where the {@link com.tordatia.app.R.attr#color_pointer_radius}
         * attribute's value can be found in the {@link #ColorPicker} array.
         */
        public static final int ColorPicker_color_pointer_radius = 4;
        /**
         * <p>This symbol is the offset where the {@link com.tordatia.app.R.attr#color_wheel_radius}
         * attribute's value can be found in the {@link #ColorPicker} array.
         */
        public static final int ColorPicker_color_wheel_radius = 0;
        /**
         * <p>This symbol is the offset where the {@link com.tordatia.app.R.attr#color_wheel_thickness}
         * attribute's value can be found in the {@link #ColorPicker} array.
         */
        public static final int ColorPicker_color_wheel_thickness = 1;
        /**
         * <p>This symbol is the offset where the {@link com.tordatia.app.R.attr#borderRadius}
         * attribute's value can be found in the {@link #CustomImageView} array.
         */
        public static final int CustomImageView_borderRadius = 0;
        /**
         * <p>This symbol is the offset where the {@link com.tordatia.app.R.attr#src}
         * attribute's value can be found in the {@link #CustomImageView} array.
         */
        public static final int CustomImageView_src = 2;
        /**
         * <p>This symbol is the offset where the {@link com.tordatia.app.R.attr#type}
         * attribute's value can be found in the {@link #CustomImageView} array.
         */
        public static final int CustomImageView_type = 1;
    }
}
