/*
 * Collects a user type, institute code, user id and password, sends them with the stored Firebase
 * registration id to a remote service on a background task, and on a "success" reply saves them
 * through DatabaseHandler and opens MainActivity with the saved SettingBean. The spinner's
 * selection decides which input fields are visible and which type is sent and stored. The skip
 * button opens MainActivity with the last stored setting, or with an empty bean when nothing is
 * stored. While the screen is in the foreground a local broadcast receiver subscribes to the
 * global topic once registration completes, and the back key asks before sending the app to the
 * background.
 */
package com.nordetor.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.nordetor.android.R;
import com.nordetor.android.util.NotificationUtils;
import com.nordetor.android.util.ServiceResponse;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends AppCompatActivity {
    /**
     * Used only as the tag for the confirm dialog fragment; it holds SplashActivity's simple name,
     * not this class's.
     */
    private static String TAG = SplashActivity.class.getSimpleName();
    FragmentManager fm = getFragmentManager();
    Spinner userTypeSpinner;
    EditText instituteCodeEditText,userIdEditText,passwordEditText;
    /**
     * Set by the spinner listener; it is sent to the service as loginStatus and stored as
     * user_type after a successful submit.
     */
    String selectedUserType;
    Button submitBtn,skipBtn;
    List<String> userTypeList;

    private BroadcastReceiver mRegistrationBroadcastReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        init();

        // The listener reads userTypeList, which is filled further down; selection callbacks come
        // only once an adapter is set, and that happens after the list is built.
        userTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        userTypeSpinner.setSelection(position);
                        break;
                    default:
                        userTypeSpinner.setSelection(position);
                }

                // The position indexes userTypeList directly because the adapter was built from
                // that same list, in the same order.
                String userType = userTypeList.get(position);
                selectedUserType = userType;
                // Institute and Student show both fields; Employee and Operator hide the institute
                // code but keep the user id visible.
                if(userType!=null){
                    if(userType.equalsIgnoreCase("Institute")){
                        instituteCodeEditText.setVisibility(View.VISIBLE);
                        userIdEditText.setVisibility(View.VISIBLE);
                    }else if(userType.equalsIgnoreCase("Student")){
                        instituteCodeEditText.setVisibility(View.VISIBLE);
                        userIdEditText.setVisibility(View.VISIBLE);
                    }else if(userType.equalsIgnoreCase("Employee")){
                        instituteCodeEditText.setVisibility(View.GONE);
                        userIdEditText.setVisibility(View.VISIBLE);
                    }else if(userType.equalsIgnoreCase("Operator")){
                        instituteCodeEditText.setVisibility(View.GONE);
                        userIdEditText.setVisibility(View.VISIBLE);
                    }
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // user types offered in the spinner
        userTypeList = new ArrayList<String>();
        // Insertion order sets spinner positions: 0 is Institute and 1 is Student, and Institute
        // is what is selected first; a new type also needs a visibility branch in the listener
        // above.
        userTypeList.add("Institute");
        userTypeList.add("Student");

        // spinner_item styles the closed spinner, while the platform's simple dropdown layout
        // styles the opened list.
        ArrayAdapter<String> userTypeDataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, userTypeList);
        userTypeDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userTypeSpinner.setAdapter(userTypeDataAdapter);

        // One receiver serves both local broadcast actions registered in onResume; it tells them
        // apart by the intent's action.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // registration done, now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                    String message = intent.getStringExtra("message");

                }
            }
        };

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start as empty strings so that a missing institute field still sends "" rather
                // than null.
                String instituteCode = "";
                String userId = "";
                String password = "";

                // The institute code is read whenever the view exists, even when it is hidden with
                // GONE, so text typed before switching type is still sent.
                if(instituteCodeEditText!=null && instituteCodeEditText.getText()!=null ) {
                    instituteCode = instituteCodeEditText.getText().toString();
                }

                userId = userIdEditText.getText().toString();

                password = passwordEditText.getText().toString();

                SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
                // The registration id saved under regId in the ah_firebase preferences; it is null
                // if none has been saved yet, and it is passed on as null.
                String googleId = pref.getString("regId", null);

                // The network call runs off the main thread, and the reply is handled in
                // onPostExecute, which decides whether anything is saved.
                new SendGoogleRegistrationToService(instituteCode,userId,googleId,selectedUserType,password).execute();


            }
        });
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads every stored row; the loop leaves the last row in tempSetting and its type
                // in userType.
                DatabaseHandler dHander = new DatabaseHandler(SettingActivity.this);
                List<SettingBean> sList = dHander.getSettings();
                SettingBean tempSetting = new SettingBean();
                // With no stored rows no toast is shown, and MainActivity still receives a new,
                // empty SettingBean instead of null.
                if(sList.size()>0){
                    String userType="";
                    for (SettingBean setting : sList) {
                        userType = setting.getUser_type();
                        tempSetting = setting;
                    }
                    Toast.makeText(SettingActivity.this, "You entered as "+userType+", if not than change the setting.", Toast.LENGTH_LONG).show();
                }
                Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                // Every path into MainActivity passes the bean under the extra key "settingBean",
                // which MainActivity is expected to read.
                intent.putExtra("settingBean", tempSetting);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left , R.anim.slide_out_right);
            }
        });
    }

    /**
     * Must run after setContentView, because findViewById searches the layout that call inflated;
     * before it, every field here would be null.
     */
    private void init(){
        userTypeSpinner = findViewById(R.id.userTypeSpinner);
        instituteCodeEditText = findViewById(R.id.instituteCodeEditText);
        userIdEditText = findViewById(R.id.userIdEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        submitBtn = findViewById(R.id.submitBtn);
        skipBtn = findViewById(R.id.skipBtn);
    }

    @Override
    protected void onPause() {
        // Pairs with the registrations in onResume so the receiver only gets broadcasts while this
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();


        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press event is taken over, to show the confirm dialog, and it is consumed
        // by returning true; repeats from a held key fall through to the default handling.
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
                // requestFeature has to come before the dialog window gets its content, and
                // DialogFragment sets that content after onCreateView returns, so the call works
                // here.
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
                        // moveTaskToBack(true) sends the whole task to the background without
                        // finishing this activity, so reopening the app returns here.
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
        // Not cancelable, so the back key and outside taps do not close the dialog; only the two
        // buttons dismiss it.
        fragment.setCancelable(false);
        fragment.show(fm, TAG);
    }


    /**
     * The constructor captures the form values on the main thread, so doInBackground never touches
     * views.
     */
    class SendGoogleRegistrationToService extends AsyncTask<Void, Void, String> {
        String googleId="";
        String instituteCode="";
        String userId="";
        /**
         * Holds the selected user type; the service receives it under this name.
         */
        String loginStatus="";
        String password = "";
        String result;
        /**
         * Created and shown in onPreExecute on the main thread, then dismissed in onPostExecute.
         */
        TransparentProgressDialog progressDialog;

        SendGoogleRegistrationToService(String instituteCode, String userId, String googleId,
        String loginStatus, String password) {
            this.instituteCode=instituteCode;
            this.userId=userId;
            this.googleId=googleId;
            this.loginStatus=loginStatus;
            this.password=password;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new TransparentProgressDialog(SettingActivity.this, R.drawable.loading);
            // Cancelable, so the user can close the spinner; the request keeps running and
            // onPostExecute still handles the reply.
            progressDialog.setCancelable(true);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismisses only if the dialog is still showing, because the user may already have
            // cancelled it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            super.onPostExecute(result);
            try {
                // A null result means doInBackground caught an exception or the service returned
                // nothing; that case, an empty reply and any reply other than success all end in
                // the same toast.
                if (result != null && !result.equalsIgnoreCase("")) {
                    // Compared after trimming and ignoring case, so a reply such as " Success \n"
                    // counts as success.
                    if (result.trim().equalsIgnoreCase("success")) {
                        DatabaseHandler dHander = new DatabaseHandler(SettingActivity.this);
                        SettingBean settingBean = new SettingBean();
                        settingBean.setUser_type(selectedUserType);
                        settingBean.setInstitute_id(instituteCode);
                        settingBean.setUser_id(userId);
                        settingBean.setGoogle_id(googleId);
                        settingBean.setPassword(password);
                        // Saving replaces any stored row, as addSetting keeps one row, before
                        // MainActivity is opened with the same bean.
                        dHander.addSetting(settingBean);

                        Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                        intent.putExtra("settingBean", settingBean);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left , R.anim.slide_out_right);
                    }else{
                        Toast.makeText(SettingActivity.this, "Something went wrong, try again !!!", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(SettingActivity.this, "Something went wrong, try again !!!", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Any exception thrown while saving or opening MainActivity shows the same generic
                // toast.
                Toast.makeText(SettingActivity.this, "Something went wrong, try again !!!", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // If the call throws, result keeps its initial null, and onPostExecute treats that
                // as a failure.
                result = ServiceResponse.pushGoogleNotificationRegistration(instituteCode,userId,
                        googleId,loginStatus,password);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
