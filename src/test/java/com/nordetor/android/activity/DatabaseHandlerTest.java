/*
 * Robolectric test that DatabaseHandler keeps a single setting: a second addSetting replaces the
 * first instead of adding a row, and getSettings returns the latest values.
 */
package com.nordetor.android.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    /**
     * Builds a setting with only a user type and a user id. The other fields stay null, so the
     * store must accept nulls.
     */
    private static SettingBean setting(String userType, String userId) {
        SettingBean settingBean = new SettingBean();
        settingBean.setUser_type(userType);
        settingBean.setUser_id(userId);
        return settingBean;
    }

    @Test
    public void addSettingInsertsFirstThenOverwritesIt() {
        DatabaseHandler dHandler = new DatabaseHandler(RuntimeEnvironment.getApplication());
        dHandler.addSetting(setting("Institute", "admin"));
        // Reading back right after the first add shows that the row exists before it is replaced.
        assertEquals("admin", dHandler.getSettings().get(0).getUser_id());

        dHandler.addSetting(setting("Student", "s1001"));
        List<SettingBean> settings = dHandler.getSettings();
        assertEquals(1, settings.size());
        assertEquals("Student", settings.get(0).getUser_type());
        assertEquals("s1001", settings.get(0).getUser_id());
    }
}
