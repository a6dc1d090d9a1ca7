/*
 * Gathers hard-coded Android resource ids for the ad layouts, views and drawables, grouped by
 * resource type. These are literal numbers rather than generated references. Each one must equal
 * the id the app's build assigns to that resource, or inflation, findViewById and setImageResource
 * will get the wrong resource or fail.
 */
package com.transsion.iad.core;

public final class AdResourceIds {
	public static final class LayoutIds {
		public static final int google_native_content_ad_view = 0x7f04003a;
		public static final int google_native_app_install_ad_view = 0x7f040039;
		public static final int interstitial_ad = 0x7f04003d;
	}

	public static final class ViewIds {
		public static final int none = 0x7f0f0011;
		public static final int adjust_height = 0x7f0f0037;
		public static final int adjust_width = 0x7f0f0038;
		public static final int size_320x200 = 0x7f0f0045;
		public static final int size_320x50 = 0x7f0f0046;
		public static final int size_320x100 = 0x7f0f0044;
		public static final int interstitial_img = 0x7f0f00db;
		public static final int close_img = 0x7f0f00dc;
	}

	public static final class DrawableIds {
		public static final int ad_choices = 0x7f02004e;
		public static final int delete = 0x7f020090;
		public static final int close = 0x7f020077;
		public static final int first = 0x7f020097;
		public static final int more = 0x7f0200b7;
		public static final int view_frame = 0x7f0200e0;
		public static final int pg = 0x7f0200b9;
		public static final int web_close = 0x7f0200e1;
		public static final int refresh = 0x7f0200bf;
	}
}
