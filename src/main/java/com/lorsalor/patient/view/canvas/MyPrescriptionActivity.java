/*
 * Shows a patient's prescriptions in a grid once AppDataManager delivers them, keeping a wait
 * dialog up until then. On opening, it stamps the prescriptions' last-visit time, which the
 * dashboard passes in when it counts new prescriptions. It hides the report screen's camera and
 * gallery buttons, so this screen only views. A tap passes the item's details to the viewer as
 * extras and its opened content through selectedFile.
 */
package com.lorsalor.patient.view.canvas;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsalor.patient.AppDataManager.AppDataManager;
import com.lorsalor.patient.R;
import com.lorsalor.patient.helper.ProgressDialogHandler;
import com.lorsalor.patient.models.PatientPrescription;
import com.lorsalor.patient.prefs.Prefs;

import java.util.List;

/**
 * Lists the prescriptions of the patient in the "id" extra; a tap opens PrescriptionViewActivity.
 * The prescriptions counterpart of PatientReportActivity, on the same layout.
 */
public class MyPrescriptionActivity extends AppCompatActivity {

    /**
     * This field is static so the next activity can read it without an extra. It keeps the last
     * tapped value until the next tap overwrites it.
     */
    public static String selectedFile;
    private RecyclerView mPresecriptionRecyclerView;
    private ProgressDialogHandler mProgressDialogHandler;
    String idOfPatient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_report_activity);
        mProgressDialogHandler = new ProgressDialogHandler();
        mProgressDialogHandler.showProgressDialog(this);
        // The stamp is set on opening, before the list loads, so the dashboard's new-prescriptions
        // count is measured from this visit.
        Prefs.setPrescriptionLastVisitTime(this, System.currentTimeMillis());
        TextView historyTitle = findViewById(R.id.history_title);
        historyTitle.setText("Prescriptions");
        idOfPatient = getIntent().getStringExtra("id");
        mPresecriptionRecyclerView = findViewById(R.id.patient_report_recycler_view);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // This gives about one column per 120 dp of screen width. For example, 1080 px at density
        // 2.625 is 411 dp, and 411 / 120 gives 3 columns.
        int columnNumber = (int) (metrics.widthPixels / metrics.density) / 120;
        mPresecriptionRecyclerView.setLayoutManager(new GridLayoutManager(this, columnNumber));
        findViewById(R.id.add_from_camera).setVisibility(View.GONE);
        findViewById(R.id.add_from_gallery).setVisibility(View.GONE);
        findViewById(R.id.back_button).setOnClickListener(v -> finish());

        // The callback dismisses the dialog and sets a new adapter each time it runs; the cast
        // assumes the delivered list holds PatientPrescription items.
        AppDataManager.Companion.getPrescriptionsForPatientOrderedByTimeStamp(idOfPatient, prescriptions -> {
            mProgressDialogHandler.dismissDialog();
            PrescriptionAdapter presAdapter = new PrescriptionAdapter(getApplicationContext(), (List<PatientPrescription>) prescriptions, null, null, idOfPatient, false, false);
            mPresecriptionRecyclerView.setAdapter(presAdapter);
            presAdapter.setClickListener((opened, documentId, date, doctor) -> {
                Intent intent = new Intent(getApplicationContext(), PrescriptionViewActivity.class);
                intent.putExtra("id", idOfPatient);
                intent.putExtra("doctor", doctor);
                intent.putExtra("date", date);
                intent.putExtra("documentId", documentId);
                intent.putExtra("is_presc", true);
                // The Base64 image goes through the static field, as in PatientReportActivity.
                selectedFile = opened;
                // selectedFile is assigned before startActivity so it is already set when the
                // viewer starts.
                startActivity(intent);
            });
            // The callback is a Kotlin function type, so the Java lambda has to return a value;
            // null is returned as it carries no data.
            return null;
        });
    }
}
