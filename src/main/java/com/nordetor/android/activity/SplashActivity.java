/*
 * A launch screen that checks connectivity each time it comes to the foreground. When connected,
 * it waits two seconds and then opens MainActivity with the last stored setting, or
 * SettingActivity when none is stored. When offline, it shows a no-internet panel whose button
 * opens the wireless settings or, once connected, starts the same delayed jump. Pending jumps are
 * dropped in onPause and rescheduled by init in onResume, and the back key asks before sending the
 * app to the background.
 */
package com.nordetor.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nordetor.android.R;
import com.nordetor.android.util.NetworkUtil;

import java.util.List;

public class SplashActivity extends AppCompatActivity {
    ProgressBar progressBar;
    RelativeLayout noInternetRelativeLayout;
    Button turnOnNetworkBtn;

    /**
     * Created during construction on the main thread, so the delayed runnables it posts run on the
     * UI thread and can start activities and show toasts.
     */
    final Handler handler = new Handler();
    private static String TAG = SplashActivity.class.getSimpleName();
    /**
     * The framework fragment manager that openConfirmPopup uses to show the confirm dialog.
     */
    FragmentManager fm = getFragmentManager();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The views are looked up once here; init uses them from onResume, which always follows
        // onCreate.
        progressBar = findViewById(R.id.progressBar);
        noInternetRelativeLayout = findViewById(R.id.noInternetRelativeLayout);
        turnOnNetworkBtn=findViewById(R.id.turnOnNetworkBtn);
    }

    /**
     * Called from onResume, so the check runs again on every return to this screen, for example
     * after coming back from the wireless settings.
     */
    public void init(){
        // 1 and 2 are the connected states reported by NetworkUtil
        if (NetworkUtil.getConnectivityStatus(getApplicationContext()) != 1 &&
                NetworkUtil.getConnectivityStatus(getApplicationContext()) != 2) {
            // Offline: the spinner is hidden and the no-internet panel is shown, and nothing is
            // scheduled until connectivity is found on a later resume or button tap.
            progressBar.setVisibility(View.GONE);
            noInternetRelativeLayout.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), "No Connection available", Toast.LENGTH_LONG).show();
        }else{
            progressBar.setVisibility(View.VISIBLE);
            noInternetRelativeLayout.setVisibility(View.GONE);
            Runnable openNextScreen = new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread when the delay ends and reads every stored setting
                    // at that moment.
                    DatabaseHandler dHander = new DatabaseHandler(SplashActivity.this);
                    List<SettingBean> sList = dHander.getSettings();

                    // An empty list means nothing has been saved yet, so the user is sent to
                    // SettingActivity to enter it.
                    if(sList.size()>0){
                        String userType="";
                        SettingBean tempSetting = new SettingBean();
                        // The loop keeps the last row; addSetting keeps a single row, so that row
                        // is the one passed on.
                        for (SettingBean setting : sList) {
                            userType = setting.getUser_type();
                            tempSetting = setting;
                        }
                        Toast.makeText(SplashActivity.this, "You entered as "+userType+", if not than change the setting.", Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        intent.putExtra("settingBean", tempSetting);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left , R.anim.slide_out_right);
                    }else {
                        Intent intent = new Intent(SplashActivity.this, SettingActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left , R.anim.slide_out_right);
                    }
                }
            };
            // The two second delay is the time the splash stays up; it is posted on the handler so
            // that onPause can cancel it.
            handler.postDelayed(openNextScreen, 2000);
        }

        // A new listener replaces the previous one on each init call, so there is never more than
        // one on the button.
        turnOnNetworkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (NetworkUtil.getConnectivityStatus(getApplicationContext()) != 1 &&
                        NetworkUtil.getConnectivityStatus(getApplicationContext()) != 2) {
                    // Still offline: opens the system wireless settings; when the user returns,
                    // onResume runs init and checks again.
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(intent);
                }else{
                    // Connected now: hides the panel and schedules the same two second jump as the
                    // connected path in init.
                    progressBar.setVisibility(View.VISIBLE);
                    noInternetRelativeLayout.setVisibility(View.GONE);
                    Runnable openNextScreen = new Runnable() {
                        @Override
                        public void run() {
                            DatabaseHandler dHander = new DatabaseHandler(SplashActivity.this);
                            List<SettingBean> sList = dHander.getSettings();

                            if(sList.size()>0){
                                String userType="";
                                SettingBean tempSetting = new SettingBean();
                                for (SettingBean setting : sList) {
                                    userType = setting.getUser_type();
                                    tempSetting = setting;
                                }
                                Toast.makeText(SplashActivity.this, "You entered as "+userType+", if not than change the setting.", Toast.LENGTH_LONG).show();

                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                intent.putExtra("settingBean", tempSetting);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_left , R.anim.slide_out_right);
                            }else {
                                Intent intent = new Intent(SplashActivity.this, SettingActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_left , R.anim.slide_out_right);
                            }
                        }
                    };
                    handler.postDelayed(openNextScreen, 2000);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press event opens the confirm dialog and is consumed; key repeats go to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            openConfirmPopup();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("ValidFragment")
    private void openConfirmPopup(){
        DialogFragment fragment = new DialogFragment() {
            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                // Inflate the layout for this fragment
                View rootView = inflater.inflate(R.layout.fragment_confirm_app_close, container, false);
                final Dialog dialog = getDialog();
                // requestFeature is called before DialogFragment sets the dialog's content, which
                // happens after onCreateView returns.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                Button noActionButton = rootView.findViewById(R.id.noActionPopup);
                Button yesActionButton = rootView.findViewById(R.id.yesActionPopup);

                yesActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Sends the task to the background without finishing the activity.
                        moveTaskToBack(true);
                    }
                });

                noActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                return rootView;
            }
        };
        // Not cancelable, so only the yes and no buttons close the dialog.
        fragment.setCancelable(false);
        fragment.show(fm, TAG);
    }

    @Override
    protected void onPause() {
        // Passing null removes every pending runnable, so leaving within the two seconds cancels
        // the jump; init reposts it on the next resume.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Rechecks connectivity and reschedules navigation each time the screen becomes visible.
        init();
        super.onResume();
    }
}
