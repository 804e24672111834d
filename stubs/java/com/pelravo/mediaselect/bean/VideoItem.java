// Stand-in for the maker's media-select library: a Parcelable bean holding one item's Uri.
package com.pelravo.mediaselect.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class VideoItem implements Parcelable {
	private Uri uri;

	public VideoItem(Uri uri) {
		this.uri = uri;
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(uri, flags);
	}

	public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator<VideoItem>() {
		@Override
		public VideoItem createFromParcel(Parcel in) {
			return new VideoItem((Uri) in.readParcelable(Uri.class.getClassLoader()));
		}

		@Override
		public VideoItem[] newArray(int size) {
			return new VideoItem[size];
		}
	};
}
