/*
 * Builds a fixed list of recommendations and serves it by position in alphabetical order of
 * header; each recommendation is a localized header and body text read from string resources. The
 * constructor wraps every resource pair in an item and adds it to a TreeSet, whose order comes
 * from the item's locale-aware compareTo. It then copies the set into a list so callers can index
 * it. getInstance creates one shared instance lazily, and the strings are read only at that
 * moment, so later calls keep the texts resolved then. Index lookups outside the list return an
 * empty string instead of throwing.
 */
package sk.melverio.ilive.recomm;

import android.content.Context;

import java.text.Collator;
import java.util.ArrayList;
import java.util.TreeSet;

import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.emoticon.EmoticonBitmapCache;

public class RecommendationCatalog {

    /**
     * Each row pairs a header resource id at position 0 with its text resource id at position 1.
     * The row order here does not affect display order, because the constructor re-sorts by
     * header.
     */
    private static final int[][] recommendationStrings = {
            {R.string.recommendation_header_argument, R.string.recommendation_text_argument},
            {R.string.recommendation_header_mockery, R.string.recommendation_text_mockery},
            {R.string.recommendation_header_bullying, R.string.recommendation_text_bullying},
            {R.string.recommendation_header_stress, R.string.recommendation_text_stress},
            {R.string.recommendation_header_frustration, R.string.recommendation_text_frustration},
            {R.string.recommendation_header_failure, R.string.recommendation_text_failure},
            {R.string.recommendation_header_abuse, R.string.recommendation_text_abuse},
            {R.string.recommendation_header_humiliation, R.string.recommendation_text_humiliation},
            {R.string.recommendation_header_accusation, R.string.recommendation_text_accusation},
            {R.string.recommendation_header_breakup, R.string.recommendation_text_breakup},
            {R.string.recommendation_header_sense_of_uselessness, R.string.recommendation_text_sense_of_uselessness},
            {R.string.recommendation_header_financial_uncertainty, R.string.recommendation_text_financial_uncertainty},
            {R.string.recommendation_header_health_problems, R.string.recommendation_text_health_problems},
            {R.string.recommendation_header_disability, R.string.recommendation_text_disability},
            {R.string.recommendation_header_change_of_residence, R.string.recommendation_text_change_of_residence},
            {R.string.recommendation_header_divorce, R.string.recommendation_text_divorce},
            {R.string.recommendation_header_divorce_of_parents, R.string.recommendation_text_divorce_of_parents},
            {R.string.recommendation_header_partnership, R.string.recommendation_text_partnership},
            {R.string.recommendation_header_family_relations, R.string.recommendation_text_family_relations},
            {R.string.recommendation_header_infidelity, R.string.recommendation_text_infidelity},
            {R.string.recommendation_header_unappreciated, R.string.recommendation_text_unappreciated},
            {R.string.recommendation_header_disappointment, R.string.recommendation_text_disappointment},
            {R.string.recommendation_header_powerlessness, R.string.recommendation_text_powerlessness},
            {R.string.recommendation_header_boredom, R.string.recommendation_text_boredom},
            {R.string.recommendation_header_swearing, R.string.recommendation_text_swearing},
            {R.string.recommendation_header_exploitation, R.string.recommendation_text_exploitation},
            {R.string.recommendation_header_ignorance, R.string.recommendation_text_ignorance},
            {R.string.recommendation_header_loneliness, R.string.recommendation_text_loneliness},
            {R.string.recommendation_header_weather, R.string.recommendation_text_weather},
            {R.string.recommendation_header_homelessness, R.string.recommendation_text_homelessness},
            {R.string.recommendation_header_loss_of_a_friend, R.string.recommendation_text_loss_of_a_friend},
            {R.string.recommendation_header_loss_of_employment, R.string.recommendation_text_loss_of_employment},
            {R.string.recommendation_header_meaning_of_life, R.string.recommendation_text_meaning_of_life},
            {R.string.recommendation_header_death_of_a_loved_one, R.string.recommendation_text_death_of_a_loved_one}
    };

    /**
     * Non-static inner class, so every item carries a reference to the catalog that created it.
     * Only the header takes part in ordering, equality and hashing; the text is just carried
     * along.
     */
    public class RecommendationItem implements Comparable<RecommendationItem> {

        private String header;
        private String text;

        public RecommendationItem(String header, String text) {
            this.header = header;
            this.text = text;
        }

        // Items are ordered by header using the collation rules of the current locale
        @Override
        public int compareTo(RecommendationItem o) {
            // A Collator is looked up on every comparison, so the locale in effect while the set
            // is being built decides the order. When two headers collate as equal, the TreeSet
            // keeps the first item and discards the later one.
            Collator usCollator = Collator.getInstance(LocaleHelper.getCurrentLocale());
            return usCollator.compare(header, o.getHeader());
        }

        public String getHeader() {
            return header;
        }

        public String getText() {
            return text;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality ignores case and never looks at the text, so "Stress" and "stress" count as
            // the same item. The cast assumes the argument is another item.
            return header.equalsIgnoreCase(((RecommendationItem)obj).getHeader());
        }

        @Override
        public int hashCode() {
            return header.hashCode();
        }

        @Override
        public String toString() {
            return header;
        }
    }

    /**
     * Sorted, duplicate-free store of the items; both ordering and duplicate detection come from
     * compareTo, not equals.
     */
    private TreeSet<RecommendationItem> items;
    /**
     * Snapshot of the items in ascending header order, giving the position-based access the list
     * adapter needs.
     */
    private ArrayList<RecommendationItem> sortedItems;


    private static volatile RecommendationCatalog instance;

    public static RecommendationCatalog getInstance(Context context) {
        if (instance == null) {
            // The second null check inside the lock ensures only one instance is built when two
            // threads pass the first check together. volatile makes the finished object visible to
            // other threads.
            synchronized (EmoticonBitmapCache.class) {
                if (instance == null)
                    instance = new RecommendationCatalog(context);
            }
        }
        return instance;
    }

    private RecommendationCatalog(Context context) {
        items = new TreeSet<>();
        for (int i = 0; i < recommendationStrings.length; i++) {
            // For row i, column 0 supplies the header and column 1 the text, both resolved through
            // the given context's resources.
            items.add(new RecommendationItem(context.getResources().getString(recommendationStrings[i][0]),context.getResources().getString(recommendationStrings[i][1])));
        }
        // Copies the set in its iteration order, so index 0 holds the header that sorts first
        // under the collator.
        sortedItems = new ArrayList(items);
    }

    public int getCount() {
        return sortedItems.size();
    }

    public String getHeader(int index) {
        // For example, getHeader(-1) or getHeader(getCount()) returns "" rather than throwing.
        if (index < 0 || index >= sortedItems.size())
            return "";
        else
            return sortedItems.get(index).getHeader();
    }

    public String getText(int index) {
        // Same bounds rule as getHeader, applied to the body text.
        if (index < 0 || index >= sortedItems.size())
            return "";
        else
            return sortedItems.get(index).getText();
    }
}
