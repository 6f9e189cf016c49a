/*
 * Shows the user's photos in an endless horizontal pager, with the current photo's note as a
 * caption and its position in the toolbar subtitle. onViewCreated creates the adapter and pager
 * that every other method uses, so none of them may run before it. Taps on a page come back
 * through onItemAction. The menu icon stores selectedPosition, which onMenuItemClick later reads
 * to edit or delete that photo. Adding and editing start PhotosAddActivity through the host
 * activity with request code 100. Deleting, searching and refresh reload the adapter and then
 * rebuild the caption and subtitle.
 */
package sk.melverio.ilive.mypower.photos;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.gigamole.infinitecycleviewpager.OnInfiniteCyclePageTransformListener;

import java.io.File;

import app.files.FileHelper;
import dialogs.DialogHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.Photo;
import sk.melverio.ilive.mypower.MyPowerFragment;
import sk.melverio.ilive.mypower.MyPowerView;

/**
 * Shows the user's photos with their captions in an endless horizontal pager, like the quotes tab.
 * The adapter pads the list to at least three pages with placeholders (file name null).
 */
public class MyPowerPhotosFragment extends Fragment implements MyPowerFragment, PhotoPagerAdapter.PhotoPagerListener, PopupMenu.OnMenuItemClickListener {

    private HorizontalInfiniteCycleViewPager viewPager;
    private PhotoPagerAdapter adapter;
    private TextView captionView;
    /**
     * Position of the photo whose popup menu is open.
     */
    private int selectedPosition = -1;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public MyPowerPhotosFragment() {
    }

    /**
     * Called by the activity after PhotosAddActivity returned RESULT_OK. The newest photo comes
     * first, so the pager moves to it.
     */
    @Override
    public void refresh() {
        // reloadPhotos already updates the subtitle, but the pager moves afterwards, so
        // updateSubtitle runs again for page 0.
        reloadPhotos();
        viewPager.setCurrentItem(0, false);
        updateSubtitle();
    }

    private void reloadPhotos() {
        // The pager is detached while the list is replaced, as in the quotes tab.
        viewPager.setAdapter(null);
        // The adapter refills its list from the database while it is detached from the pager.
        adapter.loadPhotos();
        // Reattaching makes the pager rebuild its pages from the new list.
        viewPager.setAdapter(adapter);
        updateSubtitle();
    }

    /**
     * "(2 / 5)" with five real photos and the second one current; placeholders are not counted.
     */
    private void updateSubtitle() {
        // getRealItem maps the endless pager position to an adapter index. If getItem returns no
        // photo, the caption is left blank.
        Photo photo = adapter.getItem(viewPager.getRealItem());
        captionView.setText(photo != null ? photo.note : "");
        // Placeholders lie at or beyond the real count. For example, one real photo padded to
        // three pages, with real item 2 current, shows the title without a count; an empty list
        // also shows only the title.
        if (adapter.getInitialCount() > 0 && viewPager.getRealItem() < adapter.getInitialCount()) {
            ((MyPowerView) getActivity()).setSubtitle(getString(R.string.activity_mypower_subtitle_photos) + " (" + (viewPager.getRealItem() + 1) + " / " + adapter.getInitialCount() + ")");
        } else {
            ((MyPowerView) getActivity()).setSubtitle(getString(R.string.activity_mypower_subtitle_photos));
        }
    }

    private void editPhoto(Photo photo) {
        Intent intent = new Intent(getActivity(), PhotosAddActivity.class);
        // The photo is identified only by its row id, under the key photo_id.
        intent.putExtra("photo_id", photo.id);
        // The activity starts it, so the result (request code 100) reaches its onActivityResult.
        getActivity().startActivityForResult(intent, 100);
    }

    private void confirmDeletePhoto(final Photo photo) {
        // The photo is removed only from the dialog's confirm callback; cancelling leaves both
        // file and row untouched.
        DialogHelper.showDeleteDialog((AppCompatActivity) getActivity(),
                getString(R.string.activity_mypower_photos_deletedialog_title),
                getString(R.string.activity_mypower_photos_deletedialog_message),
                () -> deletePhoto(photo));
    }

    private void deletePhoto(Photo photo) {
        String dir = FileHelper.getPhotosDirectory(getContext());
        // The file is deleted only when the directory is known, the name is non-empty and the file
        // exists. The database row is deleted in every case, so a missing file does not keep the
        // row.
        if (dir != null && photo.fileName != null && !photo.fileName.equals("")
                && FileHelper.fileExists(dir + File.separator + photo.fileName)) {
            FileHelper.deleteFileAtPath(getContext(), dir + File.separator + photo.fileName);
        }
        DatabaseHelper.deletePhotoById(getContext(), photo.id);
        // Reloading drops the deleted page and updates the count in the subtitle.
        reloadPhotos();
    }

    private void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(getContext(), view);
        // The fragment handles the menu clicks itself in onMenuItemClick, which finds the photo
        // through selectedPosition.
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.popupmenu_edit_delete);
        popup.show();
    }

    @Override
    public void onItemAction(View view, int position) {
        // One callback serves both clickable views of a page; the view id tells them apart.
        if (view.getId() == R.id.ivPopUpMenu) {
            // Neighbouring pages are visible too; the menu opens only from the current page.
            if (position == viewPager.getRealItem()) {
                selectedPosition = position;
                showPopupMenu(view);
            }
        } else if (view.getId() == R.id.cvItemPhotoImage) {
            // A placeholder page has no menu; tapping its picture adds a photo.
            Photo photo = adapter.getItem(position);
            // A null file name marks a placeholder. Adding uses the same request code, 100, as
            // editing, so the activity treats both results alike.
            if (photo != null && photo.fileName == null) {
                getActivity().startActivityForResult(new Intent(getActivity(), PhotosAddActivity.class), 100);
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // selectedPosition starts at -1 and is set only when the menu opens. If no photo is found
        // there, or it is a placeholder, the click is not handled.
        Photo photo = adapter.getItem(selectedPosition);
        if (photo == null || photo.fileName == null) {
            return false;
        }
        switch (item.getItemId()) {
            case R.id.popupmenu_edit:
                editPhoto(photo);
                return true;
            case R.id.popupmenu_delete:
                confirmDeletePhoto(photo);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void find(String searchText, int next) {
        // next is how many earlier matches to skip.
        int position = adapter.findPhotoPosition(searchText, next);

        // A match moves the pager with animation, unlike refresh, and keeps find-next available. A
        // miss shows an info dialog and hides find-next.
        if (position > -1) {
            viewPager.setCurrentItem(position);
            updateSubtitle();
            ((MyPowerView) getActivity()).setFindNextVisible(true);
        } else {
            // With next 0 the first message is used, otherwise the one for a further match; both
            // have the search text filled in.
            String message = next == 0 ? String.format(getString(R.string.activity_mypower_photos_searchdialoginfo_message), searchText) : String.format(getString(R.string.activity_mypower_photos_searchdialoginfo_next_message), searchText);
            DialogHelper.showInfoDialog((AppCompatActivity) getActivity(), getString(R.string.activity_mypower_photos_searchdialoginfo_title), message);
            ((MyPowerView) getActivity()).setFindNextVisible(false);
        }
    }

    @Override
    public void clearFilter() {
        // Reloading from the database brings back the full list after a search.
        reloadPhotos();
    }

    /**
     * Nothing happens here because there is nothing to restore.
     */
    @Override
    public void loadDefaults() {
        // photos have no defaults
    }

    /**
     * The pager keeps its own position, so these callbacks do nothing in this tab.
     */
    @Override
    public void resetPosition() {
    }

    @Override
    public void selectItem(int position) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_power_photos, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is created with this fragment as its listener, before the pager receives it.
        // Any method that uses adapter or viewPager therefore works only after this point.
        adapter = new PhotoPagerAdapter(getContext(), this);
        captionView = view.findViewById(R.id.tvMyPowerPhotoCaption);
        viewPager = view.findViewById(R.id.hicvpMyPowerPhotos);
        viewPager.setAdapter(adapter);
        // The override of b updates the caption and subtitle each time the pager calls it, so they
        // follow swipes; the override of a does nothing.
        viewPager.setOnInfiniteCyclePageTransformListener(new OnInfiniteCyclePageTransformListener() {
            @Override
            public void a(final View page, final float position) {
            }

            @Override
            public void b(final View page, final float position) {
                updateSubtitle();
            }
        });
        // This sets the caption and subtitle for the first page shown.
        updateSubtitle();
    }
}
