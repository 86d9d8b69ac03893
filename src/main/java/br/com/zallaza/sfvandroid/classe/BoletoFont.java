/*
 * Hands out 14 px header or 22 px value regular monospace paints. Each getter builds a new Paint,
 * stores it in the shared static fonte, replacing the previous one, and returns it.
 */
package br.com.zallaza.sfvandroid.classe;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class BoletoFont {
    static Paint fonte = null;
    static int textSizeHeader = 14;
    static int textSizeValue = 22;

    public static Paint getFontHeader() {
        fonte = new Paint(Color.BLACK);
        fonte.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
        fonte.setTextSize(textSizeHeader);
        return fonte;
    }

    public static Paint getFontValue() {
        fonte = new Paint(Color.BLACK);
        fonte.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
        fonte.setTextSize(textSizeValue);
        return fonte;
    }
}
