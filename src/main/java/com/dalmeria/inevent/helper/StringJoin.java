/*
 * Joins the sequences with separator between neighbours; no sequences give an empty string.
 */
package com.dalmeria.inevent.helper;

public class StringJoin {
	public static String join(String separator, CharSequence... seq) {
	    final StringBuilder builder = new StringBuilder();
	    for (int i = 0; i < seq.length; i++) { 
	        if (i > 0) builder.append(separator);
	        builder.append(seq[i]);
	    }
	    return builder.toString();
	}
}
