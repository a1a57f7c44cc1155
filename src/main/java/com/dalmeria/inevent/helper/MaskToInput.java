/*
 * Creates a TextWatcher that formats an EditText against a '#' mask as the user types, and each
 * watcher keeps its own isUpdating flag. After the watcher's own setText, the re-entered
 * onTextChanged sees the flag, clears it and returns, so each edit is formatted once. Unlike Mask,
 * literal characters are always inserted, up to the first '#' that has no digit: "(##)####-####"
 * with "1234" gives "(12)34".
 */
package com.dalmeria.inevent.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class MaskToInput{

    public static String unmask(String s) {
        return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]", "");
    }

    public static TextWatcher insert(final String mask, final EditText editText) {
        return new TextWatcher() {
            boolean isUpdating;
            String old = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Returns without formatting when start is below before, for example when two
				// characters at offset 0 are replaced or deleted.
				if(start < before)
				{
					return;
				}

                // Text longer than 14 characters after trimming is cut to 14, and that setText
                // re-enters this method before the rest of this call runs.
                int maxLength = 14;

                if(s.toString().trim().length() > maxLength)
				{
                    editText.setText(s.toString().substring(0, maxLength));
                    editText.setSelection(maxLength);
                }

                String str = Mask.unmask(s.toString());
                String mascara = "";

                if (isUpdating) {
                    old = str;
                    isUpdating = false;
                    return;
                }

                int i = 0;
                for (char m : mask.toCharArray()) {
                    if (m != '#') {
                        mascara += m;
                        continue;
                    }
                    try
					{
                        mascara += str.charAt(i);
                    }
					catch (Exception e)
					{
						break;
					}
					++i;
                }

                isUpdating = true;
                editText.setText(mascara);
                editText.setSelection(mascara.length());

            }

            @Override
            public void afterTextChanged(Editable s) {}
        };
    }
}
