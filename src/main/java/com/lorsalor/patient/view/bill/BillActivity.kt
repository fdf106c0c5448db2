/*
 * Shows billing totals for a chosen range of days. Two date pickers set the start and end days,
 * and the search button queries the appointments collection under the stored document id in
 * Firestore for raisedDate inside that range. Each result list goes both to updateAdapter, which
 * fills the list and the patient count, and to getTotalAmount, which sums fees and medicine costs
 * overall and per payment mode. Patients are loaded once in onCreate into patientMap, keyed by
 * patient id, for the list adapter. Both dates start as now, so a search works before either
 * picker is used.
 */
package com.lorsalor.patient.view.bill

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.lorsalor.patient.R
import com.lorsalor.patient.app.MainApplication
import com.lorsalor.patient.constant.Constant
import com.lorsalor.patient.firebase.FirebaseDb
import com.lorsalor.patient.helper.ProgressDialogHandler
import com.lorsalor.patient.models.Appointment
import com.lorsalor.patient.models.Patient
import com.lorsalor.patient.prefs.Prefs
import com.lorsalor.patient.utils.FirebaseUrlCons
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class BillActivity : AppCompatActivity() {
    var isOnline: Boolean = false
    private var seletedEndDate: Date? = null
    private var selectedStartDate: Date? = null
    private lateinit var startDate: TextView
    private lateinit var totalpatientTextView: TextView
    private lateinit var totalAmountTextView: TextView
    private lateinit var endDate: TextView

    var progressDialogHandler: ProgressDialogHandler? = null
    private lateinit var mBillRecyclerView: RecyclerView

    /**
     * Filled by fetchAllPatients and passed as the same map object to every
     * BillRecyclerviewAdapter; a search that finishes before the patient read gives the adapter a
     * map that is still empty at that moment.
     */
    private val patientMap = HashMap<String, Patient>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bill_activity)
        isOnline = Prefs.getIsOnlineEnabled(MainApplication.context)

        progressDialogHandler = ProgressDialogHandler()

        totalAmountTextView = findViewById(R.id.total_amount)
        totalpatientTextView = findViewById(R.id.total_patient)
        startDate = findViewById(R.id.start_date)
        endDate = findViewById(R.id.end_date)
        // The labels show today to match the default range set near the end of onCreate.
        startDate.text = SimpleDateFormat("dd MMM yyyy").format(Date())
        endDate.text = SimpleDateFormat("dd MMM yyyy").format(Date())
        findViewById<ImageView>(R.id.back_btn).setOnClickListener {

            finish()
        }

        startDate.setOnClickListener {
            val now = Calendar.getInstance()
            val datePickerDialog = DatePickerDialog.newInstance(
                    { _, year, monthOfYear, dayOfMonth ->
                        val sdf = SimpleDateFormat("dd-MM-yyyy")
                        try {
                            // monthOfYear from the picker is zero-based, hence the +1; the picked
                            // day is then reformatted through yyyy-MM-dd and reparsed, so
                            // selectedStartDate holds midnight of that day with no time part.
                            val date = sdf.parse("$dayOfMonth-${monthOfYear + 1}-$year")
                            val dateFormat = SimpleDateFormat("dd MMM yyyy")
                            val formattedDate = dateFormat.format(date!!)
                            val dateFormat2 = SimpleDateFormat("yyyy-MM-dd")
                            val formattedDate2 = dateFormat2.format(date)
                            val sdf1 = SimpleDateFormat("yyyy-MM-dd")
                            selectedStartDate = sdf1.parse(formattedDate2)

                            startDate.text = formattedDate

                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }
                    },
                    now[Calendar.YEAR],
                    now[Calendar.MONTH],
                    now[Calendar.DAY_OF_MONTH]
            )
            datePickerDialog.show(supportFragmentManager, "Datepickerdialog")
        }
        endDate.setOnClickListener {
            val now = Calendar.getInstance()
            val datePickerDialog = DatePickerDialog.newInstance(
                    { _, year, monthOfYear, dayOfMonth ->
                        val sdf = SimpleDateFormat("dd-MM-yyyy")
                        try {
                            val date = sdf.parse("$dayOfMonth-${monthOfYear + 1}-$year")
                            val dateFormat = SimpleDateFormat("dd MMM yyyy")
                            val formattedDate = dateFormat.format(date!!)
                            val dateFormat2 = SimpleDateFormat("yyyy-MM-dd")
                            val formattedDate2 = dateFormat2.format(date)
                            val sdf1 = SimpleDateFormat("yyyy-MM-dd")
                            // Same conversion as the start picker; only the end date and its label
                            // change.
                            seletedEndDate = sdf1.parse(formattedDate2)
                            endDate.text = formattedDate
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }
                    },
                    now[Calendar.YEAR],
                    now[Calendar.MONTH],
                    now[Calendar.DAY_OF_MONTH]
            )
            datePickerDialog.show(supportFragmentManager, "Datepickerdialog")
        }
        findViewById<Button>(R.id.search).setOnClickListener {
            // Nothing happens unless both dates are set; onCreate sets them to now, so this holds
            // from the start.
            if (selectedStartDate != null && seletedEndDate != null)
                search(selectedStartDate!!, seletedEndDate!!)
        }

        mBillRecyclerView = findViewById(R.id.bill_recycler_view)
        // These defaults carry the current time of day, but search moves them to the start and end
        // of the day, so the range still covers all of today.
        selectedStartDate = Date()
        seletedEndDate = Date()
        fetchAllPatients()
    }


    private fun fetchAllPatients() {
        progressDialogHandler!!.showProgressDialog(this)
        // The collection path is BASE_TABLE plus the stored document id plus
        // PATIENT_WITHOUT_SLASH; each patient is stored under patient_id, a later duplicate id
        // replacing the earlier entry, and the dialog closes on completion whether the read
        // succeeded or failed.
        FirebaseDb.getFirebaseDbOnline().collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(this) + FirebaseUrlCons.PATIENT_WITHOUT_SLASH).get()
                .addOnSuccessListener { for (patient in it.toObjects(Patient::class.java)) patientMap[patient.patient_id] = patient }
                .addOnCompleteListener { progressDialogHandler!!.dismissDialog() }
    }

    private fun search(startDate: Date, enddate: Date) {
        val start = Calendar.getInstance()
        start.time = startDate
        // One Calendar is reused: first the start day is set to 00:00:00, then the end day to
        // 23:59:59, so picking the same day for both covers that whole day.
        start[Calendar.HOUR_OF_DAY] = 0
        start[Calendar.MINUTE] = 0
        start[Calendar.SECOND] = 0
        val startDate = start.time
        start.time = enddate
        start[Calendar.HOUR_OF_DAY] = 23
        start[Calendar.MINUTE] = 59
        start[Calendar.SECOND] = 59
        val endDate = start.time
        // Firestore applies the raisedDate range on the server; there is no progress dialog here,
        // and a failed query leaves the screen showing its previous values.
        FirebaseDb.getFirebaseDbOnline().collection(FirebaseUrlCons.BASE_TABLE + Prefs.getDocumentId(this) + FirebaseUrlCons.APPOINTMENTS_TABLE)
                .whereGreaterThanOrEqualTo("raisedDate", startDate).whereLessThanOrEqualTo("raisedDate", endDate).get()
                .addOnSuccessListener {
                    val appointments = it.toObjects(Appointment::class.java)
                    updateAdapter(appointments, startDate, endDate)
                    getTotalAmount(appointments, startDate, endDate)
                }
    }

    private fun updateAdapter(appointments: List<Appointment?>, startDate: Date, enddate: Date) {


        val appointmentModelList = ArrayList<Appointment>()

        // Every entry is null-asserted, so the list must hold no null elements; the raisedDate
        // range check is applied again on the client.
        for (appointment in appointments) {

            // keep appointments raised within the selected range
            if ((appointment!!.raisedDate.after(startDate) || appointment.raisedDate.compareTo(startDate) == 0)
                    && appointment.raisedDate.before(enddate) || appointment.raisedDate.compareTo(enddate) == 0) {
                appointmentModelList.add(appointment)
            }
        }
        // This counts appointments, not distinct patients: two visits by one patient count as two.
        totalpatientTextView.text = "Total Patient : ${appointmentModelList.size}"
        mBillRecyclerView.adapter = BillRecyclerviewAdapter(this, appointmentModelList, patientMap)
    }

    private fun getTotalAmount(appointments: List<Appointment?>, startDate: Date, enddate: Date) {
        var mediCost = 0
        var totalAmt = 0


        // totals per payment mode

        var cash = 0
        var card = 0
        var upi = 0
        var paytm = 0

        for (appointment in appointments) {


            if ((appointment!!.raisedDate.after(startDate) || appointment.raisedDate.compareTo(startDate) == 0)
                    && appointment.raisedDate.before(enddate) || appointment.raisedDate.compareTo(enddate) == 0) {

                // Both amounts are parsed before any total changes, so a NumberFormatException on
                // either value skips the whole appointment rather than counting only part of it.
                try {

                    val mediCostAmount: Int
                    var feeAmount = 0

                    mediCostAmount = if ((appointment.medicineCost ?: "0").contains(".")) {
                        (appointment.medicineCost ?: "0").toDouble().toInt()
                    } else {
                        if ((appointment.medicineCost ?: "0") == "") {
                            0
                        } else
                            (appointment.medicineCost ?: "0").toInt()
                    }

                    feeAmount = if ((appointment.fee ?: "0").contains(".")) {
                        (appointment.fee ?: "0").toDouble().toInt()
                    } else {
                        if ((appointment.fee ?: "0") == "") 0
                        else
                            (appointment.fee ?: "0").toInt()
                    }

                    mediCost += mediCostAmount
                    totalAmt += feeAmount


                    // Each bucket gets fee plus medicine cost, and a mode matching none of the
                    // four constants is counted as cash, so the four buckets always sum to the
                    // total amount shown.
                    if (appointment.modeofpayment == Constant.PaymentMode.Cash.mode) {
                        cash += feeAmount + mediCostAmount

                    } else if (appointment.modeofpayment == Constant.PaymentMode.Paytm.mode) {
                        paytm += feeAmount + mediCostAmount

                    } else if (appointment.modeofpayment == Constant.PaymentMode.Card.mode) {
                        card += feeAmount + mediCostAmount

                    } else if (appointment.modeofpayment == Constant.PaymentMode.UPI.mode) {
                        upi += feeAmount + mediCostAmount
                    } else {
                        cash += feeAmount + mediCostAmount
                    }

                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }

            }
        }

        findViewById<TextView>(R.id.tv_breakup).text = "Medicine : $mediCost | Fee : $totalAmt"

        val total = totalAmt + mediCost
        totalAmountTextView.text = "Total Amount : $total"


        findViewById<TextView>(R.id.cash).text = "Cash\n$cash"

        findViewById<TextView>(R.id.paytm).text = "Paytm\n$paytm"

        findViewById<TextView>(R.id.card).text = "Card\n$card"

        findViewById<TextView>(R.id.upi).text = "UPI\n$upi"
    }

    private fun getStats(startDate: Date, enddate: Date) {

        val c = Calendar.getInstance()


        //from time

        c.time = startDate
        c[Calendar.HOUR_OF_DAY] = 0
        c[Calendar.MINUTE] = 0
        c[Calendar.SECOND] = 0


        val first = c.time

        //end time
        c.time = enddate

        c[Calendar.HOUR_OF_DAY] = 23
        c[Calendar.MINUTE] = 59
        c[Calendar.SECOND] = 59

        val second = c.time

        progressDialogHandler!!.showProgressDialog(this)


        FirebaseDb.getFirebaseDbOnline()

    }

    /**
     * Prints the result of each calendar helper for d1 in yyyy-MM-dd form to standard output.
     */
    private fun getDiffBetweenTwoDates(d1: Date, d2: Date) {
        var formattedDate = SimpleDateFormat("yyyy-MM-dd").format(firstDayOfWeek(d1))
        println("firstDayOfWeek $formattedDate")
        formattedDate = SimpleDateFormat("yyyy-MM-dd").format(lastDayOfWeek(d1))
        println("lastDayOfWeek $formattedDate")
        formattedDate = SimpleDateFormat("yyyy-MM-dd").format(nextWeek(d1))
        println("nextWeek $formattedDate")
        formattedDate = SimpleDateFormat("yyyy-MM-dd").format(lastDayOfMonth(d1))
        println("lastDayOfMonth $formattedDate")
        formattedDate = SimpleDateFormat("yyyy-MM-dd").format(nextMonth(d1))
        println("nextMonth $formattedDate")
        formattedDate = SimpleDateFormat("yyyy-MM-dd").format(lastDayOfYear(d1))
        println("lastDayOfYear $formattedDate")
        formattedDate = SimpleDateFormat("yyyy-MM-dd").format(nextYear(d1))
        println("nextYear $formattedDate")
    }

    /**
     * Setting DAY_OF_WEEK to MONDAY moves within the week that contains input, as the default
     * locale defines weeks; where weeks begin on Sunday, a Sunday input gives the following day.
     * The time of day is kept.
     */
    private fun firstDayOfWeek(input: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = input
        val year = calendar[Calendar.YEAR]

        //1st day of wk
        calendar[Calendar.DAY_OF_WEEK] = Calendar.MONDAY

        return calendar.time
    }

    private fun lastDayOfWeek(input: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = input
        val year = calendar[Calendar.YEAR]

        //Last day of wk
        calendar[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
        // Six days after that Monday, which is normally the Sunday of the same week.
        calendar.add(Calendar.DATE, 6)

        return calendar.time
    }

    private fun nextWeek(input: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = lastDayOfWeek(input)
        // One day after lastDayOfWeek, which is the Monday of the following week.
        calendar.add(Calendar.DATE, 1)
        return calendar.time
    }

    private fun lastDayOfMonth(input: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = input
        // Calendar.add clamps the day, so an input on January 31 becomes the last day of February;
        // setting day 1 and then stepping back one day gives January 31, the last day of the
        // input's month.
        calendar.add(Calendar.MONTH, 1)
        //Get first day of next month
        calendar[Calendar.DATE] = 1
        calendar.add(Calendar.DATE, -1)
        return calendar.time
    }

    private fun nextMonth(input: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = input
        // Gives the first day of the following month, keeping the time of day.
        calendar.add(Calendar.MONTH, 1)
        //Get first day of next month
        calendar[Calendar.DATE] = 1
        return calendar.time
    }

    private fun lastDayOfYear(input: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = input

        // Gives December 31 of the input's year, with the time of day unchanged.
        calendar[Calendar.MONTH] = 11
        calendar[Calendar.DATE] = 31
        return calendar.time
    }

    private fun nextYear(input: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = input
        // Gives January 1 of the following year, keeping the time of day.
        calendar.add(Calendar.YEAR, 1)
        //Get first day of next year
        calendar[Calendar.MONTH] = 0
        calendar[Calendar.DATE] = 1
        return calendar.time
    }

    /**
     * Returns midnight of d's day in the default time zone, with milliseconds cleared as well.
     */
    private fun resetTime(d: Date): Date {
        var myDate = d
        val cal: Calendar = GregorianCalendar()
        cal.time = myDate
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        myDate = cal.time
        return myDate

    }


}
