package com.pelravo.PhotoVideoMaker;

public class ResourceIds {

	// Local border art, read by reflection: thumbnail N goes with border N.
	public static class Drawables {
		public static int thumb_border_1 = R.drawable.thumb_border_1;
		public static int thumb_border_2 = R.drawable.thumb_border_2;
		public static int thumb_border_3 = R.drawable.thumb_border_3;
		public static int border_1 = R.drawable.border_1;
		public static int border_2 = R.drawable.border_2;
		public static int border_3 = R.drawable.border_3;
	}
}
