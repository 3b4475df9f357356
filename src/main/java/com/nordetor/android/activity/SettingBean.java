/*
 * Serializable data holder with a getter and setter per field and no logic. Being Serializable is
 * what lets it travel as an Intent extra and be read back with getSerializableExtra.
 */
package com.nordetor.android.activity;

import java.io.Serializable;

// One stored setting: a row of the settings table, handed between screens as the extra "settingBean"
public class SettingBean implements Serializable {
    /**
     * Record id: an int, so it reads 0 until set, while the String fields read null.
     */
    private int id;
    private String user_type;
    private String institute_id;
    private String user_id;
    private String google_id;
    private String password;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getInstitute_id() {
        return institute_id;
    }

    public void setInstitute_id(String institute_id) {
        this.institute_id = institute_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getGoogle_id() {
        return google_id;
    }

    public void setGoogle_id(String google_id) {
        this.google_id = google_id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
