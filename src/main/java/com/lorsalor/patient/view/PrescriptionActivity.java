/*
 * Shows a prescription image that arrives as a Base64 string in the "file" extra, decoding it to
 * bytes and handing them to Glide for display.
 */
package com.lorsalor.patient.view;

import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.lorsalor.patient.R;

public class PrescriptionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prescription_activity);

        ImageView imageView = findViewById(R.id.pres_image);
        String imageString = this.getIntent().getStringExtra("file");

        // Glide receives the raw decoded bytes and works out the image format from their content.
        Glide.with(this.getApplicationContext()).load(Base64.decode(imageString, Base64.DEFAULT)).into(imageView);

    }
}
