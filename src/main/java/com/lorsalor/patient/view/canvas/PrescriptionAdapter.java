/*
 * Binds one grid of tiles for either reports or prescriptions, chosen by isReport. Each tile shows
 * a date and an image decoded from Base64 with Glide. When showAddOption is true, getItemCount
 * adds one extra tile after the items, and onBindViewHolder draws it as an add tile. Clicks on
 * either kind of tile go to ClickListener; the add tile passes "upload_prescription" as the file
 * and the patient id as the document id. Every click handler calls mClickListener directly, so
 * setClickListener must run before tiles are tapped.
 */
package com.lorsalor.patient.view.canvas;

import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.firestore.DocumentSnapshot;
import com.lorsalor.patient.R;
import com.lorsalor.patient.models.PatientPrescription;
import com.lorsalor.patient.models.PatientReport;

import java.text.SimpleDateFormat;
import java.util.List;

public class PrescriptionAdapter extends RecyclerView.Adapter<PrescriptionAdapter.HistoryPatientViewHolder> {
    private String idOfPatient;
    private Context mContext;
    /**
     * Only the list that matches isReport is read; the other can be null.
     */
    private List<PatientPrescription> mPatientDataList;
    /**
     * Adds one trailing add tile to both the count and the binding when true.
     */
    private Boolean showAddOption;
    private Boolean isReport=false;
    private List<PatientReport>mPatientReportList;
    private List<DocumentSnapshot> documentSnapshots;
    public PrescriptionAdapter(Context context, List<PatientPrescription> mPatientDataList,List<PatientReport> mPatientReportList,List<DocumentSnapshot> documentSnapshots, String idOfPatient, Boolean showAddOption,Boolean isReport) {
        this.mPatientDataList = mPatientDataList;
        this.documentSnapshots=documentSnapshots;
        this.idOfPatient=idOfPatient;
        this.mContext=context;
        this.showAddOption=showAddOption;
        this.isReport=isReport;
        this.mPatientReportList=mPatientReportList;
    }

    public class HistoryPatientViewHolder extends RecyclerView.ViewHolder {
        public TextView dateTextView;
        public ImageView mPrescriptionImage;
        public HistoryPatientViewHolder(View view) {
            super(view);
            mPrescriptionImage = view.findViewById(R.id.pres_image);
            dateTextView = view.findViewById(R.id.date_time);
        }
    }
    /**
     * Arguments are the Base64 file, the document id, the display date and the doctor. Report
     * tiles always pass "" as the doctor.
     */
    public interface ClickListener {
        void itemClicked(String file,String documentId,String date,String doctor);
    }

    private ClickListener mClickListener;
    public void setClickListener(ClickListener clickListener) {
        mClickListener=clickListener;
    }

    @Override
    public HistoryPatientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.prescription_adapter_history_patient, parent, false);
        return new HistoryPatientViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HistoryPatientViewHolder holder, int position) {
        if(isReport){
            // The tile at position == size (0 for a null list) is the add tile only when
            // showAddOption is true. Every other position indexes straight into the report list.
            if ((mPatientReportList == null || position == mPatientReportList.size()) && showAddOption) {
                holder.dateTextView.setText("Add Report");
                holder.mPrescriptionImage.setImageResource(R.drawable.ic_add_2);
                holder.mPrescriptionImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mClickListener.itemClicked("upload_prescription",idOfPatient,"","");
                    }
                });
            }else{
                // Reaching here means position is below the list size; with showAddOption false
                // and a null list the count is 0, so no tile is bound at all.
                final PatientReport patientReport=mPatientReportList.get(position);
                // The tile shows the date from timeStamp, day precision only, not the stored date
                // string that is passed on click.
                String date = new SimpleDateFormat("dd MMM yyyy").format(patientReport.getTimeStamp());
                holder.dateTextView.setText(date);
                if (patientReport.getFile() != null) {
                    Glide.with(mContext).load(Base64.decode(patientReport.getFile(),Base64.DEFAULT)).into(holder.mPrescriptionImage);
                } else {
                    // A report without file content has its pending Glide request cleared and its
                    // image removed, so a recycled holder does not keep an earlier tile's picture.
                    Glide.with(mContext).clear(holder.mPrescriptionImage);
                    holder.mPrescriptionImage.setImageDrawable(null);
                }
                holder.mPrescriptionImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPatientReportList != null && mPatientReportList.size() != 0) {
                            // The report's file, document id and stored date string go to the
                            // listener; the doctor is always empty for reports.
                            mClickListener.itemClicked( patientReport.getFile(),patientReport.getDocumentId(),patientReport.getDate(),"");
                        }else {
                            mClickListener.itemClicked( patientReport.getFile(),patientReport.getDocumentId(),patientReport.getDate(),"");
                        }
                    }
                });
            }
        }else{
            if ((mPatientDataList == null || position == mPatientDataList.size()) && showAddOption) {
                holder.dateTextView.setText("Add Prescription");
                holder.mPrescriptionImage.setImageResource(R.drawable.ic_add_2);
                holder.mPrescriptionImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mClickListener.itemClicked("upload_prescription",idOfPatient,"","");
                    }
                });
            }else{
                // Prescriptions bind like reports, with date taken from timeStamp and image from
                // Base64, but a null file leaves the holder's current image untouched.
                final PatientPrescription prescriptions=mPatientDataList.get(position);
                String date = new SimpleDateFormat("dd MMM yyyy").format(prescriptions.getTimeStamp());
                holder.dateTextView.setText(date);

                if (prescriptions.getFile() != null) {
                    Glide.with(mContext).load(Base64.decode(prescriptions.getFile(),Base64.DEFAULT)).into(holder.mPrescriptionImage);
                }
                holder.mPrescriptionImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A missing doctor is passed as an empty string, so the listener never
                        // receives null for it.
                        String doctor="";
                        if(prescriptions.getDoctor()!=null){
                            doctor=prescriptions.getDoctor();
                        }
                        if (mPatientDataList != null && mPatientDataList.size() != 0) {
                            mClickListener.itemClicked( prescriptions.getFile(),prescriptions.getDocumentId(),prescriptions.getDate(),doctor);
                        }else {
                            mClickListener.itemClicked( prescriptions.getFile(),prescriptions.getDocumentId(),prescriptions.getDate(),doctor);
                        }
                    }
                });
            }
        }


    }

    @Override
    public int getItemCount() {
        // With the add option on, the count is the list size plus one, so 3 reports give 4 tiles
        // with the add tile at position 3; a null list gives just the add tile. With it off, a
        // null list gives 0.
        if (showAddOption) {
            if(isReport){
                return mPatientReportList == null ? 1 : mPatientReportList.size() + 1;
            }else{
                // The add tile adds one to the count, so a null list still shows that single tile.
                return mPatientDataList == null ? 1 : mPatientDataList.size() + 1;
            }

        } else {
            if(isReport){
                return mPatientReportList == null ? 0 : mPatientReportList.size();
            }else{
                return mPatientDataList == null ? 0 : mPatientDataList.size();
            }

        }
    }
}
