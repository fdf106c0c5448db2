/*
 * Intro screen that lists the app's features in a vertical RecyclerView and then hands off to
 * login. The "get started" button reuses the intent that launched this screen, so its extras reach
 * LoginActivity, and this screen then closes.
 */
package com.lorsalor.patient.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsalor.patient.R;
import com.lorsalor.patient.adapters.FeatureListAdapter;
import com.lorsalor.patient.constant.Constant;
import com.lorsalor.patient.view.login.LoginActivity;

import java.util.ArrayList;

public class AppFeaturesActivity extends AppCompatActivity {

    private RecyclerView mFeatureRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_features);

        mFeatureRecyclerView = findViewById(R.id.features_list);

        // The feature texts come from the shared Constant object, and the adapter receives that
        // list directly.
        ArrayList<String> featuresList = Constant.INSTANCE.getAppFeaturesList();
        
        // Initialize and set the adapter
        FeatureListAdapter mFeatureListAdapter = new FeatureListAdapter(this,featuresList);
        mFeatureRecyclerView.setAdapter(mFeatureListAdapter);
        // Without a layout manager the RecyclerView lays out no items, so the list would stay
        // empty.
        mFeatureRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        

        mFeatureRecyclerView.setVisibility(View.VISIBLE);

        mFeatureListAdapter.setClickListener(new FeatureListAdapter.ClickListener() {
            @Override
            public void itemClicked(int position) {
                // Tapping a feature only prints its position to standard output and does not
                // navigate anywhere.
                System.out.println(position);
            }
        });


        findViewById(R.id.tv_get_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forward the incoming intent and its extras to the login screen
                Intent fromIntent = getIntent();
                // setClass retargets the existing Intent object, which keeps its extras and flags
                // for the login screen.
                fromIntent.setClass(getApplicationContext(), LoginActivity.class);
                startActivity(fromIntent);
                // Finishing removes this screen from the back stack, so pressing back from login
                // does not return here.
                finish();
            }
        });


    }


}
