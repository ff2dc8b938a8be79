package me.dkzwm.smoothrefreshlayout;

public final class R {

	public static final class attr {

		public static final int sr_can_move_the_max_ratio_of_footer_height = 2130968935;

		public static final int sr_can_move_the_max_ratio_of_header_height = 2130968936;

		public static final int sr_can_move_the_max_ratio_of_refresh_height = 2130968937;

		public static final int sr_content = 2130968938;

		public static final int sr_duration_of_back_to_footer_height = 2130968939;

		public static final int sr_duration_of_back_to_header_height = 2130968940;

		public static final int sr_duration_of_back_to_refresh_height = 2130968941;

		public static final int sr_duration_to_close_of_footer = 2130968942;

		public static final int sr_duration_to_close_of_header = 2130968943;

		public static final int sr_duration_to_close_of_refresh = 2130968944;

		public static final int sr_enable_keep_refresh_view = 2130968945;

		public static final int sr_enable_over_scroll = 2130968946;

		public static final int sr_enable_pin_content = 2130968947;

		public static final int sr_enable_pull_to_refresh = 2130968948;

		public static final int sr_enable_two_level_pull_to_refresh = 2130968949;

		public static final int sr_layout_gravity = 2130968950;

		public static final int sr_mode = 2130968951;

		public static final int sr_offset_ratio_to_keep_footer_while_Loading = 2130968952;

		public static final int sr_offset_ratio_to_keep_header_while_Loading = 2130968953;

		public static final int sr_offset_ratio_to_keep_refresh_while_Loading = 2130968954;

		public static final int sr_ratio_of_footer_height_to_refresh = 2130968955;

		public static final int sr_ratio_of_header_height_to_refresh = 2130968956;

		public static final int sr_ratio_of_refresh_height_to_refresh = 2130968957;

		public static final int sr_resistance = 2130968958;

		public static final int sr_resistance_of_pull_down = 2130968959;

		public static final int sr_resistance_of_pull_up = 2130968960;
	}

	public static final class color {

		public static final int colorAccent = 2131099741;

		public static final int colorPrimary = 2131099742;

		public static final int colorPrimaryDark = 2131099743;
	}

	public static final class drawable {

		public static final int rotate_arrow_down = 2131230881;

		public static final int rotate_arrow_up = 2131230882;
	}

	public static final class id {

		public static final int both = 2131296303;

		public static final int bottom = 2131296304;

		public static final int center = 2131296326;

		public static final int center_horizontal = 2131296328;

		public static final int center_vertical = 2131296330;

		public static final int clip_horizontal = 2131296336;

		public static final int clip_vertical = 2131296337;

		public static final int end = 2131296359;

		public static final int fill = 2131296376;

		public static final int fill_horizontal = 2131296377;

		public static final int fill_vertical = 2131296378;

		public static final int left = 2131296450;

		public static final int linearLayout_footer_text_container = 2131296455;

		public static final int linearLayout_header_text_container = 2131296456;

		public static final int load_more = 2131296473;

		public static final int none = 2131296499;

		public static final int over_scroll = 2131296514;

		public static final int progressBar_footer = 2131296524;

		public static final int progressBar_header = 2131296525;

		public static final int refresh = 2131296537;

		public static final int right = 2131296550;

		public static final int start = 2131296625;

		public static final int textView_footer_last_update = 2131296645;

		public static final int textView_footer_title = 2131296646;

		public static final int textView_header_last_update = 2131296647;

		public static final int textView_header_title = 2131296648;

		public static final int top = 2131296661;

		public static final int view_footer_rotate = 2131296751;

		public static final int view_header_rotate = 2131296752;
	}

	public static final class layout {

		public static final int sr_classic_footer = 2131427468;

		public static final int sr_classic_header = 2131427469;
	}

	public static final class string {

		public static final int app_name = 2131623970;

		public static final int sr_hours_ago = 2131624111;

		public static final int sr_last_update = 2131624112;

		public static final int sr_load_complete = 2131624113;

		public static final int sr_load_failed = 2131624114;

		public static final int sr_loading = 2131624115;

		public static final int sr_minutes_ago = 2131624116;

		public static final int sr_pull_down = 2131624117;

		public static final int sr_pull_down_to_refresh = 2131624118;

		public static final int sr_pull_up = 2131624119;

		public static final int sr_pull_up_to_load = 2131624120;

		public static final int sr_refresh_complete = 2131624121;

		public static final int sr_refresh_failed = 2131624122;

		public static final int sr_refreshing = 2131624123;

		public static final int sr_release_to_load = 2131624124;

		public static final int sr_release_to_refresh = 2131624125;

		public static final int sr_seconds_ago = 2131624126;
	}

	public static final class styleable {

		public static final int[] SmoothRefreshLayout = {
			2130968935, 2130968936, 2130968937, 2130968938, 
			2130968939, 2130968940, 2130968941, 2130968942, 
			2130968943, 2130968944, 2130968945, 2130968946, 
			2130968947, 2130968948, 2130968949, 2130968950, 
			2130968951, 2130968952, 2130968953, 2130968954, 
			2130968955, 2130968956, 2130968957, 2130968958, 
			2130968959, 2130968960
		};

		public static final int SmoothRefreshLayout_sr_can_move_the_max_ratio_of_footer_height = 0;

		public static final int SmoothRefreshLayout_sr_can_move_the_max_ratio_of_header_height = 1;

		public static final int SmoothRefreshLayout_sr_can_move_the_max_ratio_of_refresh_height = 2;

		public static final int SmoothRefreshLayout_sr_content = 3;

		public static final int SmoothRefreshLayout_sr_duration_of_back_to_footer_height = 4;

		public static final int SmoothRefreshLayout_sr_duration_of_back_to_header_height = 5;

		public static final int SmoothRefreshLayout_sr_duration_of_back_to_refresh_height = 6;

		public static final int SmoothRefreshLayout_sr_duration_to_close_of_footer = 7;

		public static final int SmoothRefreshLayout_sr_duration_to_close_of_header = 8;

		public static final int SmoothRefreshLayout_sr_duration_to_close_of_refresh = 9;

		public static final int SmoothRefreshLayout_sr_enable_keep_refresh_view = 10;

		public static final int SmoothRefreshLayout_sr_enable_over_scroll = 11;

		public static final int SmoothRefreshLayout_sr_enable_pin_content = 12;

		public static final int SmoothRefreshLayout_sr_enable_pull_to_refresh = 13;

		public static final int SmoothRefreshLayout_sr_enable_two_level_pull_to_refresh = 14;

		public static final int SmoothRefreshLayout_sr_layout_gravity = 15;

		public static final int SmoothRefreshLayout_sr_mode = 16;

		public static final int SmoothRefreshLayout_sr_offset_ratio_to_keep_footer_while_Loading = 17;

		public static final int SmoothRefreshLayout_sr_offset_ratio_to_keep_header_while_Loading = 18;

		public static final int SmoothRefreshLayout_sr_offset_ratio_to_keep_refresh_while_Loading = 19;

		public static final int SmoothRefreshLayout_sr_ratio_of_footer_height_to_refresh = 20;

		public static final int SmoothRefreshLayout_sr_ratio_of_header_height_to_refresh = 21;

		public static final int SmoothRefreshLayout_sr_ratio_of_refresh_height_to_refresh = 22;

		public static final int SmoothRefreshLayout_sr_resistance = 23;

		public static final int SmoothRefreshLayout_sr_resistance_of_pull_down = 24;

		public static final int SmoothRefreshLayout_sr_resistance_of_pull_up = 25;
	}
}
