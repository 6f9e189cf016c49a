/*
 * Lets the user create a new help button or edit an existing one, with an image, a main text, a
 * note, a web address and one contact method: phone, mail or chat. onCreate reads the edit extras,
 * wires the views and, when editing, fills the form through loadRecord. An image comes through a
 * storage-permission check, the gallery and then the cropper, and is scaled into selectedBitmap. A
 * contact comes through a contacts-permission check and fills the form. save validates, then
 * inserts or updates a NeedHelpButton and finishes with RESULT_OK; every cancel path finishes with
 * RESULT_CANCELED.
 */
package sk.melverio.ilive.needhelp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.hdodenhof.circleimageview.CircleImageView;

import app.graphics.BitmapUtils;
import contacts.ContactHelper;
import dialogs.DialogHelper;
import app.files.FileHelper;
import app.keyboard.KeyboardWatcher;
import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.NeedHelpButton;
import sk.melverio.ilive.settings.AppSettings;
import sk.melverio.utils.cropper.CropImageView;
import sk.melverio.utils.cropper.ImageCropper;
import sk.melverio.utils.log.AppLog;

/**
 * Acts as its own keyboard listener so the bottom buttons can be hidden while the soft keyboard is
 * open.
 */
public class NeedHelpAddActivity extends AppCompatActivity implements KeyboardWatcher.KeyboardListener{

    Toolbar toolbar;
    EditText mainTextInput;
    TextView secondaryText;
    EditText tertiaryText;
    EditText webAddressInput;
    CircleImageView imageView;

    RadioButton phoneRadio;
    EditText phoneNumberInput;

    RadioButton mailRadio;
    EditText mailAddressInput;

    RadioButton chatRadio;
    EditText chatInput;

    FloatingActionButton confirmButton;
    Button cancelButton;
    Button contactsButton;

    /**
     * The record loaded in edit mode; stays null for a new button or when the lookup finds
     * nothing, and save copies its id, flags, country code and user order into the updated record.
     */
    NeedHelpButton button;

    /**
     * Image that save stores; replaced by a picked contact photo or a cropped gallery image, and
     * if it is still null at save time the empty placeholder drawable is stored instead.
     */
    Bitmap selectedBitmap =null;

    /**
     * Starts as the intent_edit_mode extra and is narrowed in onCreate, so after onCreate it is
     * true only when a record was actually loaded into button.
     */
    private boolean editMode;
    /**
     * A value below 0, including the default -1 when no extra is given, skips loadRecord.
     */
    private int recordId = -1;
    /**
     * Not used for any lookup; it is only handed back in the OK result of an edit.
     */
    private int recordPosition = -1;
    private KeyboardWatcher keyboardWatcher;

    void onImageClicked(View view){
        checkStoragePermission();
    }

    void onPhoneRadioClicked(View view){
        selectPhoneMode();
    }

    void onMailRadioClicked(View view){
        selectMailMode();
    }

    void onChatRadioClicked(View view){
        selectChatMode();
    }

    void onCancelClicked(View view){
        cancel();
    }


    void onConfirmClicked(View view){
        save();
    }


    void onContactsClicked(View view){
        checkContactsPermission();
    }


    /**
     * The three select methods check exactly one radio by hand and set secondaryText to that
     * mode's label, which save then stores as the record's secondary text.
     */
    private void selectChatMode() {
        phoneRadio.setChecked(false);
        mailRadio.setChecked(false);
        chatRadio.setChecked(true);
        secondaryText.setText(R.string.needhelpbuttons_chat);
    }

    private void selectMailMode() {
        phoneRadio.setChecked(false);
        mailRadio.setChecked(true);
        chatRadio.setChecked(false);
        secondaryText.setText(R.string.needhelpbuttons_mail);
    }

    private void selectPhoneMode() {
        phoneRadio.setChecked(true);
        mailRadio.setChecked(false);
        chatRadio.setChecked(false);
        secondaryText.setText(R.string.needhelpbuttons_phone);
    }

    private void setClickListeners() {
        imageView.setOnClickListener(view -> onImageClicked(view));
        phoneRadio.setOnClickListener(view -> onPhoneRadioClicked(view));
        mailRadio.setOnClickListener(view -> onMailRadioClicked(view));
        chatRadio.setOnClickListener(view -> onChatRadioClicked(view));
        cancelButton.setOnClickListener(view -> onCancelClicked(view));
        confirmButton.setOnClickListener(view -> onConfirmClicked(view));
        contactsButton.setOnClickListener(view -> onContactsClicked(view));
    }

    /**
     * Each form field is filled from the stored record, and the action string goes into the input
     * that matches actionType before that mode is selected. An actionType other than 1, 2 or 3
     * leaves the action inputs empty and runs no select method.
     */
    private void loadRecord() {
        button = DatabaseHelper.getNeedHelpButtonById(this, recordId);
        if (button != null){
            selectedBitmap = button.image;
            imageView.setImageBitmap(selectedBitmap);
            mainTextInput.setText(button.mainText);
            tertiaryText.setText(button.tertiaryText);
            webAddressInput.setText(button.webAddress);
            // type: 1 = phone, 3 = mail, 2 = chat
            int btntype = button.actionType;
            if(btntype == 1){
                phoneNumberInput.setText(button.actionString);
                selectPhoneMode();
            }else if(btntype == 3){
                mailAddressInput.setText(button.actionString);
                selectMailMode();
            }else if(btntype == 2){
                chatInput.setText(button.actionString);
                selectChatMode();
            }

        }
    }

    /**
     * A null Uri leaves the form unchanged.
     */
    private void onContactPicked(Uri contactUri) {

        if((contactUri) == null) {
            return;
        } else {
            // Get the contact id from the Uri
            long contactID = Long.parseLong(contactUri.getLastPathSegment());
            selectedBitmap = ContactHelper.getContactPhoto(this, contactID);
            // With no contact photo only the camera drawable is shown and selectedBitmap stays
            // null, so save later stores the empty placeholder, not the camera image.
            if(selectedBitmap == null){
                imageView.setImageBitmap(
                        ((BitmapDrawable) this.getDrawable(R.drawable.needhelpcamera)).getBitmap());
            }else{
                // Contact photos are scaled to 240 by 240, while cropped gallery images are scaled
                // to 140 by 140 in loadScaledBitmap.
                selectedBitmap = BitmapUtils.scaleBitmap(this, selectedBitmap, 240, 240, 0x00000003);
                imageView.setImageBitmap(selectedBitmap);
            }
            // The contact's name replaces whatever main text was typed.
            mainTextInput.setText(ContactHelper.getDisplayName(this, contactUri));
            String mailstr = ContactHelper.getEmails(this, contactID);
            if(!mailstr.equals("")){
                mailAddressInput.setText(mailstr);
                selectMailMode();
            }
            // Phone is handled after mail, so a contact with both a mail address and a phone
            // number ends in phone mode with both inputs filled. An empty string from either
            // lookup leaves that input as it was.
            String phonestr = ContactHelper.getPhones(this, contactID);
            if(!phonestr.equals("")){
                phoneNumberInput.setText(phonestr);
                selectPhoneMode();
            }
        }

    }

    private void save(){
        // validateInput has already shown the warning dialog when it returns false.
        if(!validateInput()){
            return;
        }
        if(selectedBitmap == null) {
            selectedBitmap = ((BitmapDrawable) this.getDrawable(R.drawable.needhelpempty)).getBitmap();
        }
        // type and val follow the checked radio and use the codes that loadRecord reads back. If
        // no radio is checked, the record is saved with type 0 and an empty action string.
        int type = 0;
        String val = "";
        if (phoneRadio.isChecked()){
            val = phoneNumberInput.getText().toString();
            type = 1;
        } else if(mailRadio.isChecked()){
            val = mailAddressInput.getText().toString();
            type = 3;
        }else if(chatRadio.isChecked()){
            val = chatInput.getText().toString();
            type = 2;
        }

        NeedHelpButton record;

        // For a new record this one value becomes both the id and the order value.
        int nextid = DatabaseHelper.getNextUserNeedHelpButtonId(this);
        if(!editMode){
            // The three flag slots match button.selected, button.enabled and button.editable in
            // the edit branch, so a new button starts unselected, enabled and editable, with an
            // empty country code.
            record = new NeedHelpButton(nextid, false, true, true,
                mainTextInput.getText().toString().trim(), secondaryText.getText().toString(),
                tertiaryText.getText().toString().trim(), "",
                webAddressInput.getText().toString().trim(), selectedBitmap,
                type, val,  nextid);
        }else{
            // Editing keeps the stored id, flags, country code and user order, and replaces only
            // the image and the fields taken from the form.
            record = new NeedHelpButton(button.id, button.selected, button.enabled, button.editable,
                mainTextInput.getText().toString().trim(), secondaryText.getText().toString(),
                tertiaryText.getText().toString().trim(), button.countryCode,
                webAddressInput.getText().toString().trim(), selectedBitmap, type, val, button.userOrder);
        }

        if(!editMode){
            DatabaseHelper.insertNeedHelpButtonFromRecord(this, record);
        } else {
            DatabaseHelper.updateNeedHelpButton(this, record);
        }
        finishWithResult();
    }

    private void findViews() {
        mainTextInput = findViewById(R.id.edNeedHelpMainText);
        secondaryText = findViewById(R.id.tvNeedHelpSecondaryText);
        tertiaryText = findViewById(R.id.edNeedHelpTertiaryText);
        webAddressInput = findViewById(R.id.edNeedHelpWebAddress);
        imageView = findViewById(R.id.civNeedHelpImage);
        phoneRadio = findViewById(R.id.rbNeedHelpPhone);
        phoneNumberInput = findViewById(R.id.edNeedHelpPhoneNumber);
        mailRadio = findViewById(R.id.rbNeedHelpMail);
        mailAddressInput = findViewById(R.id.edNeedHelpMailAddress);
        chatRadio = findViewById(R.id.rbNeedHelpChat);
        chatInput = findViewById(R.id.edNeedHelpChat);
        confirmButton = findViewById(R.id.fabNeedHelpAddOK);
        cancelButton = findViewById(R.id.btNeedHelpAddCancel);
        contactsButton = findViewById(R.id.btNeedHelpAddContacts);
    }

    /**
     * Request code 51 ties this request to onRequestPermissionsResult, which opens the picker once
     * the permission is granted. If the permission is already held, the picker opens at once.
     */
    private void checkContactsPermission(){
        int rc =  ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        if(rc != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
               new String[]{Manifest.permission.READ_CONTACTS}, 51);
            return;
        }
        pickContact();
    }


    /**
     * Every problem is collected before one warning is shown, so the message lists each bad field.
     * For example, an empty main text with phone checked and no number gives the intro text, one
     * break, then one break-dash line holding each field's hint. Chat needs a value that starts
     * with http. An empty chat value reports only the missing hint, not the address rule.
     */
    private boolean validateInput() {
        boolean isValid = true;
        StringBuilder message = new StringBuilder(getString(R.string.activity_needhelpadd_check_input_dialog_message));
        message.append("<br>");
        if(mainTextInput.getText().toString().equals("")){
            isValid = false;
            message.append("<br>- ").append(mainTextInput.getHint());
        }
        if(phoneRadio.isChecked() && phoneNumberInput.getText().toString().equals("")){
            isValid = false;
            message.append("<br>- ").append(phoneNumberInput.getHint());
        }
        if(mailRadio.isChecked() && mailAddressInput.getText().toString().equals("")){
            isValid = false;
            message.append("<br>- ").append(mailAddressInput.getHint());
        }
        if(chatRadio.isChecked() && chatInput.getText().toString().equals("")){
            isValid = false;
            message.append("<br>- ").append(chatInput.getHint());
        }else if(chatRadio.isChecked() && !chatInput.getText().toString().startsWith("http")){
            isValid = false;
            message.append("<br>- ").append(getString(
                    R.string.activity_needhelpadd_check_input_webaddress_dialog_message));
        }
        if(!isValid){
            DialogHelper.showWarningDialog(this,
                    getString(R.string.activity_needhelpadd_check_input_dialog_title),
                    message.toString());
        }
        return isValid;
    }

    /**
     * Request code 52 pairs with the storage branch of onRequestPermissionsResult.
     */
    private void checkStoragePermission(){
        int rc =  ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(rc != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 52);
            return;
        }
        pickImage();
    }

    private void pickContact() {
            // Request code 200 routes the chosen contact Uri to onContactPicked through
            // onActivityResult.
            startActivityForResult(new Intent(Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI), 200);
    }

    private void startCrop(Uri imageUri) {
        // The crop is kept at a fixed aspect ratio, and its result comes back in onActivityResult
        // under ImageCropper.CROP_IMAGE_REQUEST_CODE.
        ImageCropper.CropRequest cr = ImageCropper.createRequest(imageUri);
        cr.setFixAspectRatio(true);
        cr.start(this);
    }


    private void cancel() {
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    private void finishWithResult(){
        // The extra is added after setResult, but to the same Intent object, so the position still
        // travels with the result. It is added only when editing.
        Intent resultIntent = new Intent();
        setResult(Activity.RESULT_OK, resultIntent);
        if(editMode){
            resultIntent.putExtra("intent_edit_record_position", recordPosition);
        }
        finish();
    }

    /**
     * Any failure while reading the image returns null, which onActivityResult turns into the
     * image-processing warning.
     */
    private Bitmap loadScaledBitmap(Uri selectedUri) {
        Bitmap bitmap;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(
                    this.getContentResolver(), selectedUri);
        }catch(Exception e){
            return null;
        }
        return BitmapUtils.scaleBitmap(this, bitmap, 140, 140, 0x00000003);
    }

    public void pickImage() {
        // Request code 100 sends the picked image Uri on to startCrop.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent,100);
    }

    /**
     * The cancel, contacts and confirm buttons are hidden while the keyboard is open and shown
     * again when it closes.
     */
    @Override
    public void onKeyboardOpened(int keyboardHeightInPx) {
        cancelButton.setVisibility(View.GONE);
        contactsButton.setVisibility(View.GONE);
        confirmButton.hide();
    }

    @Override
    public void onKeyboardClosed() {
        cancelButton.setVisibility(View.VISIBLE);
        contactsButton.setVisibility(View.VISIBLE);
        confirmButton.show();
    }

    /**
     * Results are checked in turn: code 100 starts cropping, code 200 fills the form from the
     * contact, and the cropper's code falls through to the code below, while any other code
     * returns. An exception thrown by startCrop or onContactPicked, such as a contact Uri whose
     * last segment is not a number, is swallowed and leaves the form as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
                startCrop(data.getData());
                return;
            }
            if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {
                onContactPicked(data.getData());
                return;
            }
            // 203: result of the crop activity
            if (requestCode != ImageCropper.CROP_IMAGE_REQUEST_CODE) {
                return;
            }
        }catch(Exception ex){
            return;
        }
        // Only the crop request reaches this point.
        CropImageView.CropResult result = ImageCropper.getCropResult(data);
        if (resultCode == Activity.RESULT_OK) {
            Uri selectedUri = result.getUri();
            selectedBitmap = loadScaledBitmap(selectedUri);
            if (selectedBitmap != null) {
                imageView.setImageBitmap(selectedBitmap);
                // The cropped file is deleted once its bitmap has been decoded; when decoding
                // fails, the file is left in place.
                FileHelper.deleteUriFile(this, selectedUri);
            } else {
                DialogHelper.showWarningDialog(this,
                        getString(R.string.activity_needhelpadd_image_processing_error_dialog_title),
                        getString(R.string.activity_needhelpadd_image_processing_error_dialog_message));
            }
        } else if (resultCode == ImageCropper.CROP_IMAGE_ERROR_RESULT_CODE) {
            // 204: the crop activity returned an error
            Exception error = result.getError();
            // A crop error is only logged, and the current image stays.
            AppLog.logError(this, "Exception returned from CropImage -" + error.getLocalizedMessage());
        }

    }

    @Override
    public void onBackPressed(){
        cancel();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and locale are applied before super.onCreate and setContentView so the inflated
        // views use them.
        setTheme(AppSettings.themeResId);
        LocaleHelper.setLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_help_add);

        Intent intent = getIntent();
        editMode = intent.getBooleanExtra("intent_edit_mode", false);
        recordId = intent.getIntExtra("intent_edit_record_id", -1);
        recordPosition = intent.getIntExtra("intent_edit_record_position", -1);

        toolbar = findViewById(R.id.toolbar_main);
        AppSettings.applyToolbarStyle(toolbar, this);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle(R.string.activity_needhelpadd_add_title);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setPopupTheme(AppSettings.popupThemeResId);
        // findViews must run before setClickListeners and loadRecord, because both use the view
        // fields.
        findViews();
        setClickListeners();
        // A record is loaded only when edit mode is requested with a non-negative id; otherwise
        // the add title stays.
        if(editMode && recordId > -1) {
            this.getSupportActionBar().setTitle(R.string.activity_needhelpadd_edit_title);
            loadRecord();
        }
        // Without a loaded record the form saves as a new button.
        editMode = editMode && button != null;
        keyboardWatcher = new KeyboardWatcher(this);
        keyboardWatcher.setListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_needhelp_add, menu);
        AppSettings.applyMenuStyle(this,menu);

        return true;
    }

    @Override
    protected void onDestroy(){
        // Detaches this activity from the keyboard watcher it registered with in onCreate.
        keyboardWatcher.removeListener();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id){
            case android.R.id.home:
                cancel();
                return true;
            case R.id.optmenu_needhelpadd_help:
                DialogHelper.showHelpDialog(this,
                        getString(R.string.activity_needhelpadd_add_title),
                        getString(R.string.help_message_needhelp_addbutton));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        String noPermissionTitle;
        String noPermissionMessage;
        switch (requestCode) {
            case 51: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickContact();
                } else {
                    noPermissionTitle = getString(R.string.activity_needhelpadd_check_permission_read_contacts_dialog_title);
                    noPermissionMessage = getString(R.string.activity_needhelpadd_check_permission_read_contacts_dialog_message);
                    DialogHelper.showWarningDialog(this, noPermissionTitle, noPermissionMessage);
                }
                break;
            }
            case 52: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage();
                } else {
                    noPermissionTitle = getString(R.string.activity_needhelpadd_check_permission_writestorage_picture_dialog_title);
                    noPermissionMessage = getString(R.string.activity_needhelpadd_check_permission_writestorage_picture_dialog_message);
                    DialogHelper.showWarningDialog(this, noPermissionTitle, noPermissionMessage);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }


}
