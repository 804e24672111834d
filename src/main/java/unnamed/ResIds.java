package unnamed;

import com.pelravo.PhotoVideoMaker.R;

// Icons of the group and tool rows; one placeholder per group serves each of its entries.
public class ResIds {
	private static final int F = R.drawable.videoeditor_ic_group_frames, T = R.drawable.videoeditor_ic_group_tools,
			S = R.drawable.videoeditor_ic_group_styles, K = R.drawable.videoeditor_ic_group_sticker,
			O = R.drawable.videoeditor_ic_group_other, B = R.drawable.videoeditor_ic_group_background;
	public static final int[] GROUP_ICONS = { F, T, S, K, O, B };
	public static final int[] FRAME_ICONS = { F, F, F };
	public static final int[] TOOL_ICONS = { T, T, T, T, T, T, T };
	public static final int[] STYLE_ICONS = { S, S, S, S };
	public static final int[] STICKER_ICONS = { K, K, K, K, K, K, K, K, K, K, K, K, K, K, K, K, K, K, K, K, K };
	public static final int[] OTHER_ICONS = { O, O, O };
}
