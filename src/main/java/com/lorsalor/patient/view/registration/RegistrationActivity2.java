/*
 * Registers a clinic from a form. onCreate wires the fields, the state and city suggestions, the
 * logo and ID-proof pickers, and a submit handler that checks every required field before asking
 * Firestore for a new clinic code. getClinicCode advances a shared counter in a transaction, and
 * registerClinic builds a Clinic from the form and starts two parallel Firebase Storage uploads,
 * one for the ID proof and one for the logo. Each upload records its download URL, so whichever
 * finishes second calls addCLinicToFB, which saves the document, caches the signup data, plan and
 * logo in Prefs, and ends with a dialog showing the code. The image bitmaps come from
 * onActivityResult or the default logo tiles and reach the upload methods through shared fields.
 */
package com.lorsalor.patient.view.registration;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.BitmapCompat;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;
import com.google.firebase.firestore.Transaction;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsalor.patient.R;
import com.lorsalor.patient.firebase.FirebaseDb;
import com.lorsalor.patient.helper.CityHandler;
import com.lorsalor.patient.helper.FilePath;
import com.lorsalor.patient.helper.ProgressDialogHandler;
import com.lorsalor.patient.models.Clinic;
import com.lorsalor.patient.models.PlanSubscription;
import com.lorsalor.patient.prefs.Prefs;
import com.lorsalor.patient.utils.FirebaseUrlCons;
import com.lorsalor.patient.view.GetIdOfPatient;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener so the five logo tiles and the back arrow share one handler, the
 * onClick method further down.
 */
public class RegistrationActivity2 extends AppCompatActivity implements View.OnClickListener {

    /**
     * onActivityResult uses these request codes to tell the ID-proof gallery pick (1) from the
     * logo gallery pick (3); the camera pick comes back under REQUEST_TAKE_PHOTO instead.
     */
    private static final int IMAGE_GALLARY_CODE = 1;
    private static final int IMAGE_CAMERA_CODE = 2;
    private static final int IMAGE_GALLARY_CODE_FOR_LOGO = 3;
    /**
     * Passed to ActivityCompat.requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSION_CODE = 3;
    private static final String TAG = RegistrationActivity2.class.getName();
    private EditText nameEditText;
    private EditText emailEditText;
    private EditText mobileNumberEditText;
    private EditText idProofEditText;

    private EditText clinicNameEditText;
    private EditText clinicMobileNumberEdiText;
    private EditText clinicEmailEditText;
    private EditText clinicWebsiteEditText;
    private EditText clinicAddressEditText;
    private EditText clinicStreetEditText;
    private AutoCompleteTextView clinicStateEditText;
    private AutoCompleteTextView clinicCityEditText;
    private EditText clinicPincodeEditText;
    private EditText clinicAdvertisementEditText;
    private Button chooseIdProofButton;

    private Button submitButton;
    private CheckBox checkBoxBtn;
    private ProgressDialogHandler progressDialogHandler;

    private String clinicId;
    private String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";

    /**
     * URI of the last picked or compressed image; the camera and gallery branches of
     * onActivityResult and uploadLogoFile all overwrite it, so its value depends on which of them
     * ran last.
     */
    private Uri filePath;
    /**
     * Download URL of the uploaded logo; it stays null until that upload succeeds within the
     * current registerClinic call.
     */
    private Uri logoUri;
    /**
     * Download URL of the uploaded ID proof; together with logoUri it tells each upload callback
     * whether the other upload has already finished.
     */
    private Uri downloadUri;
    /**
     * The submit handler refuses to register while either bitmap is null, and the upload methods
     * compress both to files before sending them.
     */
    private Bitmap idBitmap;
    private Bitmap logoBitmap;

    StorageReference storageReference;
    FirebaseStorage storage;

    /**
     * Holds whichever upload started last, since both upload methods assign it.
     */
    private UploadTask uploadTask;
    private ImageView logoImageView1;
    private ImageView logoImageView2;
    private ImageView logoImageView3;
    private ImageView logoImageView4;
    private ImageView logoImageView5;
    private ImageView iv_back;
    private Drawable drawable;
    private FirebaseFirestore db;
    /**
     * Plan id from the launching Intent's "PlanID" extra; it is written to the clinic and to Prefs
     * and used to look up the plan details.
     */
    private String mSelectedPlan;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinic_registration);
        logoImageView1 = findViewById(R.id.logo_image_1);
        logoImageView2 = findViewById(R.id.logo_image_2);
        logoImageView3 = findViewById(R.id.logo_image_3);
        logoImageView4 = findViewById(R.id.logo_image_4);
        logoImageView5 = findViewById(R.id.logo_image_5);

        iv_back = findViewById(R.id.iv_back);

        storage = FirebaseStorage.getInstance();
        storageReference = storage.getReference();

        mSelectedPlan = getIntent().getStringExtra("PlanID");
        progressDialogHandler = new ProgressDialogHandler();
        submitButton = findViewById(R.id.submitRegistrationButton);
        chooseIdProofButton = findViewById(R.id.chooseIdProofButton);
        submitButton = findViewById(R.id.submitRegistrationButton);
        checkBoxBtn = findViewById(R.id.checkBox);
        nameEditText = findViewById(R.id.nameEditText);
        emailEditText = findViewById(R.id.emailEditText);
        mobileNumberEditText = findViewById(R.id.mobileNumberEditText);
        idProofEditText = findViewById(R.id.idProofEditText);

        clinicNameEditText = findViewById(R.id.clinicNameEditText);
        clinicMobileNumberEdiText = findViewById(R.id.clinicMobileNumberEditText);
        clinicEmailEditText = findViewById(R.id.clinicEmailEditText);
        clinicWebsiteEditText = findViewById(R.id.clinicWebsiteEditText);
        clinicAddressEditText = findViewById(R.id.clinicAddressEditText);
        clinicStreetEditText = findViewById(R.id.clinicStreetEditText);
        clinicStateEditText = findViewById(R.id.clinicStateEditText);
        clinicCityEditText = findViewById(R.id.clinicCityEditText);
        clinicPincodeEditText = findViewById(R.id.clinicPinCodeEditText);
        clinicAdvertisementEditText = findViewById(R.id.clinicAdvertisementEditText);

        logoImageView1.setOnClickListener(this);
        logoImageView2.setOnClickListener(this);
        logoImageView3.setOnClickListener(this);
        logoImageView4.setOnClickListener(this);
        logoImageView5.setOnClickListener(this);
        iv_back.setOnClickListener(this);


        // CityHandler loads the state names from an app asset before the adapter is built from
        // them.
        states = CityHandler.loadJSONFromAssetForState(this);

        // drop duplicate state names
        states = new ArrayList<String>(new HashSet<String>(states));
        // Because the list passed through a HashSet, the suggestions appear in no fixed order
        // rather than in the asset's order.
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, states);
        clinicStateEditText.setAdapter(adapter);

        // Cities load only when a state is picked from the dropdown, using the field's text;
        // typing a state without picking it keeps the previous city list, or none.
        clinicStateEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String state = clinicStateEditText.getText().toString();
                List<String> cities = CityHandler.loadJSONFromAsset(RegistrationActivity2.this, state);
                ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, cities);
                clinicCityEditText.setAdapter(cityAdapter);
            }
        });

        // The checks run top to bottom and stop at the first failure with a toast, so only one
        // message shows per tap; owner email, clinic email and website are not checked and may be
        // empty.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nameEditText.getText().toString().trim().length() == 0 || nameEditText.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(RegistrationActivity2.this, "Please Enter Name", Toast.LENGTH_SHORT).show();
                } else if (mobileNumberEditText.getText().toString().trim().length() == 0 || mobileNumberEditText.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(RegistrationActivity2.this, "Please Enter Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (mobileNumberEditText.getText().toString().trim().length() != 10) {
                    Toast.makeText(RegistrationActivity2.this, "Please Enter 10 digit Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (idProofEditText.getText().toString().trim().length() == 0 || idProofEditText.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(RegistrationActivity2.this, "Please Enter ID Proof Number", Toast.LENGTH_SHORT).show();
                } else if (clinicNameEditText.getText().toString().trim().length() == 0 || clinicNameEditText.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(RegistrationActivity2.this, "Please Enter Clinic Name", Toast.LENGTH_SHORT).show();
                } else if (clinicMobileNumberEdiText.getText().toString().trim().length() == 0 || clinicMobileNumberEdiText.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(RegistrationActivity2.this, "Please Enter Clinic Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (clinicMobileNumberEdiText.getText().toString().trim().length() != 10) {
                    Toast.makeText(RegistrationActivity2.this, "Please Enter 10 digit Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (clinicAddressEditText.getText().toString().trim().length() == 0 || clinicAddressEditText.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(RegistrationActivity2.this, "Please Enter Clinic Address", Toast.LENGTH_SHORT).show();
                } else if (clinicStreetEditText.getText().toString().trim().length() == 0 || clinicStreetEditText.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(RegistrationActivity2.this, "Please Enter Clinic Street-Sector-Colony", Toast.LENGTH_SHORT).show();
                } else if (clinicStateEditText.getText().toString().trim().length() == 0 || clinicStateEditText.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(RegistrationActivity2.this, "Please Enter Clinic State", Toast.LENGTH_SHORT).show();
                } else if (clinicCityEditText.getText().toString().trim().length() == 0 || clinicCityEditText.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(RegistrationActivity2.this, "Please Enter Clinic City", Toast.LENGTH_SHORT).show();
                } else if (clinicPincodeEditText.getText().toString().trim().length() == 0 || clinicPincodeEditText.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(RegistrationActivity2.this, "Please Enter Clinic Pincode", Toast.LENGTH_SHORT).show();
                } else if (clinicAdvertisementEditText.getText().toString().trim().length() == 0 || clinicAdvertisementEditText.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(RegistrationActivity2.this, "Please Enter Clinic Advertisement", Toast.LENGTH_SHORT).show();
                } else if (idBitmap == null) {
                    Toast.makeText(RegistrationActivity2.this, "Please add id proof", Toast.LENGTH_SHORT).show();
                } else if (logoBitmap == null) {
                    Toast.makeText(RegistrationActivity2.this, "Please select Logo", Toast.LENGTH_SHORT).show();
                } else if (!checkBoxBtn.isChecked()) {
                    Toast.makeText(RegistrationActivity2.this, "Please agree all the Privacy Policy & Terms & Conditions", Toast.LENGTH_SHORT).show();
                } else {
                    // The flow continues only when every check passes, starting with a new clinic
                    // code.
                    getClinicCode();
                }
            }
        });

        chooseIdProofButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkPermissionForCameraAndGallery returns true only when all three permissions
                // are already granted; otherwise it starts a system request, and the picker opens
                // only on a later tap.
                checkPermissionForCameraAndGallery();
                if (checkPermissionForCameraAndGallery()) {
                    chooseImage();
                }
            }
        });

        findViewById(R.id.choose_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissionForCameraAndGallery();
                if (checkPermissionForCameraAndGallery())
                    chooseImageForLogo();
            }
        });

        findViewById(R.id.textView_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the privacy page in whatever app handles ACTION_VIEW for the link.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://portal.example/Home/privacy"));
                startActivity(browserIntent);
            }
        });

        findViewById(R.id.textView_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://portal.example/Home/term"));
                startActivity(browserIntent);
            }
        });
    }

    /**
     * Shows the progress dialog and fetches the next clinic code. On success the code goes to
     * registerClinic; on failure the dialog is only dismissed and the form stays as it was.
     */
    void getClinicCode() {
        db = FirebaseDb.getFirebaseDbOnline();
        progressDialogHandler.showProgressDialog(this);
        // A single counter document holds the last issued code in its "code" field.
        final DocumentReference codeRef = db.collection(FirebaseUrlCons.CLINIC_CODE).document("getCurrentCode");
        // read and update the counter in one transaction, so two registrations never get the same code
        db.runTransaction(new Transaction.Function<String>() {
                    @Override
                    public String apply(@NonNull Transaction transaction) throws FirebaseFirestoreException {
                        String code = (String)transaction.get(codeRef).get("code");
                        code = new GetIdOfPatient().genrateClinicCodeID(code);

                        //udpate code on firebase
                        updateClinicCode(transaction, codeRef, code);
                        return code;
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String code) {
                        // The code returned from apply is the value written to the counter, so the
                        // registration uses exactly the committed code.
                        registerClinic(code);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error adding document", e);
                        progressDialogHandler.dismissDialog();
                    }
                });
    }

    /**
     * Transaction.update needs the document to exist, so a missing counter document fails the
     * whole transaction and reaches the failure listener in getClinicCode.
     */
    void updateClinicCode(Transaction transaction, DocumentReference codeRef, String newClinicCode) {
        transaction.update(codeRef, "code", newClinicCode);
    }

    /**
     * State names for the state suggestions, filled in onCreate.
     */
    private List<String> states = new ArrayList<>();

    /**
     * Reads every field as typed, untrimmed unlike the checks, builds the Clinic and starts both
     * uploads; the Firestore write happens later, from whichever upload callback finishes second.
     */
    void registerClinic(String code) {
        String name = nameEditText.getText().toString();
        String mobileNumber = mobileNumberEditText.getText().toString();
        String email = emailEditText.getText().toString();
        String idProof = idProofEditText.getText().toString();
        String clinicName = clinicNameEditText.getText().toString();
        String clinicMobileNumber = clinicMobileNumberEdiText.getText().toString();
        String clinicEmail = clinicEmailEditText.getText().toString();
        String clinicWebsite = clinicWebsiteEditText.getText().toString();
        String clinicAddress = clinicAddressEditText.getText().toString();
        String clinicStreet = clinicStreetEditText.getText().toString();
        String clinicState = clinicStateEditText.getText().toString();
        String clinicCity = clinicCityEditText.getText().toString();
        String clinicPincode = clinicPincodeEditText.getText().toString();
        String clinicAdvertisement = clinicAdvertisementEditText.getText().toString();

        // User id from the launching Intent's "id" extra; it is null if the caller did not set it.
        String userId = getIntent().getStringExtra("id");
        Clinic clinic = new Clinic();
        // The current time in milliseconds, as a decimal string, becomes the Firestore document id
        // and the Storage folder name for both images.
        clinic.setDocumentId(Long.valueOf(System.currentTimeMillis()).toString());
        clinic.setName(name);
        clinic.setMobilenumber(mobileNumber);
        clinic.setEmail(email);
        clinic.setIdproof(idProof);

        clinic.setClinicname(clinicName);
        clinic.setClinicmobilenumber(clinicMobileNumber);
        clinic.setClinicemail(clinicEmail);
        clinic.setClinicwebsite(clinicWebsiteEditText.getText().toString().length() == 0 ? "" : clinicWebsite);
        clinic.setClinicaddress(clinicAddress);
        clinic.setClinicstreet(clinicStreet);
        clinic.setClinicstate(clinicState);
        clinic.setCliniccity(clinicCity);
        clinic.setClinicpincode(clinicPincode);
        clinic.setClinicadvertisement(clinicAdvertisement);
        clinic.setClinic_code(code);
        clinic.setUserId(userId);
        clinic.setSelected_plan(mSelectedPlan);
        clinic.setCreated_on(new Date());
        // The subscription ends one calendar year after now; Calendar.add handles month lengths
        // and leap years.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.YEAR, 1);
        clinic.setSubscription_end_date(cal.getTime());
        clinic.setRegisterd_by_number(getIntent().getStringExtra("registered_by_number"));
        // The dialog stays up until the save succeeds or an upload fails.
        progressDialogHandler.showProgressDialog(this);
        // a retry after a failed upload waits for both uploads of its own again
        downloadUri = null;
        logoUri = null;

        // Both uploads start at once, and neither waits for the other.
        uploadIdProof(clinic);

        uploadLogoFile(clinic);
    }

    /**
     * Writes the clinic under its document id with set, which replaces any existing document with
     * that id, then caches the registration locally and shows the code.
     */
    void addCLinicToFB(Clinic clinic) {

        db = FirebaseDb.getFirebaseDbOnline();
        db.collection(FirebaseUrlCons.BASE_TABLE).document(clinic.getDocumentId())
                .set(clinic)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void documentSnapshot) {
                        clinicId = clinic.getDocumentId();

                        SignUpModel signUpModel = new SignUpModel(clinic.getClinicname(), clinic.getClinicaddress(), clinic.getClinicstreet(), clinic.getClinicstate(), clinic.getCliniccity(), clinic.getClinicmobilenumber(), clinic.getMobilenumber());
                        signUpModel.setClinicEmail(clinic.getClinicemail());
                        signUpModel.setClinicWebsite(clinic.getClinicwebsite());
                        signUpModel.setClinicCode(clinic.getClinic_code());

                        // A Gson round trip turns the Clinic into a plain map; with Object values
                        // Gson reads numbers back as Double and dates as strings, so readers of
                        // the stored map see those types.
                        Gson gson = new Gson();
                        Type type = new TypeToken<Map<String, Object>>() {
                        }.getType();
                        Map<String, Object> map = gson.fromJson(gson.toJson(clinic), type);

                        Prefs.setSignupData(RegistrationActivity2.this, map);
                        Prefs.setSelectedPlan(getApplicationContext(), mSelectedPlan);
                        // Runs asynchronously, so its result can reach Prefs after the code dialog
                        // has already appeared.
                        getPlanInfo(mSelectedPlan);

                        mSelectedPlan.equals("plan_silver");

                        signUpModel.setAdvertisement(clinicAdvertisementEditText.getText().toString());
                        // The advertisement text is read from the field at the moment the write
                        // succeeds, not from the clinic object.
                        Prefs.setSignUpModel(RegistrationActivity2.this, signUpModel);
                        String userId = getIntent().getStringExtra("id");
                        Prefs.setUserId(getApplicationContext(), userId);
                        Log.d(TAG, "DocumentSnapshot added with ID: " + clinic.getDocumentId());
                        Prefs.setDocumentId(RegistrationActivity2.this, clinic.getDocumentId());
                        Prefs.setClinicCode(RegistrationActivity2.this, clinic.getClinic_code());
                        progressDialogHandler.dismissDialog();
                        Prefs.setSElectedCity(getApplicationContext(), clinicCityEditText.getText().toString());
                        // The dialog's button finishes the activity, so this is the last step of a
                        // successful registration.
                        showClinicCodeAlert(clinic.getClinic_code());
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error adding document", e);
                        progressDialogHandler.dismissDialog();
                    }
                });
    }

    /**
     * Stores the first plan document whose plan_id equals planId in Prefs; no match stores
     * nothing, and a failure is only logged.
     */
    void getPlanInfo(String planId) {
        String tableName = FirebaseUrlCons.SUBSCRIPTION_PLAN_TABLE;
        db = FirebaseDb.getFirebaseDbOnline();
        // Source.SERVER skips the local cache, so the lookup fails when offline instead of
        // returning cached data.
        db.collection(tableName).
                whereEqualTo("plan_id", planId)
                .get(Source.SERVER)
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        if (queryDocumentSnapshots.getDocuments().size() > 0) {
                            DocumentSnapshot doc = queryDocumentSnapshots.getDocuments().get(0);
                            PlanSubscription planSubscription = doc.toObject(PlanSubscription.class);
                            Prefs.setPlanInfo(RegistrationActivity2.this, planSubscription);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error adding document", e);
                    }
                });
    }


    /**
     * Shows the code as a large centred title. GOT IT closes the activity, while the back key only
     * closes the dialog, because the builder is cancelable but outside touches are turned off.
     */
    void showClinicCodeAlert(String code) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView title = new TextView(getApplicationContext());
        // The height is in pixels.
        title.setHeight(80);
        title.setText(code);

        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);

        builder.setCustomTitle(title);
        builder.setMessage("It's your Clinic Code. Note that code, it will be required on the time of Login.");
        builder.setCancelable(true);

        builder.setPositiveButton(
                "GOT IT", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Collects each of the three permissions not yet granted; if any is missing, it requests them
     * all at once and returns false, so callers act only on a true result.
     */
    public boolean checkPermissionForCameraAndGallery() {
        int write_external_storage_result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read_external_storage_result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int camera_result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (write_external_storage_result != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (read_external_storage_result != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (camera_result != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSION_CODE);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Map<String, Integer> permissionResults = new HashMap<>();
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSION_CODE:
                permissionResults.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                permissionResults.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                permissionResults.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                // The check runs after each merged entry: for permissions [WRITE, READ, CAMERA]
                // with results [granted, granted, denied], the first two passes see everything
                // granted and the third finds CAMERA denied.
                for (int i = 0; i < permissions.length; i++) {
                    permissionResults.put(permissions[i], grantResults[i]);
                    if (permissionResults.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || permissionResults.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            || permissionResults.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // If the system would show a rationale, the dialog's OK button repeats the
                        // request and the method returns; otherwise the user is told to enable the
                        // permissions in Settings.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showDialogPermission("Camera and Write External Storage permission Requires", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Runtime permission requests exist only from API 23 (M), so
                                    // the repeat request is skipped on older versions.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        checkPermissionForCameraAndGallery();
                                    }
                                }
                            });
                            return;
                        } else {
                            Toast.makeText(this, "Go to Setting and enable permission", Toast.LENGTH_LONG).show();

                        }

                    }
                }
                break;
        }
    }

    /**
     * Cancel has no listener and only dismisses the dialog.
     */
    private void showDialogPermission(String msg, DialogInterface.OnClickListener onClickListener) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg)
                .setPositiveButton("ok", onClickListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    private final CharSequence[] items = {"Take Photo Camera", "Take Photo Gallery"};

    private void chooseImage() {
        showDialogForIDProof();
    }

    /**
     * Gallery is the positive button, camera the negative one and Cancel the neutral one; gallery
     * results come back under IMAGE_GALLARY_CODE.
     */
    private void showDialogForIDProof() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose ID Proof From");
        builder.setPositiveButton(
                "GALLERY",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select ID Proof"), IMAGE_GALLARY_CODE);


                    }
                });

        builder.setNeutralButton(
                "CANCEL",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });


        builder.setNegativeButton(
                "CAMERA",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        showCameraForIDProof();
                    }
                });


        builder.create().show();
    }

    /**
     * Dexter checks CAMERA on its own; a denial or a rationale request does nothing, so no camera
     * opens.
     */
    private void showCameraForIDProof() {
        Dexter.withContext(this)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                        dispatchTakePictureIntent();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                    }
                }).check();
    }

    /**
     * The logo can come only from the gallery, and the result returns under
     * IMAGE_GALLARY_CODE_FOR_LOGO.
     */
    private void chooseImageForLogo() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Logo"), IMAGE_GALLARY_CODE_FOR_LOGO);
    }

    /**
     * Absolute path of the file handed to the camera, read back in onActivityResult.
     */
    private String currentPhotoPath;
    private int REQUEST_TAKE_PHOTO = 999;

    /**
     * The camera app writes the full image into the given file, which onActivityResult then
     * decodes.
     */
    private void dispatchTakePictureIntent() {

        Intent takePictureIntent = new Intent();
        takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

        // The timestamp has one-second resolution, so two shots within the same second share a
        // file name and the later one replaces the earlier.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = timeStamp + "_id" + ".jpg";
        // the ID proof stays in the app's private cache; the camera app writes it through the FileProvider
        File image = new File(getCacheDir(), imageFileName);
        currentPhotoPath = image.toString();
        // The authority must match a FileProvider declared for this app, with a path covering the
        // cache directory, or getUriForFile throws.
        Uri photoUri = FileProvider.getUriForFile(this, "com.lorsalor.patient.fileprovider", image);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {

            File imgFile = new File(currentPhotoPath);

            // A cancelled or failed capture can leave no file; in that case nothing changes.
            if (!imgFile.exists()) {
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of each side, which is a sixteenth of the pixels: a 4000x3000
            // photo becomes 1000x750.
            options.inSampleSize = 4;
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getPath(), options);
            filePath = Uri.fromFile(imgFile);
            idBitmap = myBitmap;

        } else if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            if (requestCode == IMAGE_GALLARY_CODE) {
                filePath = data.getData();
                try {
                    // On IOException idBitmap keeps its previous value, which may be null and then
                    // blocks submit.
                    idBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (requestCode == IMAGE_GALLARY_CODE_FOR_LOGO) {
                filePath = data.getData();
                try {
                    logoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // logoImageView1 doubles as the logo preview; a failed decode passes null and
                // clears it.
                logoImageView1.setImageBitmap(logoBitmap);

            }
        }
    }

    /**
     * Compresses idBitmap to a fixed file, uploads it under images/<documentId>/clinic_id_proof
     * and resolves its download URL.
     */
    private void uploadIdProof(final Clinic clinic) {
        Uri file = Uri.fromFile(getCompressedFile(idBitmap, false));
        if (file != null) {
            progressDialogHandler.showProgressDialog(this);
            final StorageReference ref = storageReference.child("images/" + clinic.getDocumentId() + "/clinic_id_proof");
            uploadTask = ref.putFile(file);

            // Rethrowing the upload error lets one completion listener handle both upload failures
            // and URL failures.
            uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }
                    return ref.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    if (task.isSuccessful()) {
                        downloadUri = task.getResult();
                        clinic.setSelectidproofimage(downloadUri.toString());
                        // Only the callback that finishes second sees both URLs set and saves the
                        // clinic, so the document is written once, with both links.
                        if (logoUri != null)
                            addCLinicToFB(clinic);
                        System.out.println("Download uri is" + downloadUri.toString());
                    } else {
                        // The logo upload may still succeed after this failure, but downloadUri
                        // stays null, so the logo callback never saves the clinic.
                        progressDialogHandler.dismissDialog();
                        Toast.makeText(RegistrationActivity2.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    /**
     * Does the same as uploadIdProof for logoBitmap, under images/<documentId>/logo; it also keeps
     * the compressed file's URI in filePath, which the lines after the upload reuse.
     */
    private void uploadLogoFile(final Clinic clinic) {
        filePath = Uri.fromFile(getCompressedFile(logoBitmap, true));
        if (filePath != null) {
            progressDialogHandler.showProgressDialog(this);
            final StorageReference ref = storageReference.child("images/" + clinic.getDocumentId() + "/logo");
            uploadTask = ref.putFile(filePath);

            uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }
                    return ref.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    if (task.isSuccessful()) {
                        logoUri = task.getResult();
                        clinic.setLogo(logoUri.toString());
                        // Mirrors the check in uploadIdProof: the save runs only once the ID proof
                        // URL is also known.
                        if (downloadUri != null)
                            addCLinicToFB(clinic);
                        System.out.println("Download uri is" + logoUri.toString());
                    } else {
                        progressDialogHandler.dismissDialog();
                        Toast.makeText(RegistrationActivity2.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
        // Runs right after the upload starts, without waiting for it: the compressed logo file is
        // resolved through FilePath.getPath, decoded again and copied to logo.png, and the folder
        // path goes to Prefs.
        File imgFile = new File(FilePath.getPath(this, filePath));
        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        Prefs.saveLogoPath(this, saveToInternalStorage(bitmap));
    }

    @SuppressWarnings("deprecation")
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        @SuppressLint("Recycle") Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null)
            return null;
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    @Override
    public Lifecycle getLifecycle() {
        return super.getLifecycle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.logo_image_1:
                checkPermissionForCameraAndGallery();
                if (checkPermissionForCameraAndGallery())
                    chooseImageForLogo();
                break;
            case R.id.logo_image_2:
                // The cast holds only while these resources are bitmap images.
                drawable = getResources().getDrawable(R.drawable.default_logo_1);
                logoBitmap = ((BitmapDrawable) drawable).getBitmap();
                logoImageView1.setImageBitmap(logoBitmap);
                break;
            case R.id.logo_image_3:
                drawable = getResources().getDrawable(R.drawable.default_logo_2);
                logoBitmap = ((BitmapDrawable) drawable).getBitmap();
                logoImageView1.setImageBitmap(logoBitmap);
                break;
            case R.id.logo_image_4:
                drawable = getResources().getDrawable(R.drawable.default_logo_3);
                logoBitmap = ((BitmapDrawable) drawable).getBitmap();
                logoImageView1.setImageBitmap(logoBitmap);
                break;
            case R.id.logo_image_5:
                drawable = getResources().getDrawable(R.drawable.default_logo_4);
                logoBitmap = ((BitmapDrawable) drawable).getBitmap();
                logoImageView1.setImageBitmap(logoBitmap);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;

        }
    }

    /**
     * Writes the bitmap as a PNG to idProofBitmap.png or logoBitmap.png in the private
     * saveLogoImage folder, overwriting the previous file, and returns that file even if writing
     * failed.
     */
    private File getCompressedFile(Bitmap bitmap, Boolean isLogo) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("saveLogoImage", Context.MODE_PRIVATE);
        String fileName = "idProofBitmap.png";
        if (isLogo)
            fileName = "logoBitmap.png";

        File mypath = new File(directory, fileName);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(mypath);
            Integer bitmapSize = BitmapCompat.getAllocationByteCount(bitmap);
            Integer quality = 100;
            // Above 950,000 bytes the quality drops in proportion: a 1,900,000-byte bitmap gets
            // 95,000,000 / 1,900,000 = 50, and a 1000x750 ARGB bitmap (3,000,000 bytes) gets 31.
            if (bitmapSize > 950 * 1000) {
                quality = 95000000 / bitmapSize;
            }
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mypath;
    }

    /**
     * Overwrites logo.png in the same private folder used for the upload files and returns the
     * folder's path, not the file's, so readers must add the file name.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("saveLogoImage", Context.MODE_PRIVATE);
        File mypath = new File(directory, "logo.png");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

}
