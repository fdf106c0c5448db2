/*
 * Shows one appointment's bill and lets it be shared as an image or printed on a Bluetooth
 * printer. Clinic details come from the sign-up model stored as JSON in prefs, and patient details
 * and the consultation payment come from the launching intent. Medicines for the appointment are
 * fetched asynchronously, and their cost is added to the payment to give the total. Share draws
 * the bill layout into a JPEG and sends it through a FileProvider URI. Print writes the same bill
 * as text and printer command bytes through the static outputStream, which printBill assigns and
 * every print helper writes to.
 */
package com.lorsalor.patient.view.bill;

import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lorsalor.patient.AppDataManager.AppDataManager;
import com.lorsalor.patient.R;
import com.lorsalor.patient.app.MainApplication;
import com.lorsalor.patient.firebase.FirebaseDb;
import com.lorsalor.patient.helper.ProgressDialogHandler;
import com.lorsalor.patient.models.Medicine;
import com.lorsalor.patient.models.User;
import com.lorsalor.patient.prefs.Prefs;
import com.lorsalor.patient.utils.FirebaseUrlCons;
import com.lorsalor.patient.utils.bluetooth.PrinterCommands;
import com.lorsalor.patient.utils.bluetooth.Utils;
import com.lorsalor.patient.view.bluetooth.DeviceList;
import com.lorsalor.patient.view.registration.SignUpModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The activity is launched with extras for patient name, mobile number, age, gender, payment,
 * clinic_id, date, appointmentID and doctorId; onCreate and printBill both read them.
 */
public class BillDetailActivity extends AppCompatActivity {
    private TextView clinicNameTextView;
    private TextView clinicMobileNumberTextView;
    private TextView clinicOwnerMobileNumberTextView;
    private TextView clinicPlotShopNumberTextView;
    private TextView dateOnPrescriptionTextView;
    private TextView doctorNameTextView;
    private ImageView clinicLogoImageView;
    private TextView advertisementTextView;

    private TextView mEmailTextView;
    private TextView mWebsiteTextView;
    private TextView poweredBy;
    private LinearLayout mEmailLayout;
    private LinearLayout ll_medicineCost;
    private TextView amount;
    private TextView medicineCost;
    private TextView totalAmount;

    private TextView patientNameTextView;
    private TextView patientAgeTextView;
    private TextView patientGenderTextView;
    private TextView patientIdTextView;
    private TextView billDate;

    private ProgressDialogHandler progressDialogHandler;
    private SignUpModel signUpModel;
    private LinearLayout layout;
    private RecyclerView medicines_recycler_view;
    /**
     * Stays null until the medicine query succeeds, then holds every medicine whose appointmentId
     * matches this bill.
     */
    private List<Medicine> medicines;
    /**
     * getMedicines adds each medicine's quantity times unit MRP here, starting from 0 as the
     * activity is created.
     */
    private int totalMedicinesCost = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_detail_activity);

        progressDialogHandler = new ProgressDialogHandler();
        clinicNameTextView = findViewById(R.id.text_view_clinic_name);
        clinicMobileNumberTextView = findViewById(R.id.text_view_clinic_mobile_number);
        clinicOwnerMobileNumberTextView = findViewById(R.id.text_view_owner_mobile_number);
        clinicPlotShopNumberTextView = findViewById(R.id.text_view_clinic_plot_number);
        dateOnPrescriptionTextView = findViewById(R.id.date_on_prescription);
        clinicLogoImageView = findViewById(R.id.image_view_clinic_icon);
        doctorNameTextView = findViewById(R.id.doctor_name);
        mEmailTextView = findViewById(R.id.email);
        mWebsiteTextView = findViewById(R.id.website);
        poweredBy = findViewById(R.id.powered_by);
        mEmailLayout = findViewById(R.id.email_layout);
        ll_medicineCost = findViewById(R.id.ll_medicine_cost);

        patientNameTextView = findViewById(R.id.text_view_patient_name);
        patientAgeTextView = findViewById(R.id.text_view_patient_age);
        patientGenderTextView = findViewById(R.id.text_view_patient_gender);
        patientIdTextView = findViewById(R.id.text_view_patient_id);
        billDate = findViewById(R.id.text_view_bill_date);
        amount = findViewById(R.id.amount);
        medicineCost = findViewById(R.id.tv_medicine_cost);
        totalAmount = findViewById(R.id.total_amount);
        advertisementTextView = findViewById(R.id.advertisement);

        layout = findViewById(R.id.layout);
        medicines_recycler_view = findViewById(R.id.medicine_recycler_view);
        medicines_recycler_view.setLayoutManager(new LinearLayoutManager(this));
        medicines_recycler_view.setVisibility(View.VISIBLE);

        poweredBy.setVisibility(View.INVISIBLE);

        // Gson yields null when no model is stored, so the clinic fields below are filled only
        // inside a null check.
        signUpModel = new Gson().fromJson(Prefs.getSignupModelId(this), SignUpModel.class);

        String clinicLogoPath = Prefs.getLogoPath(this);
        try {
            // The logo comes from logo.png under the stored logo path. If that file is missing,
            // Glide loads the logo from the sign-up model instead, or none without a model.
            File f = new File(clinicLogoPath, "logo.png");
            // decodeStream returns null rather than throwing for a file that is not a readable
            // image, and that null bitmap is then set.
            Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(f));
            clinicLogoImageView.setImageBitmap(bitmap);
        } catch (FileNotFoundException e) {
            Glide.with(getApplicationContext())
                    .load(signUpModel != null ? signUpModel.getLogo() : null)
                    .into(clinicLogoImageView);
            e.printStackTrace();
        }

        Intent intent = getIntent();
        String patientName = intent.getStringExtra("patientName");
        intent.getStringExtra("patientMobileNumber");
        String patientAgeString = intent.getStringExtra("age");
        String patientGender = intent.getStringExtra("gender");
        // payment is kept in a field because the medicine callback and printBill parse it as an
        // integer later.
        payment = intent.getStringExtra("payment");

        // An empty payment becomes "0" so that Integer.parseInt in the total sums gets a number.
        if(payment.equals(""))
            payment = "0";
        intent.getStringExtra("id");
        String clinicId = intent.getStringExtra("clinic_id");
        String dateTime = intent.getStringExtra("date");
        appointmentID = intent.getStringExtra("appointmentID");
        String doctorId = intent.getStringExtra("doctorId");
        // A missing doctorId is treated like an empty one, so the doctor name falls back to the
        // prefs values below.
        if(doctorId == null)
            doctorId  = "";

        if(!doctorId.equals("")) {
            // The user lookup answers through a callback, so the doctor name and phone appear once
            // it returns. They are shown as "Name ( Qualification )", and a null user falls back
            // to the signed-in doctor's prefs. The callback returns null because Function1 must
            // return Unit.
            AppDataManager.Companion.getUserById(intent.getStringExtra("doctorId"), new Function1<User, Unit>() {
                @Override
                public Unit invoke(User user) {
                    if(user!= null) {
                        doctorNameTextView.setText(user.getName() + " ( " + user.getUser_qualification() + " )");
                        clinicOwnerMobileNumberTextView.setText(user.getMobile_number());
                    }
                    else {
                        doctorNameTextView.setText(Prefs.getUserName(getApplicationContext()) + " ( " + Prefs.getDoctorQualification(getApplicationContext()) + " )");
                        clinicOwnerMobileNumberTextView.setText(Prefs.getDoctorPhoneNumber(getApplicationContext()));
                    }
                    return null;
                }
            });
        }
        else {
            doctorNameTextView.setText(Prefs.getUserName(getApplicationContext()) + " ( " + Prefs.getDoctorQualification(getApplicationContext()) + " )");
            clinicOwnerMobileNumberTextView.setText(Prefs.getDoctorPhoneNumber(getApplicationContext()));
        }
        // totalAmount shows the payment alone for now; the medicine callback replaces it with
        // payment plus medicine cost.
        amount.setText(payment);
        totalAmount.setText(payment);
        patientNameTextView.setText(patientName);
        patientIdTextView.setText(clinicId);
        patientAgeTextView.setText(patientAgeString);
        patientGenderTextView.setText(patientGender);

        // The input date is parsed as yyyy-MM-dd in English and shown as day, short month name and
        // year in the default locale. If parsing fails, the bill date keeps its layout text.
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
        try {
            final String newDateStr = outputFormat.format(inputFormat.parse(dateTime));
            billDate.setText("Date: "+newDateStr);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Starts the medicine query; its result arrives after onCreate has finished filling the
        // clinic fields.
        getMedicines();

        if(signUpModel != null ) {
            clinicNameTextView.setText(signUpModel.getClinicName());
            // Shop number, sector, city and state are joined with ", " into one address line.
            String address = signUpModel.getClinicShopNumber() + ", "
                    + signUpModel.getClinicSector() + ", "
                    + signUpModel.getClinicCity() + ", "
                    + signUpModel.getClinicState();
            clinicPlotShopNumberTextView.setText(address);
            clinicMobileNumberTextView.setText(signUpModel.getClinicMobileNumber() + ", ");
            advertisementTextView.setText(""+signUpModel.getAdvertisement());
            // The email row is shown when either the email or the website is non-empty. The
            // website gets a " ,  " prefix so it reads after the email on the same line.
            if (!signUpModel.getClinicEmail().equals("")) {
                mEmailTextView.setText(signUpModel.getClinicEmail());
                mEmailLayout.setVisibility(View.VISIBLE);
            }
            if (!signUpModel.getClinicWebsite().equals("")) {
                mWebsiteTextView.setText(" ,  " + signUpModel.getClinicWebsite());
                mEmailLayout.setVisibility(View.VISIBLE);
            }
        }
        findViewById(R.id.print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no printer connected yet, the printer list opens instead.
                if (MainApplication.Companion.getBtsocket() == null)
                    startActivityForResult(new Intent(BillDetailActivity.this, DeviceList.class), 0);
                else
                    printBill();
            }
        });

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Made visible only for the capture so the shared image carries the footer; it is
                // hidden again at the end of the click.
                poweredBy.setVisibility(View.VISIBLE);
                File file = null;
                try {
                    // An IOException leaves file null, which leads to the error toast instead of a
                    // share.
                    file = createCapturedPhoto();
                } catch (IOException ignored) {
                }
                // The bitmap takes the layout's current on-screen size, and draw paints the whole
                // view tree into it.
                Bitmap returnedBitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(returnedBitmap);
                layout.draw(canvas);
                // Without a file (no storage) nothing is written, and the toast below says so.
                if (file != null) {
                    FileOutputStream fOut = null;
                    try {
                        fOut = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Written as JPEG at quality 100, matching the image/jpeg type given to the
                    // share intent.
                    returnedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if(file != null) {
                    // The authority string has to match a FileProvider the app declares, or
                    // getUriForFile throws.
                    Uri uri = FileProvider.getUriForFile(
                            BillDetailActivity.this,
                            "com.lorsalor.patient.fileprovider",
                            file);

                    // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI
                    // without storage permission.
                    Intent shareIntent = ShareCompat.IntentBuilder.from(BillDetailActivity.this)
                            .setStream(uri) // uri from FileProvider
                            .setType("image/jpeg")
                            .getIntent()
                            .setAction(Intent.ACTION_SEND)
                            .setDataAndType(uri, "image/*")
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(shareIntent);
                } else {
                    Toast.makeText(BillDetailActivity.this, "Something went wrong. Please try again", Toast.LENGTH_LONG).show();
                }
                poweredBy.setVisibility(View.INVISIBLE);
            }
        });
    }

    String payment;
    private String appointmentID;

    /**
     * createTempFile inserts a unique number between "BILL_<appointmentID>" and ".png", so each
     * share writes a new file in the app's external Pictures folder.
     */
    private File createCapturedPhoto() throws IOException {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String filename = "BILL" + "_" + appointmentID;
        return File.createTempFile(filename, ".png", dir);
    }

    void getMedicines(){

        progressDialogHandler.showProgressDialog(this);
        // The collection path is BASE_TABLE, the stored document id and MEDICINE_TABLE joined
        // together, filtered to this appointment. The progress dialog is dismissed on completion,
        // whether the query succeeded or failed.
        FirebaseDb.getFirebaseDbOnline().collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(this) + FirebaseUrlCons.MEDICINE_TABLE)
                .whereEqualTo("appointmentId", appointmentID).get()
                .addOnSuccessListener(querySnapshot -> {
                    medicines = querySnapshot.toObjects(Medicine.class);
                    for (Medicine medicine : medicines)
                        totalMedicinesCost += Integer.parseInt(medicine.getQuantity()) * Integer.parseInt(medicine.getUnitmrp());
                    medicineCost.setText("" + totalMedicinesCost);
                    totalAmount.setText("" + (Integer.parseInt(payment) + totalMedicinesCost));
                })
                .addOnCompleteListener(task -> progressDialogHandler.dismissDialog());
    }

    // As in SettingsActivity: the socket chosen in the printer list becomes the app's printer.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen socket becomes the app-wide printer, but nothing prints here; a second tap on
        // print then reaches printBill.
        if (requestCode == 0 && DeviceList.getSocket() != null)
            MainApplication.Companion.setBtsocket(DeviceList.getSocket());
    }



    /**
     * Prints in this order: gets the socket stream, waits one second, gets the stream again,
     * writes an initial format sequence, then the clinic header, date and patient lines, the item
     * table, totals and footer. It finishes with a flush.
     */
    protected void printBill() {
        BluetoothSocket socket = MainApplication.Companion.getBtsocket();
        try {
            outputStream = socket.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
            outputStream = null;
        }
        try {
            try {
                // This one-second sleep runs on the thread that called printBill, which is the UI
                // thread when called from the print button.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            outputStream = socket.getOutputStream();

            byte[] format = new byte[]{27, 33, 3};
            outputStream.write(format);

            Intent intent = getIntent();
            String patientName = intent.getStringExtra("patientName");
            String patientMobileNumberString = intent.getStringExtra("patientMobileNumber");
            String clinic_id  = intent.getStringExtra("clinic_id");

                // Clinic name and clinic code lines use size 1 (bold); the other header lines use
                // size 0. All of them are centered.
                printCustom(signUpModel.getClinicName().toUpperCase(), 1, 1);
                printCustom(getResources().getString(R.string.clinic_id) + " " + signUpModel.getClinicCode().toUpperCase(), 0, 1);
                String address = signUpModel.getClinicShopNumber() + ", " + signUpModel.getClinicSector() + ",";
                printCustom(address, 0, 1);
                address = signUpModel.getClinicCity() + ", " + signUpModel.getClinicState();
                printCustom(address, 0, 1);

                printCustom("Contact: +91-" + signUpModel.getClinicMobileNumber(), 0, 1);

                printCustom("Email: " + signUpModel.getClinicEmail(), 0, 1);

                printCustom(signUpModel.getClinicWebsite(), 0, 1);

                printLine();

                // The date and time printed here are the moment of printing, not the bill date
                // shown on screen.
                String[] dateTime = getDateTime();
                printCustom("Date: "+dateTime[0]+", Time: "+dateTime[1], 0,1);

                printCustom("Patient's UID: " + clinic_id, 1, 1);

                printCustom("Patient's Name: "+ patientName.toUpperCase(),0,1);

                printCustom("Mobile Number: "+patientMobileNumberString,0,1);

                printLine();
                  printText(leftRightAlign("Sr.  Particulars", "Qty   Price "));
                  printNewLine();
                  printLine();

                // Rows are numbered "01" and "02" when there are medicines: the medicine total
                // comes first and the consultation fee second. Without medicines, the consultation
                // fee is "01". Individual medicines are lettered a, b, c and so on by incrementing
                // medNo.
                String srNo = "01";
                int totalMedPrice = 0;
                if (!medicines.isEmpty()) {
                    Character medNo = 'a';
                    printText(leftRightAlign("Medicines ", ""));
                    printNewLine();

                    for (int i = 0; i < medicines.size(); i++) {
                        Medicine medicine = medicines.get(i);
                        String medicineName = medicine.getMedicinename();
                        String medCostPerUnit = medicine.getUnitmrp();
                        String medQuantity = medicine.getQuantity();
                        int costPerMedicine = Integer.parseInt(medQuantity) * Integer.parseInt(medCostPerUnit);
                        totalMedPrice = totalMedPrice + costPerMedicine;

                        // Each row puts the letter and medicine name on the left, and the quantity
                        // and line cost (quantity times unit MRP) on the right.
                        printText(leftRightAlign( medNo + "  " + medicineName, " " + medQuantity+ "   " + costPerMedicine + "/- "));
                        printNewLine();
                        medNo++;
                    }
                    printText(leftRightAlign(srNo + "  Total Medicines ",  totalMedPrice + "/- "));
                    printNewLine();
                    srNo = "02";
                }
                printText(leftRightAlign(srNo+"  Consultation fee", payment + "/- "));
                printNewLine();

                printLine();
                // Java evaluates the integer sum before the "/-" concatenation, so payment 200 and
                // medicines 120 print "320/-".
                printText(leftRightAlign("    Total", Integer.parseInt(payment) + totalMedPrice + "/-"));


                printNewLine();
                printLine();

                // The advertisement text is printed centered, below the last dotted line.
                String advertisement = signUpModel.getAdvertisement();
                printCustom(advertisement, 0, 1);

                printNewLine();

                printCustom("Powered By Tallwood Softworks", 0, 1);

                printNewLine();

            printLine();
            printNewLine();
            printNewLine();

            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a mode sequence chosen by size (0 to 3), an alignment command chosen by align (0
     * left, 1 center, 2 right), and the message bytes in the platform default charset. It then
     * writes byte 10 to end the line. A size or align outside those values writes no command, so
     * the printer keeps its previous setting.
     */
    private void printCustom(String msg, int size, int align) {
        //Print config "mode"
        byte[] normal = new byte[]{0x1B,0x21,0x03};  // 0- normal size text
        byte[] bold = new byte[]{0x1B,0x21,0x08};  // 1- only bold text
        byte[] boldMedium = new byte[]{0x1B,0x21,0x20}; // 2- bold with medium text
        byte[] boldLarge = new byte[]{0x1B,0x21,0x10}; // 3- bold with large text
        try {
            switch (size){
                case 0:
                    outputStream.write(normal);
                    break;
                case 1:
                    outputStream.write(bold);
                    break;
                case 2:
                    outputStream.write(boldMedium);
                    break;
                case 3:
                    outputStream.write(boldLarge);
                    break;
            }

            switch (align){
                case 0:
                    //left align
                    outputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
                    break;
                case 1:
                    //center align
                    outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                    break;
                case 2:
                    //right align
                    outputStream.write(PrinterCommands.ESC_ALIGN_RIGHT);
                    break;
            }
            outputStream.write(msg.getBytes());
            outputStream.write(10);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the logo now shown on screen to 60 by 60 and converts it with Utils.decodeBitmap. It
     * then writes the result centered, followed by a line feed. A drawable that is not a
     * BitmapDrawable throws ClassCastException, which the catch only logs.
     */
    public void printPhoto() {
        try {
            Bitmap img= ((BitmapDrawable) clinicLogoImageView.getDrawable()).getBitmap();
            if(img!=null){

                Bitmap bmpMonochrome = Bitmap.createScaledBitmap(img, 60, 60, true);

                byte[] command = Utils.decodeBitmap(bmpMonochrome);
                outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                printText(command);
            }else{
                Log.e("Print Photo error", "the file isn't exists");
            }
        }catch(Exception ex){
            ex.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    /**
     * Writes Utils.UNICODE_TEXT centered, using the byte-array printText, which adds a line feed.
     */
    public void printUnicode(){
        try {
            outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            printText(Utils.UNICODE_TEXT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void printLine() {
        // A new char array is all NUL characters, so replacing "\0" with "." gives 40 dots, which
        // printCustom prints centered at normal size.
        char[] symbols = new char[40];
        String s = new String(symbols).replace("\0", ".");
        printCustom(s,0,1);
    }

    private void printNewLine() {
        try {
            // FEED_LINE is written as is, so the printer advances one line without any text.
            outputStream.write(PrinterCommands.FEED_LINE);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    //print text
    private void printText(String msg) {
        try {
            // Print normal text
            outputStream.write(msg.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //print byte[]
    private void printText(byte[] msg) {
        try {
            // Print normal text
            outputStream.write(msg);
            // Unlike the String overload, this one ends with a line feed.
            printNewLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String[] getDateTime() {
        Calendar calendar = Calendar.getInstance();
        // Months are zero-based in Calendar, hence the +1. Nothing is zero-padded, so five past
        // nine prints as "9:5" and the date as day/month/year without leading zeros.
        String dateTime[] = {calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR),
                calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE)};
        return dateTime;
    }

    // Pads the gap between both strings so the line fills 40 printer columns
    private String leftRightAlign(String left, String right) {
        // For example, "Sr.  Particulars" (16 chars) and "Qty   Price " (12 chars) get 40 - 28 =
        // 12 spaces between them. When left plus right already reach 40 characters, they are
        // returned joined with no padding.
        String ans = left +right;
        if(ans.length() <40) {
            int n = (40 - left.length() - right.length());
            ans = left  + new String(new char[n]).replace("\0", " ") + right;
        }
        return ans;
    }

    /**
     * Static, so every instance of this activity shares the stream; printBill assigns it before
     * any helper writes to it.
     */
    private static OutputStream outputStream;
}
