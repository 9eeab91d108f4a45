/*
 * Attaches a TextWatcher to one EditText so that each edit rewrites the field as its digits
 * grouped by thousands, and installs it when currencyChange is called.
 */
package com.garvelia.shinhansmartapp.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigInteger;
import java.text.DecimalFormat;

/**
 * Shows the digits of an amount field as won with a comma every three digits while the user
 * types: 1500000 shows as 1,500,000.
 */
public class EdittextChange {

    private final EditText editText;

    public EdittextChange(Context context, EditText editText) {
        this.editText = editText;
    }

    public void currencyChange() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strips every non-digit, including the commas this watcher put in, so typing 5
                // after 1,500,000 gives 15000005, which is shown as 15,000,005.
                String digits = s.toString().replaceAll("[^0-9]", "");
                // The empty check keeps a cleared field empty, because BigInteger rejects an empty
                // string. BigInteger also formats digit runs too long for a long.
                String won = digits.isEmpty() ? "" : new DecimalFormat("#,###").format(new BigInteger(digits));
                // setText fires afterTextChanged again. On that pass the text already equals its
                // formatted form, and this comparison ends the recursion.
                if (!won.equals(s.toString())) {
                    editText.setText(won);
                    // Moves the cursor to the end, because setText does not keep the cursor where
                    // the user was typing.
                    editText.setSelection(won.length());
                }
            }
        });
    }
}
