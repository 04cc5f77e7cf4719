package com.lorririo.newasgar;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static final int slide_in = 0x7f01002c;

    public static final int slide_out = 0x7f01002d;
  }

  public static final class array {
    private array() {}

    public static final int daftar_survey = 0x7f030000;

    public static final int daya_kontrak = 0x7f030001;

    public static final int jenis_kontrak = 0x7f030002;

    public static final int jenis_tiang = 0x7f030003;

    public static final int kategori_konstruksi = 0x7f030004;

    public static final int kategori_lampu = 0x7f030005;

    public static final int konstruksi = 0x7f030006;

    public static final int titik = 0x7f030007;

    public static final int ukuran = 0x7f030008;

    public static final int watt = 0x7f030009;

    public static final int yatidak = 0x7f03000a;
  }

  public static final class color {
    private color() {}

    public static final int accent = 0x7f060019;

    public static final int backgroundcolor = 0x7f060022;

    public static final int black = 0x7f060023;

    public static final int black_overlay = 0x7f060024;

    public static final int bodas = 0x7f060025;

    public static final int colorAccent = 0x7f060032;

    public static final int colorAccentMenuLaporan = 0x7f060033;

    public static final int colorNavigationIcon = 0x7f060034;

    public static final int colorNavigationText = 0x7f060035;

    public static final int colorPrimary = 0x7f060036;

    public static final int colorPrimaryDark = 0x7f060037;

    public static final int colorPrimaryDarkMenuLaporan = 0x7f060038;

    public static final int colorPrimaryMenuLaporan = 0x7f060039;

    public static final int colorStatusMenuLaporan = 0x7f06003a;

    public static final int darkblue = 0x7f060046;

    public static final int deeppurple = 0x7f060047;

    public static final int divider = 0x7f060072;

    public static final int green = 0x7f060077;

    public static final int hideung = 0x7f060078;

    public static final int icons = 0x7f06007b;

    public static final int latar = 0x7f06007c;

    public static final int lightgray = 0x7f06007d;

    public static final int lightgrey = 0x7f06007e;

    public static final int list_divider = 0x7f06007f;

    public static final int list_row_end_color = 0x7f060080;

    public static final int list_row_hover_end_color = 0x7f060081;

    public static final int list_row_hover_start_color = 0x7f060082;

    public static final int list_row_start_color = 0x7f060083;

    public static final int pink = 0x7f060311;

    public static final int primary = 0x7f060312;

    public static final int primary_dark = 0x7f060313;

    public static final int primary_light = 0x7f060316;

    public static final int primary_text = 0x7f060319;

    public static final int testcolorblue = 0x7f06032a;

    public static final int twoh_primary = 0x7f06032d;

    public static final int white = 0x7f06032e;

    public static final int yello = 0x7f06032f;
  }

  public static final class drawable {
    private drawable() {}

    public static final int add_new = 0x7f080078;

    public static final int add_pekerjaan = 0x7f080079;

    public static final int b_submit = 0x7f08007e;

    public static final int b_submit_batal = 0x7f08007f;

    public static final int b_submit_simpan = 0x7f080080;

    public static final int b_submit_taging = 0x7f080081;

    public static final int baseline_arrow_right_24 = 0x7f080082;

    public static final int baseline_clear_24 = 0x7f080083;

    public static final int baseline_logout_24 = 0x7f080084;

    public static final int baseline_post_add_24 = 0x7f080085;

    public static final int baseline_remove_24 = 0x7f080086;

    public static final int baseline_square_24 = 0x7f080087;

    public static final int bg = 0x7f080088;

    public static final int bg1 = 0x7f080089;

    public static final int bg10 = 0x7f08008a;

    public static final int bg3 = 0x7f08008b;

    public static final int bg4 = 0x7f08008c;

    public static final int bg5 = 0x7f08008d;

    public static final int bg6 = 0x7f08008e;

    public static final int bg_home = 0x7f08008f;

    public static final int bg_info = 0x7f080090;

    public static final int bg_login = 0x7f080091;

    public static final int bg_master_data = 0x7f080092;

    public static final int bg_menu_taging = 0x7f080093;

    public static final int bg_pju_menu = 0x7f080094;

    public static final int bg_survey_id = 0x7f080095;

    public static final int bglaporan = 0x7f080096;

    public static final int bgsurvey = 0x7f080097;

    public static final int bgtaging = 0x7f080098;

    public static final int border = 0x7f080099;

    public static final int btn_pju = 0x7f08009e;

    public static final int cabtr = 0x7f0800a3;

    public static final int cbtm = 0x7f0800a4;

    public static final int cerclebackgroundblack = 0x7f0800a5;

    public static final int cerclebackgroundgreen = 0x7f0800a6;

    public static final int cerclebackgroundpink = 0x7f0800a7;

    public static final int cerclebackgroundpurple = 0x7f0800a8;

    public static final int cerclebackgroundyello = 0x7f0800a9;

    public static final int default_konstruksi = 0x7f0800bd;

    public static final int default_pic = 0x7f0800be;

    public static final int dialogbkg = 0x7f0800c4;

    public static final int gambar_teknik = 0x7f0800c5;

    public static final int gmb_asgar1 = 0x7f0800c6;

    public static final int ic_back = 0x7f0800ca;

    public static final int ic_group_add_black_24dp = 0x7f0800cd;

    public static final int ic_laptop_chromebook_black_24dp = 0x7f0800cf;

    public static final int ic_launcher_background = 0x7f0800d0;

    public static final int ic_launcher_foreground = 0x7f0800d1;

    public static final int ic_library_books_black_24dp = 0x7f0800d2;

    public static final int ic_maps_white = 0x7f0800d6;

    public static final int ic_monitoring = 0x7f0800d7;

    public static final int ic_mood_black_24dp = 0x7f0800d8;

    public static final int ic_pin_drop_black_24dp = 0x7f0800dd;

    public static final int ic_refresh_black_24dp = 0x7f0800de;

    public static final int ic_search_black_24dp = 0x7f0800e0;

    public static final int iconfinder_marker_1282961 = 0x7f0800e1;

    public static final int input = 0x7f0800e2;

    public static final int ksa_b_btnbg_primary_outline_circle = 0x7f0800e3;

    public static final int ksa_b_ic_google_plus_logo = 0x7f0800e4;

    public static final int ksa_b_ic_screen_facebook_transparent = 0x7f0800e5;

    public static final int ksa_b_ic_screen_twitter_transparent = 0x7f0800e6;

    public static final int lg_kirim = 0x7f0800e7;

    public static final int loading_animation = 0x7f0800e8;

    public static final int loading_frame1 = 0x7f0800e9;

    public static final int loading_frame2 = 0x7f0800ea;

    public static final int loading_frame3 = 0x7f0800eb;

    public static final int loading_frame4 = 0x7f0800ec;

    public static final int logo = 0x7f0800ed;

    public static final int logout_latar = 0x7f0800ee;

    public static final int nav_download = 0x7f080129;

    public static final int nav_home = 0x7f08012a;

    public static final int nav_info = 0x7f08012b;

    public static final int nav_maps = 0x7f08012c;

    public static final int nav_report = 0x7f08012d;

    public static final int nav_user = 0x7f08012e;

    public static final int newcc123 = 0x7f080130;

    public static final int placeholder = 0x7f08013d;

    public static final int round_bodas = 0x7f08013e;

    public static final int round_bodas_nofill = 0x7f08013f;

    public static final int round_bodas_primary = 0x7f080140;

    public static final int round_bodas_putih = 0x7f080141;

    public static final int round_header_background = 0x7f080142;

    public static final int round_input = 0x7f080143;

    public static final int round_input_merah = 0x7f080144;

    public static final int round_nofill = 0x7f080145;

    public static final int round_nofill_noline = 0x7f080146;

    public static final int round_texview = 0x7f080147;

    public static final int send_to_database = 0x7f080148;

    public static final int shape_persegi = 0x7f080149;

    public static final int tiang_akhir_tipe_1 = 0x7f08014b;

    public static final int tiang_akhir_tipe_2 = 0x7f08014c;

    public static final int tiang_akhir_tipe_3 = 0x7f08014d;

    public static final int tiang_awal_tipe_1 = 0x7f08014e;

    public static final int tiang_awal_tipe_2 = 0x7f08014f;

    public static final int tiang_awal_tipe_3 = 0x7f080150;

    public static final int tiang_pencabangan_tipe_1 = 0x7f080151;

    public static final int tiang_pencabangan_tipe_2 = 0x7f080152;

    public static final int tiang_pencabangan_tipe_3 = 0x7f080153;

    public static final int tiang_penegang_tipe_1 = 0x7f080154;

    public static final int tiang_penegang_tipe_2 = 0x7f080155;

    public static final int tiang_penegang_tipe_3 = 0x7f080156;

    public static final int tiang_penumpu_tipe_1 = 0x7f080157;

    public static final int tiang_penumpu_tipe_2 = 0x7f080158;

    public static final int tiang_penumpu_tipe_3 = 0x7f080159;

    public static final int tiang_sudut_besar_tipe_1 = 0x7f08015a;

    public static final int tiang_sudut_besar_tipe_2 = 0x7f08015b;

    public static final int tiang_sudut_besar_tipe_3 = 0x7f08015c;

    public static final int tiang_sudut_kecil_tipe_1 = 0x7f08015d;

    public static final int tiang_sudut_kecil_tipe_2 = 0x7f08015e;

    public static final int tiang_sudut_kecil_tipe_3 = 0x7f08015f;

    public static final int tiang_sudut_sedang_tipe_1 = 0x7f080160;

    public static final int tiang_sudut_sedang_tipe_2 = 0x7f080161;

    public static final int tiang_sudut_sedang_tipe_3 = 0x7f080162;

    public static final int tm_10bh = 0x7f080163;

    public static final int tm_11bh = 0x7f080164;

    public static final int tm_12bh = 0x7f080165;

    public static final int tm_13bh = 0x7f080166;

    public static final int tm_14b1 = 0x7f080167;

    public static final int tm_14b2 = 0x7f080168;

    public static final int tm_14bh = 0x7f080169;

    public static final int tm_15b = 0x7f08016a;

    public static final int tm_16b = 0x7f08016b;

    public static final int tm_1bh = 0x7f08016c;

    public static final int tm_1bl = 0x7f08016d;

    public static final int tm_2bh = 0x7f08016e;

    public static final int tm_2bh_1 = 0x7f08016f;

    public static final int tm_2bl = 0x7f080170;

    public static final int tm_3bh = 0x7f080171;

    public static final int tm_4b = 0x7f080172;

    public static final int tm_4bc = 0x7f080173;

    public static final int tm_4bh = 0x7f080174;

    public static final int tm_4bl = 0x7f080175;

    public static final int tm_4hl = 0x7f080176;

    public static final int tm_5bh = 0x7f080177;

    public static final int tm_6bh = 0x7f080178;

    public static final int tm_6bh_1 = 0x7f080179;

    public static final int tm_7bh = 0x7f08017a;

    public static final int tm_8bchc = 0x7f08017b;

    public static final int tm_8bh = 0x7f08017c;

    public static final int tm_9bh = 0x7f08017d;

    public static final int tr_10b = 0x7f080180;

    public static final int tr_10bd = 0x7f080181;

    public static final int tr_11b = 0x7f080182;

    public static final int tr_11bd = 0x7f080183;

    public static final int tr_12bd = 0x7f080184;

    public static final int tr_1b = 0x7f080185;

    public static final int tr_1bd = 0x7f080186;

    public static final int tr_2b = 0x7f080187;

    public static final int tr_2bd = 0x7f080188;

    public static final int tr_3b = 0x7f080189;

    public static final int tr_3bd = 0x7f08018a;

    public static final int tr_4b = 0x7f08018b;

    public static final int tr_4bd = 0x7f08018c;

    public static final int tr_5b = 0x7f08018d;

    public static final int tr_5bd = 0x7f08018e;

    public static final int tr_6b = 0x7f08018f;

    public static final int tr_6bd = 0x7f080190;

    public static final int tr_7b = 0x7f080191;

    public static final int tr_7bd = 0x7f080192;

    public static final int tr_8b = 0x7f080193;

    public static final int tr_8bd = 0x7f080194;

    public static final int tr_9b = 0x7f080195;

    public static final int tr_9bd = 0x7f080196;

    public static final int va_delete = 0x7f080197;
  }

  public static final class id {
    private id() {}

    public static final int addPekerjaan = 0x7f090047;

    public static final int b_start = 0x7f09005b;

    public static final int b_stop = 0x7f09005c;

    public static final int bottomAppBar = 0x7f090064;

    public static final int bottomNavigationView = 0x7f090065;

    public static final int btnHapus = 0x7f09006a;

    public static final int btn_accessories = 0x7f09006b;

    public static final int btn_awal = 0x7f09006c;

    public static final int btn_back = 0x7f09006d;

    public static final int btn_batal = 0x7f09006e;

    public static final int btn_cancel = 0x7f09006f;

    public static final int btn_cari = 0x7f090070;

    public static final int btn_daftar = 0x7f090071;

    public static final int btn_gambar = 0x7f090072;

    public static final int btn_hapus = 0x7f090073;

    public static final int btn_jenis = 0x7f090074;

    public static final int btn_keluar = 0x7f090075;

    public static final int btn_kirim = 0x7f090076;

    public static final int btn_laporan = 0x7f090077;

    public static final int btn_listkonstruksi = 0x7f090078;

    public static final int btn_listtiang = 0x7f090079;

    public static final int btn_logout = 0x7f09007a;

    public static final int btn_maps = 0x7f09007b;

    public static final int btn_monitoring = 0x7f09007c;

    public static final int btn_new = 0x7f09007d;

    public static final int btn_peta = 0x7f09007e;

    public static final int btn_pju = 0x7f09007f;

    public static final int btn_simpan = 0x7f090080;

    public static final int btn_sktm = 0x7f090081;

    public static final int btn_syn = 0x7f090082;

    public static final int btn_taging = 0x7f090083;

    public static final int btn_tambah = 0x7f090084;

    public static final int btn_ukuran = 0x7f090085;

    public static final int cancelButton = 0x7f090089;

    public static final int clear_data = 0x7f090098;

    public static final int content = 0x7f0900a3;

    public static final int createText = 0x7f0900ab;

    public static final int cv_input = 0x7f0900b0;

    public static final int cv_input1 = 0x7f0900b1;

    public static final int cv_monitoring = 0x7f0900b2;

    public static final int cv_promo1 = 0x7f0900b3;

    public static final int cv_promo2 = 0x7f0900b4;

    public static final int download = 0x7f0900ca;

    public static final int drawer_layout = 0x7f0900d3;

    public static final int editcari = 0x7f0900db;

    public static final int et_threshold = 0x7f0900e2;

    public static final int fa_cari = 0x7f0900e6;

    public static final int fab = 0x7f0900e7;

    public static final int footer = 0x7f0900f5;

    public static final int foto = 0x7f0900f7;

    public static final int frame_layout = 0x7f0900f9;

    public static final int halaman = 0x7f090105;

    public static final int header = 0x7f090106;

    public static final int headerImages = 0x7f090107;

    public static final int home = 0x7f09010a;

    public static final int home_id = 0x7f09010c;

    public static final int home_pekerjaan = 0x7f09010d;

    public static final int imageView = 0x7f090118;

    public static final int img_konstruksi = 0x7f090119;

    public static final int info = 0x7f09011d;

    public static final int info_image = 0x7f09011e;

    public static final int info_loading = 0x7f09011f;

    public static final int info_title = 0x7f090120;

    public static final int jd_ket = 0x7f090125;

    public static final int jd_koordinat = 0x7f090126;

    public static final int jd_rbm = 0x7f090127;

    public static final int jd_tiang = 0x7f090128;

    public static final int jd_ukuran = 0x7f090129;

    public static final int judul = 0x7f09012a;

    public static final int l_toolbar = 0x7f09012d;

    public static final int linearLayout = 0x7f090137;

    public static final int linearLayout1 = 0x7f090138;

    public static final int linearLayout2 = 0x7f090139;

    public static final int listView = 0x7f09013b;

    public static final int list_view_selected_jobs = 0x7f09013d;

    public static final int login_id = 0x7f09013e;

    public static final int login_nama = 0x7f09013f;

    public static final int login_password = 0x7f090140;

    public static final int login_pekerjaan = 0x7f090141;

    public static final int login_submit = 0x7f090142;

    public static final int logout = 0x7f090143;

    public static final int lvdata = 0x7f090144;

    public static final int m_card = 0x7f090146;

    public static final int map = 0x7f090147;

    public static final int mapFragment = 0x7f090148;

    public static final int mapView = 0x7f090149;

    public static final int menu_atas = 0x7f090163;

    public static final int progressBar = 0x7f0901bb;

    public static final int settings = 0x7f0901e1;

    public static final int sinkronisasi = 0x7f0901e9;

    public static final int space = 0x7f0901f2;

    public static final int start = 0x7f0901ff;

    public static final int stop = 0x7f090205;

    public static final int swipeRefreshLayout = 0x7f09020a;

    public static final int swlayout = 0x7f09020b;

    public static final int t_alamat = 0x7f09020c;

    public static final int t_daya = 0x7f09020d;

    public static final int t_dlpd = 0x7f09020e;

    public static final int t_idpel = 0x7f09020f;

    public static final int t_jenis = 0x7f090210;

    public static final int t_kode_gardu = 0x7f090211;

    public static final int t_nama = 0x7f090212;

    public static final int t_nama_gardu = 0x7f090213;

    public static final int t_tarif = 0x7f090214;

    public static final int textKategori = 0x7f090227;

    public static final int textKode = 0x7f090228;

    public static final int textUraian = 0x7f09022d;

    public static final int textView = 0x7f09022e;

    public static final int textView4 = 0x7f09022f;

    public static final int toast_root = 0x7f09023d;

    public static final int toast_root_success = 0x7f09023e;

    public static final int toast_text = 0x7f09023f;

    public static final int toggleSatelliteView = 0x7f090241;

    public static final int toolbar = 0x7f090242;

    public static final int toolbar2 = 0x7f090243;

    public static final int toolbarUtama = 0x7f090244;

    public static final int tvJumlah = 0x7f090250;

    public static final int tvKode = 0x7f090251;

    public static final int tvNo = 0x7f090252;

    public static final int tvSatuan = 0x7f090253;

    public static final int tvUraian = 0x7f090254;

    public static final int tvcabang = 0x7f090255;

    public static final int tvjarak = 0x7f090256;

    public static final int tvjumlah = 0x7f090257;

    public static final int tvkategori = 0x7f090258;

    public static final int tvketerangan = 0x7f090259;

    public static final int tvkode = 0x7f09025a;

    public static final int tvkode_taging = 0x7f09025b;

    public static final int tvkonstruksi = 0x7f09025c;

    public static final int tvlati = 0x7f09025d;

    public static final int tvlongi = 0x7f09025e;

    public static final int tvstatus = 0x7f09025f;

    public static final int tvuraian = 0x7f090260;

    public static final int txtCari = 0x7f090261;

    public static final int txtKategori = 0x7f090262;

    public static final int txt_daya_kontrak = 0x7f090263;

    public static final int txt_gardu = 0x7f090264;

    public static final int txt_id = 0x7f090265;

    public static final int txt_idNext = 0x7f090266;

    public static final int txt_idpel = 0x7f090267;

    public static final int txt_jarak = 0x7f090268;

    public static final int txt_jarakNext = 0x7f090269;

    public static final int txt_jenis_konduktor = 0x7f09026a;

    public static final int txt_jenis_kontrak = 0x7f09026b;

    public static final int txt_jenis_lampu = 0x7f09026c;

    public static final int txt_kateg = 0x7f09026d;

    public static final int txt_kategori = 0x7f09026e;

    public static final int txt_kategori_konstruksi = 0x7f09026f;

    public static final int txt_kategori_lampu = 0x7f090270;

    public static final int txt_ket = 0x7f090271;

    public static final int txt_klasifikasi_daya = 0x7f090272;

    public static final int txt_kode = 0x7f090273;

    public static final int txt_kodeNext = 0x7f090274;

    public static final int txt_konstruksi = 0x7f090275;

    public static final int txt_lati = 0x7f090276;

    public static final int txt_legal = 0x7f090277;

    public static final int txt_longi = 0x7f090278;

    public static final int txt_nama = 0x7f090279;

    public static final int txt_notiang = 0x7f09027a;

    public static final int txt_pekerjaan = 0x7f09027b;

    public static final int txt_sambungan = 0x7f09027c;

    public static final int txt_terukur = 0x7f09027d;

    public static final int txt_tiang = 0x7f09027e;

    public static final int txt_titik = 0x7f09027f;

    public static final int txt_ukuran = 0x7f090280;

    public static final int txt_urai = 0x7f090281;

    public static final int txt_watt = 0x7f090282;

    public static final int txtidKonstruksi = 0x7f090283;

    public static final int user = 0x7f090289;

    public static final int versionTextView = 0x7f09028a;

    public static final int webView = 0x7f090294;

    public static final int webViewHome = 0x7f090295;

    public static final int menu_taging = 0x7f090296;

    public static final int taging = 0x7f090297;

    public static final int taging_existing = 0x7f090298;

    public static final int sktm_form = 0x7f090299;

    public static final int btn_edit = 0x7f09029a;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_download = 0x7f0c001c;

    public static final int activity_downloadjenis = 0x7f0c001d;

    public static final int activity_edit_survey = 0x7f0c001e;

    public static final int activity_gambar_teknik = 0x7f0c001f;

    public static final int activity_halaman_peta = 0x7f0c0020;

    public static final int activity_halaman_petapju = 0x7f0c0021;

    public static final int activity_hasil_survey = 0x7f0c0022;

    public static final int activity_laporan = 0x7f0c0023;

    public static final int activity_laporan_daftar = 0x7f0c0024;

    public static final int activity_laporan_detail = 0x7f0c0025;

    public static final int activity_laporan_detail_edit = 0x7f0c0026;

    public static final int activity_laporan_edit = 0x7f0c0027;

    public static final int activity_login = 0x7f0c0028;

    public static final int activity_logout = 0x7f0c0029;

    public static final int activity_main = 0x7f0c002a;

    public static final int activity_master_data = 0x7f0c002b;

    public static final int activity_menu_laporan = 0x7f0c002c;

    public static final int activity_menu_taging = 0x7f0c002d;

    public static final int activity_monitoring = 0x7f0c002e;

    public static final int activity_mulai = 0x7f0c002f;

    public static final int activity_pju_cari = 0x7f0c0030;

    public static final int activity_pju_details = 0x7f0c0031;

    public static final int activity_pju_laporan = 0x7f0c0032;

    public static final int activity_pju_menu = 0x7f0c0033;

    public static final int activity_pju_peta = 0x7f0c0034;

    public static final int activity_pju_taging = 0x7f0c0035;

    public static final int activity_settings = 0x7f0c0036;

    public static final int activity_sktm_form = 0x7f0c0037;

    public static final int activity_survey_baru = 0x7f0c0038;

    public static final int activity_syn_data = 0x7f0c0039;

    public static final int activity_taging = 0x7f0c003a;

    public static final int activity_taging_akhir = 0x7f0c003b;

    public static final int activity_taging_baru = 0x7f0c003c;

    public static final int activity_taging_details = 0x7f0c003d;

    public static final int activity_taging_details_rehap = 0x7f0c003e;

    public static final int activity_taging_existing = 0x7f0c003f;

    public static final int activity_taging_sktm = 0x7f0c0040;

    public static final int activity_tambah_pekerjaan = 0x7f0c0041;

    public static final int bottomsheetlayout = 0x7f0c0045;

    public static final int custom_info_window = 0x7f0c0047;

    public static final int fragment_download = 0x7f0c0057;

    public static final int fragment_home = 0x7f0c0058;

    public static final int fragment_info = 0x7f0c0059;

    public static final int fragment_maps = 0x7f0c005a;

    public static final int fragment_user = 0x7f0c005b;

    public static final int list_item_layout = 0x7f0c005c;

    public static final int list_material_jasa = 0x7f0c005d;

    public static final int list_tambah_material_jasa = 0x7f0c005e;

    public static final int listalaporan = 0x7f0c005f;

    public static final int listalaporan_detail = 0x7f0c0060;

    public static final int pju_cari = 0x7f0c009a;

    public static final int pju_laporan = 0x7f0c009b;

    public static final int spinner_konstruksi = 0x7f0c009f;

    public static final int toast = 0x7f0c00a1;

    public static final int toast_success = 0x7f0c00a2;
  }

  public static final class menu {
    private menu() {}

    public static final int bottom_menu = 0x7f0e0000;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f0f0000;

    public static final int ic_launcher_round = 0x7f0f0001;

    public static final int iconfinder_marker_1282961 = 0x7f0f0002;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 0x7f11001c;

    public static final int carihint = 0x7f110024;

    public static final int close_nav = 0x7f110029;

    public static final int fa_cari = 0x7f110033;

    public static final int fa_close = 0x7f110034;

    public static final int hello_blank_fragment = 0x7f110037;

    public static final int loading = 0x7f11003b;

    public static final int open_nav = 0x7f1100ac;

    public static final int panahbawah = 0x7f1100ad;
  }

  public static final class style {
    private style() {}

    public static final int AppTheme = 0x7f12000b;

    public static final int AppTheme_AppBarOverlay = 0x7f12000c;

    public static final int AppTheme_PopupOverlay = 0x7f12000d;

    public static final int DialogAnimation = 0x7f120125;

    public static final int MenuLaporanTheme = 0x7f12013a;

    public static final int Theme_NEWASGAR = 0x7f120276;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules = 0x7f140000;

    public static final int data_extraction_rules = 0x7f140001;

    public static final int file_paths = 0x7f140002;
  }
}
