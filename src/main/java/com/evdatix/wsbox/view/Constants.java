/*
 * Holds one shared int constant, STICKER_BTN_HALF_SIZE, fixed at 30.
 */
package com.evdatix.wsbox.view;

public class Constants {
	public static final int STICKER_BTN_HALF_SIZE = 30;
}
