/*
 * Supplies the pages of the quote pager, padding the stored quotes with placeholders so there are
 * at least three pages after each load. reloadQuotes replaces the list from DatabaseHelper and
 * records how many real quotes it held; the fragment calls it before reattaching the adapter. Each
 * page's menu icon reports its position back through PopupListener. findQuotePosition searches the
 * texts ignoring accents and case.
 */
package sk.melverio.ilive.mypower.quotes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import app.text.TextUtils;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.Quote;

public class QuotesAdapter extends PagerAdapter {
    private ArrayList<Quote> quotes = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private PopupListener listener;
    /**
     * Number of stored quotes before padding, which the fragment uses to tell real pages from
     * placeholders.
     */
    private int initialCount =0;

    public QuotesAdapter(Context context, PopupListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        reloadQuotes();
    }



    private void onPopupClick(int position, View view){
        listener.onPopupMenuClick(view,position);
    }

    private void bindQuoteView(View item, int position) {
        TextView itemQuoteText = (TextView) item.findViewById(R.id.itemQuoteText);
        itemQuoteText.setText(quotes.get(position).text);

        ImageView ivPopUpMenu = (ImageView) item.findViewById(R.id.ivPopUpMenu);
        // The lambda captures this page's position, which the fragment compares with the pager's
        // real item.
        ivPopUpMenu.setOnClickListener(v->{
            this.onPopupClick(position, v);
                });
    }

    /**
     * Returns null for an index outside the list.
     */
    public Quote getQuote(int pos){
        if (pos >=0 && pos <quotes.size()) {
            return quotes.get(pos);
        } else {
            return null;
        }
    }

    /**
     * Returns the list index of the match numbered next, counting from 0, or -1 if there are fewer
     * matches. Example: with hits at 1, 4 and 7, next 1 returns 4 and next 3 returns -1.
     * Placeholder texts are searched too.
     */
    public int findQuotePosition(String text, int next){

        if(getCount()==0){
            return -1;
        }

        String query = TextUtils.removeDiacritics(text).toLowerCase(); //hladanie nije case insensitive a remove diacritics
        int matchIndex = 0;

        for (int i=0; i< quotes.size(); i++) {
            String quoteText = TextUtils.removeDiacritics(quotes.get(i).text).toLowerCase(); //hladanie nije case insensitive a remove diacritics

            if (quoteText.contains(query)) {
                if (matchIndex == next){
                    return i;
                } else {
                    matchIndex++;
                }
            }
        }

        return -1;
    }

    public int getInitialCount() {
        return initialCount;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Replaces the list rather than clearing it. Example: 1 stored quote gives initialCount 1 and
     * two appended placeholders, 3 pages in total.
     */
    public void reloadQuotes(){

        quotes = DatabaseHelper.getAllQuotes(context);
        initialCount = quotes.size();
        while (quotes.size() < 3) {
            quotes.add(Quotes.createEmptyQuote(context));
        }

    }

    @Override
    public int getCount() {
        return quotes.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The fragment passes Quote objects here and gets -1 when the object is absent. Page views
        // from the pager are rebuilt so they show the reloaded text.
        if (!(object instanceof Quote)) {
            return POSITION_NONE;
        }
        // The lookup goes through indexOf, so it depends on how Quote defines equals.
        return  quotes.indexOf(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh view is inflated for each page and returned as the page key, which
        // isViewFromObject matches by equality.
        final View item = inflater.inflate(R.layout.item_quote_popup, container, false);
        bindQuoteView(item, position);
        container.addView(item);
        return item;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    public interface PopupListener {
        public void onPopupMenuClick(View v, int position);
    }


}
