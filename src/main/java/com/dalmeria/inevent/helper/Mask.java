/*
 * Applies a digit mask such as "###.###" to text, and strips the separators . - / ( ). Both mask
 * overloads share static state across all callers: old holds the last unmasked value, and
 * isUpdating makes the next EditText call only record old. Literal mask characters are inserted
 * only when the text has grown since old; for example "1234" with "###.###" and an empty old gives
 * "123.4".
 */
package com.dalmeria.inevent.helper;

import android.widget.EditText;

public class Mask {

	private static String old = "";

	private static boolean isUpdating;

	public static String unmask(String s) {
		return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]", "");
	}

	public static void mask(String mask, String oldS, EditText ediTxt_input)
	{
		String valueS = oldS.toString();
		String str = Mask.unmask(valueS);
		String mascara = "";

		if (isUpdating) {
			old = str;
			isUpdating = false;
			return;
		}

		int i = 0;
		for (char m : mask.toCharArray()) {
			if (m != '#' && str.length() > old.length()) {
				mascara += m;
				continue;
			}
			try {
				mascara += str.charAt(i);
			} catch (Exception e) {
				break;
			}
			i++;
		}

		isUpdating = true;
		ediTxt_input.setText(mascara);
		ediTxt_input.setSelection(mascara.length());
	}

	public static String mask(String mask, String oldS) {
		String valueS = oldS.toString();
		String str = Mask.unmask(valueS);
		String mascara = "";

		int i = 0;
		for (char m : mask.toCharArray()) {
			if (m != '#' && str.length() > old.length()) {
				mascara += m;
				continue;
			}
			try {
				mascara += str.charAt(i);
			} catch (Exception e) {
				break;
			}
			i++;
		}

		isUpdating = true;
		return mascara;
	}
}
