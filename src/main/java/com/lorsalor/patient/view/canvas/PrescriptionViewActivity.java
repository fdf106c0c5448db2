/*
 * Shows a stored prescription or report image under a letterhead filled from the clinic's saved
 * sign-up data, the current patient and a doctor, and shares the whole view as an image. onCreate
 * binds the views and fills the clinic block and logo from Prefs, then posts getData. getData
 * decodes the Base64 document from a static field chosen by the "is_presc" extra and asks
 * AppDataManager for the doctor, whom updateDoctorInfo writes once the callback arrives. Sharing
 * draws the layout, with the watermark shown, into a PNG file and passes it on through a
 * FileProvider URI.
 */
package com.lorsalor.patient.view.canvas;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.BitmapCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lorsalor.patient.AppDataManager.AppDataManager;
import com.lorsalor.patient.R;
import com.lorsalor.patient.constant.Constant;
import com.lorsalor.patient.helper.Extensions;
import com.lorsalor.patient.helper.ProgressDialogHandler;
import com.lorsalor.patient.models.User;
import com.lorsalor.patient.prefs.Prefs;
import com.lorsalor.patient.view.dashboard.DashboardActivity;
import com.lorsalor.patient.view.registration.SignUpModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PrescriptionViewActivity extends AppCompatActivity {

    private ImageView prescription, clinicIconImageView;
    private TextView tv_clinic_id, tv_patient_info, clinicMobileNumberTextView, clinicPlotShopNumberTextView, clinicStreetSectorTextView, clinicCityTextView, clinicStateTextView, clinicOwnerMobileNumberTextView;
    private TextView mDoctorNameTextView,tv_date, clinicNameTextView, mEmailTextView, mWebsiteTextView, mWaterMarkTextView;
    /**
     * currentPhotoPath holds the absolute path of the last file made by createCapturedPhoto;
     * logoPathString is the directory expected to hold "logo.png"; documentId comes from the
     * "documentId" intent extra and becomes part of the share file's name.
     */
    private String currentPhotoPath, logoPathString, documentId;
    private ProgressDialogHandler progressDialogHandler = null;
    private LinearLayout mEmailLayout;
    private LinearLayout shareLinearLayout, mPrescriptionLinearLayout;
    /**
     * Clinic details parsed with Gson from the JSON string kept in Prefs; every use in onCreate
     * checks it for null first.
     */
    private SignUpModel signUpModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_view);
        progressDialogHandler = new ProgressDialogHandler();

        prescription = findViewById(R.id.image_view_prescription);
        clinicIconImageView = findViewById(R.id.image_view_clinic_icon);
        mDoctorNameTextView = findViewById(R.id.doctor_name);
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy hh:mm");

        tv_patient_info = findViewById(R.id.tv_patient_info);

        clinicNameTextView = findViewById(R.id.text_view_clinic_name);
        clinicMobileNumberTextView = findViewById(R.id.text_view_clinic_mobile_number);
        clinicOwnerMobileNumberTextView = findViewById(R.id.text_view_owner_mobile_number);
        clinicStateTextView = findViewById(R.id.text_view_clinic_state);
        clinicCityTextView = findViewById(R.id.text_view_clinic_city);
        clinicPlotShopNumberTextView = findViewById(R.id.text_view_clinic_plot_number);
        clinicStreetSectorTextView = findViewById(R.id.text_view_clinic_street);
        tv_clinic_id = findViewById(R.id.text_view_clinic_id);

        mEmailTextView = findViewById(R.id.email);
        mWebsiteTextView = findViewById(R.id.website);
        mWaterMarkTextView = findViewById(R.id.watermark);
        mEmailLayout = findViewById(R.id.email_layout);

        shareLinearLayout =  findViewById(R.id.shareLinearLayout);
        mPrescriptionLinearLayout = findViewById(R.id.mPrescriptionLinearLayout);

        tv_clinic_id.setVisibility(View.GONE);
        clinicStreetSectorTextView = findViewById(R.id.text_view_clinic_street);
        tv_date = findViewById(R.id.date_on_prescription);

        // Built from the static DashboardActivity.currentUser, so that user must be set before
        // this screen opens; for example, a name, age 34 and gender female become "NAME | 34 |
        // FEMALE" after upper-casing.
        String patientInfo = DashboardActivity.currentUser.patient_name + " | " + DashboardActivity.currentUser.age + " | " + DashboardActivity.currentUser.gender;
        tv_patient_info.setText(patientInfo.toUpperCase());

        signUpModel = (new Gson()).fromJson(Prefs.getSignupModelId(this), SignUpModel.class);
        logoPathString = Prefs.getLogoPath(this);
        // The logo is read first from "logo.png" in the saved logo directory. Only a
        // FileNotFoundException triggers the Glide load from the model's logo value, when there
        // is a model.
        try {
            File f = new File(logoPathString, "logo.png");
            FileInputStream logoStream = new FileInputStream(f);
            // decodeStream returns null for a file that is not a decodable image, and that leaves
            // the logo view empty because only a missing file leads to the Glide fallback.
            Bitmap b = BitmapFactory.decodeStream(logoStream);
            logoStream.close();
            clinicIconImageView.setImageBitmap(b);
        } catch (FileNotFoundException e) {
            if (null != signUpModel) {
                Glide.with(getApplicationContext())
                        .load(signUpModel.getLogo())
                        .into(clinicIconImageView);
            }
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (null != signUpModel) {
            clinicNameTextView.setText(signUpModel.getClinicName());
            // The trailing ", " on the shop number and the city lets them read as one address line
            // next to the street and state views.
            clinicPlotShopNumberTextView.setText(signUpModel.getClinicShopNumber()  + ", ");
            clinicStreetSectorTextView.setText(signUpModel.getClinicSector());
            clinicStateTextView.setText(signUpModel.getClinicState());
            clinicCityTextView.setText(signUpModel.getClinicCity() + ", ");
            clinicMobileNumberTextView.setText(signUpModel.getClinicMobileNumber());

            // A non-empty email or a non-empty website makes the shared email layout visible; the
            // website text gets a " ,  " prefix so it reads as following the email.
            if(!signUpModel.getClinicEmail().equals("")){
                mEmailTextView.setText(signUpModel.getClinicEmail());
                mEmailLayout.setVisibility(View.VISIBLE);
            }
            if(!signUpModel.getClinicWebsite().equals("")){
                mWebsiteTextView.setText(" ,  " + signUpModel.getClinicWebsite());
                mEmailLayout.setVisibility(View.VISIBLE);
            }

        }


        documentId = getIntent().getStringExtra("documentId");
        tv_date.setText(getIntent().getStringExtra("date"));
        // Posting to the main looper runs getData only after onCreate has returned, still on the
        // UI thread, so the image load and doctor lookup start once the view setup is finished.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                getData(documentId);
            }
        }, 5);

        shareLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The authority string must match the app's FileProvider configuration, or
                // getUriForFile throws IllegalArgumentException; getSharePrescriptionFile(true)
                // returns the PNG file drawn from the layout.
                Uri photoURI = FileProvider.getUriForFile(PrescriptionViewActivity.this,
                        "com.lorsalor.patient.fileprovider",
                        getSharePrescriptionFile(true));
                Intent shareIntent = ShareCompat.IntentBuilder.from(PrescriptionViewActivity.this)
                        .setStream(photoURI)
                        .setType("image/png")
                        .getIntent()
                        .setAction(Intent.ACTION_SEND)
                        .setDataAndType(photoURI, "image/*")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(shareIntent);

            }
        });

    }
    /**
     * The image is chosen by the "is_presc" extra, which selects the Base64 string that
     * MyPrescriptionActivity or PatientReportActivity left in its static selectedFile; that field
     * must be filled before this screen opens.
     */
    private void getData(String documentId) {
        boolean isPrescription = getIntent().getBooleanExtra("is_presc", false);

        if (isPrescription) {
            Glide.with(getApplicationContext())
                    .load(Base64.decode(MyPrescriptionActivity.selectedFile, Base64.DEFAULT))
                    .into(prescription);
        } else {
            Glide.with(getApplicationContext())
                    .load(Base64.decode(PatientReportActivity.selectedFile, Base64.DEFAULT))
                    .into(prescription);
        }

        // The "doctor" extra holds a user id; when it is non-empty, that user is fetched by id,
        // and the callback returns null because its type expects a value.
        String userId = getIntent().getStringExtra("doctor");
        if (!userId.isEmpty() && userId.length() != 0) {
            AppDataManager.Companion.getUserById(userId, user -> {
                updateDoctorInfo(user);
                return null;
            });
        } else {
            // No doctor given: show the first admin user instead
            AppDataManager.Companion.getAllUsers(false, users -> {
                // Scans the users in list order and stops at the first whose roles contain the
                // admin role, so with several admins only the earliest is shown, and with none the
                // doctor views keep their layout text.
                for (int index = 0; index < users.size(); index++) {
                    User user = users.get(index);
                    if (user.getUser_roles().contains(Constant.UserRole.ADMIN.getRole())) {
                        updateDoctorInfo(user);
                        break;
                    }
                }
                return null;
            });
        }



    }

    /**
     * The watermark is made visible first so it appears in the capture. The layout is then drawn
     * at its current size into an ARGB_8888 bitmap and written as PNG into a new file from
     * createCapturedPhoto. That file is decoded back at quarter scale and rotated by its EXIF
     * angle. Only when needsNoManipulation is false is the decoded bitmap re-saved by
     * getCompressedFile and that JPEG returned instead. The watermark is set back to INVISIBLE at
     * the end.
     */
    private File getSharePrescriptionFile(Boolean needsNoManipulation) {
        mWaterMarkTextView.setVisibility(View.VISIBLE);

        FileOutputStream out = null;
        File file = null;
        try {
            file = createCapturedPhoto(true);
        } catch (IOException ex) {
        }

        // The layout must already be laid out, since its width and height size the bitmap; a zero
        // width or height makes Bitmap.createBitmap throw IllegalArgumentException.
        Bitmap b = Bitmap.createBitmap(mPrescriptionLinearLayout.getWidth(), mPrescriptionLinearLayout.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(b);

        mPrescriptionLinearLayout.draw(c);
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int rotation = getImageRotation(file);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 4 keeps every fourth pixel in each direction, so a 1080 x 1920 capture
        // decodes as 270 x 480, a sixteenth of the pixels.
        options.inSampleSize = 4;



        Bitmap bit = BitmapFactory.decodeFile(file.getPath(), options);
        if (rotation != 0) {
            bit = getBitmapRotatedByDegree(bit, rotation);
        }

        if (!needsNoManipulation) {
            file = getCompressedFile(bit);
        }

        // INVISIBLE rather than GONE keeps the watermark's space in the layout, so hiding it does
        // not shift the other views.
        mWaterMarkTextView.setVisibility(View.INVISIBLE);

        return file;
    }
    /**
     * Reads the EXIF orientation tag, defaulting to ORIENTATION_NORMAL when the tag is absent; if
     * ExifInterface cannot open the file, exif stays null and 0 degrees is returned.
     */
    private int getImageRotation(File imageFile) {
        ExifInterface exif = null;
        int exifRotation = 0;
        try {
            exif = new ExifInterface(imageFile.getPath());
            exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();

        }

        if (exif == null)
            return 0;
        else
            return exifToDegrees(exifRotation);
    }
    /**
     * createBitmap applies the matrix and sizes the result to the rotated bounds, so 90 or 270
     * degrees swaps the sides, turning 270 x 480 into 480 x 270; filter true smooths the
     * resampling.
     */
    private static Bitmap getBitmapRotatedByDegree(Bitmap bitmap, int rotationDegree) {
        Matrix matrix = new Matrix();
        matrix.preRotate(rotationDegree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
    }
    /**
     * Saves the bitmap as JPEG in the app-private "saveLogoImage" directory under a
     * millisecond-stamped name, so each call makes a new file, and returns that path even when the
     * write failed.
     */
    private File getCompressedFile(Bitmap bitmap){

        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("saveLogoImage", Context.MODE_PRIVATE);
        File mypath = new File(directory, System.currentTimeMillis() + "reportBitmap.jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            Integer size = BitmapCompat.getAllocationByteCount(bitmap);
            Integer compressValue = 100;
            // Lower the JPEG quality for large bitmaps
            if (size > 950000) {
                // Integer division makes quality fall as size grows: 4,000,000 bytes (a 1000 x
                // 1000 ARGB_8888 bitmap) gives 23, a size just over 950,000 gives 99, and anything
                // above 95,000,000 gives 0.
                compressValue = 95000000/size;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressValue, fos);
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

    /**
     * Sizes the array from the file length and fills it with one read call; if opening or reading
     * fails, the exception is printed and the array is returned as it stands.
     */
    private byte[] getBytesFromFile(File imageFile) {
        byte[] bytes = new byte[(int) imageFile.length()];
        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(imageFile));

            buf.read(bytes, 0, bytes.length);
            buf.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * File.createTempFile inserts a random number between the prefix and ".jpg", so repeated
     * shares of one document give distinct files. The prefix is "PHOTO_" plus documentId when
     * documentViaDocId is true, otherwise "PHOTO_" plus a yyyyMMdd-HHmmss stamp. If
     * getExternalFilesDir returns null, createTempFile uses the default temporary directory.
     */
    private final File createCapturedPhoto(Boolean documentViaDocId) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        String imageFileName = "PHOTO_" + (documentViaDocId ? this.documentId : timeStamp);

        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File file = File.createTempFile(imageFileName, ".jpg", storageDir);
        currentPhotoPath = file.getAbsolutePath();
        return file;
    }

    /**
     * Ignores a null user; otherwise it writes the capitalised name followed by the qualification
     * in brackets, such as "Name  [MBBS]", and writes the user's mobile number into the owner
     * number view.
     */
    private void updateDoctorInfo(User user) {
        if (user == null) {
            return;
        }

        Extensions extensions = new Extensions();
        String capitalisedUserName = extensions.capitalizeString(user.getName());
        String doctorInfo = capitalisedUserName + "  [" + user.getUser_qualification() + "]";
        mDoctorNameTextView.setText(doctorInfo);
        clinicOwnerMobileNumberTextView.setText(user.getMobile_number());
    }

    /**
     * Shows the progress dialog, asks AppDataManager to delete the document from prescriptions or
     * reports according to the "is_presc" extra for the patient id in the "id" extra, then
     * finishes and dismisses the dialog.
     */
    private void delete(String documentId) {

        progressDialogHandler.showProgressDialog(this);

        String patientId = getIntent().getStringExtra("id");
        boolean isPrescription = getIntent().getBooleanExtra("is_presc", false);

        if (isPrescription) {
            AppDataManager.Companion.deletePrescriptionForId(documentId, patientId);
        } else {
            AppDataManager.Companion.deleteReportForId(documentId, patientId);
        }
        finish();
        progressDialogHandler.dismissDialog();
    }

    /**
     * Only the three plain rotation tags map to degrees; normal, undefined and all mirrored
     * orientations give 0, so those images stay unrotated.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }
}
