/*
 * Shows one bill card per appointment and opens BillDetailActivity when a card is tapped.
 * onCreateViewHolder inflates bill_view_item into a BillViewHolder that finds and keeps each child
 * view. onBindViewHolder then fills those views from appointmentList[position] and from
 * patientMap, keyed by the appointment's patient_id. Both collections are public vars that are
 * only read at bind time, so code that replaces them must also notify the adapter. When the map
 * has no entry for a patient, the patient fields come out null, and the age then shows as "null
 * Y".
 */
package com.lorsalor.patient.view.bill

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorsalor.patient.R
import com.lorsalor.patient.models.Appointment
import com.lorsalor.patient.models.Patient
import java.text.SimpleDateFormat
import java.util.Locale

class BillRecyclerviewAdapter(
    val context: Context,
    var appointmentList: List<Appointment>,
    var patientMap: HashMap<String, Patient>
) : RecyclerView.Adapter<BillRecyclerviewAdapter.BillViewHolder>() {

    /**
     * Each child view is found once per inflated row, so rebinding a recycled row does no further
     * lookups.
     */
    class BillViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val patientNameTextView: TextView = itemView.findViewById(R.id.text_view_patient_name)
        val locationTextView: TextView = itemView.findViewById(R.id.text_view_patient_location)
        val genderTextView: TextView = itemView.findViewById(R.id.text_view_gender)
        val ageTextView: TextView = itemView.findViewById(R.id.text_view_age)
        val careOfTextView: TextView = itemView.findViewById(R.id.text_view_father_name)
        val idTextView: TextView = itemView.findViewById(R.id.text_view_id)
        val severityView: View = itemView.findViewById(R.id.severity_view)
        val statusTextView: TextView = itemView.findViewById(R.id.tv_status)
        val date: TextView = itemView.findViewById(R.id.date)
        val dateTime: TextView = itemView.findViewById(R.id.date_time)
        val billPayment: TextView = itemView.findViewById(R.id.payment)
        val billMedicine: TextView = itemView.findViewById(R.id.medicine_cost)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BillViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.bill_view_item, parent, false)
        return BillViewHolder(view)
    }

    override fun getItemCount(): Int = appointmentList.size

    override fun onBindViewHolder(holder: BillViewHolder, position: Int) {
        val serialNumber = (position + 1).toString()
        val appointment = appointmentList[position]
        val patient = patientMap[appointment.patient_id]

        holder.patientNameTextView.text = patient?.patient_name
        holder.locationTextView.text = patient?.patient_mobile_number
        holder.careOfTextView.text = patient?.care_of?.uppercase(Locale.getDefault())
        holder.genderTextView.text = patient?.gender
        holder.ageTextView.text = "${patient?.age} Y"

        // The completion date takes precedence over the raised date, so a finished appointment
        // shows when it ended.
        val date = if(appointment.completionDate != null)appointment.completionDate else appointment.raisedDate
        holder.dateTime.text = SimpleDateFormat("dd MMM @ hh:mm a").format(date)

        // A missing severity counts as Low and turns green. Any value other than High, Medium or
        // Low leaves the background as it was.
        val severity = appointment.severity ?: "Low"

        if (severity == "High") {
            holder.severityView.setBackgroundColor(Color.RED)
        } else if (severity == "Medium") {
            holder.severityView.setBackgroundColor(Color.YELLOW)
        } else if (severity == "Low") {
            holder.severityView.setBackgroundColor(Color.GREEN)
        }

        holder.billPayment.text =  "Payment ${appointment.fee}"
        var medicineCost: Int
        if ((appointment.medicineCost ?: "0").contains(".")) {
            medicineCost = (appointment.medicineCost ?: "0").toDouble().toInt()
        } else {
            medicineCost = (appointment.medicineCost ?: "0").toInt()
        }

        // A cost of zero or less hides the medicine line instead of showing "Medicine 0".
        if(medicineCost > 0){
            holder.billMedicine.text =  "Medicine $medicineCost"
            holder.billMedicine.visibility = View.VISIBLE
        }else{
            holder.billMedicine.visibility = View.GONE
        }

        holder.statusTextView.text = appointment.status

        // sets patient ID
        holder.idTextView.text =  patient?.patient_id

        // The listener captures this row's appointment and patient. Every patient extra is null
        // when patientMap lacks that patient.
        holder.itemView.setOnClickListener {
            val intent = Intent(context,BillDetailActivity::class.java)
            intent.putExtra("id",patient?.id)
            intent.putExtra("patientName",patient?.patient_name)
            intent.putExtra("patientMobileNumber",patient?.patient_mobile_number)
            intent.putExtra("gender",patient?.gender)
            // The clinic_id extra carries the appointment's patient_id rather than a field of the
            // patient.
            intent.putExtra("clinic_id",appointment.patient_id)
            intent.putExtra("age",patient?.age)
            intent.putExtra("appointmentID",appointment.documentId)
            intent.putExtra("payment",appointment.fee)
            intent.putExtra("doctorId",appointment.doctor)
            // Unlike the list, this always sends raisedDate, formatted as yyyy-MM-dd, even when a
            // completion date was shown on the card.
            intent.putExtra("date",SimpleDateFormat("yyyy-MM-dd").format(appointment.raisedDate))
            context.startActivity(intent)
        }

    }
}
