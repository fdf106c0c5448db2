/*
 * Shows a prescription or report image decoded from Base64 and shares the screen's report layout
 * as an image. onCreate binds the views, reads the "documentId" extra and calls getData at once,
 * which picks the image source by the "is_presc" extra. The back button finishes the activity. The
 * share button draws the layout, with the watermark shown, into a PNG file and sends it through a
 * FileProvider content URI with read access granted to the receiver.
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
import com.lorsalor.patient.AppDataManager.AppDataManager;
import com.lorsalor.patient.R;
import com.lorsalor.patient.helper.ProgressDialogHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReportViewActivity extends AppCompatActivity {

    private ImageView prescription;
    /**
     * documentId becomes part of the share file's name and is the id passed to delete;
     * currentPhotoPath records the absolute path of the last file made by createCapturedPhoto.
     */
    private String documentId, currentPhotoPath;
    private TextView mWaterMarkTextView;
    private ProgressDialogHandler progressDialogHandler = null;
    private LinearLayout shareLinearLayout, mReportLinearLayout;
    private ImageView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_view_activity);
        progressDialogHandler = new ProgressDialogHandler();

        mWaterMarkTextView = findViewById(R.id.watermark);
        shareLinearLayout =  findViewById(R.id.shareLinearLayout);
        mReportLinearLayout = findViewById(R.id.mReportLinearLayout);

        prescription = findViewById(R.id.prescription);
        backBtn = findViewById(R.id.backBtn);

        documentId = getIntent().getStringExtra("documentId");

        // Called directly within onCreate, so the static Base64 field must already be filled;
        // Glide then loads the decoded bytes into the image view asynchronously.
        getData(documentId);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The authority must match the app's FileProvider configuration for getUriForFile
                // to succeed; the file passed is the PNG drawn from the report layout.
                Uri photoURI = FileProvider.getUriForFile(ReportViewActivity.this,
                        "com.lorsalor.patient.fileprovider",
                        getSharePrescriptionFile(true));
                Intent shareIntent = ShareCompat.IntentBuilder.from(ReportViewActivity.this)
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
     * "is_presc" decides whether MyPrescriptionActivity's or PatientReportActivity's static
     * selectedFile is decoded; that activity must have set it before this screen opened.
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

    }

    /**
     * Shows the watermark first so it is drawn into the capture, then writes the report layout to
     * a new temp file as PNG, where the quality value is ignored. The file is decoded back at
     * quarter scale and rotated by its EXIF angle. With needsNoManipulation false, the returned
     * file becomes a JPEG of that bitmap.
     */
    private File getSharePrescriptionFile(Boolean needsNoManipulation) {
        mWaterMarkTextView.setVisibility(View.VISIBLE);

        FileOutputStream out = null;
        File file = null;
        try {
            file = createCapturedPhoto(true);
        } catch (IOException ex) {
        }

        // Width and height come from the current layout, so the view must have been laid out; a
        // zero size makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(mReportLinearLayout.getWidth(), mReportLinearLayout.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(b);

        mReportLinearLayout.draw(c);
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
        // A sample size of 4 quarters each dimension, so 1200 x 1600 decodes to 300 x 400.
        options.inSampleSize = 4;



        Bitmap bit = BitmapFactory.decodeFile(file.getPath(), options);
        if (rotation != 0) {
            bit = getBitmapRotatedByDegree(bit, rotation);
        }

        if (!needsNoManipulation) {
            file = getCompressedFile(bit);
        }

        // INVISIBLE keeps the watermark's space in the layout, so nothing around it moves.
        mWaterMarkTextView.setVisibility(View.INVISIBLE);

        return file;
    }
    /**
     * A missing tag yields ORIENTATION_NORMAL and so 0 degrees; a file ExifInterface cannot open
     * also yields 0.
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
    private static Bitmap getBitmapRotatedByDegree(Bitmap bitmap, int rotationDegree) {
        Matrix matrix = new Matrix();
        matrix.preRotate(rotationDegree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
    }
    /**
     * Writes a JPEG into the private "saveLogoImage" directory under a millisecond-stamped name;
     * the path is returned whether or not the write succeeded.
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
                // Quality is 95,000,000 divided by the allocation size, so 2,000,000 bytes gives
                // 47 and sizes above 95,000,000 bytes give 0.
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
     * Reads up to the file's length in one call; failures are printed and the array is returned as
     * it stands.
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
     * createTempFile places a random number before ".jpg", so each capture of the same documentId
     * gets its own file in the external Pictures directory.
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
     * Deletes the document as a prescription or a report according to "is_presc", for the patient
     * in the "id" extra, then closes the screen and the dialog.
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
     * Maps only ROTATE_90, ROTATE_180 and ROTATE_270; every other orientation, mirrored ones
     * included, returns 0.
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
