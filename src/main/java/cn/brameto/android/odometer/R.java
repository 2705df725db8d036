package cn.brameto.android.odometer;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int color_analysis_content=0x7f050003;
        public static final int color_history_desc=0x7f050001;
        public static final int color_history_desc_hot=0x7f050002;
        public static final int color_history_value=0x7f050000;
    }
    public static final class dimen {
        public static final int dimen_editor_button_width=0x7f060001;
        public static final int dimen_editor_code_width=0x7f060000;
    }
    public static final class drawable {
        public static final int ic_analysis=0x7f020000;
        public static final int ic_history=0x7f020001;
        public static final int ic_record=0x7f020002;
        public static final int ic_row=0x7f020003;
        public static final int icon=0x7f020004;
    }
    public static final class id {
        public static final int analysis_content=0x7f080007;
        public static final int analysis_graph=0x7f080008;
        public static final int detail_history_list=0x7f08000a;
        public static final int editor_amount=0x7f08000f;
        public static final int editor_button_date=0x7f08000e;
        public static final int editor_button_price=0x7f08000c;
        public static final int editor_button_save=0x7f080012;
        public static final int editor_capital=0x7f080010;
        public static final int editor_description=0x7f080001;
        public static final int editor_isfull=0x7f080011;
        public static final int editor_milometer=0x7f08000d;
        public static final int editor_price=0x7f08000b;
        public static final int editor_site=0x7f080000;
        public static final int p_analysis=0x7f080006;
        public static final int p_history=0x7f080009;
        public static final int row_desc=0x7f080005;
        public static final int row_ic_state=0x7f080002;
        public static final int row_name=0x7f080003;
        public static final int row_value=0x7f080004;
    }
    public static final class layout {
        public static final int dialog_editor=0x7f030000;
        public static final int list_row=0x7f030001;
        public static final int page_analysis=0x7f030002;
        public static final int page_history=0x7f030003;
        public static final int page_record=0x7f030004;
    }
    public static final class string {
        public static final int app_help=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int dialog_about=0x7f070002;
        public static final int dialog_cancel=0x7f070005;
        public static final int dialog_editor_title=0x7f070003;
        public static final int dialog_info_average=0x7f07000d;
        public static final int dialog_info_date=0x7f070009;
        public static final int dialog_info_desc=0x7f07000b;
        public static final int dialog_info_price=0x7f07000c;
        public static final int dialog_info_site=0x7f07000a;
        public static final int dialog_info_title=0x7f070008;
        public static final int dialog_ok=0x7f070004;
        public static final int dialog_removeall_message=0x7f07000f;
        public static final int dialog_removeall_title=0x7f07000e;
        public static final int dialog_select_title=0x7f070007;
        public static final int editor_button_price=0x7f07001b;
        public static final int editor_button_save=0x7f070006;
        public static final int editor_description=0x7f070020;
        public static final int editor_hint_amount=0x7f07001c;
        public static final int editor_hint_capital=0x7f07001d;
        public static final int editor_hint_milometer=0x7f07001f;
        public static final int editor_hint_price=0x7f07001a;
        public static final int editor_isfull=0x7f070021;
        public static final int editor_site=0x7f07001e;
        public static final int error_save=0x7f07002f;
        public static final int info_save=0x7f070030;
        public static final int list_amount=0x7f07002b;
        public static final int list_average=0x7f07002e;
        public static final int list_capital=0x7f07002c;
        public static final int list_isfull=0x7f07002d;
        public static final int menu_about=0x7f070014;
        public static final int menu_config=0x7f070016;
        public static final int menu_cx_delete=0x7f070017;
        public static final int menu_cx_delete_all=0x7f070018;
        public static final int menu_cx_view=0x7f070019;
        public static final int menu_exit=0x7f070015;
        public static final int pack_amount_capital=0x7f070022;
        public static final int pack_average=0x7f070027;
        public static final int pack_average_amount=0x7f070024;
        public static final int pack_average_capital=0x7f070025;
        public static final int pack_average_price=0x7f070026;
        public static final int pack_milometer=0x7f070023;
        public static final int progress_analyse=0x7f070010;
        public static final int tab_analysis=0x7f070013;
        public static final int tab_history=0x7f070012;
        public static final int tab_record=0x7f070011;
        public static final int unit_amount=0x7f070028;
        public static final int unit_capital=0x7f070029;
        public static final int unit_milometer=0x7f07002a;
    }
    public static final class style {
        public static final int WTheme=0x7f040000;
    }
}
