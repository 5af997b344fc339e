package com.example.mobilecam;

/**
 * One history row: textAdapter shows the first two texts (number/name and address:port).
 */
public class ImageItem {
	String text1;
	String text2;
	String text3;
	String text4;

	/**
	 * textAdapter.getView reads only text1 and text2.
	 */
	public ImageItem(String text1, String text2, String text3, String text4) {
		this.text1 = text1;
		this.text2 = text2;
		this.text3 = text3;
		this.text4 = text4;
	}
}
