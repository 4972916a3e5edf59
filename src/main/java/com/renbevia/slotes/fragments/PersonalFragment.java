/*
 * Shows the signed-in user's profile fields, read from the profile held by DataController, in a
 * set of text views. onCreateView binds the views, reveals the document-number row when the
 * registration config requires it and registers the instance with ViewController. Two public
 * setters then fill the fields on the UI thread. Each setter does nothing unless a profile exists
 * and the fragment has both an activity and a view. Where a profile value is null, the field keeps
 * its earlier text, except gender, which is cleared.
 */
package com.renbevia.slotes.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.ViewController;

public class PersonalFragment extends Fragment {

    private TextView gender;
    private TextView email;
    private TextView idValue;
    private TextView firstName;
    private TextView lastName;
    private TextView birthDate;
    private TextView userName;
    private TextView docNumber;
    private TextView docNumberTitle;
    private Resources res;
    private LinearLayout docNumberPersonalFragmentLL;

    public static Fragment newInstance() {
        return new PersonalFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, container, false);
        res = getResources();
        userName = (TextView) view.findViewById(R.id.username_value);
        idValue = (TextView) view.findViewById(R.id.id_value);
        firstName = (TextView) view.findViewById(R.id.first_name_value);
        lastName = (TextView) view.findViewById(R.id.last_name_value);
        birthDate = (TextView) view.findViewById(R.id.birth_date_value);
        gender = (TextView) view.findViewById(R.id.gender_value);
        email = (TextView) view.findViewById(R.id.email_value);
        docNumberPersonalFragmentLL = (LinearLayout) view.findViewById(R.id.doc_number_personal_fragment_ll);

        // This code only ever makes the row visible; when a document number is not required, the
        // row keeps the visibility set in its layout.
        if (DataController.getInstance().getAppConfig().getMain().getRegistrationConfig().isRequireDocNumber()) {
            docNumberPersonalFragmentLL.setVisibility(View.VISIBLE);
        }

        docNumber = (TextView) view.findViewById(R.id.doc_number_value);
        docNumberTitle = (TextView) view.findViewById(R.id.doc_number_text);
        ViewController.getViewController().setPersonalFragment(this);
        setUserProfileSettingsData();
        setUserProfileData();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // By this point getView() returns the inflated view, which both setters require before
        // they touch any field, so the fields are filled here.
        super.onActivityCreated(savedInstanceState);
        setUserProfileSettingsData();
        setUserProfileData();
    }

    @Override
    public void onDestroyView() {
        System.out.println("on: onDestroyView __personal");

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        System.out.println("on: Destroy __personal");
        super.onDestroy();
    }

    /**
     * Displays user profile username, gender, email and last name
     */
    public void setUserProfileData() {
        // The profile is read again from DataController on every call, so each call shows the
        // latest stored data.
        final UserProfileGlobal userProfile = DataController.getInstance().getProfileData().getUserProfileGlobal();
        // All three checks run before posting, so the runnable can rely on the profile captured
        // here and on views that are already bound.
        if (userProfile != null && getActivity() != null && getView() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (userProfile.getUsername() != null) {
                        userName.setText(userProfile.getUsername());
                    }
                    String genderValue = "";
                    // Gender "F" in any letter case shows the female label and any other non-null
                    // value shows the male label; a null gender gives an empty string, which
                    // clears the field.
                    if (userProfile.getGender() != null) {
                        if (userProfile.getGender().equalsIgnoreCase("F")) {
                            genderValue = res.getString(R.string.female_register_view);
                        } else {
                            genderValue = res.getString(R.string.male_register_view);
                        }
                    }

                    gender.setText(genderValue);
                    if (userProfile.getEmail() != null)
                        email.setText(userProfile.getEmail());
                    if (userProfile.getLastName() != null)
                        lastName.setText(userProfile.getLastName());

                }
            });
        }
    }

    /**
     * Displays user profile id, first name, birth date, gender and document number
     */
    public void setUserProfileSettingsData() {

        final UserProfileGlobal userProfile = DataController.getInstance().getProfileData().getUserProfileGlobal();
        if (userProfile != null && getActivity() != null && getView() != null) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (userProfile.getId() != null) {
                        idValue.setText(userProfile.getUniqueId());
                    }
                    if (userProfile.getFirstName() != null)
                        firstName.setText(userProfile.getFirstName());
                    if (userProfile.getBirthDate() != null)
                        birthDate.setText(userProfile.getBirthDate());

                    String genderValue = "";
                    if (userProfile.getGender() != null) {
                        if (userProfile.getGender().equalsIgnoreCase("F")) {
                            genderValue = res.getString(R.string.female_register_view);
                        } else {
                            genderValue = res.getString(R.string.male_register_view);
                        }
                    }
                    gender.setText(genderValue);
                    // Fills only the text value; whether the row is visible was settled in
                    // onCreateView from the registration config.
                    if (userProfile.getDocNumber() != null)
                        docNumber.setText(userProfile.getDocNumber());

                }
            });
        }
    }

}
