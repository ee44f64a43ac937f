package com.evdatix.wsbox.filter;

/**
 * 滤镜: changes the pixels of an Image (its colorArray) and returns it.
 */
public interface IImageFilter {
	/**
	 * Every filter shown changes imageIn in place and returns the same object.
	 */
	Image process(Image imageIn);
}
