package com.rd.pageindicatorview;

public final class R {
	public static final class attr {
		public static final int piv_animationDuration = 2130968853;
		public static final int piv_animationType = 2130968854;
		public static final int piv_autoVisibility = 2130968855;
		public static final int piv_count = 2130968856;
		public static final int piv_dynamicCount = 2130968857;
		public static final int piv_interactiveAnimation = 2130968858;
		public static final int piv_orientation = 2130968859;
		public static final int piv_padding = 2130968860;
		public static final int piv_radius = 2130968861;
		public static final int piv_rtl_mode = 2130968862;
		public static final int piv_scaleFactor = 2130968863;
		public static final int piv_select = 2130968864;
		public static final int piv_selectedColor = 2130968865;
		public static final int piv_strokeWidth = 2130968866;
		public static final int piv_unselectedColor = 2130968867;
		public static final int piv_viewPager = 2130968868;
	}
	public static final class id {
		public static final int slide = 2131296509;
		public static final int auto = 2131296394;
		public static final int thinWorm = 2131296534;
		public static final int horizontal = 2131296441;
		public static final int color = 2131296408;
		public static final int on = 2131296473;
		public static final int fill = 2131296435;
		public static final int swap = 2131296524;
		public static final int vertical = 2131296546;
		public static final int worm = 2131296553;
		public static final int scale = 2131296487;
		public static final int none = 2131296467;
		public static final int off = 2131296472;
		public static final int drop = 2131296425;
	}
	public static final class styleable {
		public static final int PageIndicatorView_piv_padding = 7;
		public static final int PageIndicatorView_piv_radius = 8;
		public static final int PageIndicatorView_piv_animationDuration = 0;
		public static final int PageIndicatorView_piv_scaleFactor = 10;
		public static final int PageIndicatorView_piv_rtl_mode = 9;
		public static final int PageIndicatorView_piv_selectedColor = 12;
		public static final int PageIndicatorView_piv_orientation = 6;
		public static final int PageIndicatorView_piv_animationType = 1;
		public static final int PageIndicatorView_piv_viewPager = 15;
		public static final int PageIndicatorView_piv_strokeWidth = 13;
		public static final int PageIndicatorView_piv_autoVisibility = 2;
		public static final int PageIndicatorView_piv_interactiveAnimation = 5;
		public static final int PageIndicatorView_piv_dynamicCount = 4;
		public static final int PageIndicatorView_piv_select = 11;
		public static final int PageIndicatorView_piv_count = 3;
		public static final int PageIndicatorView_piv_unselectedColor = 14;
		public static final int[] PageIndicatorView = {
			2130968853, 2130968854, 2130968855, 2130968856, 2130968857, 
			2130968858, 2130968859, 2130968860, 2130968861, 2130968862, 
			2130968863, 2130968864, 2130968865, 2130968866, 2130968867, 
			2130968868
		};
	}
}
