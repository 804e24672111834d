package com.pelravo.PhotoVideoMaker.tool;

// Output aspect ratio (width / height) of the video; square by default.
public class VideoEngineService {

	public static float squareRatio = 1f;
	public static float outputRatio = squareRatio;
}
