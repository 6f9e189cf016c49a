/*
 * Holds a static table of built-in quote entries and builds the placeholder quote used to pad the
 * pager.
 */
package sk.melverio.ilive.mypower.quotes;

import android.content.Context;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.model.Quote;

public class Quotes {

    /**
     * Each row has three ints with a string resource in the middle; in every row, the first and
     * third values equal the row's 1-based position.
     */
    public static final int[][] QUOTE_IDS = new int[][] {
            {1,  R.string.quotes_fallingdown,1},
            {2,  R.string.quotes_powertosay,2},
            {3,  R.string.quotes_suicidepain,3},
            {4,  R.string.quotes_givingup,4},
            {5,  R.string.quotes_caterpillar,5},
            {6,  R.string.quotes_cannotrescue,6},
            {7,  R.string.quotes_nothungispermanent,7},
            {8,  R.string.quotes_upsanddowns,8},
            {9,  R.string.quotes_handoverheart,9},
            {10, R.string.quotes_stumbleintheroad,10},
            {11, R.string.quotes_justbreathe,11},
            {12, R.string.quotes_betougher,12},
            {13, R.string.quotes_givingpeople,13},
            {14, R.string.quotes_fate,14},
            {15, R.string.quotes_point,15},
            {16, R.string.quotes_donotwish,16},
            {17, R.string.quotes_lastkey,17},
            {18, R.string.quotes_toolong,18},
            {19, R.string.quotes_reason,19},
            {20, R.string.quotes_dowhat,20},
            {21, R.string.quotes_happyunhappy,21},
    };

    /**
     * Text comes from quotes_empty, and the quote is built with 0 first and Integer.MAX_VALUE
     * last. The fragment refuses to edit quotes whose id is 0, and refuses to edit or delete
     * quotes whose order is Integer.MAX_VALUE.
     */
    public static Quote createEmptyQuote(Context context) {
        return new Quote(0, false,true,false,false,
                context.getResources().getString(R.string.quotes_empty), Integer.MAX_VALUE);
    }

}
