/*
 * Settings hub that shows the installed version name, sends feedback text, and opens other
 * screens: clinic settings, admin settings, the fee and day option editors, and a Bluetooth device
 * list. Printer selection is started with request code 0; onActivityResult then reads the socket
 * from DeviceList's static getSocket and passes it to MainApplication. Sign-out first checks
 * connectivity, then asks for confirmation in a dialog. On confirmation it clears stored
 * preferences and the document id, removes the data listener, clears Firebase persistence,
 * unsubscribes from two messaging topics, and restarts at the login screen in a new task.
 */
package com.lorsalor.patient.view.settings;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lorsalor.patient.AppDataManager.AppDataManager;
import com.lorsalor.patient.AppDataManager.FBDataListner;
import com.lorsalor.patient.R;
import com.lorsalor.patient.app.MainApplication;
import com.lorsalor.patient.firebase.FirebaseDb;
import com.lorsalor.patient.firebase.MyFirebaseMessagingService;
import com.lorsalor.patient.helper.ProgressDialogHandler;
import com.lorsalor.patient.prefs.Prefs;
import com.lorsalor.patient.utils.UtilityClass;
import com.lorsalor.patient.view.bluetooth.DeviceList;
import com.lorsalor.patient.view.login.LoginActivity;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Holds the socket read from DeviceList after a printer is picked; the same socket is also
     * handed to MainApplication.
     */
    private BluetoothSocket btsocket;
    private LinearLayout ll_sign_out;
    private ImageView iv_back;
    /**
     * Rebuilt each time showLogoutAlert runs, so a dialog never reuses an earlier builder's
     * settings.
     */
    AlertDialog.Builder builder;
    private ProgressDialogHandler mProgressDialogHandler;
    private EditText tv_feedback;
    private TextView send_feedback;
    private TextView feedback_title;
    /**
     * Counts taps on the feedback title for the mute shortcut; it starts at zero for each new
     * activity instance.
     */
    private int mute = 0;
    private TextView app_version_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        tv_feedback = findViewById(R.id.tv_feedback);
        send_feedback = findViewById(R.id.send_feedback);
        feedback_title = findViewById(R.id.feedback_title);

        mProgressDialogHandler = new ProgressDialogHandler();
        iv_back = findViewById(R.id.iv_back);
        ll_sign_out = findViewById(R.id.ll_sign_out);
        app_version_tv = findViewById(R.id.app_version);

        // These defaults stay in place if the package lookup throws, and the label then shows "App
        // Version : " with an empty name.
        String versionName = "";
        int versionCode = -1;
        try {
            // Flags 0 asks only for basic package info, which includes the version fields read
            // below.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        app_version_tv.setText("App Version : "+versionName);

        // Tapping the feedback title four times mutes the start tune
        feedback_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mute++;
                // The check is an equality, so the preference is written on the fourth tap only;
                // taps five and later just raise the counter without writing again.
                if(mute==4) {
                    Prefs.setMuteStartTune(SettingsActivity.this, true);
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ll_sign_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is shown and dismissed inside the same click handler, around
                // a synchronous connectivity check.
                mProgressDialogHandler.showProgressDialog(SettingsActivity.this);
                if (internetIsConnected()) {
                    mProgressDialogHandler.dismissDialog();
                    showLogoutAlert();
                } else {
                    mProgressDialogHandler.dismissDialog();
                    Toast.makeText(getApplicationContext(), "You can not Sign Out. Internet not connected.", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Picks the Bluetooth printer; the socket is taken in onActivityResult (request code 0).
        findViewById(R.id.ll_printer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(SettingsActivity.this, DeviceList.class), 0);
            }
        });
        findViewById(R.id.ll_clinic_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, ClinicSettingActivity.class));
            }
        });
        findViewById(R.id.ll_admin_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, AdminSettingActivity.class));
            }
        });
        findViewById(R.id.ll_fee_options).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true selects fee editing; the day options row below omits the extra, so
                // the editor falls back to day editing.
                startActivity(new Intent(SettingsActivity.this, EditFeeOptionsActivity.class).putExtra("is_fee_edit", true));
            }
        });
        findViewById(R.id.ll_day_options).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, EditFeeOptionsActivity.class));
            }
        });
        send_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentFocus can return null when no view has focus, which would throw on
                // getWindowToken; the empty catch lets the feedback still be checked and sent.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {

                }
                String feedback_string = tv_feedback.getText().toString();

                if(feedback_string.isEmpty()){
                    Toast.makeText(SettingsActivity.this, "Please enter feedback", Toast.LENGTH_SHORT).show();
                }else {
                    // The text is read again from the field, and the field is cleared only after
                    // the submit call, so a second tap with an empty field shows the prompt
                    // instead of resending.
                    AppDataManager.Companion.submitFeedback(tv_feedback.getText().toString());
                    tv_feedback.setText("");
                    Toast.makeText(SettingsActivity.this, "Thanks for giving feedback", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 0 matches the printer pick launch. resultCode is not consulted, so the outcome
        // depends only on whether getSocket returns a socket.
        if (requestCode == 0) {

            try {
                btsocket = DeviceList.getSocket();
                if (btsocket != null) {
                    // Storing the socket on MainApplication makes it reachable after this activity
                    // is finished.
                    MainApplication.Companion.setBtsocket(btsocket);
                    Toast.makeText(this, "Device successfully Connected", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Device not connected", Toast.LENGTH_LONG).show();
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Delegates to the UtilityClass singleton. The sign-out path calls this before it shows the
     * confirmation dialog.
     */
    public boolean internetIsConnected() {
        return UtilityClass.getInstance().getInternetConnected();
    }

    private void showLogoutAlert() {

        builder = new AlertDialog.Builder(this);
        // setCancelable(false) keeps back presses and outside taps from dismissing the dialog, so
        // the user has to choose one of the two buttons.
        builder.setMessage("You want to Sign Out").setCancelable(false)
                .setPositiveButton("Sign Out", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Local state is cleared before the listener and Firebase cleanup, so the
                        // login screen starts with no stored document id or preferences.
                        Prefs.removePrefs(getApplicationContext());
                        Prefs.clearPrefs(getApplicationContext());
                        Prefs.setDocumentId(getApplicationContext(), null);
                        FBDataListner.INSTANCE.removeListner();
                        FirebaseDb.getFirebaseDbOnline().clearPersistence();
                        // Both topic unsubscriptions use this activity as context and run before
                        // finish.
                        MyFirebaseMessagingService.Companion.unsubscribeToPatientApp(SettingsActivity.this);
                        MyFirebaseMessagingService.Companion.unsubscribeToPatientPrescriptions(SettingsActivity.this);
                        Intent myIntent = new Intent(getApplicationContext(), LoginActivity.class);
                        // NEW_TASK combined with CLEAR_TASK removes every existing activity in the
                        // task, so back from the login screen cannot return to signed-in screens.
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(myIntent);
                        finish();

                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        // The title is set on the created dialog rather than the builder; both ways show it, since
        // show is called afterward.
        alert.setTitle("Are You sure?");
        alert.show();
    }
}
