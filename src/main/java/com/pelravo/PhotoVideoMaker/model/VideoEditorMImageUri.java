package com.pelravo.PhotoVideoMaker.model;

// An image for a list row or layer: a drawable resource, or a full URL with its thumbnail URL.
public class VideoEditorMImageUri {

	private boolean isDrawable;
	private int urlDrawable;
	private String urlFull;
	private String urlThumb;

	public VideoEditorMImageUri(int drawableRes, boolean isDrawable) {
		this.urlDrawable = drawableRes;
		this.isDrawable = isDrawable;
	}

	public VideoEditorMImageUri(String urlFull, String urlThumb) {
		this.urlFull = urlFull;
		this.urlThumb = urlThumb;
	}

	public boolean isDrawable() {
		return isDrawable;
	}

	public int getUrlDrawable() {
		return urlDrawable;
	}

	public String getUrlFull() {
		return urlFull;
	}

	public String getUrlThumb() {
		return urlThumb;
	}

	public void setUrlThumb(String urlThumb) {
		this.urlThumb = urlThumb;
	}
}
