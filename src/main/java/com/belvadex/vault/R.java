package com.belvadex.vault;

@SuppressWarnings("unused")
public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int card_bg = 0x7f05002b;
        public static int card_stroke = 0x7f05002c;
        public static int danger = 0x7f050030;
        public static int hairline = 0x7f050060;
        public static int ink = 0x7f050063;
        public static int ink_faint = 0x7f050064;
        public static int ink_soft = 0x7f050065;
        public static int launcher_bg = 0x7f050066;
        public static int on_primary = 0x7f0502f7;
        public static int on_tonal_container = 0x7f0502f8;
        public static int primary = 0x7f0502f9;
        public static int primary_dark = 0x7f0502fa;
        public static int revealed = 0x7f050303;
        public static int row_bg = 0x7f050306;
        public static int screen_bg = 0x7f050307;
        public static int tonal_container = 0x7f050311;
        public static int toolbar_bg = 0x7f050312;
        public static int warn = 0x7f050315;
    }
    public static final class dimen {
        private dimen() {}
        public static int fab_size = 0x7f060090;
        public static int list_bottom_gap = 0x7f06009e;
        public static int row_min_height = 0x7f06031d;
        public static int text_account = 0x7f06031e;
        public static int text_button = 0x7f06031f;
        public static int text_domain = 0x7f060320;
        public static int text_field = 0x7f060321;
        public static int text_label = 0x7f060322;
        public static int text_password = 0x7f060323;
    }
    public static final class drawable {
        private drawable() {}
        public static int bg_icon_button = 0x7f070079;
        public static int ic_add = 0x7f070087;
        public static int ic_back = 0x7f070089;
        public static int ic_delete = 0x7f070092;
        public static int ic_edit = 0x7f070093;
        public static int ic_launcher_foreground = 0x7f070095;
        public static int ic_lock = 0x7f070096;
        public static int list_divider = 0x7f0700a0;
    }
    public static final class id {
        private id() {}
        public static int account = 0x7f080030;
        public static int accountBox = 0x7f080031;
        public static int blurb = 0x7f080058;
        public static int body = 0x7f080059;
        public static int btnAddPassword = 0x7f08005c;
        public static int btnDelete = 0x7f08005d;
        public static int btnEdit = 0x7f08005e;
        public static int btnPassphrase = 0x7f08005f;
        public static int btnSave = 0x7f080060;
        public static int btnUnlock = 0x7f080061;
        public static int colDescription = 0x7f080073;
        public static int colPassword = 0x7f080074;
        public static int confirmBox = 0x7f080077;
        public static int created = 0x7f080081;
        public static int currentBadge = 0x7f080082;
        public static int dataHint = 0x7f080086;
        public static int dataLabel = 0x7f080087;
        public static int date = 0x7f080088;
        public static int dateLine = 0x7f080089;
        public static int domain = 0x7f08009c;
        public static int domainBox = 0x7f08009d;
        public static int empty = 0x7f0800ad;
        public static int fab = 0x7f0800b6;
        public static int hint = 0x7f0800d1;
        public static int list = 0x7f0800ec;
        public static int lockedMessage = 0x7f0800ef;
        public static int lockedPane = 0x7f0800f0;
        public static int lockedTitle = 0x7f0800f1;
        public static int noData = 0x7f080135;
        public static int pass = 0x7f080154;
        public static int passBox = 0x7f080155;
        public static int passConfirm = 0x7f080156;
        public static int password = 0x7f080157;
        public static int passwordBox = 0x7f080158;
        public static int readOnlyNote = 0x7f080167;
        public static int remarks = 0x7f080169;
        public static int remarksBox = 0x7f08016a;
        public static int removeSecret = 0x7f08016b;
        public static int rowRoot = 0x7f080173;
        public static int secretList = 0x7f080189;
        public static int secretRoot = 0x7f08018a;
        public static int stripe = 0x7f0801ac;
        public static int toolbar = 0x7f0801d2;
        public static int vaultPane = 0x7f0801e6;
    }
    public static final class layout {
        private layout() {}
        public static int activity_entry = 0x7f0b001c;
        public static int activity_main = 0x7f0b001d;
        public static int dialog_passphrase = 0x7f0b002e;
        public static int dialog_password = 0x7f0b002f;
        public static int row_entry = 0x7f0b006b;
        public static int row_secret = 0x7f0b006c;
    }
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_round = 0x7f0d0001;
    }
    public static final class string {
        private string() {}
        public static int action_delete = 0x7f0f001b;
        public static int action_edit = 0x7f0f001c;
        public static int add_entry = 0x7f0f001d;
        public static int add_password = 0x7f0f001e;
        public static int app_name = 0x7f0f0020;
        public static int back = 0x7f0f0022;
        public static int bio_no_hardware = 0x7f0f0023;
        public static int bio_none_enrolled = 0x7f0f0024;
        public static int bio_unavailable = 0x7f0f0025;
        public static int btn_delete = 0x7f0f002c;
        public static int btn_save = 0x7f0f002d;
        public static int cancel = 0x7f0f0035;
        public static int current_badge = 0x7f0f003a;
        public static int delete_entry_message = 0x7f0f003b;
        public static int delete_entry_title = 0x7f0f003c;
        public static int delete_secret_message = 0x7f0f003d;
        public static int delete_secret_title = 0x7f0f003e;
        public static int delete_subtitle = 0x7f0f003f;
        public static int delete_title = 0x7f0f0040;
        public static int deleted = 0x7f0f0041;
        public static int discard_message = 0x7f0f0042;
        public static int discard_title = 0x7f0f0043;
        public static int discard_yes = 0x7f0f0044;
        public static int edit_subtitle = 0x7f0f0045;
        public static int edit_title = 0x7f0f0046;
        public static int empty_vault = 0x7f0f0047;
        public static int err_account_required = 0x7f0f0048;
        public static int err_domain_required = 0x7f0f0049;
        public static int err_needs_password = 0x7f0f004a;
        public static int err_pass_mismatch = 0x7f0f004b;
        public static int err_pass_short = 0x7f0f004c;
        public static int err_pass_wrong = 0x7f0f004d;
        public static int err_password_required = 0x7f0f004e;
        public static int fingerprint_restored = 0x7f0f0054;
        public static int hidden_again = 0x7f0f0055;
        public static int hint_double_tap = 0x7f0f0057;
        public static int hint_double_tap_password = 0x7f0f0058;
        public static int keep_editing = 0x7f0f005b;
        public static int lbl_account = 0x7f0f005c;
        public static int lbl_created = 0x7f0f005d;
        public static int lbl_data = 0x7f0f005e;
        public static int lbl_data_count = 0x7f0f005f;
        public static int lbl_date = 0x7f0f0060;
        public static int lbl_domain = 0x7f0f0061;
        public static int lbl_passphrase = 0x7f0f0062;
        public static int lbl_passphrase_confirm = 0x7f0f0063;
        public static int lbl_password = 0x7f0f0064;
        public static int lbl_remarks = 0x7f0f0065;
        public static int locked_message = 0x7f0f0066;
        public static int locked_title = 0x7f0f0067;
        public static int no_data_yet = 0x7f0f00cc;
        public static int no_password_yet = 0x7f0f00cd;
        public static int no_shortcut = 0x7f0f00ce;
        public static int ok = 0x7f0f00cf;
        public static int read_only_note = 0x7f0f00d5;
        public static int reveal_failed = 0x7f0f00d6;
        public static int reveal_subtitle = 0x7f0f00d7;
        public static int reveal_title = 0x7f0f00d8;
        public static int save_failed = 0x7f0f00d9;
        public static int saved = 0x7f0f00da;
        public static int setup_button = 0x7f0f00df;
        public static int setup_done = 0x7f0f00e0;
        public static int setup_message = 0x7f0f00e1;
        public static int setup_title = 0x7f0f00e2;
        public static int shortcut_subtitle = 0x7f0f00e3;
        public static int shortcut_title = 0x7f0f00e4;
        public static int title_entry = 0x7f0f00e8;
        public static int title_new_entry = 0x7f0f00e9;
        public static int unlock = 0x7f0f00ea;
        public static int unlock_pass_button = 0x7f0f00eb;
        public static int unlock_pass_message = 0x7f0f00ec;
        public static int unlock_pass_plain = 0x7f0f00ed;
        public static int unlock_pass_title = 0x7f0f00ee;
        public static int unlock_subtitle = 0x7f0f00ef;
        public static int unlock_title = 0x7f0f00f0;
        public static int use_passphrase = 0x7f0f00f1;
        public static int working = 0x7f0f00f2;
    }
    public static final class style {
        private style() {}
        public static int AppTheme = 0x7f10000b;
        public static int AppTheme_Dialog = 0x7f10000c;
        public static int AppTheme_Dialog_Body = 0x7f10000d;
        public static int AppTheme_Dialog_Title = 0x7f10000e;
        public static int BigButton = 0x7f100123;
        public static int BigButtonOutlined = 0x7f100124;
        public static int BigField = 0x7f100125;
        public static int CardShell = 0x7f100126;
        public static int FieldLabel = 0x7f10012a;
        public static int TonalButton = 0x7f1002ef;
    }

}
