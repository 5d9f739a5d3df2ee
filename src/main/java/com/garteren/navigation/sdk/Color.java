package com.garteren.navigation.sdk;

/**
 * A colour as handed to the navigation engine, e.g. for the colours of traces on the map.
 */
public class Color {

	private int red;
	private int green;
	private int blue;

	private Color(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/**
	 * Creates a colour from an Android colour int (0xAARRGGBB); as toBGR() carries no alpha,
	 * the alpha component is not kept.
	 * @param argb the colour as 0xAARRGGBB
	 * @return the colour
	 */
	public static Color fromARGB(int argb) {
		return new Color((argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff);
	}

	/**
	 * @return the colour as the engine takes it: 0x00BBGGRR
	 */
	public int toBGR() {
		return (blue << 16) | (green << 8) | red;
	}
}
