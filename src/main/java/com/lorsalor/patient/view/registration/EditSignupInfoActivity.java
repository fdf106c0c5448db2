/*
 * Lets a signed-up user edit their personal and clinic profile, prefilled from the signup data
 * kept in Prefs, and writes the edited fields back to their Firestore document. Two images must be
 * present before submit: an ID proof (from the gallery or the camera) and a logo (a gallery pick
 * or one of four bundled defaults). Each image is uploaded to Firebase Storage under the user's
 * document id, and its download URL is kept in downloadUri or logoUri. Submit checks the fields in
 * a fixed order, updates the document, copies the result into Prefs and closes the screen. Opening
 * a picker first needs storage and camera permissions, and the logo preview is also cached as a
 * PNG whose directory is stored in Prefs.
 */
package com.lorsalor.patient.view.registration;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.BitmapCompat;
import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.lorsalor.patient.R;
import com.lorsalor.patient.firebase.FirebaseDb;
import com.lorsalor.patient.helper.CityHandler;
import com.lorsalor.patient.helper.FilePath;
import com.lorsalor.patient.helper.ProgressDialogHandler;
import com.lorsalor.patient.prefs.Prefs;
import com.lorsalor.patient.utils.FirebaseUrlCons;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own View.OnClickListener so the five logo image views share onClick below;
 * the other buttons use anonymous listeners.
 */
public class EditSignupInfoActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = RegistrationActivity2.class.getName();
    /**
     * Request code passed to ActivityCompat.requestPermissions and matched in
     * onRequestPermissionsResult. It has the same value, 3, as IMAGE_GALLARY_CODE_FOR_LOGO, but
     * the two arrive through different callbacks, so they do not collide.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSION_CODE = 3;
    private final CharSequence[] items = {"Take Photo Camera",
            "Take Photo Gallery"};
    /**
     * Root of Firebase Storage; both uploads build their object paths as children of it.
     */
    StorageReference storageReference;
    FirebaseStorage storage;
    private Button submitButton;
    private String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    private String currentPhotoPath;
    private FirebaseFirestore db;
    private ImageView backButton;
    /**
     * Most recent upload task; each new upload replaces it, and the completion listener chained
     * onto it is what writes the resulting URL.
     */
    private UploadTask uploadTask;
    private ProgressDialogHandler progressDialogHandler;
    /**
     * Plan name written into the document as selected_plan. It is first taken from the "Plan"
     * intent extra and then replaced in updateData by the saved value.
     */
    private String mSelectedPlan;
    private Button chooseIdProofButton;
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell ID-proof picks
     * (1) from logo picks (3).
     */
    private static final int IMAGE_GALLARY_CODE = 1;
    private static final int IMAGE_CAMERA_CODE = 2;
    private static final int IMAGE_GALLARY_CODE_FOR_LOGO = 3;
    /**
     * Local source of the image being uploaded. Both upload paths share it and every pick
     * overwrites it, so it only ever holds the latest choice.
     */
    private Uri filePath;
    /**
     * Bitmap of the chosen logo, set from a gallery result or from a bundled drawable and handed
     * to uploadLogoFile.
     */
    private Bitmap bitmap;
    private Drawable drawable;
    /**
     * Download URL of the uploaded ID proof. Submit refuses to continue while it is null, and
     * updateData fills it from saved data so that an earlier upload still counts.
     */
    private Uri downloadUri;
    private EditText nameEditText, emailEditText, mobileNumberEditText, idProofEditText, clinicNameEditText,
            clinicMobileNumberEdiText, clinicEmailEditText, clinicWebsiteEditText, clinicAddressEditText,
            clinicStreetEditText, clinicPincodeEditText, clinicAdvertisementEditText;
    private AutoCompleteTextView clinicStateEditText;
    private AutoCompleteTextView clinicCityEditText;
    /**
     * State names for the state autocomplete, loaded from assets in onCreate.
     */
    private List<String> states = new ArrayList<>();
    private ImageView logoImageView1;
    private ImageView logoImageView2;
    private ImageView logoImageView3;
    private ImageView logoImageView4;
    private ImageView logoImageView5;
    /**
     * Download URL of the logo; it plays the same role for the logo that downloadUri plays for the
     * ID proof.
     */
    private Uri logoUri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_info);
        logoImageView1 = findViewById(R.id.logo_image_1);
        logoImageView2 = findViewById(R.id.logo_image_2);
        logoImageView3 = findViewById(R.id.logo_image_3);
        logoImageView4 = findViewById(R.id.logo_image_4);
        logoImageView5 = findViewById(R.id.logo_image_5);
        storage = FirebaseStorage.getInstance();
        storageReference = storage.getReference();
        mSelectedPlan = getIntent().getStringExtra("Plan");
        progressDialogHandler = new ProgressDialogHandler();
        submitButton = findViewById(R.id.submitRegistrationButton);
        chooseIdProofButton = findViewById(R.id.chooseIdProofButton);
        backButton = findViewById(R.id.back_button);
        submitButton = findViewById(R.id.submitRegistrationButton);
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
        // Parses the saved signup string (key=value pairs joined by &) into a map and copies it
        // into the form. This also restores logoUri, downloadUri and mSelectedPlan.
        Map<String, String> userData = stringToMap(Prefs.getSignupData(getApplicationContext()));
        updateData(userData);

        states = CityHandler.loadJSONFromAssetForState(this);
        // Passing the list through a HashSet drops duplicate state names, but the list then
        // follows hash order rather than the order in the asset.
        states = new ArrayList<>(new HashSet<String>(states));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, states);
        clinicStateEditText.setAdapter(adapter);


        // Choosing a state from the dropdown loads that state's cities and installs a new adapter
        // on the city field. Typing a state without picking it from the list does not refresh the
        // cities.
        clinicStateEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The state is read from the completed text rather than from the position, because
                // i indexes the filtered dropdown and not the states list.
                String selectedItem = clinicStateEditText.getText().toString();

                List<String> cities = CityHandler.loadJSONFromAsset(EditSignupInfoActivity.this, selectedItem);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, cities);
                // Replacing the adapter does not clear the city field, so a city typed earlier
                // stays in place.
                clinicCityEditText.setAdapter(adapter);

            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Checks run from top to bottom and stop at the first empty or invalid field,
                // which shows its own toast, so only one problem is reported per tap. Each value
                // is trimmed for the check, so input made only of spaces counts as empty.
                if (nameEditText.getText().toString().trim().length() == 0 ||
                        nameEditText.getText().toString().trim().equalsIgnoreCase("")) {

                    Toast.makeText(EditSignupInfoActivity.this, "Please Enter Name", Toast.LENGTH_SHORT).show();

                } else if (mobileNumberEditText.getText().toString().trim().length() == 0
                        || mobileNumberEditText.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(EditSignupInfoActivity.this, "Please Enter Mobile Number", Toast.LENGTH_SHORT).show();


                } else if (mobileNumberEditText.getText().toString().trim().length() != 10) {
                    Toast.makeText(EditSignupInfoActivity.this, "Please Enter 10 digit Mobile Number", Toast.LENGTH_SHORT).show();

                } else if (idProofEditText.getText().toString().trim().length() == 0 ||
                        idProofEditText.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(EditSignupInfoActivity.this, "Please Enter ID Proof Number", Toast.LENGTH_SHORT).show();

                } else if (clinicNameEditText.getText().toString().trim().length() == 0 ||
                        clinicNameEditText.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(EditSignupInfoActivity.this, "Please Enter Clinic Name", Toast.LENGTH_SHORT).show();

                } else if (clinicMobileNumberEdiText.getText().toString().trim().length() == 0
                        || clinicMobileNumberEdiText.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(EditSignupInfoActivity.this, "Please Enter Clinic Mobile Number", Toast.LENGTH_SHORT).show();

                } else if (clinicMobileNumberEdiText.getText().toString().trim().length() != 10) {
                    Toast.makeText(EditSignupInfoActivity.this, "Please Enter 10 digit Mobile Number", Toast.LENGTH_SHORT).show();

                } else if (clinicEmailEditText.getText().toString().trim().length() == 0 ||
                        clinicEmailEditText.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(EditSignupInfoActivity.this, "Please Enter Clinic Email Address", Toast.LENGTH_SHORT).show();

                } else if (logoUri == null) {
                    Toast.makeText(EditSignupInfoActivity.this, "Please select Logo", Toast.LENGTH_SHORT).show();

                } else if (downloadUri == null) {
                    Toast.makeText(EditSignupInfoActivity.this, "Please select ID Proof", Toast.LENGTH_SHORT).show();

                } else if (clinicAddressEditText.getText().toString().trim().length() == 0 ||
                        clinicAddressEditText.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(EditSignupInfoActivity.this, "Please Enter Clinic Address", Toast.LENGTH_SHORT).show();

                } else if (clinicStreetEditText.getText().toString().trim().length() == 0 ||
                        clinicStreetEditText.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(EditSignupInfoActivity.this, "Please Enter Clinic Street-Sector-Colony", Toast.LENGTH_SHORT).show();

                } else if (clinicStateEditText.getText().toString().trim().length() == 0 ||
                        clinicStateEditText.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(EditSignupInfoActivity.this, "Please Enter Clinic State", Toast.LENGTH_SHORT).show();

                } else if (clinicCityEditText.getText().toString().trim().length() == 0 ||
                        clinicCityEditText.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(EditSignupInfoActivity.this, "Please Enter Clinic City", Toast.LENGTH_SHORT).show();

                } else if (clinicPincodeEditText.getText().toString().trim().length() == 0 ||
                        clinicPincodeEditText.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(EditSignupInfoActivity.this, "Please Enter Clinic Pincode", Toast.LENGTH_SHORT).show();

                } else if (clinicAdvertisementEditText.getText().toString().trim().length() == 0 ||
                        clinicAdvertisementEditText.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(EditSignupInfoActivity.this, "Please Enter Clinic Advertisement", Toast.LENGTH_SHORT).show();

                } else {

                    // Values are read untrimmed, so spaces around text that passed the checks are
                    // stored as typed. The personal email and the website are never checked and
                    // may be empty.
                    String clinicname, clinicstreet, clinicState, clinicCity, pinCode, clinicadvertisement, clinicmobile,
                            clinicemail, clinicwebsite, selectedplan, clinicaddress, name, mobilenumber, email, idproof, userId;

                    name = nameEditText.getText().toString();
                    mobilenumber = mobileNumberEditText.getText().toString();
                    email = emailEditText.getText().toString();
                    idproof = idProofEditText.getText().toString();
                    clinicname = clinicNameEditText.getText().toString();
                    clinicmobile = clinicMobileNumberEdiText.getText().toString();
                    clinicemail = clinicEmailEditText.getText().toString();
                    clinicwebsite = clinicWebsiteEditText.getText().toString();
                    clinicaddress = clinicAddressEditText.getText().toString();
                    clinicstreet = clinicStreetEditText.getText().toString();
                    clinicState = clinicStateEditText.getText().toString();
                    clinicCity = clinicCityEditText.getText().toString();
                    pinCode = clinicPincodeEditText.getText().toString();
                    clinicadvertisement = clinicAdvertisementEditText.getText().toString();
                    userId = Prefs.getUserId(getApplicationContext());

                    final Map<String, Object> userData = new HashMap<>();
                    userData.put("name", name);
                    userData.put("mobilenumber", mobilenumber);
                    userData.put("email", email);
                    userData.put("idproof", idproof);
                    userData.put("clinicname", clinicname);
                    userData.put("clinicmobilenumber", clinicmobile);
                    userData.put("clinicemail", clinicemail);
                    userData.put("clinicwebsite", clinicwebsite);
                    userData.put("clinicaddress", clinicaddress);
                    userData.put("clinicstreet", clinicstreet);
                    userData.put("clinicstate", clinicState);
                    userData.put("cliniccity", clinicCity);
                    userData.put("clinicpincode", pinCode);
                    userData.put("clinicadvertisement", clinicadvertisement);
                    // downloadUri and logoUri cannot be null here, because the checks above stop
                    // earlier when either one is missing.
                    userData.put("selectidproofimage", downloadUri.toString());
                    userData.put("userId", userId);
                    userData.put("selected_plan", mSelectedPlan);
                    userData.put("logo", logoUri.toString());

                    // Firestore update on the document whose id is stored in Prefs. update changes
                    // only the listed keys and fails if the document does not exist.
                    db = FirebaseDb.getFirebaseDbOnline();
                    // The progress dialog stays up until one of the two listeners below dismisses
                    // it.
                    progressDialogHandler.showProgressDialog(EditSignupInfoActivity.this);
                    // The same Prefs document id names both the Firestore document and the Storage
                    // folder used by the two uploads.
                    String docId = Prefs.getDocumentId(getApplicationContext());

                    db.collection(FirebaseUrlCons.BASE_TABLE).document(docId)
                            .update(userData)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void unused) {

                                    // On success the local copies are refreshed before the screen
                                    // closes. The full map replaces the saved signup data that
                                    // onCreate reads, and a SignUpModel and the selected city are
                                    // stored separately.
                                    SignUpModel signUpModel = new SignUpModel(clinicname,
                                            clinicaddress, clinicstreet, clinicState, clinicCity,
                                            clinicmobile, mobilenumber);
                                    signUpModel.setClinicEmail(clinicemail);
                                    signUpModel.setClinicWebsite(clinicwebsite);
                                    Prefs.setSignupData(EditSignupInfoActivity.this, userData);
                                    signUpModel.setAdvertisement(clinicAdvertisementEditText.getText().toString());
                                    Prefs.setSignUpModel(EditSignupInfoActivity.this, signUpModel);
                                    progressDialogHandler.dismissDialog();
                                    Prefs.setSElectedCity(getApplicationContext(), clinicCityEditText.getText().toString());
                                    // The screen closes only on the success path.
                                    finish();


                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    // On failure the error is only logged; the screen stays open
                                    // with the entered values, so the user can submit again.
                                    Log.w(TAG, "Error adding document", e);
                                    progressDialogHandler.dismissDialog();

                                }
                            });

                }
            }
        });

        // Back closes the screen without saving anything typed since it opened.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                finish();
            }
        });

        chooseIdProofButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissionForCameraAndGallery();
                // The chooser opens only when the check reports all three permissions granted;
                // otherwise the system request appears and this tap does nothing more, so the user
                // taps again after granting.
                if (checkPermissionForCameraAndGallery()) {
                    chooseImage();
                }
            }
        });

        findViewById(R.id.choose_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionForCameraAndGallery();
                // Same permission rule as for the ID proof: the logo picker opens only once every
                // permission is granted.
                if (checkPermissionForCameraAndGallery()) {
                    chooseImageForLogo();
                }
            }
        });
    }

    /**
     * Copies saved values into the form. The keys are the same ones the submit handler puts into
     * userData, so a submitted profile is shown again here.
     */
    private void updateData(Map<String, String> userData) {
        nameEditText.setText(userData.get("name"));
        mobileNumberEditText.setText(userData.get("mobilenumber"));
        emailEditText.setText(userData.get("email"));
        clinicNameEditText.setText(userData.get("clinicname"));
        clinicMobileNumberEdiText.setText(userData.get("clinicmobilenumber"));
        clinicEmailEditText.setText(userData.get("clinicemail"));
        clinicWebsiteEditText.setText(userData.get("clinicwebsite"));
        clinicAddressEditText.setText(userData.get("clinicaddress"));
        clinicStreetEditText.setText(userData.get("clinicstreet"));
        clinicStateEditText.setText(userData.get("clinicstate"));
        clinicCityEditText.setText(userData.get("cliniccity"));
        clinicPincodeEditText.setText(userData.get("clinicpincode"));
        clinicAdvertisementEditText.setText(userData.get("clinicadvertisement"));
        mSelectedPlan = userData.get("selected_plan");
        idProofEditText.setText(userData.get("idproof"));
        // The two URIs are set only when present; otherwise they stay null and submit demands new
        // uploads.
        if (userData.get("logo") != null) {
            logoUri = Uri.parse(userData.get("logo"));
        }
        if (userData.get("selectidproofimage") != null) {
            downloadUri = Uri.parse(userData.get("selectidproofimage"));
        }

        // The preview prefers the cached local PNG. Prefs holds the directory written by
        // saveToInternalStorage, and the file inside is named logo.png; if it cannot be opened,
        // Glide loads the remote logo URL instead.
        String path = Prefs.getLogoPath(this);
        try {
            File logoFile = new File(path, "logo.png");
            Bitmap logoBitmap = BitmapFactory.decodeStream(new FileInputStream(logoFile));
            logoImageView1.setImageBitmap(logoBitmap);
        } catch (FileNotFoundException e) {
            Glide.with(getApplicationContext()).load(logoUri).into(logoImageView1);
            e.printStackTrace();
        }

    }


    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE and CAMERA are all
     * granted. Otherwise it asks for just the missing ones in a single request and returns false,
     * and the answer arrives later in onRequestPermissionsResult.
     */
    public boolean checkPermissionForCameraAndGallery() {
        int write_external_storage_result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read_external_storage_result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        int cameraPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (write_external_storage_result != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (read_external_storage_result != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (cameraPermissionResult != PackageManager.PERMISSION_GRANTED) {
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
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSION_CODE:
                // Marking every entry as granted first means a permission left out of this result,
                // because it was already granted and so never requested, does not count as denied.
                Map<String, Integer> perm = new HashMap<>();
                // Initialize the map with all three permissions
                perm.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perm.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                perm.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user, checking after each one
                for (int i = 0; i < permissions.length; i++) {
                    // grantResults runs parallel to permissions, so index i pairs each permission
                    // name with its result.
                    perm.put(permissions[i], grantResults[i]);
                    if (perm.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || perm.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            || perm.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED

                            ) {

                        // If the system would show a rationale for camera or write storage, a
                        // dialog explains and the method returns; otherwise a toast points the
                        // user to the app settings.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showDialogPermission("Camera and Write External Storage permission Requires",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Runtime permissions exist only from API 23 on, so OK
                                            // re-runs the check, and with it the request, only
                                            // there; below that OK just closes the dialog.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                checkPermissionForCameraAndGallery();
                                            }
                                        }
                                    });
                            return;
                        }
                        Toast.makeText(this, "Go to Setting and enable permission", Toast.LENGTH_LONG).show();

                    }
                }
        }

    }

    /**
     * Cancel has no listener, so it only dismisses the dialog.
     */
    private void showDialogPermission(String msg, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg).setPositiveButton("ok", listener);

        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    private void chooseImage() {
        showDialogForIDProof();

    }

    /**
     * GALLERY opens a content picker for any image type under IMAGE_GALLARY_CODE. CAMERA goes
     * through a separate camera permission check before capturing, and CANCEL only closes the
     * dialog.
     */
    private void showDialogForIDProof() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose ID Proof From");
        builder.setPositiveButton("GALLERY", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select ID Proof"), IMAGE_GALLARY_CODE);
            }
        });
        builder.setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton("CAMERA", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showCameraForIDProof();
            }
        });

        builder.show();

    }

    /**
     * Dexter asks for CAMERA alone; only a grant leads to a capture, while a denial or a rationale
     * prompt does nothing.
     */
    private void showCameraForIDProof() {
        Dexter.withContext(this)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        dispatchTakePictureIntent();

                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {

                    }
                }).check();

    }

    /**
     * The logo has no camera option; its result comes back under IMAGE_GALLARY_CODE_FOR_LOGO.
     */
    private void chooseImageForLogo() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Logo"), IMAGE_GALLARY_CODE_FOR_LOGO);
    }

    private void dispatchTakePictureIntent() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // The name is the capture time as yyyyMMdd_HHmmss plus "_id.jpg", so captures taken at
        // least one second apart get distinct files.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = timestamp + "_id" + ".jpg";
        // The ID proof stays in the app's private cache; the camera app writes it through the
        // FileProvider.
        File image = new File(getCacheDir(), imageFileName);
        // Kept because onActivityResult reads the photo back from this path rather than from the
        // returned Intent.
        currentPhotoPath = image.toString();
        // The authority string must match a FileProvider declared for the app, or getUriForFile
        // throws.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.lorsalor.patient.fileprovider", image));
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * Request code for camera captures, distinct from 1 and 3, the codes used for gallery picks.
     */
    private int REQUEST_TAKE_PHOTO = 999;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {

            File file = new File(currentPhotoPath);
            // If the camera did not write the file, nothing is uploaded and downloadUri keeps its
            // previous value.
            if (!file.exists())
                return;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            BitmapFactory.decodeFile(file.getPath(), options);

            // The file Uri of the cached capture becomes the upload source.
            filePath = Uri.fromFile(file);
            uploadIDProof();
        } else if (resultCode == RESULT_OK && data != null && data.getData() != null) {

            if (requestCode == IMAGE_GALLARY_CODE) {
                // The content Uri from the picker is uploaded directly without re-encoding, unlike
                // the logo path.
                filePath = data.getData();
                if (filePath != null) {
                    uploadIDProof();
                }
            }


            // The logo pick is decoded into a full Bitmap so it can be re-encoded as PNG before
            // upload. If decoding throws, whatever the bitmap field held before is passed on.
            if (requestCode == IMAGE_GALLARY_CODE_FOR_LOGO) {
                filePath = data.getData();


                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);

                } catch (IOException e) {
                    e.printStackTrace();
                }

                uploadLogoFile(bitmap);
            }
        }
    }

    /**
     * Uploads filePath to images/<docId>/clinic_id_proof, so each new ID proof replaces the
     * previous object at that path, then chains a request for its download URL. The URL is stored
     * only on success; on failure the dialog closes, the error message is toasted and downloadUri
     * is left as it was.
     */
    private void uploadIDProof() {
        if (filePath != null) {
            progressDialogHandler.showProgressDialog(this);

            String docId = Prefs.getDocumentId(getApplicationContext());
            final StorageReference ref = storageReference.child("images/" + docId + "/clinic_id_proof");
            uploadTask = ref.putFile(filePath);

            uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    // Rethrowing makes the chained task fail with the upload's own exception,
                    // which then reaches the else branch below.
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }

                    // Continue with the task to get the download URL
                    return ref.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    if (task.isSuccessful()) {
                        // Reached only when both the upload and the URL lookup have succeeded.
                        downloadUri = task.getResult();
                        progressDialogHandler.dismissDialog();
                        System.out.println("Download uri is" + downloadUri.toString());
                    } else {
                        progressDialogHandler.dismissDialog();
                        Toast.makeText(EditSignupInfoActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Re-encodes the bitmap as logoBitmap.png in the app-private saveLogoImage directory, uploads
     * it and records its download URL in logoUri once that finishes. The preview and the local
     * cache are updated right away without waiting for the upload, so the preview changes even if
     * the upload then fails.
     */
    private void uploadLogoFile(Bitmap bitmap) {
        File file = getCompressedFile(bitmap);
        filePath = Uri.fromFile(file);
        if (filePath != null) {
            progressDialogHandler.showProgressDialog(this);

            String docId = Prefs.getDocumentId(getApplicationContext());
            // The path is fixed per document, so every logo upload, bundled or picked, replaces
            // the previous one.
            final StorageReference ref = storageReference.child("images/" + docId + "/logo");
            uploadTask = ref.putFile(filePath);

            uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }

                    // Continue with the task to get the download URL
                    return ref.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    if (task.isSuccessful()) {
                        logoUri = task.getResult();
                        progressDialogHandler.dismissDialog();
                        System.out.println("Download uri is" + logoUri.toString());
                    } else {
                        progressDialogHandler.dismissDialog();
                        Toast.makeText(EditSignupInfoActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // Reads the just-written file back from disk for the preview, saves it again as logo.png
        // and records that directory in Prefs, which is what updateData reads on the next open.
        String path = FilePath.getPath(this, filePath);
        File checkFile = new File(path);
        Bitmap thumb = BitmapFactory.decodeFile(checkFile.getAbsolutePath());
        logoImageView1.setImageBitmap(thumb);
        String imageLocalPath = saveToInternalStorage(thumb);
        Prefs.saveLogoPath(this, imageLocalPath);
    }


    /**
     * Queries the MediaStore DATA column for a content Uri and returns the value in the first row,
     * or null when the resolver returns no cursor.
     */
    public String getPath(Uri uri) {
        // look the file path up in the media store
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }

        return null;
    }

    /**
     * Writes the bitmap as PNG to saveLogoImage/logoBitmap.png, overwriting the previous file, and
     * returns that file even if writing threw. The quality argument shrinks for large bitmaps: at
     * or below 950,000 allocated bytes it is 100, and above that it is 95,000,000 / bytes, so
     * 1,900,000 bytes gives 50 and 3,800,000 gives 25.
     */
    private File getCompressedFile(Bitmap bitmap) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("saveLogoImage", Context.MODE_PRIVATE);
        File mypath = new File(directory, "logoBitmap" + ".png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            Integer byteCount = BitmapCompat.getAllocationByteCount(bitmap);
            int baseByteCount = 950 * 1000;
            int ratio = 100;
            if (byteCount > baseByteCount) {
                // Integer division keeps the value between 0 and 99 here, for example 950,001
                // bytes gives 99.
                ratio = 95000000 / byteCount;
            }


            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmap.compress(Bitmap.CompressFormat.PNG, ratio, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mypath;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return super.getLifecycle();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.logo_image_1:
                checkPermissionForCameraAndGallery();
                if (checkPermissionForCameraAndGallery()) {
                    chooseImageForLogo();
                }
                break;

            case R.id.logo_image_2:
                drawable = getResources().getDrawable(R.drawable.default_logo_1);
                bitmap = ((BitmapDrawable) drawable).getBitmap();
                uploadLogoFile(bitmap);
                break;

            case R.id.logo_image_3:
                drawable = getResources().getDrawable(R.drawable.default_logo_2);
                bitmap = ((BitmapDrawable) drawable).getBitmap();
                uploadLogoFile(bitmap);
                break;

            case R.id.logo_image_4:
                drawable = getResources().getDrawable(R.drawable.default_logo_3);
                bitmap = ((BitmapDrawable) drawable).getBitmap();
                uploadLogoFile(bitmap);
                break;

            case R.id.logo_image_5:
                drawable = getResources().getDrawable(R.drawable.default_logo_4);
                bitmap = ((BitmapDrawable) drawable).getBitmap();
                uploadLogoFile(bitmap);
                break;
        }
    }


    /**
     * Writes the bitmap as full-quality PNG to saveLogoImage/logo.png, overwriting the previous
     * copy, and returns the directory path rather than the file path; updateData appends
     * "logo.png" itself.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("saveLogoImage", Context.MODE_PRIVATE);
        File mypath = new File(directory, "logo" + ".png");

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


    /**
     * Splits on "&" and then "=", URL-decoding each name and value as UTF-8. Decoding happens
     * after splitting, so an encoded %26 or %3D inside a value survives; a pair with no "=" maps
     * to an empty string, and a repeated key keeps its last value. Example:
     * "name=A+B&note=%3D&city" gives name "A B", note "=" and city "".
     */
    public static Map<String, String> stringToMap(String input) {
        Map<String, String> map = new HashMap<String, String>();
        String[] nameValuePairs = input.split("&");
        for (String nameValuePair : nameValuePairs) {
            String[] nameValue = nameValuePair.split("=");
            try {
                map.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(
                        nameValue[1], "UTF-8") : "");
            } catch (UnsupportedEncodingException e) {
                // Every Java runtime must support UTF-8, so this wrapper only satisfies the
                // checked exception.
                throw new RuntimeException("This method requires UTF-8 encoding support", e);
            }
        }

        return map;
    }
}
