/*
 * Home screen that reads the SettingBean put in its starting intent under "settingBean", writes
 * its user type, institute code and user id into three labels, and on the setting button opens
 * SettingActivity with a slide animation.
 */
package com.nordetor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordetor.android.R;

// The home screen: shows the setting it was handed and leads back to the settings screen
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The extra is required: without it settingBean is null and the next line throws. A null
        // field inside it prints as the text "null".
        SettingBean settingBean = (SettingBean) getIntent().getSerializableExtra("settingBean");
        ((TextView) findViewById(R.id.userTypeTextView)).setText("User type: " + settingBean.getUser_type());
        ((TextView) findViewById(R.id.instituteCodeTextView)).setText("Institute code: " + settingBean.getInstitute_id());
        ((TextView) findViewById(R.id.userIdTextView)).setText("User id: " + settingBean.getUser_id());

        Button settingBtn = findViewById(R.id.settingBtn);
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
                // Called right after startActivity so that the slide animations apply to this
                // transition.
                overridePendingTransition(R.anim.slide_in_left , R.anim.slide_out_right);
            }
        });
    }
}
