/*
 * Shows a patient's reports in a grid and adds new ones from the camera or the gallery. Each new
 * image is decoded, re-encoded by getCompressedFile as a JPEG whose quality scales with bitmap
 * size, and passed to uploadImageToStorage. When the online preference is on, that method uploads
 * the image to Firebase Storage and keeps its download URL; otherwise the URL is null.
 * addFileToDatabase then stores a PatientReport holding the image as Base64 plus that URL, and its
 * callback reruns fetchAndDisplay so the grid is rebuilt from AppDataManager. The camera path
 * needs createCapturedPhoto to set currentPhotoPath before the capture intent starts, because
 * onActivityResult reads the photo back from that path.
 */
package com.lorsalor.patient.view.canvas;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.graphics.BitmapCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.lorsalor.patient.AppDataManager.AppDataManager;
import com.lorsalor.patient.R;
import com.lorsalor.patient.app.MainApplication;
import com.lorsalor.patient.helper.FilePath;
import com.lorsalor.patient.helper.ProgressDialogHandler;
import com.lorsalor.patient.models.PatientReport;
import com.lorsalor.patient.prefs.Prefs;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PatientReportActivity extends AppCompatActivity {

    private List<PatientReport> patientReportList;
    /**
     * Request code for gallery picks; onActivityResult tells it apart from REQUEST_TAKE_PHOTO
     * (999) for camera captures.
     */
    private static final int IMAGE_GALLERY_CODE_FOR_REPORTS = 1000;
    private RecyclerView mReportRecyclerView;
    private ProgressDialogHandler mProgressDialogHandler;
    /**
     * Patient id from the "id" extra, used in the storage path, in each saved report and in the
     * extras for ReportViewActivity.
     */
    String idOfPatient;
    /**
     * Each upload overwrites filePath and downloadUri, so they hold only the most recent upload's
     * values.
     */
    private Uri downloadUri,filePath;
    FirebaseStorage storage;
    StorageReference storageReference;
    private UploadTask uploadTask;
    /**
     * Set from the clicked tile just before ReportViewActivity starts; the tile's file content
     * goes through this static field, not as an intent extra.
     */
    public static String selectedFile;
    private int REQUEST_TAKE_PHOTO=999;
    /**
     * Written by createCapturedPhoto before the camera starts and read in onActivityResult when
     * the camera returns.
     */
    private String currentPhotoPath;
    private boolean isOnline=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_report_activity);
        // Read once here; uploadImageToStorage reads the same preference again on each call.
        isOnline=Prefs.getIsOnlineEnabled(MainApplication.Companion.getContext());
        mProgressDialogHandler = new ProgressDialogHandler();
        // Stays visible until the callback in fetchAndDisplay dismisses it.
        mProgressDialogHandler.showProgressDialog(this);
        storage = FirebaseStorage.getInstance();
        storageReference = storage.getReference();
        Prefs.setReportLastVisitedTime(this,System.currentTimeMillis());
        TextView historyTitle = findViewById(R.id.history_title);
        historyTitle.setText("Reports");
        idOfPatient = getIntent().getStringExtra("id");
        mReportRecyclerView=findViewById(R.id.patient_report_recycler_view);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Columns are the screen width in dp divided by 120, truncated. For example, 1080 px at
        // density 3 gives 360 dp and 3 columns.
        float dpWidth = metrics.widthPixels/metrics.density;
        int columnNumber = (int)dpWidth/120;
        mReportRecyclerView.setLayoutManager(new GridLayoutManager(this,columnNumber));
        findViewById(R.id.add_from_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera opens only after CAMERA permission is granted. When a rationale is
                // due, the request simply continues, so the system prompt still appears.
                Dexter.withContext(PatientReportActivity.this).withPermission(Manifest.permission.CAMERA).withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        dispatchTakePictureIntent();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();

            }
        });

        findViewById(R.id.add_from_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the camera button, but it needs READ_EXTERNAL_STORAGE before the
                // picker opens.
                Dexter.withContext(PatientReportActivity.this).withPermission(Manifest.permission.READ_EXTERNAL_STORAGE).withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        chooseReportImages();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();

            }
        });

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // First load of the grid; the progress dialog shown above stays up until this returns.
        fetchAndDisplay();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void dispatchTakePictureIntent() {
        openCamera();
    }
    /**
     * The capture intent is sent only when some app can handle it and the temp file was created;
     * otherwise nothing happens. The camera writes its full-size image to the FileProvider URI,
     * whose authority must match a provider declared for this package.
     */
    private final void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            File file = null;
            try {
                file = createCapturedPhoto();
            } catch (IOException ex) {

            }
            if (file != null) {
                Uri photoURI = FileProvider.getUriForFile(this, "com.lorsalor.patient.fileprovider", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, REQUEST_TAKE_PHOTO);
            }
        }
    }
    private final File createCapturedPhoto() throws IOException {
        // Locale.US keeps the digits ASCII. createTempFile appends random characters, so two
        // photos taken in the same second still get different names.
        String timestamp = (new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US)).format(new Date());
        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = File.createTempFile("PHOTO_" + timestamp, ".jpg", storageDir);
        this.currentPhotoPath = file.getAbsolutePath();
        return file;
    }

    /**
     * Same as createCapturedPhoto except for the name prefix and the default-locale date format;
     * it also records currentPhotoPath.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    private void chooseReportImages() {
        Intent intent = new Intent();
        intent.setType("image/*");
        // With multiple selection, several images arrive as ClipData and a single pick arrives
        // through getData; onActivityResult handles both shapes.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), IMAGE_GALLERY_CODE_FOR_REPORTS);
    }

    private void fetchAndDisplay() {
        // The id is read again from the launching intent, so it matches idOfPatient.
        String patientId = getIntent().getStringExtra("id");
        AppDataManager.Companion.getReportsForPatientOrderedByTimeStamp(patientId, new Function1<List<PatientReport>, Unit>() {
            @Override
            public Unit invoke(List<PatientReport> patientReports) {
                mProgressDialogHandler.dismissDialog();
                patientReportList=patientReports;
                // A fresh adapter is built on every load, in report mode (isReport true) and
                // without the add tile (showAddOption false), so the grid has exactly one tile per
                // report.
                PrescriptionAdapter presAdapter = new PrescriptionAdapter(getApplicationContext(), null,patientReportList,null, patientId, false,true);
                mReportRecyclerView.setAdapter(presAdapter);
                presAdapter.setClickListener(new PrescriptionAdapter.ClickListener() {
                    @Override
                    public void itemClicked(String opened, String documentId,String date,String doctor) {
                        Intent intent = new Intent(PatientReportActivity.this.getApplicationContext(), ReportViewActivity.class);
                        intent.putExtra("id", idOfPatient);
                        intent.putExtra("doctor", doctor);
                        selectedFile = opened;
                        intent.putExtra("documentId", documentId);
                        PatientReportActivity.this.startActivity(intent);
                    }
                });
                return null;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The photo is decoded at inSampleSize 4, so a 4000x3000 capture becomes 1000x750, a
        // sixteenth of the pixels. It is then rotated by its EXIF angle, because decoding ignores
        // EXIF orientation, then compressed and uploaded.
        if(requestCode==REQUEST_TAKE_PHOTO && resultCode==Activity.RESULT_OK){
            System.out.println(currentPhotoPath);
            // Shown here and again in uploadImageToStorage; the upload completion or the reload
            // callback dismisses it.
            mProgressDialogHandler.showProgressDialog(PatientReportActivity.this);
            File file = new File(currentPhotoPath);
            if (!file.exists()) {
                file.mkdir();
            }
            int rotation = getImageRotation(file);
            BitmapFactory.Options options=new BitmapFactory.Options();
            options.inSampleSize = 4;
            Bitmap bitmap =  BitmapFactory.decodeFile(file.getPath(), options );
            if (rotation != 0) {
                bitmap = getBitmapRotatedByDegree(bitmap, rotation);
            }
            File bmpFile = getCompressedFile(bitmap);
            uploadImageToStorage(bmpFile.getAbsolutePath());

        }
        // This branch does not check resultCode; a cancelled picker usually returns null data and
        // exits at the next check.
        if (requestCode == IMAGE_GALLERY_CODE_FOR_REPORTS) {
            if (null == data) {
                return;
            }
            if (data.getClipData() != null) {
                // Each picked image is loaded at full size through the content resolver; an
                // IOException skips only that image and the loop goes on.
                int count = data.getClipData().getItemCount();
                for (int i = 0; i < count; i++) {
                    Uri imageUri = data.getClipData().getItemAt(i).getUri();
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                        File bmpFile = getCompressedFile(bitmap);
                        uploadImageToStorage(bmpFile.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A single pick is turned into a file-system path by FilePath.getPath and decoded
                // at full size, without the EXIF rotation that the camera path applies.
                Uri imageUri = data.getData();
                File actualImageFile = new File(FilePath.getPath(PatientReportActivity.this, imageUri));
                Bitmap bitm = BitmapFactory.decodeFile(actualImageFile.getPath());
                File bmpFile = getCompressedFile(bitm);
                uploadImageToStorage(bmpFile.getAbsolutePath());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns 0 when EXIF cannot be read; otherwise exifToDegrees converts the orientation tag
     * into degrees.
     */
    private static int getImageRotation(File imageFile) {
        int exifRotation = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imageFile.getPath());
            exifRotation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (exif == null)
            return 0;

        return exifToDegrees(exifRotation);
    }

    /**
     * Only the three plain rotations map to angles; normal, mirrored and transposed orientations
     * all give 0.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) return 90;
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) return 180;
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) return 270;

        return 0;
    }

    private static Bitmap getBitmapRotatedByDegree(Bitmap bitmap, int rotationDegree) {
        Matrix matrix = new Matrix();
        matrix.preRotate(rotationDegree);

        // createBitmap sizes the result to the rotated bounds, so a 1000x750 bitmap turned 90
        // degrees comes back as 750x1000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private void uploadImageToStorage(String filePathOfPhoto){
        // Online mode uploads first and stores the download URL; offline mode saves the report
        // immediately with a null URL.
        if(Prefs.getIsOnlineEnabled(PatientReportActivity.this)){
            filePath = Uri.fromFile(new File(filePathOfPhoto));
            if (filePath != null) {
                StorageMetadata photoMetadata=new StorageMetadata.Builder().setContentType("image/jpg").build();
                mProgressDialogHandler.showProgressDialog(PatientReportActivity.this);
                final StorageReference ref=storageReference.child("images/" + Prefs.getDocumentId(PatientReportActivity.this) + "/reports/"+ idOfPatient+"/" + UUID.randomUUID().toString());
                uploadTask =ref.putFile(filePath,photoMetadata);
                // The continuation rethrows an upload failure, so the download URL is requested
                // only for a stored file. On failure the completion listener sees an unsuccessful
                // task, shows the error and no report is added.
                uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                    @Override
                    public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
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
                            mProgressDialogHandler.dismissDialog();
                            // The local compressed file, not the downloaded copy, supplies the
                            // Base64 content of the saved report.
                            addFileToDatabase(filePathOfPhoto,downloadUri.toString());
                            System.out.println("Download uri is" + downloadUri.toString());
                        } else {
                            mProgressDialogHandler.dismissDialog();
                            Toast.makeText(PatientReportActivity.this, task.getException().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }else{
            addFileToDatabase(filePathOfPhoto,null);
        }
    }

    private void addFileToDatabase(String filePathOfPhoto,String downloadPath){
        // The date string is only for display; the Date set as timeStamp below is what reports are
        // ordered by in fetchAndDisplay.
        String currentDateTimeString = new SimpleDateFormat("dd MMM yyyy hh:mm").format(new Date());
        PatientReport patientReport = new PatientReport();
        patientReport.setDate(currentDateTimeString);
        File directory=new File(getFilesDir(),"mydir");
        if(!directory.exists()){
            directory.mkdir();
        }
        Date dat=new Date();
        File photoFile=new File(filePathOfPhoto);
        // The whole image is embedded in the report as Base64; PrescriptionAdapter decodes it with
        // the same DEFAULT flag to show the tile.
        patientReport.setFile(Base64.encodeToString(getBytesFromFile(photoFile),Base64.DEFAULT));

        patientReport.setFileUrl(downloadPath);
        patientReport.setPatientId(idOfPatient);
        patientReport.setTimeStamp(dat);
        AppDataManager.Companion.addReport(patientReport, new Function1<PatientReport, Unit>() {
            @Override
            public Unit invoke(PatientReport patientReport) {
                mProgressDialogHandler.dismissDialog();
                // Reloading after each save shows the new report; with several gallery picks this
                // runs once per image.
                fetchAndDisplay();
                return null;
            }
        });
    }



    private File getCompressedFile(Bitmap bitmap) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // getDir creates the private folder if it is missing. The current-millis prefix keeps file
        // names apart between calls.
        File directory = cw.getDir("saveLogoImage", Context.MODE_PRIVATE);
        File mypath = new File(directory, System.currentTimeMillis() + "reportBitmap.jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            final int ALLOCATION_FOR_CAMERA = 950000; //~ 950kb
            // Quality is 100 when the bitmap's in-memory size is at most 950000 bytes; otherwise
            // it is 95000000 divided by that size, in integer division. For example, a 1000x750
            // ARGB_8888 bitmap takes 3000000 bytes, so the quality is 31; a 4000x3000 one takes
            // 48000000 bytes, so the quality is 1.
            int compressionRatio = ALLOCATION_FOR_CAMERA >= BitmapCompat.getAllocationByteCount(bitmap)
                    ? 100
                    : (ALLOCATION_FOR_CAMERA * 100) / BitmapCompat.getAllocationByteCount(bitmap);
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressionRatio, fos);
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
    private byte[] getBytesFromFile(File file) {
        // The array is sized from the file length and filled by one read call. If an exception
        // occurs it is logged, and the array is returned in whatever state the read left it.
        byte[] bytes = new byte[(int)file.length()];
        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(bytes, 0, bytes.length);
            buf.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
