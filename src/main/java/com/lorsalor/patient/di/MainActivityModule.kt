/*
 * Registers the activities that dagger-android may inject, one abstract method per activity. For
 * every method Dagger generates a subcomponent whose injector fills that activity's @Inject fields
 * from the parent component's bindings. MainActivity alone also carries fragment injectors, while
 * the other activities get no extra modules. An activity with no method here has no injector
 * factory, and dagger-android fails when asked to inject it.
 */
package com.lorsalor.patient.di

import com.lorsalor.patient.view.AppFeaturesActivity
import com.lorsalor.patient.view.IntroActivity.IntroSliderActivity
import com.lorsalor.patient.view.Notification.NotifictionListActivity
import com.lorsalor.patient.view.PrescriptionActivity
import com.lorsalor.patient.view.UpdatePatientDataActivity
import com.lorsalor.patient.view.bill.BillActivity
import com.lorsalor.patient.view.bill.BillDetailActivity
import com.lorsalor.patient.view.canvas.MyPrescriptionActivity
import com.lorsalor.patient.view.canvas.PatientReportActivity
import com.lorsalor.patient.view.canvas.PrescriptionViewActivity
import com.lorsalor.patient.view.canvas.ReportViewActivity
import com.lorsalor.patient.view.contactus.ContactUsActivity
import com.lorsalor.patient.view.contactus.ContactUsActivity2
import com.lorsalor.patient.view.dashboard.DashboardActivity
import com.lorsalor.patient.view.login.LoginActivity
import com.lorsalor.patient.view.main.MainActivity
import com.lorsalor.patient.view.patient.PatientDetailActivity
import com.lorsalor.patient.view.registration.ClinicInfoActivity
import com.lorsalor.patient.view.registration.EditSignupInfoActivity
import com.lorsalor.patient.view.registration.RegistrationActivity
import com.lorsalor.patient.view.registration.RegistrationActivity2
import com.lorsalor.patient.view.settings.AdminSettingActivity
import com.lorsalor.patient.view.settings.AllUsersActivity
import com.lorsalor.patient.view.settings.ClinicSettingActivity
import com.lorsalor.patient.view.settings.EditFeeOptionsActivity
import com.lorsalor.patient.view.settings.SettingsActivity
import com.lorsalor.patient.view.splash.SplashActivity
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * Abstract because Dagger only reads the annotated method signatures; nothing here is called
 * directly.
 */
@Module
abstract class MainActivityModule {

    /**
     * Installing FragmentInjectorModule in this subcomponent lets the main, recipe list and detail
     * fragments resolve their injectors from MainActivity and see its bindings.
     */
    @ContributesAndroidInjector(modules = arrayOf(FragmentInjectorModule::class))
    abstract fun contributeMainActivity(): MainActivity


    /**
     * The empty parentheses install no extra modules, so this and each following injector sees
     * only what the parent component binds.
     */
    @ContributesAndroidInjector()
    abstract fun contributeAppFeaturesActivity(): AppFeaturesActivity

    @ContributesAndroidInjector()
    abstract fun contributeDashboardActivity(): DashboardActivity

    @ContributesAndroidInjector()
    abstract fun contributeSplashActivity(): SplashActivity

    /**
     * Method names only label the generated code; Dagger keys each injector on the return type, so
     * the spelling of a name has no effect.
     */
    @ContributesAndroidInjector()
    abstract fun contributeResgistrationActivity(): RegistrationActivity

    @ContributesAndroidInjector()
    abstract fun contributeRegistrationActivity2(): RegistrationActivity2

    @ContributesAndroidInjector()
    abstract fun contributeEditSignup(): EditSignupInfoActivity

    @ContributesAndroidInjector()
    abstract fun contributePatientDetail(): PatientDetailActivity

    @ContributesAndroidInjector()
    abstract fun contributeUpdatePatientDataActivity(): UpdatePatientDataActivity

    @ContributesAndroidInjector()
    abstract fun contributeBillDetailActivity(): BillDetailActivity

    @ContributesAndroidInjector()
    abstract fun contributePrescriptionActivity(): PrescriptionActivity

    @ContributesAndroidInjector()
    abstract fun contributePatientReport(): PatientReportActivity

    @ContributesAndroidInjector()
    abstract fun contributeClinicInfoActivity(): ClinicInfoActivity

    @ContributesAndroidInjector()
    abstract fun contributeSettingActivity(): SettingsActivity

    @ContributesAndroidInjector()
    abstract fun contributeClinicSetting(): ClinicSettingActivity

    @ContributesAndroidInjector()
    abstract fun contributeAdminSetting(): AdminSettingActivity

    @ContributesAndroidInjector()
    abstract fun contributeBillActivity(): BillActivity

    @ContributesAndroidInjector()
    abstract fun contributePrescriptionViewActivity(): PrescriptionViewActivity

    @ContributesAndroidInjector()
    abstract fun contributFeeOptionsActivity(): EditFeeOptionsActivity

    @ContributesAndroidInjector()
    abstract fun contributeNotificationListActivity(): NotifictionListActivity

    /**
     * The two contact-us activities are separate types, so each needs its own entry; one injector
     * cannot serve both.
     */
    @ContributesAndroidInjector()
    abstract fun contributeContactUsActivity(): ContactUsActivity

    @ContributesAndroidInjector()
    abstract fun contributeContactUsActivity2(): ContactUsActivity2
 @ContributesAndroidInjector()
    abstract fun contributeReportView(): ReportViewActivity


@ContributesAndroidInjector()
    abstract fun contributeAllUsersActivity(): AllUsersActivity

    /**
     * Each return type may appear once in the graph; registering the same activity twice would
     * give Dagger duplicate bindings for its injector factory.
     */
    @ContributesAndroidInjector()
    abstract fun contributeLoginActivity(): LoginActivity

    @ContributesAndroidInjector()
    abstract fun contributeIntroSliderActivity(): IntroSliderActivity

    /**
     * Injectors are looked up by class, so the order of these methods does not matter.
     */
    @ContributesAndroidInjector()
    abstract fun contributMyPrescriptionActivity(): MyPrescriptionActivity






}
