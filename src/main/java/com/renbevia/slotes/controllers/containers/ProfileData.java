/*
 * Holds a user's extra profile entries as a list of UserProfileGlobal, of which
 * getUserProfileGlobal exposes only the first.
 */
package com.renbevia.slotes.controllers.containers;

import com.renbevia.loginregistration.entity.RegistrationUserProfile;
import com.renbevia.loginregistration.entity.UserProfileGlobal;

import java.util.ArrayList;

public class ProfileData{
  /**
   * Additional Account Data information fields
   */
  private ArrayList<UserProfileGlobal> userProfileGlobalList;

  /**
   * Account Data User Setting fields
   */
  private RegistrationUserProfile userProfileSettings;


  /**
   * Stores the caller's list itself, so the caller's later changes show up here.
   */
  public void setUserProfileGlobalList(ArrayList<UserProfileGlobal> userProfileGlobalList) {
    this.userProfileGlobalList = userProfileGlobalList;
  }

  /**
   * Returns null when the list is unset or empty, so callers must check for null.
   */
  public UserProfileGlobal getUserProfileGlobal() {
    return userProfileGlobalList != null && userProfileGlobalList.size() > 0 ? userProfileGlobalList.get(0) : null;
  }

  public ArrayList<UserProfileGlobal> getUserProfileGlobalList() {
    return userProfileGlobalList;
  }

  /**
   * Replaces the whole list with a new one holding a single entry, dropping any earlier entries.
   */
  public void setNewProfile(final String name, final String value) {
    userProfileGlobalList = new ArrayList<>();
    userProfileGlobalList.add(new UserProfileGlobal(name, value));
  }
}
