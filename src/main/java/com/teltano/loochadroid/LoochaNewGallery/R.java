package com.teltano.loochadroid.LoochaNewGallery;

public final class R {
	public static final class drawable {
		public static final int ic_white_video_pause=0x7f0208c5;
		public static final int ic_white_video_play=0x7f0208c6;
		public static final int ic_white_volumn_large=0x7f0208c7;
		public static final int ic_white_volumn_medium=0x7f0208c8;
		public static final int ic_white_volumn_mute=0x7f0208c9;
		public static final int ic_white_volumn_small=0x7f0208ca;
	}
	public static final class id {
		public static final int center_play_button=0x7f0d0021;
		public static final int cover=0x7f0d003a;
		public static final int id_download_rate=0x7f0d0319;
		public static final int id_full_screen=0x7f0d0383;
		public static final int id_go_back=0x7f0d03db;
		public static final int play_indicator=0x7f0d0ab1;
		public static final int progress_indicator=0x7f0d0ab9;
		public static final int seekbar=0x7f0d0ad4;
		public static final int sound=0x7f0d0adc;
		public static final int surface_view=0x7f0d0ae0;
		public static final int time=0x7f0d0af0;
		public static final int title=0x7f0d0af2;
		public static final int total_time=0x7f0d0af7;
		public static final int video_control_pane=0x7f0d0b00;
		public static final int volumn_seekbar=0x7f0d0b02;
	}
	public static final class layout {
		public static final int layout_video_player=0x7f030310;
	}
}
