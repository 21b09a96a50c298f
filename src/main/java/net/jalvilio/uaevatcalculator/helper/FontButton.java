/*
 * Button whose typeface is replaced, at construction, by the one FontLoader supplies for its
 * context.
 */
package net.jalvilio.uaevatcalculator.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import app.tools.FontLoader;

public class FontButton extends Button {

    private void setFont(Context context) {
        Typeface vatFont = FontLoader.instance.getTypeface(context);

        setTypeface(vatFont);
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super so it overrides any typeface the base constructor applied from XML
        // attributes.
        setFont(context);
    }
}
