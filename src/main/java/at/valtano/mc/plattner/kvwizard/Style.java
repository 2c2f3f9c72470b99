/*
 * Maps an index 0 to 7 to a highlight color and an offset, with offsets alternating 0, 1, -1, 2,
 * -2, 3, -3, 4 so successive styles spread around a center. Any other index leaves both fields at
 * 0.
 */
package at.valtano.mc.plattner.kvwizard;

import android.graphics.Color;

/**
 *
 * Style class which depending on a specific index returns a specific color value and a specific offset value.
 */
public class Style {
    /**
     * Public fields read directly; they stay 0 when the index has no case.
     */
    public int color, offset;
    private int index;


    public Style(int index) {
        this.index = index;

        switch (this.index) {
            case 0:
                color = Color.CYAN;
                offset = 0;
                break;
            case 1:
                color = Color.MAGENTA;
                offset = 1;
                break;
            case 2:
                color = Color.GREEN;
                offset = -1;
                break;
            case 3:
                color = Color.BLUE;
                offset = 2;
                break;
            case 4:
                color = Color.RED;
                offset = -2;
                break;
            case 5:
                color = Color.YELLOW;
                offset = 3;
                break;
            case 6:
                color = Color.WHITE;
                offset = -3;
                break;
            case 7:
                color = Color.LTGRAY;
                offset = 4;
                break;
        }
    }
}
