/*
 * One editing screen serves two sets of three stored text values, chosen by the boolean extra
 * "is_fee_edit": true loads and saves the fee items, while false or absent loads and saves the day
 * items and changes the title. The fields are filled from Prefs when the screen opens. The save
 * button writes all three values back to the same set only when every field is non-empty, then
 * closes the screen; otherwise it shows a prompt and the screen stays open.
 */
package com.lorsalor.patient.view.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorsalor.patient.R;
import com.lorsalor.patient.prefs.Prefs;

public class EditFeeOptionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_fee_options_activity);

        // The default of false means an intent without this extra, such as the one sent by the day
        // options row in SettingsActivity, edits the day items.
        final boolean isFeeEdit = getIntent().getBooleanExtra("is_fee_edit", false);
        TextView title = findViewById(R.id.title);
        final EditText first_item = findViewById(R.id.first_item);
        final EditText second_item = findViewById(R.id.second_item);
        final EditText third_item = findViewById(R.id.third_item);


        if(isFeeEdit) {
            first_item.setText(Prefs.getFirstFeeItem(getApplicationContext()));
            second_item.setText(Prefs.getSecondFeeItem(getApplicationContext()));
            third_item.setText(Prefs.getThirdFeeItem(getApplicationContext()));
        }else{
            // Only the day branch sets the title, so fee mode keeps whatever title the layout
            // defines.
            title.setText("Change Days Option");
            first_item.setText(Prefs.getFirstdayItem(getApplicationContext()));
            second_item.setText(Prefs.getSecondDayItem(getApplicationContext()));
            third_item.setText(Prefs.getThirdDayItem(getApplicationContext()));
        }


        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String newFirstItem  = first_item.getText().toString();
                String newSecondItem = second_item.getText().toString();
                String newThirdItem  = third_item.getText().toString();


                // isEmpty checks length only, so a field holding just a space passes and is saved
                // as is.
                if( (! newFirstItem.isEmpty() ) &&
                        (! newSecondItem.isEmpty() ) &&
                        (! newThirdItem.isEmpty() )){
                    // isFeeEdit is captured once in onCreate, so the save writes to the same set
                    // of keys the fields were loaded from.
                    if(isFeeEdit){
                        Prefs.saveFirstFeeItem(getApplicationContext(), newFirstItem);
                        Prefs.saveSecondFeeItem(getApplicationContext(), newSecondItem);
                        Prefs.saveThirdFeeItem(getApplicationContext(), newThirdItem);
                    }else{
                        Prefs.saveFirstDayItem(getApplicationContext(), newFirstItem);
                        Prefs.saveSecondDayItem(getApplicationContext(), newSecondItem);
                        Prefs.saveThirdDayItem(getApplicationContext(), newThirdItem);

                    }
                    finish();
                    Toast.makeText(getApplicationContext(), "Successfully saved", Toast.LENGTH_LONG).show();

                }else{
                    Toast.makeText(getApplicationContext(), "Please add values to all fields", Toast.LENGTH_LONG).show();
                }
            }

        });

    }
}
