package com.pelravo.PhotoVideoMaker.model;

import com.pelravo.PhotoVideoMaker.widget.StickerView;

// A row of the layer list. Orders: 1 photo, 2 background overlay, 3 effect overlay, 4 free layer.
// The row shows the layer view's own picture, so the source uri and the flag are not kept.
public class VideoEditorMiniLayerItem {

	private final StickerView imageLayer;
	private final int order;

	public VideoEditorMiniLayerItem(VideoEditorMImageUri uri, StickerView layer, int order, boolean visible) {
		this.imageLayer = layer;
		this.order = order;
	}

	public VideoEditorMiniLayerItem(VideoEditorMImageUri uri, StickerView layer, boolean visible) {
		this(uri, layer, 4, visible);
	}

	public StickerView getImageLayer() {
		return imageLayer;
	}

	public int getOrder() {
		return order;
	}
}
