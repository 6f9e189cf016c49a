/*
 * Feeds the dreams ViewPager with one DreamPageFragment per dream. The page count and each page's
 * values are read from the view model's cursor when they are requested. The adapter passes the
 * same click listener to every page it creates.
 */
package sk.melverio.ilive.mydiary.dreams;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import sk.melverio.ilive.database.model.Dream;
import sk.melverio.ilive.mydiary.ItemClickListener;

public class DreamsPagerAdapter extends FragmentStatePagerAdapter {

    private DreamsViewModel viewModel;
    private ItemClickListener listener;

    public DreamsPagerAdapter(FragmentManager fm, DreamsViewModel viewModel, ItemClickListener listener) {
        super(fm);
        this.viewModel = viewModel;
        this.listener = listener;
    }


    @Override
    public int getCount() {
        // The view model reports 0 until its cursor has loaded, so no pages are requested before
        // that.
        return viewModel.getCount();
    }

    @Override
    public Fragment getItem(int position) {
        // The position doubles as the cursor row index and as the page index the page later
        // reports back.
        Dream dream = viewModel.getDream(position);
        return DreamPageFragment.newInstance(dream.timestamp,
                dream.dream,
                dream.message,
                dream.repeated,
                position,
                listener);
    }

    /**
     * Returning POSITION_NONE makes the pager recreate all pages after notifyDataSetChanged().
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
