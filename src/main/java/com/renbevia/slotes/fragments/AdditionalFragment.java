/*
 * Shows the country, city, address and phone from the user profile in two layouts, a read-only one
 * and an editable one, and cross-fades between them. When the view is built, the fragment
 * registers itself with ViewController, fills both layouts from the profile held by
 * DataController, and backs the country spinner with the country manager's name list.
 * updateUserProfile writes the edited values into that same shared profile object, refreshes the
 * read-only labels, and sends the profile with the typed password through NetworkController.
 * Spinner positions serve as country manager indexes when reading and when writing, so both orders
 * must match.
 */
package com.renbevia.slotes.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.PersonalDataActivity;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.NetworkController;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.utils.DialogUtils;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;

import java.util.List;

public class AdditionalFragment extends Fragment {

    private EditText editCity;
    private EditText editAddress;
    private EditText editContactNumber;
    private EditText editPassword;
    private TextView city;
    private TextView address;
    private TextView contactNumber;
    private TextView country;
    /**
     * Backing list of the country spinner, in the country manager's order, so a spinner position
     * is also a country manager position.
     */
    private List<String> countryNamesList;
    private String[] dialingCodes;
    private com.rey.material.widget.Spinner editCountry;
    private LinearLayout editView;
    private LinearLayout savedView;
    /**
     * Name of the country last picked in the spinner, written by the listener that
     * setUserProfileSettingsData installs.
     */
    private String countryName = "";
    private ArrayAdapter<String> countrySpinnerAdapter;
    private UserProfileGlobal newUserprofile;

    private Button cancelButton;

    public AdditionalFragment() {
    }

    public static Fragment newInstance() {
        return new AdditionalFragment();
    }

    /**
     * GONE means the read-only layout is the one in use. This only works after onCreateView,
     * because editView is null before that.
     */
    public int getEditViewVisibility(){
           return editView.getVisibility();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_additional, container, false);

        // Registration lets other code reach this fragment through ViewController, for example to
        // call updateUserProfile or changeView.
        ViewController.getViewController().setAdditionalFragment(this);
        dialingCodes = DataController.getResources().getStringArray(R.array.dialing_codes);
        country = (TextView) rootView.findViewById(R.id.country_value);
        city = (TextView) rootView.findViewById(R.id.city_value);
        address = (TextView) rootView.findViewById(R.id.address_value);
        contactNumber = (TextView) rootView.findViewById(R.id.contact_number_value);

        editView = (LinearLayout) rootView.findViewById(R.id.editable_data);
        savedView = (LinearLayout) rootView.findViewById(R.id.saved_data);

        editCountry = (com.rey.material.widget.Spinner) rootView.findViewById(R.id.edit_country_value);
        editCity = (EditText) rootView.findViewById(R.id.edit_city_value);
        editAddress = (EditText) rootView.findViewById(R.id.edit_addres_value);
        editContactNumber = (EditText) rootView.findViewById(R.id.edit_contact_number_value);
        editPassword = (EditText) rootView.findViewById(R.id.edit_password__value);
        // Single line plus a password transformation shows the typed password masked as dots.
        editPassword.setSingleLine();
        editPassword.setTransformationMethod(new PasswordTransformationMethod());

        countryNamesList = DataController.getInstance().getCountryManager().getCountyNameList();
        countrySpinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.personal_data_spinner_row, countryNamesList);
        // Closed rows and dropdown rows use different layouts; the adapter order follows
        // countryNamesList.
        countrySpinnerAdapter.setDropDownViewResource(R.layout.row_spn_dropdown_dark);

        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        // Cancel tells the activity to cancel the edit, then toggles layouts. Since the edit
        // layout is showing, changeView fades back to the read-only layout and calls cancelEdit
        // again when the fade ends.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewController.getViewController().getPersonalDataActivity().cancelEdit();
                changeView();
            }
        });

        editCountry.setAdapter(countrySpinnerAdapter);
        ViewController.getViewController().setAdditionalFragment(this);

        // Must run after the adapter is set, because filling the country uses
        // countrySpinnerAdapter.getItem.
        setUserProfileSettingsData();

        return rootView;
    }

    /**
     * Copies the profile into both layouts. It does nothing if the profile is null or the fragment
     * has no activity. The work goes through runOnUiThread, so callers on other threads can use
     * it.
     */
    public void setUserProfileSettingsData(){
        final UserProfileGlobal mUserProfile = DataController.getInstance().getProfileData().getUserProfileGlobal();

        if(mUserProfile != null &&getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String tmpCountyCodeValue = mUserProfile.getCountryCode();
                    String tmpCityValue = mUserProfile.getCity();
                    String tmpAddressValue = mUserProfile.getAddress();
                    String tmpContactValue = mUserProfile.getPhone();

                    // A null or blank country code leaves the country spinner and label as they
                    // were.
                    if ((tmpCountyCodeValue != null) && (!tmpCountyCodeValue.isEmpty()) && (tmpCountyCodeValue.trim().length() > 0)) {
                        int index = DataController.getInstance().getCountryManager().getCountryPositionByCountryCode(tmpCountyCodeValue);

                        // The lookup returns -1 for an unknown code. In that case the label falls
                        // back to the first adapter item and the spinner keeps its current
                        // selection, so the label and the spinner can disagree.
                        if (index != -1) {
                            editCountry.setSelection(index);
                            country.setText(countrySpinnerAdapter.getItem(index));
                        } else {

                            country.setText(countrySpinnerAdapter.getItem(0));
                        }
                    }

                    // A null field keeps the old text; an empty string clears it. The same rule
                    // applies to address and phone below.
                    if (tmpCityValue != null) {
                        editCity.setText(tmpCityValue);
                        city.setText(tmpCityValue);
                    }

                    if (tmpAddressValue != null) {
                        editAddress.setText(tmpAddressValue);
                        address.setText(tmpAddressValue);
                    }

                    if (tmpContactValue != null) {
                        editContactNumber.setText(tmpContactValue);
                        contactNumber.setText(tmpContactValue);
                    }

                    // Installed again on every call, which replaces the previous listener.
                    editCountry.setOnItemSelectedListener(new com.rey.material.widget.Spinner.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(com.rey.material.widget.Spinner parent, View view, int position, long id) {
                            countryName = countrySpinnerAdapter.getItem(position);
                        }
                    });
                }
            });
        }
    }

    /**
     * Whichever layout is GONE is faded in and the other faded out over 500 ms.
     */
    public void changeView(){
        // Picks the direction from editView. If editView is GONE, the editable layout fades in;
        // otherwise the read-only one does.
        boolean isEditView = false;
        View showView;
        View hideView;

        if (this.editView.getVisibility() == View.GONE) {
            isEditView = true;
            showView = this.editView;
            hideView = this.savedView;
        } else {
            isEditView = false;
            showView = this.savedView;
            hideView = this.editView;
        }

        final boolean finalIsEditView = isEditView;
        // Alpha is set to 0 before making the view visible, so it appears by fading instead of
        // flashing at full opacity.
        showView.setAlpha(0f);
        showView.setVisibility(View.VISIBLE);
        // Clearing the listener matters because a view's animator keeps its listener between
        // animations. This view may have been the hidden one last time, and without clearing it,
        // that old end listener would set it GONE again.
        showView.animate().alpha(1f).setDuration(500).setListener(null);

        final View finalHideView = hideView;
        // The view is set GONE only when the 500 ms fade ends. Entering edit mode shows the
        // activity's close button; returning to read-only mode calls cancelEdit.
        hideView.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finalHideView.setVisibility(View.GONE);
                if (finalIsEditView){
                    if (getActivity() != null) {
                        ((PersonalDataActivity) getActivity()).showHideCloseButton(true);
                    }
                }else{
                    ViewController.getViewController().getPersonalDataActivity().cancelEdit();
                }

            }
        });
    }

    /**
     * An empty password only shows a warning dialog and changes nothing. Otherwise the edited
     * values are written into the shared profile object and the labels before the request is sent.
     */
    public void updateUserProfile(){
        if (editPassword.getText().toString().isEmpty()){
            DialogUtils.showWarningDialog(getFragmentManager(), getResources().getString(R.string.fill_password));
        }else{
            UserProfileGlobal userProfileGlobal = DataController.getInstance().getProfileData().getUserProfileGlobal();
            userProfileGlobal.setCity(editCity.getText().toString());
            city.setText(editCity.getText().toString());

            userProfileGlobal.setAddress(editAddress.getText().toString());
            address.setText(editAddress.getText().toString());

            userProfileGlobal.setPhone(editContactNumber.getText().toString());
            contactNumber.setText(editContactNumber.getText().toString());

            String countryName = countrySpinnerAdapter.getItem(editCountry.getSelectedItemPosition());
            // The country code comes from the country manager item at the spinner's selected
            // position, which depends on both lists sharing one order.
            userProfileGlobal.setCountryCode(DataController.getInstance().getCountryManager()
                    .returnCountryItemByPosition(editCountry.getSelectedItemPosition()).getCountyCode());

            ((PersonalDataActivity)getActivity()).startLoader();
            // The loader is started before the request; ending it is left to code outside this
            // fragment.
            NetworkController.getNetworkController().updateProfile(userProfileGlobal,editPassword.getText().toString());
            // The password field is cleared after sending, so the next edit needs the password
            // typed again.
            editPassword.setText("");
        }
    }

    /**
     * Forcing editView visible first makes changeView take its else branch, which always fades to
     * the read-only layout whatever state the layouts were in.
     */
    public void changeViews(){
        editView.setVisibility(View.VISIBLE);
        changeView();
    }

    @Override
    public void onDestroyView() {
        System.out.println("on: onDestroyView __addd");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        System.out.println("on: onDestroy __addd");
        super.onDestroy();
    }


}
