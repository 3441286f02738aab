/*
 * Attaches a TextWatcher that normalises a price field after each edit.
 */
package com.lanleno.xm9m_android.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框
 */
public class EditTextUtil {

    // 金额输入：最多两位小数，以"."开头时补"0"
    public static void setPricePoint(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.startsWith(".")) {
                    // The insert triggers afterTextChanged again, and that nested call runs the
                    // decimal check on the corrected text. For example, typing ".5" becomes "0.5".
                    s.insert(0, "0");
                    return;
                }
                int point = text.indexOf('.');
                // At most two digits are kept after the first point. For "12.345", point = 2 and 6
                // - 2 - 1 = 3 > 2, so the characters from index 5 are deleted, leaving "12.34".
                if (point >= 0 && text.length() - point - 1 > 2) {
                    s.delete(point + 3, text.length());
                }
            }
        });
    }
}
