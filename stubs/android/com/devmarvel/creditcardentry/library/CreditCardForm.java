// Stand-in for the credit card entry library's form: a row of EditTexts for number, expiry (MM/YY) and security code.
package com.devmarvel.creditcardentry.library;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CreditCardForm extends LinearLayout {
    private final EditText number, expiry, securityCode;

    public CreditCardForm(Context context) {
        this(context, null);
    }

    public CreditCardForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        number = addField(context, "Card number", 23, 3, InputType.TYPE_CLASS_NUMBER);
        expiry = addField(context, "MM/YY", 5, 1, InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        securityCode = addField(context, "CVV", 4, 1, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    private EditText addField(Context context, String hint, int maxLength, float weight, int inputType) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setSingleLine();
        field.setInputType(inputType);
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return field;
    }

    public void focusCreditCard() {
        number.requestFocus();
    }

    // Expiry month and year are null unless the expiry reads as MM/YY (or MM/YYYY) with a month 1-12.
    public CreditCard getCreditCard() {
        String digits = expiry.getText().toString().replaceAll("\\D", "");
        Integer month = null, year = null;
        if (digits.length() == 4 || digits.length() == 6) {
            int m = Integer.parseInt(digits.substring(0, 2));
            if (m >= 1 && m <= 12) {
                month = m;
                year = Integer.parseInt(digits.substring(2)) + (digits.length() == 4 ? 2000 : 0);
            }
        }
        return new CreditCard(number.getText().toString().replaceAll("\\D", ""), month, year, securityCode.getText().toString().trim());
    }
}
