/*
 * Shows the clinic registration layout and moves on to ContactUsActivity2 when submit is pressed;
 * the lifecycle override returns the inherited one unchanged.
 */
package com.lorsalor.patient.view.registration

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.lorsalor.patient.R
import com.lorsalor.patient.view.contactus.ContactUsActivity2

class RegistrationActivity: AppCompatActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clinic_registration)
    }

    /**
     * Public with a single View parameter, the shape Android needs to bind it from an
     * android:onClick attribute in the layout.
     */
    fun onButtonSubmitClick(view: View) {
        startActivity(Intent(this, ContactUsActivity2::class.java))
    }

    /**
     * The activity's own registry, which the framework moves through each lifecycle event.
     */
    override fun getLifecycle(): Lifecycle {
        return super.getLifecycle()
    }
}
