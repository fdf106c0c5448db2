package com.lorsalor.patient.app

import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothSocket
import android.content.Context
import androidx.room.Room
import com.google.firebase.FirebaseApp
import com.lorsalor.patient.di.DaggerAppComponent
import com.lorsalor.patient.localdatabase.ClinicBackupDataBase
import com.lorsalor.patient.localdatabase.ClinicDataBase
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasActivityInjector
import javax.inject.Inject

class MainApplication : Application(), HasActivityInjector {

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Activity>

    var database: ClinicDataBase? = null

    private var backupDatabase: ClinicBackupDataBase? = null

    fun getBackupDatabase(): ClinicBackupDataBase? = backupDatabase

    companion object {
        // A field, not a property, so that getContext() below does not clash with its getter.
        @JvmField
        var context: Context? = null

        fun getContext(): Context? = context

        // The printer socket chosen in SettingsActivity, read when a bill is printed.
        var btsocket: BluetoothSocket? = null
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        // On a device FirebaseInitProvider has already done this.
        if (FirebaseApp.getApps(this).isEmpty()) FirebaseApp.initializeApp(this)
        DaggerAppComponent.builder().application(this).build().inject(this)
        database = Room.databaseBuilder(this, ClinicDataBase::class.java, "clinic_db").build()
        backupDatabase = Room.databaseBuilder(this, ClinicBackupDataBase::class.java, "clinic_backup_db").build()
    }

    override fun activityInjector(): AndroidInjector<Activity> = dispatchingAndroidInjector
}
