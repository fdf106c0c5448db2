/*
 * Edits an existing patient record that a caller passes in through Intent extras, and can attach
 * prescription images to that patient. onCreate fills the form from the extras, restores gender
 * and severity highlights, and starts a Firestore query whose callback fills the doctor and
 * refer-by spinners and reselects their stored values. The gender and severity listeners only
 * change patientGenderString, patientSeverityString and the highlights; the update button
 * validates the form, builds a Patient from the views and those two fields, and saves it through
 * AppDataManager. Images come back through onActivityResult, are recompressed to JPEG by
 * getCompressedFile, and are sent as Base64 prescriptions by addPrescription.
 */
package com.lorsalor.patient.view

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle

import com.google.firebase.firestore.FirebaseFirestore
import com.lorsalor.patient.AppDataManager.AppDataManager
import com.lorsalor.patient.R
import com.lorsalor.patient.firebase.FirebaseDb
import com.lorsalor.patient.helper.CityHandler
import com.lorsalor.patient.models.Patient
import com.lorsalor.patient.models.PatientPrescription
import com.lorsalor.patient.prefs.Prefs
import com.lorsalor.patient.utils.FirebaseUrlCons
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * The form is used only for updates: the Patient it saves reuses the document id, patient id and
 * creation date it received.
 */
class UpdatePatientDataActivity : AppCompatActivity() {
    /**
     * onCreate overwrites this default with the "patient_gender" extra, so it becomes null when
     * the extra is absent and no gender button is highlighted.
     */
    private var patientGenderString: String? = "Male"
    /**
     * Also overwritten from the "patient_severity" extra; a null value makes onCreate highlight
     * Low, and the save falls back to "Low".
     */
    private var patientSeverityString: String? = "Low"
    /**
     * Kept from the extra so that an update does not move the record's creation time; only
     * updatedAt is set to now.
     */
    private var creation_date: Date? = null
    private var patientDateTextView: TextView? = null
    private var patientNameEditText: EditText? = null
    private var patientFatherNameEditText: EditText? = null
    private var patientMobileNumberEditText: EditText? = null
    private var patientReferBySpinner: Spinner? = null
    private var patientAgeEditText: EditText? = null
    /**
     * Firestore document id of the patient; it is required by the save, which uses !!, and it
     * links each added prescription to this patient.
     */
    private var patientDocumentId: String? = null
    private var patient_Id: String? = null
    private var diseaseSpinner: Spinner? = null
    private var doctorSpinner: Spinner? = null

    private var updateButton: Button? = null
    /**
     * Filled only by callDotorSpinner, which appends user names and then puts the "ASSIGN TO USER"
     * entry at index 0.
     */
    private var doctorList = ArrayList<String>()
    /**
     * Fixed refer-by choices; their adapter is attached only inside the Firestore callback, not
     * here.
     */
    private var referFromList = ArrayList<String>()
    private var diseaseArray: Array<String>? = null
    private var doctorArrayAdapter: ArrayAdapter<String>? = null
    private var referByAdapter: ArrayAdapter<String>? = null
    private var diseaseAdapter: ArrayAdapter<String>? = null
    private lateinit var clinicCityEditText: AutoCompleteTextView

    private var mHigh: TextView? = null
    private var mMedium: TextView? = null
    private var mLow: TextView? = null

    private var mMaleButton: TextView? = null
    private var mFemaleButon: TextView? = null
    private var mOtherButton: TextView? = null
    /**
     * Set at the start of onCreate, before callDotorSpinner reads it; calling that method earlier
     * would throw because the field is lateinit.
     */
    private lateinit var db:FirebaseFirestore


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_patient_data)
        db=FirebaseDb.getFirebaseDb()
        patientNameEditText = findViewById(R.id.edit_text_patient_name)
        patientFatherNameEditText = findViewById(R.id.edit_text_father_name)
        patientMobileNumberEditText = findViewById(R.id.edit_text_mobile_number)
        patientAgeEditText = findViewById(R.id.edit_text_age)
        diseaseSpinner = findViewById(R.id.edit_text_disease)
        doctorSpinner = findViewById(R.id.spinner_doctor)
        patientReferBySpinner = findViewById(R.id.edit_text_refer_by)
        mMaleButton = findViewById(R.id.male)
        mFemaleButon = findViewById(R.id.female)
        mOtherButton = findViewById(R.id.other)
        mHigh = findViewById(R.id.high)
        mMedium = findViewById(R.id.medium)
        mLow = findViewById(R.id.low)
        updateButton = findViewById(R.id.button_update)

        // The order of this list is the order shown in the refer-by spinner, and the stored
        // refer_by text is looked up in it by exact, case-sensitive match.
        referFromList.add("Patient")
        referFromList.add("TV ADV")
        referFromList.add("SOCIAL MEDIA")
        referFromList.add("WALL PAINTING")
        referFromList.add("POSTERS")
        referFromList.add("CALLS")
        referFromList.add("DOCTOR")
        referFromList.add("HOSPITAL")
        referFromList.add("MAIL/MSG")
        referFromList.add("RANDOM")
        referFromList.add("Other")
        // The disease choices come from a string-array resource, so a stored disease is found
        // again only if it equals one of those entries exactly.
        diseaseArray = resources.getStringArray(R.array.disease_array)
        diseaseAdapter = ArrayAdapter(applicationContext, R.layout.spinner_item, diseaseArray!!)
        diseaseSpinner!!.adapter = diseaseAdapter
        intent.getBooleanExtra("is_for_add", false)
        patientDocumentId = intent.getStringExtra("patient")
        patient_Id = intent.getStringExtra("patient_id")
        val patientName = intent.getStringExtra("patient_name")
        val patientFatherName = intent.getStringExtra("patient_father_name")
        val patientMobileNumber = intent.getStringExtra("patient_mobile_number")
        patientGenderString = intent.getStringExtra("patient_gender")
        val patientAge = intent.getStringExtra("patient_age")
        val patientDate = intent.getStringExtra("patient_date")
        val patientDisease = intent.getStringExtra("patient_disease")
        val patientCreatedAtLong = intent.getLongExtra("creation_date", Date().time)
        creation_date = Date(patientCreatedAtLong)
        patientSeverityString = intent.getStringExtra("patient_severity")
        // indexOf gives -1 when the disease extra is null or is not among the resource entries.
        val selectedDiseasePosition = diseaseArray!!.indexOf(patientDisease)

        diseaseSpinner!!.setSelection(selectedDiseasePosition)
        if (patientName != null) patientNameEditText!!.setText(patientName)
        if (patientFatherName != null) patientFatherNameEditText!!.setText(patientFatherName)
        if (patientMobileNumber != null) patientMobileNumberEditText!!.setText(patientMobileNumber)
        // Mirrors the gender click listeners below: Male and Female are compared without regard to
        // case, and any other non-null text highlights Other.
        if (patientGenderString != null) {
            when {
                patientGenderString.equals(
                    "Male",
                    ignoreCase = true
                ) -> {
                    mOtherButton!!.background = ContextCompat.getDrawable(
                        this,
                        R.drawable.box
                    )
                    mFemaleButon!!.background = ContextCompat.getDrawable(
                        this,
                        R.drawable.box
                    )
                    mMaleButton!!.setBackgroundColor(resources.getColor(R.color.app_light_green_color))
                }
                patientGenderString.equals(
                    "Female",
                    ignoreCase = true
                ) -> {
                    mOtherButton!!.background = ContextCompat.getDrawable(
                        this,
                        R.drawable.box
                    )
                    mMaleButton!!.background = ContextCompat.getDrawable(
                        this,
                        R.drawable.box
                    )
                    mFemaleButon!!.setBackgroundColor(resources.getColor(R.color.app_light_green_color))
                }
                else -> {
                    mFemaleButon!!.background = ContextCompat.getDrawable(
                        this,
                        R.drawable.box
                    )
                    mMaleButton!!.background = ContextCompat.getDrawable(
                        this,
                        R.drawable.box
                    )
                    mOtherButton!!.setBackgroundColor(resources.getColor(R.color.app_light_green_color))
                }
            }
        }
        if (patientAge != null) patientAgeEditText!!.setText(patientAge)
        if (patientDate != null) {
            patientDateTextView?.text = patientDate
            patientDateTextView?.isEnabled = false
        }
        // Starts the asynchronous user query; the doctor and refer-by selections are restored only
        // when it completes, so those spinners stay empty until then.
        callDotorSpinner()
        clinicCityEditText = findViewById(R.id.clinicCityEditText)
        // City names come from a bundled asset through CityHandler and are only suggestions; the
        // AutoCompleteTextView still accepts any typed city.
        val cityArray = CityHandler.loadJSONFromAssetAllCity(this)
        val cityAdapter =
            ArrayAdapter(applicationContext, R.layout.spinner_item, cityArray)
        clinicCityEditText.setAdapter(cityAdapter)
        val city = intent.getStringExtra("patient_city")
        // Only an empty string is skipped; a null extra still passes this check and reaches
        // setText.
        if (city != "") {
            clinicCityEditText.setText(city)
        }
        // Each gender button records its value, paints itself green and resets the other two to
        // the box drawable, so exactly one looks selected after a click.
        mMaleButton!!.setOnClickListener {
            patientGenderString = "Male"
            mOtherButton!!.background = ContextCompat.getDrawable(
                this@UpdatePatientDataActivity,
                R.drawable.box
            )
            mFemaleButon!!.background = ContextCompat.getDrawable(
                this@UpdatePatientDataActivity,
                R.drawable.box
            )
            mMaleButton!!.setBackgroundColor(resources.getColor(R.color.app_light_green_color))
        }
        mFemaleButon!!.setOnClickListener {
            patientGenderString = "Female"
            mOtherButton!!.background = ContextCompat.getDrawable(
                this@UpdatePatientDataActivity,
                R.drawable.box
            )
            mMaleButton!!.background = ContextCompat.getDrawable(
                this@UpdatePatientDataActivity,
                R.drawable.box
            )
            mFemaleButon!!.setBackgroundColor(resources.getColor(R.color.app_light_green_color))
        }
        mOtherButton!!.setOnClickListener {
            patientGenderString = "Other"
            mFemaleButon!!.background = ContextCompat.getDrawable(
                this@UpdatePatientDataActivity,
                R.drawable.box
            )
            mMaleButton!!.background = ContextCompat.getDrawable(
                this@UpdatePatientDataActivity,
                R.drawable.box
            )
            mOtherButton!!.setBackgroundColor(resources.getColor(R.color.app_light_green_color))
        }
        // The severity listeners highlight the enclosing ll_red, ll_yellow and ll_grey layouts,
        // not the TextViews that were clicked.
        mHigh!!.setOnClickListener {
            patientSeverityString = "High"
            findViewById<LinearLayout>(R.id.ll_red).background =
                ContextCompat.getDrawable(
                    this@UpdatePatientDataActivity,
                    R.drawable.square_green_light
                )
            findViewById<LinearLayout>(R.id.ll_yellow).background =
                ContextCompat.getDrawable(
                    this@UpdatePatientDataActivity,
                    R.drawable.box
                )
            findViewById<LinearLayout>(R.id.ll_grey).background =
                ContextCompat.getDrawable(this@UpdatePatientDataActivity, R.drawable.box)
        }
        mMedium!!.setOnClickListener {
            patientSeverityString = "Medium"
            findViewById<LinearLayout>(R.id.ll_red).background =
                ContextCompat.getDrawable(this@UpdatePatientDataActivity, R.drawable.box)
            findViewById<LinearLayout>(R.id.ll_yellow).background =
                ContextCompat.getDrawable(
                    this@UpdatePatientDataActivity,
                    R.drawable.square_green_light
                )
            findViewById<LinearLayout>(R.id.ll_grey).background =
                ContextCompat.getDrawable(this@UpdatePatientDataActivity, R.drawable.box)
        }
        mLow!!.setOnClickListener {
            patientSeverityString = "Low"
            findViewById<LinearLayout>(R.id.ll_red).background =
                ContextCompat.getDrawable(this@UpdatePatientDataActivity, R.drawable.box)
            findViewById<LinearLayout>(R.id.ll_yellow).background =
                ContextCompat.getDrawable(this@UpdatePatientDataActivity, R.drawable.box)
            findViewById<LinearLayout>(R.id.ll_grey).background =
                ContextCompat.getDrawable(
                    this@UpdatePatientDataActivity,
                    R.drawable.square_green_light
                )
        }

        //check for severity and set color
        if (patientSeverityString == "High") {
            findViewById<LinearLayout>(R.id.ll_red).background =
                ContextCompat.getDrawable(
                    this@UpdatePatientDataActivity,
                    R.drawable.square_green_light
                )
            findViewById<LinearLayout>(R.id.ll_yellow).background =
                ContextCompat.getDrawable(
                    this@UpdatePatientDataActivity,
                    R.drawable.box
                )
            findViewById<LinearLayout>(R.id.ll_grey).background = ContextCompat.getDrawable(
                this@UpdatePatientDataActivity, R.drawable.box
            )
        } else if (patientSeverityString == "Medium") {
            findViewById<LinearLayout>(R.id.ll_red).background = ContextCompat.getDrawable(
                this@UpdatePatientDataActivity, R.drawable.box
            )
            findViewById<LinearLayout>(R.id.ll_yellow).background =
                ContextCompat.getDrawable(
                    this@UpdatePatientDataActivity,
                    R.drawable.square_green_light
                )
            findViewById<LinearLayout>(R.id.ll_grey).background = ContextCompat.getDrawable(
                this@UpdatePatientDataActivity, R.drawable.box
            )
        } else {
            // Any severity other than exactly "High" or "Medium", including null, is shown as Low
            // here, which matches the "Low" fallback used when saving.
            findViewById<LinearLayout>(R.id.ll_red).background = ContextCompat.getDrawable(
                this@UpdatePatientDataActivity, R.drawable.box
            )
            findViewById<LinearLayout>(R.id.ll_yellow).background = ContextCompat.getDrawable(
                this@UpdatePatientDataActivity,
                R.drawable.box
            )
            findViewById<LinearLayout>(R.id.ll_grey).background =
                ContextCompat.getDrawable(
                    this@UpdatePatientDataActivity,
                    R.drawable.square_green_light
                )
        }
        // The checks run in a fixed order (name, age, mobile length, refer-by, father name,
        // severity), and only the first failure shows a toast; nothing is saved until all of them
        // pass.
        updateButton!!.setOnClickListener {
            // The trim predicate removes spaces and every control character below them from both
            // ends, not only plain spaces.
            val patientName2 = patientNameEditText?.text.toString().trim { it <= ' ' }
            val patientMobileNumber2 = patientMobileNumberEditText!!.text.toString()
            // The name is lowercased before it is stored and before it goes into the search key.
            // The key is lowercase name + mobile + patient_Id. For example, "Ravi K", "9876543210"
            // and "P12" give "ravi k9876543210p12" after the lowercase below.
            val lowercaseName = patientName2.lowercase(Locale.getDefault())
            var searchText = "$lowercaseName$patientMobileNumber2"
            // When the patient_id extra is null, Kotlin string concatenation appends the text
            // "null", giving for example "ravi k9876543210null".
            searchText = searchText + patient_Id
            if ((patientName2.length == 0 ||
                        patientName2.equals("", ignoreCase = true))
            ) {
                Toast.makeText(
                    this@UpdatePatientDataActivity,
                    "Please enter patient name",
                    Toast.LENGTH_SHORT
                )
                    .show()
            } else if ((patientAgeEditText?.text.toString().trim{ it <= ' '}.length == 0 ||
                        patientAgeEditText?.text.toString().trim { it <= ' ' }.equals("", ignoreCase = true))
            ) {
                Toast.makeText(
                    this@UpdatePatientDataActivity,
                    "Please enter patient age",
                    Toast.LENGTH_SHORT
                )
                    .show()
            } else if (patientMobileNumberEditText?.text.toString().trim { it <= ' ' }.length < 10 ||
                patientMobileNumberEditText?.text.toString().trim { it <= ' ' }.length > 10
            ) {
                // Reached when the trimmed mobile text is not exactly 10 characters long, for
                // example " 987654321 " trims to 9 and lands here; only the length is checked.
                Toast.makeText(
                    this@UpdatePatientDataActivity,
                    "Mobile Number should be 10 digits",
                    Toast.LENGTH_SHORT
                ).show()
            } else if ((patientReferBySpinner?.selectedItem?.toString().orEmpty().trim{ it <= ' '}.length == 0 ||
                        patientReferBySpinner?.selectedItem?.toString().orEmpty().trim { it <= ' ' }.equals("", ignoreCase = true))
            ) {
                // selectedItem is null while the refer-by spinner has no adapter, so the save
                // stays blocked until the user query has succeeded and returned at least one user.
                Toast.makeText(
                    this@UpdatePatientDataActivity,
                    "Please select refer by",
                    Toast.LENGTH_SHORT
                )
                    .show()
            } else if ((patientFatherNameEditText?.text.toString().trim{ it <= ' '}.length == 0 ||
                        patientFatherNameEditText?.text.toString().trim { it <= ' ' }.equals("", ignoreCase = true))
            ) {
                Toast.makeText(
                    this@UpdatePatientDataActivity,
                    "Please enter father name",
                    Toast.LENGTH_SHORT
                )
                    .show()
            } else if (patientSeverityString == "") {
                // Only an empty string is caught here; a null severity passes and is saved as
                // "Low" further down.
                Toast.makeText(
                    this@UpdatePatientDataActivity,
                    "Please select severity",
                    Toast.LENGTH_SHORT
                )
                    .show()
            } else {
                val patient = Patient()
                // The !! throws if the activity was started without the "patient" extra.
                patient.documentId = patientDocumentId!!
                // lowercaseName is the lowercased form of the typed name, so the stored name is
                // lowercase even though the field shows it as typed.
                patient.patient_name = lowercaseName
                patient.care_of = patientFatherNameEditText!!.text.toString()
                patient.patient_mobile_number = patientMobileNumberEditText!!.text.toString()
                patient.age = patientAgeEditText!!.text.trim().toString()
                patient.disease = diseaseSpinner!!.selectedItem.toString()
                // If nothing is selected, toString on the null item gives the text "null", which
                // is what would be stored.
                patient.refer_by = patientReferBySpinner?.selectedItem.toString().trim { it <= ' ' }
                // Leaving the doctor spinner on index 0 stores the literal "ASSIGN TO USER" as the
                // assigned doctor.
                patient.refer_to_doctor = doctorSpinner?.selectedItem.toString().trim { it <= ' ' }
                patient.severity = patientSeverityString?: "Low"
                patient.gender = patientGenderString
                // Lowercasing the whole key also lowercases any letters in the mobile number and
                // patient id, so searches must use a lowercase query.
                patient.search_text = searchText.lowercase(Locale.getDefault())
                patient.patient_id = patient_Id
                // The same Firestore id is written to both documentId and id.
                patient.id = patientDocumentId
                patient.city = clinicCityEditText.text.toString()
                patient.creation_date = creation_date
                patient.updatedAt = Date()
                // The completion callback is empty, so the success toast and finish run at once,
                // without waiting for the save to succeed.
                AppDataManager.addPatient(patient, true) {}
                Toast.makeText(
                    this@UpdatePatientDataActivity,
                    "Patient updated successfully",
                    Toast.LENGTH_SHORT
                ).show()
                finish()
            }
        }
        // Both cancel controls close the screen without saving; any changes typed into the form
        // are dropped.
        findViewById<View>(R.id.cancelButton).setOnClickListener { finish() }
        findViewById<View>(R.id.btnCancel).setOnClickListener { finish() }
    }

    /**
     * Loads the users under the current account and uses them as doctor choices; the refer-by
     * adapter is attached here as well, so both spinners appear only after a successful query that
     * returns at least one user.
     */
    private fun callDotorSpinner() {
      // The collection path is BASE_TABLE, then the document id stored in Prefs, then USER, joined
      // with no separator added here.
      val path=FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(this) + FirebaseUrlCons.USER
        db.collection(path).get().addOnCompleteListener{
                task ->
            if (task.isSuccessful) {
                val querySnapshot = task.result!!
                if (querySnapshot.size() > 0) {
                    for (document in querySnapshot) {
                        // Every user document must have a string "name"; the !! throws on the
                        // first one that does not.
                        val userName = document.getString("name")!!
                        doctorList.add(userName)
                    }
                    // The placeholder is inserted after the loop, which shifts each user one
                    // place; with users "A" and "B" the list becomes "ASSIGN TO USER", "A", "B",
                    // and a stored doctor "B" is found at index 2.
                    doctorList.add(0, "ASSIGN TO USER")
                    doctorArrayAdapter = ArrayAdapter(
                        this@UpdatePatientDataActivity,
                        R.layout.spinner_item,
                        doctorList
                    )
                    doctorSpinner!!.adapter = doctorArrayAdapter
                    referByAdapter = ArrayAdapter(
                        this@UpdatePatientDataActivity,
                        R.layout.spinner_item,
                        referFromList
                    )
                    patientReferBySpinner!!.adapter = referByAdapter
                    // Selections are restored inside the callback because the adapters do not
                    // exist before it runs; indexOf gives -1 when the stored value is null or not
                    // in the list.
                    val doctor = intent.getStringExtra("patient_refer_to_doctor")
                    val referby = intent.getStringExtra("patient_refer_by")
                    patientReferBySpinner!!.setSelection(referFromList.indexOf(referby))
                    doctorSpinner!!.setSelection(doctorList.indexOf(doctor))
                }
            }
        }
    }

    /**
     * Shows a three-item chooser; each image option first asks for its runtime permission through
     * Dexter and launches its activity only when that permission is granted, and a denial does
     * nothing.
     */
    private fun selectImage(context: Context) {
        val options = arrayOf<CharSequence>("Take Photo", "Choose from Gallery", "Cancel")
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Choose Prescription From")
        builder.setItems(options) { dialog: DialogInterface, item: Int ->
            if (options[item] == "Take Photo") {
                Dexter.withContext(this@UpdatePatientDataActivity)
                    .withPermission(Manifest.permission.CAMERA)
                    .withListener(object : PermissionListener {
                        override fun onPermissionGranted(response: PermissionGrantedResponse) {
                            val takePicture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            // Request code 0 marks a camera result; onActivityResult reads it as a
                            // single thumbnail bitmap.
                            startActivityForResult(takePicture, 0)
                        }

                        override fun onPermissionDenied(response: PermissionDeniedResponse) {}
                        override fun onPermissionRationaleShouldBeShown(
                            permission: PermissionRequest,
                            token: PermissionToken
                        ) {
                        }
                    }).check()
            } else if (options[item] == "Choose from Gallery") {
                Dexter.withContext(this@UpdatePatientDataActivity)
                    .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(object : PermissionListener {
                        override fun onPermissionGranted(response: PermissionGrantedResponse) {
                            val pickGallery = Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            )
                            // Multiple selection is requested, so the result may come back in
                            // clipData instead of data, and onActivityResult handles both cases.
                            pickGallery.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                            startActivityForResult(pickGallery, 1)
                        }

                        override fun onPermissionDenied(response: PermissionDeniedResponse) {}
                        override fun onPermissionRationaleShouldBeShown(
                            permission: PermissionRequest,
                            token: PermissionToken
                        ) {
                        }
                    }).check()
            } else if (options[item] == "Cancel") {
                dialog.dismiss()
            }
        }
        builder.show()
    }

    /**
     * Each image returned, whether one camera shot or one or more gallery picks, becomes its own
     * prescription through getCompressedFile and addPrescription.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_CANCELED) {
            when (requestCode) {
                0 -> if (resultCode == RESULT_OK && data != null) {
                    // The camera intent was started without an output URI, so the only image is
                    // the small bitmap in the "data" extra.
                    val imageBitmap = data.extras!!["data"] as Bitmap?
                    Log.d(TAG, "image")
                    if (imageBitmap != null) {
                        addPrescription(getCompressedFile(imageBitmap))
                    }
                }
                1 -> if (resultCode == RESULT_OK && data != null) {
                    // A multiple pick arrives as clipData and a single pick as data; each item in
                    // clipData is handled in turn.
                    if (data.clipData != null) {
                        val mClipData = data.clipData
                        for (i in 0 until mClipData!!.itemCount) {
                            val item = data.clipData!!.getItemAt(i)
                            val uri = item.uri
                            // An item whose path cannot be resolved is skipped, and the loop goes
                            // on with the remaining items.
                            val realPath = getRealPathFromUri(uri) ?: continue
                            val imgFile = File(realPath)
                            val bitmap = BitmapFactory.decodeFile(imgFile.path)
                            addPrescription(getCompressedFile(bitmap))
                        }
                    } else {
                        val imageUri = data.data
                        val realPath = getRealPathFromUri(imageUri!!) ?: return
                        val imgFile = File(realPath)
                        val bitmap = BitmapFactory.decodeFile(imgFile.path)
                        addPrescription(getCompressedFile(bitmap))
                    }
                }
            }
        }
    }

    /**
     * Resolves a content URI to a file path through the DATA column. Only the first row is read,
     * and use closes the cursor afterwards. getColumnIndexOrThrow throws if the provider has no
     * such column. No cursor, no row or a null value gives null, and the pick is skipped.
     */
    private fun getRealPathFromUri(tempUri: Uri): String? {
        val cursor = contentResolver.query(tempUri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
        return cursor?.use {
            val column_index = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            if (it.moveToFirst()) it.getString(column_index) else null
        }
    }

    /**
     * Builds a prescription marked as an image upload, with fee and days set to "0", tied to
     * patientDocumentId, and carrying the whole JPEG as Base64 text.
     */
    private fun addPrescription(file: File) {
        // The date comes from the created-on value stored in Prefs, not from the current time, and
        // the same Date is used as timeStamp.
        val date = Date(Prefs.getCreatedOn(applicationContext))
        println(date.time)
        // Pattern dd/MM/yy writes day, month and year as two digits each, separated by slashes, in
        // the default locale.
        val formatter = SimpleDateFormat("dd/MM/yy")
        val dateString = formatter.format(date)
        val prescription = PatientPrescription()
        prescription.fee = "0"
        prescription.days = "0"
        prescription.date = dateString
        prescription.isPrescription = "true"
        prescription.patientId = patientDocumentId
        val directory = File(filesDir, "mydir")
        if (!directory.exists()) {
            directory.mkdir()
        }
        Date().time
        // Base64.DEFAULT inserts line breaks into the encoded text, so the stored string is
        // multi-line.
        prescription.file = Base64.encodeToString(getBytesFromFile(file), Base64.DEFAULT)
        prescription.timeStamp=date
        // The toast appears only when AppDataManager invokes the callback.
        AppDataManager.addPrescription(prescription) {
            Toast.makeText(this,"Prescription Added",Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Reads the whole file into an array sized from file.length(); errors are printed and the
     * array is returned anyway.
     */
    private fun getBytesFromFile(file: File): ByteArray {
        // toInt keeps only the low 32 bits of the length, which is enough for the small JPEG files
        // that getCompressedFile writes.
        val size = file.length().toInt()
        val bytes = ByteArray(size)
        try {
            val buf = BufferedInputStream(FileInputStream(file))
            buf.read(bytes, 0, size)
            buf.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return bytes
    }

    /**
     * Writes the bitmap as JPEG at quality 40 and returns the path of the new file, which
     * addPrescription then reads back into bytes.
     */
    private fun getCompressedFile(bitmapImage: Bitmap): File {
        val cw = ContextWrapper(applicationContext)
        val directory = File(filesDir, "mydir")
        if (!directory.exists()) {
            directory.mkdir()
        }
        val create_on = Date().time
        // getDir places the directory under the app's data folder with an "app_" prefix, so the
        // JPEG is written there and not in the filesDir/mydir folder created above.
        val directory2: File = cw.getDir("mydir", Context.MODE_PRIVATE)
        // Files are named by the current time in milliseconds, so two images saved within the same
        // millisecond would share a name.
        val mypath = File(directory2, "$create_on.jpg")
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(mypath)
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 40, fos)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fos!!.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return mypath
    }

    /**
     * Simply delegates to the superclass, so lifecycle behaviour is unchanged.
     */
    override fun getLifecycle(): Lifecycle {
        return super.getLifecycle()
    }

    companion object {
        /**
         * Tag used by the Log.d call in onActivityResult.
         */
        private val TAG = UpdatePatientDataActivity::class.java.simpleName
    }
}
