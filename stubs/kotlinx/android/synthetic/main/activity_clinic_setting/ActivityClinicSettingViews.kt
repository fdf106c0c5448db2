/*
 * Stands in for the view properties the kotlin-android-extensions compiler plugin used to
 * synthesise for layout activity_clinic_setting (the plugin no longer runs on current Kotlin).
 * Each looks its view up on every access; there is no view cache.
 */
package kotlinx.android.synthetic.main.activity_clinic_setting

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.lorsalor.patient.R

inline val Activity.iv_back: View get() = findViewById(R.id.iv_back)
inline val Activity.btn_edit_clinic: View get() = findViewById(R.id.btn_edit_clinic)
inline val Activity.switch_fee: CompoundButton get() = findViewById(R.id.switch_fee)
inline val Activity.btn_save_fee: View get() = findViewById(R.id.btn_save_fee)
inline val Activity.tv_fee: TextView get() = findViewById(R.id.tv_fee)
inline val Activity.switch_inventory: CompoundButton get() = findViewById(R.id.switch_inventory)
