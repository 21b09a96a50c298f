/*
 * Keeps one shared instance that loads a typeface from the app's font asset on the first
 * getTypeface call and returns that same object afterwards.
 */
package app.tools;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {
    static public FontLoader instance;
    public Typeface typeface = null;
    static {
        instance = new FontLoader();
    }

    public Typeface getTypeface(Context context)
    {
        if(typeface == null) {
            typeface = Typeface.createFromAsset(context.getResources().getAssets(),
                    "fonts/roboto_light.ttf");
        }

        return typeface;
    }


}
