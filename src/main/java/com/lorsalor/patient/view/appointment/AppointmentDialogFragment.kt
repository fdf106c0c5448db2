/*
 * Lets a patient raise a new appointment request or, in refer mode, hand an existing appointment
 * to another doctor or chemist. onCreateView reads the arguments, shows a progress dialog and
 * starts two async loads: the user list that fills the spinner, and the patient's last
 * appointment, whose fee and days are reused for chemist referrals. The date field chains a date
 * picker into a time picker through this fragment's own listener callbacks, leaving the result in
 * selectedDate. Submitting either updates referToAppointment directly or checks for a same-day
 * waiting request before saving a new AppointmentRequests and sending a message to the doctor.
 */
package com.lorsalor.patient.view.appointment

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.Spinner
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.lorsalor.patient.AppDataManager.AppDataManager
import com.lorsalor.patient.R
import com.lorsalor.patient.app.MainApplication
import com.lorsalor.patient.constant.Constant
import com.lorsalor.patient.firebase.MyFirebaseMessagingService
import com.lorsalor.patient.helper.ProgressDialogHandler
import com.lorsalor.patient.models.Appointment
import com.lorsalor.patient.models.AppointmentRequests
import com.lorsalor.patient.models.TokenNumber
import com.lorsalor.patient.models.User
import com.lorsalor.patient.prefs.Prefs
import com.lorsalor.patient.view.dashboard.DashboardActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * The fragment is its own date and time listener, so onDateSet opens the time picker and onTimeSet
 * completes the selection.
 */
class AppointmentDialogFragment : DialogFragment(), DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * Filled asynchronously by fetchLastAppointment and left null when nothing comes back, in
     * which case a chemist referral copies null fee and days.
     */
    var lastAppointment: Appointment? = null
    /**
     * Set by the spinner listener: true when the chosen user lacks the doctor role, which routes
     * selectedDoctor into the chemist field instead of the doctor field.
     */
    var referToChemist: Boolean = false
    var lastToken: String? = null
    var patientId: String? = null
    var patient: String? = null
    var severity: String? = null
    var tokenNumber: TokenNumber? = null
    private var progressDialogHandler: ProgressDialogHandler? = null
    /**
     * Read from the "referTo" argument; refer mode also needs referToAppointment, which is not
     * read from the arguments and so must be set on the instance before the view is created.
     */
    var showForReferTo: Boolean? = false
    var referToAppointment: Appointment? = null
    /**
     * True from onViewCreated until a closing path or onDestroy clears it.
     */
    var isExits: Boolean = false
    /**
     * Holds the documentId of the chosen user, not the display name shown in the spinner.
     */
    private var selectedDoctor: String? = null
    /**
     * doctorList and doctorUserList are filled in the same order, so spinner position i names user
     * i of doctorUserList.
     */
    val doctorList: ArrayList<String> = ArrayList()
    val doctorUserList: ArrayList<User> = ArrayList()
    private var doctorArrayAdapter: ArrayAdapter<String>? = null
    var isOnline: Boolean = false

    /**
     * Picker start values taken from the current time; the my* fields hold what the user picked,
     * with the month zero-based as in Calendar.
     */
    var year: Int = 0
    var month: Int = 0
    var day: Int = 0
    var hour: Int = 0
    var minute: Int = 0
    var myYear: Int = 0
    var myday: Int = 0
    var myMonth: Int = 0
    var myHour: Int = 0
    var myMinute: Int = 0
    var selectedDate: Date? = null
    var manualAssignToken: Boolean = false

    /**
     * Stores the picked day, then opens a 24-hour time picker starting at the current hour and
     * minute.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        this.myYear = year
        this.myday = dayOfMonth
        this.myMonth = month
        // Get Current Time
        val c: Calendar = Calendar.getInstance()
        hour = c.get(Calendar.HOUR_OF_DAY)
        minute = c.get(Calendar.MINUTE)

        // Launch Time Picker Dialog
        val timePickerDialog = TimePickerDialog(
            activity!!,
            this,
            hour,
            minute,
            true
        )
        timePickerDialog.show()

    }
    override fun onTimeSet(view: TimePicker?, hour: Int, minute: Int) {
        myHour = hour;
        myMinute = minute;
        val cal: Calendar = Calendar.getInstance()
        // The five-argument set leaves seconds and milliseconds at the current time's values from
        // getInstance.
        cal.set(myYear, myMonth, myday, myHour, myMinute)
        val dateFormat: SimpleDateFormat = SimpleDateFormat("dd_MM_yyyy")

        dateFormat.format(selectedDate)

        // Picking 14:30 shows a 24-hour text such as "14:30", while the initial text from
        // onViewCreated uses the 12-hour form with AM/PM.
        selectedDate = cal.time

        val format : SimpleDateFormat = SimpleDateFormat("dd MMM, yyyy HH:mm");

        val dateToSet =  format.format(selectedDate)

        requireView().findViewById<TextView>(R.id.text_view_date).setText(dateToSet)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isOnline = Prefs.getIsOnlineEnabled(MainApplication.context)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // arguments!! and later patient!! make the "patient" argument required; it is the key for
        // both the last-appointment lookup and the same-day check.
        this.patientId = arguments!!.getString("patientId")

        this.patient = arguments!!.getString("patient")

        this.severity = arguments!!.getString("severity")

        this.showForReferTo = arguments?.getBoolean("referTo")

        progressDialogHandler = ProgressDialogHandler()

        // Shown before both loads start; fetchLastAppointment's callback dismisses it.
        progressDialogHandler!!.showProgressDialog(context)

        callDotorSpinner()

        fetchLastAppointment()

        return inflater.inflate(R.layout.frag_add_appointment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        isExits = false
        (activity as? DashboardActivity)?.addAppointmentReqPopupClose()
    }

    /**
     * Defaults the date to now; refer mode instead locks the date to the appointment's raised date
     * and relabels the title and button.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isExits = true;

        var dateFormat = SimpleDateFormat("dd MMM, yyyy hh:mm a");

        var dateToSet = dateFormat.format(Date());

        selectedDate = Date();

        requireView().findViewById<TextView>(R.id.text_view_date).setText(dateToSet)


        // showForReferTo can be null because it comes through arguments?, hence the ?: false.
        if (referToAppointment != null && showForReferTo ?: false) {

            dateToSet = dateFormat.format(referToAppointment?.raisedDate)
            selectedDate = referToAppointment?.raisedDate

            requireView().findViewById<TextView>(R.id.text_view_date).setText(dateToSet)

            requireView().findViewById<TextView>(R.id.text_view_date).isEnabled = false

            requireView().findViewById<TextView>(R.id.tv_title).setText("Refer Appointment".uppercase())
            requireView().findViewById<Button>(R.id.btn_add_appointment).setText("REFER APPOINTMENT")

        }

        requireView().findViewById<TextView>(R.id.text_view_date).setOnClickListener {

            // Get Current Date
            val c: Calendar = Calendar.getInstance()
            year = c.get(Calendar.YEAR)
            month = c.get(Calendar.MONTH)
            day = c.get(Calendar.DAY_OF_MONTH)


            val datePickerDialog = DatePickerDialog(activity!!, this, year, month, day)
            // minDate at the current time keeps earlier days from being picked.
            datePickerDialog.datePicker.minDate = System.currentTimeMillis()
            datePickerDialog.show()
        }

        // Cancel only closes the dialog; nothing is saved in either branch.
        requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener {

            isExits = false

            if (showForReferTo == false) {

                dismiss();

            } else {

                dismiss();

            }

        }

        requireView().findViewById<Button>(R.id.btn_add_appointment).setOnClickListener {

            if (showForReferTo == true && referToAppointment != null) {

                // Choosing the user already stored as the appointment's doctor closes the dialog
                // without any update.
                if (selectedDoctor == referToAppointment!!.doctor) {

                    dismiss()

                    return@setOnClickListener

                }

                // An appointment with no doctor yet is reset to waiting for both doctor and
                // cashier, and its chemist cleared, before being assigned.
                if (referToAppointment!!.doctor.isNullOrEmpty()) {

                    referToAppointment!!.status = Constant.AppointmentStatus.Waiting.status

                    referToAppointment!!.statusCashier = Constant.AppointmentStatus.Waiting.status

                    referToAppointment!!.chemist = ""
                }

                // A chemist referral keeps the doctor, copies fee and days from the last
                // appointment, and marks the consultation completed while the cashier status
                // waits.
                if (referToChemist) {

                    referToAppointment!!.chemist = selectedDoctor ?: ""
                    referToAppointment!!.fee = lastAppointment?.fee
                    referToAppointment!!.days = lastAppointment?.days

                    referToAppointment!!.statusCashier = Constant.AppointmentStatus.Waiting.status
                    referToAppointment!!.status = Constant.AppointmentStatus.Completed.status

                } else {

                    referToAppointment!!.doctor = selectedDoctor ?: ""

                }

                // referTo records the chosen user in both branches.
                referToAppointment!!.referTo = selectedDoctor

                // No callback is passed, so the toast and dismiss follow right away, without
                // waiting for the update's result.
                AppDataManager.updateAppointment(referToAppointment!!)

                Toast.makeText(context, "Appointment updated", Toast.LENGTH_SHORT).show()

                progressDialogHandler!!.dismissDialog()

                isExits = false

                dismiss()

                return@setOnClickListener
            }

            // New-request path: the duplicate check decides whether addAppointment runs.
            checkIfWaitingAppointmentIsPresentForToday()

        }

    }


    /**
     * Fills the spinner with active users, doctors first then chemists; a user holding both roles
     * is listed once, as a doctor. doctorId ends up as the first active doctor's documentId.
     */
    private fun callDotorSpinner() {

        var doctorId = ""


        AppDataManager.getAllUsers(false) { it ->

            // A dialog closed before the users arrive has no view (nor context) left to fill.
            if (view == null) return@getAllUsers

            val doctors: ArrayList<String> = ArrayList()
            val chemist: ArrayList<String> = ArrayList()

            val doctorsUserRole: ArrayList<User> = ArrayList()
            val chemistUserRole: ArrayList<User> = ArrayList()

            it.orEmpty().forEach {
                if (!it.isUser_deactivated) {
                    if (it.user_roles.contains(Constant.UserRole.DOCTOR.role)) {
                        doctorsUserRole.add(it)
                        // name!! throws if an active doctor or chemist has no name.
                        doctors.add(it.name!!)
                        if (doctorId == "") {
                            doctorId = it.documentId
                        }
                    } else if (it.user_roles.contains(Constant.UserRole.CHEMIST.role)) {
                        chemistUserRole.add(it)
                        chemist.add(it.name!!)
                    }
                }
            }

            // Doctors are listed first, followed by chemists
            doctorUserList.addAll(doctorsUserRole)
            doctorUserList.addAll(chemistUserRole)

            doctorList.addAll(doctors)

            doctorList.addAll(chemist)

            doctorArrayAdapter = ArrayAdapter<String>(
                context!!,
                R.layout.spinner_item,
                doctorList
            )

            requireView().findViewById<Spinner>(R.id.doctor_spinner).setAdapter(doctorArrayAdapter)

            // Defaults the choice to the first doctor, matching spinner position 0; with only
            // chemists listed, doctorId is still "" so selectedDoctor becomes "".
            if (doctorUserList.size > 0) {
                selectedDoctor = doctorId
            }

            // Refer mode preselects the appointment's current doctor when it is in the list, and
            // takes that doctor's id as selectedDoctor even if it is not.
            if (referToAppointment != null) {

                val doctorIdPosition =
                    doctorUserList.indexOfFirst { it.documentId == referToAppointment?.doctor }

                if (doctorIdPosition >= 0) {
                    requireView().findViewById<Spinner>(R.id.doctor_spinner).setSelection(
                        doctorIdPosition
                    )
                }
                selectedDoctor = referToAppointment?.doctor
            }

            requireView().findViewById<Spinner>(R.id.doctor_spinner).onItemSelectedListener =
                object :
                    AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parentView: AdapterView<*>, selectedItemView: View?,
                        position: Int, id: Long
                    ) {
                        // Users without the doctor role are chemists
                        selectedDoctor = doctorUserList.get(position).documentId
                        // Example: selecting a user whose roles hold only the chemist role sets
                        // referToChemist to true, so the saved id lands in the chemist field.
                        if (!doctorUserList.get(position).user_roles.contains(Constant.UserRole.DOCTOR.role)) {
                            referToChemist = true
                        } else {
                            referToChemist = false
                        }
                    }

                    override fun onNothingSelected(parentView: AdapterView<*>) {
                    }
                }
        }


    }

    /**
     * Dismisses the shared progress dialog when the result arrives and keeps the first entry of
     * the returned list as lastAppointment.
     */
    private fun fetchLastAppointment() {

        AppDataManager.getLastAppointmentsForPatientId(patient!!) { appointments ->

            if (progressDialogHandler != null) {
                progressDialogHandler!!.dismissDialog()
            }

            if (!appointments.isNullOrEmpty()) {
                lastAppointment = appointments.first()
            }

        }


    }


    /**
     * Builds the bounds of selectedDate's day and refuses a second request inside them.
     */
    private fun checkIfWaitingAppointmentIsPresentForToday() {


        val calendar: Calendar = Calendar.getInstance()

        calendar.time = selectedDate!!

        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        // Milliseconds are not reset: for a selectedDate at 14:30:12.345 the range runs from
        // 00:00:00.345 to 23:59:59.345.
        calendar.set(Calendar.SECOND, 0)

        val startTime = calendar.time

        calendar.time = selectedDate!!

        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)

        val endTime = calendar.time

        AppDataManager.checkAppointmentsForPatientWithDateAndStatusExits(
            "Waiting",
            patient!!, startTime, endTime
        ) { it ->

            // Requests that were already approved do not block a new one
            val filteredAppointments =
                it?.filter { it?.status != "Approved" }

            // A null or empty result after filtering means no blocking request, so a new one is
            // added.
            if (filteredAppointments.isNullOrEmpty()) {

                addAppointment()

            } else {

                // A duplicate closes the dialog with a toast and saves nothing.
                progressDialogHandler!!.dismissDialog()

                Toast.makeText(
                    context,
                    "Appointment request already exist for this date",
                    Toast.LENGTH_LONG
                )
                    .show()

                isExits = false

                dismiss()

                return@checkAppointmentsForPatientWithDateAndStatusExits

            }

        }
    }

    /**
     * Saves a new request with status "Waiting", or "Completed" with the last appointment's fee
     * and days when a chemist is chosen, then toasts, messages the doctor and closes once the save
     * callback runs.
     */
    private fun addAppointment() {

        val appointment: AppointmentRequests = AppointmentRequests()
        appointment.raisedDate = selectedDate
        appointment.status = "Waiting"
        appointment.patient = patient
        // A missing severity argument falls back to "Low".
        appointment.severity = severity ?: "Low"
        appointment.patient_id = patientId
        appointment.timeStamp = Date()
        appointment.clinic_id = Prefs.getDocumentId(this.activity!!)

        appointment.updatedAt = Date()

        appointment.referTo = selectedDoctor ?: ""

        if (referToChemist) {

            appointment.chemist = selectedDoctor ?: ""
            appointment.status = Constant.AppointmentStatus.Completed.status

            appointment.fee = lastAppointment?.fee
            appointment.days = lastAppointment?.days

        } else {
            appointment.doctor = selectedDoctor ?: ""

        }

        // createdBy comes from DashboardActivity.currentUser, so that user must be set before
        // submitting.
        appointment.createdBy = DashboardActivity.currentUser.documentId

        AppDataManager.addAppointment(appointment) {

            Toast.makeText(this.context, "Appointment Request submitted", Toast.LENGTH_LONG)
                .show()

            val dateFormat = SimpleDateFormat("dd MMM @ hh:mm a")
            val date = dateFormat.format(appointment.raisedDate)
            // Reads as "<patient_name> (<patient_id>) requested appointment for 05 Mar @ 02:30 PM"
            // for a 14:30 request on the fifth of March.
            val notificationMessage =
                DashboardActivity.currentUser.patient_name + " (" + DashboardActivity.currentUser.patient_id + ") requested appointment for " + date

            MyFirebaseMessagingService.sendAppointmentMessageToDoctor(
                this.context!!,
                notificationMessage
            )


            progressDialogHandler!!.dismissDialog()

            isExits = false

            dismiss()

        }

    }

    private fun updateToken(forDate: Date, token: TokenNumber) {
    }
}
