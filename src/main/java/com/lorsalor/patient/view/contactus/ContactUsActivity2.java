/*
 * Contact-us screen that checks four text fields, then passes their trimmed values to an SMS
 * helper and stores them as a new document in the Firestore "contact_us" collection. onCreate
 * binds the views, gets the Firestore handle and wires the submit and back buttons. The submit
 * click validates the fields, shows a progress dialog and starts the write. The write's success
 * and failure listeners both dismiss that dialog and call showAlert with different messages, and
 * the alert's OK button finishes the activity.
 */
package com.lorsalor.patient.view.contactus;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorsalor.patient.R;
import com.lorsalor.patient.SmsManager.SmsManager;
import com.lorsalor.patient.firebase.FirebaseDb;
import com.lorsalor.patient.helper.ProgressDialogHandler;
import com.lorsalor.patient.view.registration.RegistrationActivity2;

import java.util.HashMap;
import java.util.Map;

public class ContactUsActivity2 extends AppCompatActivity {

    /**
     * Firestore handle from FirebaseDb, set in onCreate before any click can use it.
     */
    public FirebaseFirestore db;
    public static final String TAG = RegistrationActivity2.class.getName();
    /**
     * Shared by the submit click and both write listeners: it is shown before the write starts and
     * dismissed in whichever listener runs.
     */
    public ProgressDialogHandler mProgressDialogHandler;
    public Button submitButton;
    private ImageView iv_back;
    public EditText clinicYourNameEditText, clinicMobileNumberEditText, clinicEmailEditText, clinicMessageEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        db = FirebaseDb.getFirebaseDbOnline();
        mProgressDialogHandler = new ProgressDialogHandler();
        submitButton = findViewById(R.id.submitButtonContactUs);
        iv_back = findViewById(R.id.iv_back);
        clinicYourNameEditText = findViewById(R.id.clinicYourNameEditTextContactUs);
        clinicMobileNumberEditText = findViewById(R.id.clinicMobileNumberEditTextContactUs);
        clinicEmailEditText = findViewById(R.id.clinicEmailEditTextContactUs);
        clinicMessageEditText = findViewById(R.id.clinicMessageEditTextContactUs);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Fields are checked in the order name, mobile, email, message, and only the
                 // first empty one gets a toast; nothing is sent in that case. A value of only
                 // spaces trims to length 0, so "   " counts as empty.
                 if(clinicYourNameEditText.getText().toString().trim().length() == 0 || clinicYourNameEditText.getText().toString().trim().equalsIgnoreCase("")){
                     Toast.makeText(ContactUsActivity2.this, "Please enter your name", Toast.LENGTH_SHORT).show();
                 }else if(clinicMobileNumberEditText.getText().toString().trim().length() == 0 || clinicMobileNumberEditText.getText().toString().trim().equalsIgnoreCase("")){
                     Toast.makeText(ContactUsActivity2.this, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                 }else if(clinicEmailEditText.getText().toString().trim().length() == 0 || clinicEmailEditText.getText().toString().trim().equalsIgnoreCase("")){
                     Toast.makeText(ContactUsActivity2.this, "Please enter email", Toast.LENGTH_SHORT).show();
                 }else if(clinicMessageEditText.getText().toString().trim().length() == 0 || clinicMessageEditText.getText().toString().trim().equalsIgnoreCase("")){
                     Toast.makeText(ContactUsActivity2.this, "Please enter message", Toast.LENGTH_SHORT).show();
                 }else{
                    // Shown before the write starts, so it covers the wait until one of the
                    // listeners dismisses it.
                    mProgressDialogHandler.showProgressDialog(ContactUsActivity2.this);
                    String clinicYourName = clinicYourNameEditText.getText().toString().trim();
                    String clinicMobileNumber = clinicMobileNumberEditText.getText().toString().trim();
                    String clinicEmail = clinicEmailEditText.getText().toString().trim();
                    String clinicMessage = clinicMessageEditText.getText().toString().trim();

                     // These keys become the field names of the Firestore document. The values are
                     // the trimmed strings, so "  abc  " is stored as "abc".
                     Map<String, Object> data = new HashMap<>();
                     data.put("clinic_your_name", clinicYourName);
                     data.put("clinic_mobile_number", clinicMobileNumber);
                     data.put("clinic_email", clinicEmail);
                     data.put("clinic_message", clinicMessage);

                     // The SMS helper is called before the write is started, so this call does not
                     // depend on whether the write later succeeds.
                     SmsManager.Companion.sendContactUsSmsFor(clinicYourName, clinicMobileNumber, clinicEmail, clinicMessage);

                     // add() stores the map as a new document with a generated ID. Listeners added
                     // without an executor run on the main thread, which lets them touch the
                     // dialog and views directly.
                     db.collection("contact_us")
                             .add(data)
                            .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                                @Override
                                public void onSuccess(DocumentReference documentReference) {
                                    // Dismissed first so the progress dialog is gone before the
                                    // alert appears.
                                    mProgressDialogHandler.dismissDialog();
                                    showAlert("Thanks for contact us. We will call back you soon!!!");
                                    Log.d(TAG, "DocumentSnapshot added with ID: " + documentReference.getId());
                                }
                            })
                             .addOnFailureListener(new OnFailureListener() {
                                 @Override
                                 public void onFailure(Exception e) {
                                     // Failure follows the same path as success apart from the
                                     // message, so the screen still closes after OK.
                                     mProgressDialogHandler.dismissDialog();
                                     showAlert("Something went wrong. Please try after some time or check your internet connection.");
                                     Log.w(TAG, "Error adding document", e);
                                 }
                             });
                 }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * Builds a dialog with a fixed custom title and the given message. Its OK button cancels the
     * dialog and finishes the activity, so both outcomes of a submission end this screen. Back can
     * still cancel the dialog because it is cancelable, which leaves the activity open, while a
     * tap outside does nothing.
     */
    void showAlert(String message){
        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(ContactUsActivity2.this);

        TextView textView = new TextView(getApplicationContext());
        // setHeight takes pixels, so the title is 80 px tall whatever the screen density.
        textView.setHeight(80);
        textView.setText("Green Paper");
        textView.setTextSize(20.0f);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        alert.setCustomTitle(textView);
        alert.setMessage(message);
        alert.setCancelable(true);

        alert.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        ContactUsActivity2.this.finish();
                    }
                });


        androidx.appcompat.app.AlertDialog alertDialog = alert.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }


    /**
     * Returns the superclass lifecycle unchanged, so behaviour is the same as without the
     * override.
     */
    @Override
    public Lifecycle getLifecycle() {
        return super.getLifecycle();
    }
}
