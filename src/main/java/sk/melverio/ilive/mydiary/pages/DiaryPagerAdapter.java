package sk.melverio.ilive.mydiary.pages;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import sk.melverio.ilive.database.model.DiaryEntry;
import sk.melverio.ilive.mydiary.ItemClickListener;

/** The adapter that provides page views for the ViewPager. */
public class DiaryPagerAdapter extends FragmentStatePagerAdapter{


    private DiaryViewModel viewModel;
    private ItemClickListener actionListener;

    /**
     * actionListener is handed to every page, so popup clicks from any page reach the same
     * listener.
     */
    public DiaryPagerAdapter(FragmentManager fm, DiaryViewModel viewModel, ItemClickListener actionListener){
        super(fm);
        this.viewModel = viewModel;
        this.actionListener = actionListener;
    }

    /** Return the number of pages in the book */
    @Override
    public int getCount() {
        return viewModel.getCount();
    }

    /** Return the fragment that should be displayed for the given page number */
    @Override
    public Fragment getItem(int position)
    {
        DiaryEntry entry = viewModel.getEntry(position);
        // Each call builds a new page from the current cursor row, with copies of the timestamp
        // and text plus its position.
        return DiaryPageFragment.newInstance(entry.timestamp, entry.text, position, actionListener);
    }

    /**
     * -2 is the POSITION_NONE constant which notifies the page view
     * hosting the provided object that the fragment is no longer valid.
     */
    @Override
    public int getItemPosition(Object object) {
        // Because every page is reported as invalid, notifyDataSetChanged recreates all pages, so
        // edits and deletions become visible.
        return POSITION_NONE;
    }
}
