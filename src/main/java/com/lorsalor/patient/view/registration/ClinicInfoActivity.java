/*
 * Screen that shows a clinic's details loaded through AppDataManager. onCreate binds the views,
 * wires the back button, shows a progress dialog and then calls getClinicInfo. The dialog is
 * dismissed at the start of the callback. With a clinic, the callback fills the logo and the text
 * fields. With null, it logs the failure and shows an error alert whose button clears stored prefs
 * and goes back to login.
 */
package com.lorsalor.patient.view.registration;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.lorsalor.patient.AppDataManager.AppDataManager;
import com.lorsalor.patient.AppDataManager.AppLogging;
import com.lorsalor.patient.R;
import com.lorsalor.patient.constant.Constant;
import com.lorsalor.patient.helper.ProgressDialogHandler;
import com.lorsalor.patient.models.Clinic;
import com.lorsalor.patient.prefs.Prefs;
import com.lorsalor.patient.view.login.LoginActivity;

public class ClinicInfoActivity extends AppCompatActivity {

    /**
     * Firebase Storage handle and its root reference, both set in onCreate.
     */
    FirebaseStorage storage;
    StorageReference storageReference;
    private ImageView backButton;
    private TextView tv_clinic_name,tv_clinic_code,tv_email,tv_mobileNumber,tv_website,tv_address,tv_advertisement;
    private ProgressDialogHandler progressDialogHandler;
    private ImageView logoImageView;
    private static final String TAG = ClinicInfoActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinic_info);
        logoImageView = findViewById(R.id.logo_image_view);
        storage = FirebaseStorage.getInstance();
        storageReference = storage.getReference();
        progressDialogHandler = new ProgressDialogHandler();
        backButton = findViewById(R.id.iv_back);
        tv_clinic_name = findViewById(R.id.tv_clinic_name);
        tv_clinic_code = findViewById(R.id.tv_clinic_code);
        tv_email = findViewById(R.id.email);
        tv_mobileNumber = findViewById(R.id.mobile_number);
        tv_website = findViewById(R.id.website);
        tv_address = findViewById(R.id.address);
        tv_advertisement = findViewById(R.id.advertisement);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClinicInfoActivity.this.finish();
            }
        });
        // Shown before the fetch starts so it covers the wait; the callback dismisses it before
        // either branch runs.
        progressDialogHandler.showProgressDialog(this);
        getClinicInfo();
    }

    void getClinicInfo(){
        // Views are touched only inside this callback, after onCreate has bound all of them.
        AppDataManager.Companion.getClinicInfo(true,(Clinic clinic) -> {
            System.out.println("Clinic fetch");

            progressDialogHandler.dismissDialog();

            if(clinic != null){
                // Glide is given the application context, so the load is not tied to this
                // activity's lifecycle; RoundedCorners(30) rounds the logo with a 30 px radius.
                Glide.with(this.getApplicationContext()).load(clinic.getLogo()).transform(new RoundedCorners(30)).into(logoImageView);
                tv_clinic_name.setText(clinic.getClinicname());
                tv_clinic_code.setText(clinic.getClinic_code());
                tv_mobileNumber.setText(clinic.getClinicmobilenumber());
                tv_email.setText(clinic.getClinicemail());
                tv_website.setText(clinic.getClinicwebsite());
                // Parts are joined as address, street, city, state with ", " between them. A null
                // part is written as the text "null" by string concatenation, so a null street
                // gives "X, null, Y, Z".
                String address = clinic.getClinicaddress() + ", " + clinic.getClinicstreet() + ", " +  clinic.getCliniccity() + ", " + clinic.getClinicstate();
                tv_address.setText(address);
                tv_advertisement.setText(clinic.getClinicadvertisement());
            }else {
                // The first stack frame is the line that created the Throwable, so the logged
                // number points at this line inside the lambda.
                int lineNumber = new Throwable().getStackTrace()[0].getLineNumber();
                AppLogging.appendLog("Patient clinic is null", "ClinicInfoActivity", Constant.AppLogTag.GET_CLINIC, lineNumber);
                showClinicErrorAlert();
            }

            // The callback type requires a returned value, so null is returned after either
            // branch.
            return null;
        });
    }


    /**
     * Error dialog whose LOGIN button clears stored prefs and the document ID before starting
     * LoginActivity. Back can cancel it because it is cancelable, leaving the empty screen open,
     * while taps outside do not.
     */
    void showClinicErrorAlert(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        TextView textView = new TextView(getApplicationContext());
        textView.setHeight(80);
        textView.setText("Error!!");
        textView.setTextSize(20.0f);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        alert.setCustomTitle(textView);
        alert.setMessage("We are unable to fetch Clinic info. Please Login again.");
        alert.setCancelable(true);

        alert.setPositiveButton(
                "LOGIN",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Prefs.removePrefs(ClinicInfoActivity.this.getApplicationContext());
                        Prefs.clearPrefs(ClinicInfoActivity.this.getApplicationContext());
                        Prefs.setDocumentId(ClinicInfoActivity.this.getApplicationContext(), null);
                        Intent gotoLogin = new Intent(ClinicInfoActivity.this.getApplicationContext(), LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK clears the task before login starts, so login
                        // becomes the only screen and back does not return here.
                        gotoLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        ClinicInfoActivity.this.startActivity(gotoLogin);
                        ClinicInfoActivity.this.finish();
                    }
                });

        AlertDialog alertDialog = alert.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }


    /**
     * Returns the superclass lifecycle unchanged.
     */
    @Override
    public Lifecycle getLifecycle() {
        return super.getLifecycle();
    }
}
