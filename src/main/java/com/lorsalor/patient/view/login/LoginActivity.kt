/*
 * Signs a patient in using a clinic code, patient UID and mobile number. onCreate first calls
 * Prefs.removePrefs, clears the Firestore instance's persistence, runs AppDataManager.logoutUser
 * and the messaging unsubscribe helpers, then wires the links and validates the form. loginUser
 * authenticates with Firebase Auth. getClinincInfo then finds the clinic by code on the server,
 * copies its details into Prefs and looks up the patient in that clinic's patient collection. On a
 * match the patient's ids are saved, AppDataManager is updated and DashboardActivity replaces this
 * screen; each failure closes the progress dialog and re-enables the login button.
 */
package com.lorsalor.patient.view.login

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorsalor.patient.AppDataManager.AppDataManager
import com.lorsalor.patient.R
import com.lorsalor.patient.firebase.FirebaseDb
import com.lorsalor.patient.firebase.MyFirebaseMessagingService
import com.lorsalor.patient.helper.ProgressDialogHandler
import com.lorsalor.patient.models.Clinic
import com.lorsalor.patient.models.Patient
import com.lorsalor.patient.prefs.Prefs
import com.lorsalor.patient.utils.FirebaseUrlCons
import com.lorsalor.patient.view.contactus.ContactUsActivity2
import com.lorsalor.patient.view.dashboard.DashboardActivity
import com.lorsalor.patient.view.registration.RegistrationActivity
import com.lorsalor.patient.view.registration.SignUpModel

class LoginActivity : AppCompatActivity(){

    /**
     * Online Firestore instance from FirebaseDb, shared by both the clinic and patient lookups in
     * getClinincInfo.
     */
    private lateinit var firestoreDb: FirebaseFirestore

    /**
     * Shown when a valid form is submitted and dismissed on every outcome of loginUser and
     * getClinincInfo.
     */
    lateinit var progressDialogHandler: ProgressDialogHandler
    private lateinit var auth: FirebaseAuth

    private lateinit var clinicCodeEditText:EditText
    private lateinit var patientUidEditText:EditText
    private lateinit var patientMobileEditText:EditText
    private lateinit var checkBoxBtn:CheckBox
    private lateinit var loginTextView:TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_1)
        // Runs at the start of onCreate, before getClinincInfo writes this login's clinic and
        // patient values.
        Prefs.removePrefs(applicationContext)
        firestoreDb = FirebaseDb.getFirebaseDbOnline()
        // clearPersistence returns a Task that is not awaited here; the clinic lookup uses
        // Source.SERVER either way.
        firestoreDb.clearPersistence()
        progressDialogHandler = ProgressDialogHandler()
        auth = FirebaseAuth.getInstance()

        patientUidEditText = findViewById(R.id.et_patient_uid)
        patientMobileEditText = findViewById(R.id.et_patient_mobile)
        clinicCodeEditText = findViewById(R.id.clinic_code)
        loginTextView = findViewById(R.id.tv_login)
        checkBoxBtn = findViewById(R.id.checkBox)

        // logoutUser runs on a plain background thread that is never joined, so onCreate continues
        // without waiting for it.
        Thread{
            AppDataManager.logoutUser()
        }.start()

        findViewById<TextView>(R.id.tv_sign_up).setOnClickListener {
            startActivity(Intent(this, RegistrationActivity::class.java))
        }

        findViewById<TextView>(R.id.tv_contact_us).setOnClickListener {
            startActivity(Intent(this, ContactUsActivity2::class.java))
        }

        loginTextView.setOnClickListener {
            // Checks run in order and stop at the first failure, so an empty clinic code and an
            // empty UID show only the clinic-code toast. Input of only spaces counts as empty
            // because of trim().
            if (clinicCodeEditText.text.trim().isEmpty()){
                Toast.makeText(this, "Please enter clinic code", Toast.LENGTH_LONG).show()
            }else if (patientUidEditText.text.trim().isEmpty()){
                Toast.makeText(this, "Please enter patient UID", Toast.LENGTH_LONG).show()
            }else if (patientMobileEditText.text.trim().isEmpty()){
                Toast.makeText(this, "Please enter mobile number", Toast.LENGTH_LONG).show()
            }else if (!checkBoxBtn.isChecked){
                Toast.makeText(this, "Please agree all the Privacy Policy & Terms & Conditions", Toast.LENGTH_SHORT).show()
            }else{
                // The button stays disabled until a failure path re-enables it, which blocks a
                // second submission while requests are running.
                loginTextView.isEnabled = false
                progressDialogHandler.showProgressDialog(this)
                loginUser()
            }
        }

        findViewById<View>(R.id.textView_privacy).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example/Home/patientprivacy")))
        }

        findViewById<View>(R.id.textView_terms).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example/Home/patientterm")))
        }

        // Called on every creation of this screen, whether or not the login later succeeds.
        MyFirebaseMessagingService.unsubscribeToPatientApp(this)
        MyFirebaseMessagingService.unsubscribeToPatientPrescriptions(this)

    }

    private fun loginUser() {
        // Signs in with a fixed email and password rather than the form values; the form fields
        // are used only afterwards by the Firestore queries.
        auth.signInWithEmailAndPassword("YOUR_LOGIN_EMAIL", "YOUR_LOGIN_PASSWORD")
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    // Sign in success, look up the clinic
                    println("signInWithEmail:success")
                    // Clinic and patient lookups start only after authentication succeeds. Passing
                    // the activity to addOnCompleteListener scopes the listener to it, so the
                    // listener is removed when the activity stops.
                    getClinincInfo()
                } else {
                    // Closes the dialog before the toast and re-enables the button so the user can
                    // retry.
                    progressDialogHandler.dismissDialog()
                    // If sign in fails, display a message to the user.
                    println("signInWithEmail:failure" + task.exception)
                    loginTextView.isEnabled = true
                    Toast.makeText(
                        baseContext,
                        "Authentication failed.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
    }

    /**
     * Returns the superclass lifecycle unchanged.
     */
    override fun getLifecycle(): Lifecycle {
        return super.getLifecycle()
    }

    private fun getClinincInfo(){
        // Reads the same R.id.clinic_code view as clinicCodeEditText. The value is trimmed and
        // uppercased, so " ab12 " queries clinic_code AB12. Source.SERVER skips the local cache,
        // so the task fails when the device is offline.
        val currentInput: String = findViewById<EditText>(R.id.clinic_code).text.toString()
        firestoreDb.collection(FirebaseUrlCons.BASE_TABLE)
            .whereEqualTo("clinic_code", currentInput.trim().uppercase())
            .limit(1)
            .get(Source.SERVER)
            .addOnSuccessListener { task ->
                if (task.documents.size > 0){
                    // Clinic document id. It becomes part of the patient collection path and is
                    // saved with setDocumentId once a patient matches.
                    val id = task.documents[0].id
                    val clinic = task.toObjects(Clinic::class.java)
                    val signUpModel = SignUpModel(
                        clinic[0].clinicname,
                        clinic[0].clinicaddress,
                        clinic[0].clinicstreet,
                        clinic[0].clinicstate,
                        clinic[0].cliniccity,
                        clinic[0].clinicmobilenumber,
                        clinic[0].mobilenumber
                    )
                    signUpModel.clinicEmail = clinic[0].clinicemail
                    signUpModel.clinicWebsite = clinic[0].clinicwebsite
                    signUpModel.logo = clinic[0].logo
                    signUpModel.created_on = clinic[0].created_on
                    signUpModel.clinicCode = clinic[0].clinic_code
                    val gson = Gson()
                    // Round-trips the Clinic through JSON to get a plain map. Gson parses numbers
                    // into Map<String, Any> as Double, so an int field holding 3 comes back as
                    // 3.0.
                    val clinicDetails:Map<String, Any> = gson.fromJson(
                        gson.toJson(clinic[0]),
                        object : TypeToken<Map<String, Any>>() {}.type
                    )

                    Prefs.setSignupData(this, clinicDetails)
                    Prefs.setClinicCode(this, clinic[0].clinic_code)
                    // created_on is stored as its epoch-millisecond value via time.
                    Prefs.setCreatedOn(this, clinic[0].created_on.time)
                    Prefs.setSelectedPlan(applicationContext, clinic[0].selected_plan)
                    signUpModel.advertisement = clinic[0].clinicadvertisement
                    Prefs.setSignUpModel(this, signUpModel)
                    // Stores the launching intent's "id" extra, which is null when the activity
                    // was started without it.
                    val sd = intent.getStringExtra("id")
                    Prefs.setUserId(applicationContext, sd)
                    Prefs.setSElectedCity(applicationContext, clinic[0].cliniccity)
                    // The patient collection path joins the base table constant, the clinic
                    // document id and the patient constant. The UID is uppercased but not trimmed,
                    // and the mobile number is used as typed; both must match the stored fields
                    // exactly.
                    firestoreDb.collection(FirebaseUrlCons.BASE_TABLE+id+FirebaseUrlCons.PATIENT)
                        .whereEqualTo("patient_id", patientUidEditText.text.toString().uppercase())
                        .whereEqualTo("patient_mobile_number", patientMobileEditText.text.toString())
                        .limit(1)
                        .get()
                        .addOnSuccessListener {
                            // Dismissed before branching, so both the match and the no-match
                            // outcome close it.
                            progressDialogHandler.dismissDialog()
                            if (it.documents.size > 0){
                                Prefs.setDocumentId(applicationContext, id)
                                val patient = it.toObjects(Patient::class.java)
                                val customPatientId = it.documents[0].id

                                // save patient document id and mobile number
                                Prefs.setLoginUserId(applicationContext, customPatientId)
                                Prefs.setLoginUserMobile(applicationContext, patientMobileEditText.text.toString())
                                // Both ids are overwritten with the Firestore document id. The
                                // typed UID stays in patient_id and is saved separately below.
                                patient[0].documentId = customPatientId
                                patient[0].id = customPatientId
                                Prefs.setPatientId(applicationContext, patient[0].patient_id)
                                // The completion callback is empty, so navigation does not wait
                                // for addPatient.
                                AppDataManager.addPatient(patient[0]){}

                                // The != true check treats a null flag like false, so patients
                                // without the field are updated as well.
                                if (patient[0].patientAppDownloaded != true)
                                    AppDataManager.updatePatientAppDownloaded()

                                AppDataManager.updatePatientLoginInfo(patient[0])

                                // finish() removes this screen, so going back from the dashboard
                                // does not return to the login form.
                                startActivity(Intent(this, DashboardActivity::class.java))
                                finish()
                            }else{
                                loginTextView.isEnabled = true
                                Toast.makeText(this, "Patient not found. Please check UID and Clinic code",
                                    Toast.LENGTH_LONG).show()
                            }
                        }
                        .addOnFailureListener {
                            // A query failure shows the same message as a patient that was not
                            // found.
                            progressDialogHandler.dismissDialog()
                            Toast.makeText(this, "Patient not found. Please check UID and Clinic code",
                                Toast.LENGTH_LONG).show()
                            loginTextView.isEnabled = true
                        }

                }else{
                    progressDialogHandler.dismissDialog()
                    Toast.makeText(this, "Clinic not found",
                        Toast.LENGTH_LONG).show()
                    loginTextView.isEnabled = true
                }
            }
            .addOnFailureListener {
                // A clinic query failure, for example when offline with Source.SERVER, only closes
                // the dialog and re-enables the button.
                progressDialogHandler.dismissDialog()
                loginTextView.isEnabled = true
            }

    }
}
