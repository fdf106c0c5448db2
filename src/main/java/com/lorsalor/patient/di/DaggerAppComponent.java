/*
 * Wires the app's object graph for dependency injection. A root component holds one memoized
 * APIService and one memoized MyViewModelFactory, and gives the application a dispatcher that maps
 * each activity class to a provider of a new per-activity builder. To inject an activity, the
 * dispatcher looks up the activity's class, gets a fresh builder, seeds it with the activity and
 * builds a subcomponent whose inject method sets that activity's fields. The MainActivity
 * subcomponent repeats this one level down: MainActivity gets a fragment dispatcher whose map adds
 * three fragment builders to the activity entries. Callers must use builder(), set the
 * Application, call build(), and then inject MainApplication, which is how the activity dispatcher
 * reaches the app.
 */
package com.lorsalor.patient.di;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import com.android.example.github.viewmodel.MyViewModelFactory;
import com.android.example.github.viewmodel.MyViewModelFactory_Factory;
import com.google.common.collect.ImmutableMap;
import com.lorsalor.patient.api.APIService;
import com.lorsalor.patient.app.MainApplication;
import com.lorsalor.patient.app.MainApplication_MembersInjector;
import com.lorsalor.patient.view.AppFeaturesActivity;
import com.lorsalor.patient.view.IntroActivity.IntroSliderActivity;
import com.lorsalor.patient.view.Notification.NotifictionListActivity;
import com.lorsalor.patient.view.PrescriptionActivity;
import com.lorsalor.patient.view.UpdatePatientDataActivity;
import com.lorsalor.patient.view.bill.BillActivity;
import com.lorsalor.patient.view.bill.BillDetailActivity;
import com.lorsalor.patient.view.canvas.MyPrescriptionActivity;
import com.lorsalor.patient.view.canvas.PatientReportActivity;
import com.lorsalor.patient.view.canvas.PrescriptionViewActivity;
import com.lorsalor.patient.view.canvas.ReportViewActivity;
import com.lorsalor.patient.view.contactus.ContactUsActivity;
import com.lorsalor.patient.view.contactus.ContactUsActivity2;
import com.lorsalor.patient.view.dashboard.DashboardActivity;
import com.lorsalor.patient.view.detail.DetailFragment;
import com.lorsalor.patient.view.detail.DetailViewModel;
import com.lorsalor.patient.view.detail.DetailViewModel_Factory;
import com.lorsalor.patient.view.login.LoginActivity;
import com.lorsalor.patient.view.main.MainActivity;
import com.lorsalor.patient.view.main.MainActivity_MembersInjector;
import com.lorsalor.patient.view.main.MainFragment;
import com.lorsalor.patient.view.patient.PatientDetailActivity;
import com.lorsalor.patient.view.recipelist.RecipeListFragment;
import com.lorsalor.patient.view.recipelist.RecipeListFragment_MembersInjector;
import com.lorsalor.patient.view.recipelist.RecipeListViewModel;
import com.lorsalor.patient.view.recipelist.RecipeListViewModel_Factory;
import com.lorsalor.patient.view.registration.ClinicInfoActivity;
import com.lorsalor.patient.view.registration.EditSignupInfoActivity;
import com.lorsalor.patient.view.registration.RegistrationActivity;
import com.lorsalor.patient.view.registration.RegistrationActivity2;
import com.lorsalor.patient.view.settings.AdminSettingActivity;
import com.lorsalor.patient.view.settings.AllUsersActivity;
import com.lorsalor.patient.view.settings.ClinicSettingActivity;
import com.lorsalor.patient.view.settings.EditFeeOptionsActivity;
import com.lorsalor.patient.view.settings.SettingsActivity;
import com.lorsalor.patient.view.splash.SplashActivity;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

/**
 * Both map builders use raw Provider casts, so the unchecked and rawtypes warnings are suppressed.
 * Java generics are invariant, so a Provider of one specific subcomponent builder is not a
 * Provider<AndroidInjector.Factory<?>>; each entry is cast through the raw type to fit the map's
 * value type.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAppComponent implements AppComponent {
  // Holds one provider per activity subcomponent builder, 27 in all. initialize assigns each to an
  // anonymous Provider that returns a new builder on every get. The activity map below reads these
  // fields, and so does the MainActivity subcomponent's fragment map, through
  // DaggerAppComponent.this.
  private Provider<MainActivityModule_ContributeSplashActivity.SplashActivitySubcomponent.Builder> splashActivitySubcomponentBuilderProvider;

  private Provider<MainActivityModule_ContributeMainActivity.MainActivitySubcomponent.Builder> mainActivitySubcomponentBuilderProvider;

  private Provider<MainActivityModule_ContributeResgistrationActivity.RegistrationActivitySubcomponent.Builder> registrationActivitySubcomponentBuilderProvider;

  private Provider<MainActivityModule_ContributeContactUsActivity.ContactUsActivitySubcomponent.Builder> contactUsActivitySubcomponentBuilderProvider;

  private Provider<MainActivityModule_ContributeLoginActivity.LoginActivitySubcomponent.Builder> loginActivitySubcomponentBuilderProvider;

  private Provider<MainActivityModule_ContributeRegistrationActivity2.RegistrationActivity2Subcomponent.Builder> registrationActivity2SubcomponentBuilderProvider;

  private Provider<MainActivityModule_ContributeDashboardActivity.DashboardActivitySubcomponent.Builder> dashboardActivitySubcomponentBuilderProvider;

  private Provider<MainActivityModule_ContributeContactUsActivity2.ContactUsActivity2Subcomponent.Builder> contactUsActivity2SubcomponentBuilderProvider;

  private Provider<MainActivityModule_ContributePrescriptionActivity.PrescriptionActivitySubcomponent.Builder> prescriptionActivitySubcomponentBuilderProvider;

  private Provider<MainActivityModule_ContributeUpdatePatientDataActivity.UpdatePatientDataActivitySubcomponent.Builder> updatePatientDataActivitySubcomponentBuilderProvider;

  private Provider<MainActivityModule_ContributePatientReport.PatientReportActivitySubcomponent.Builder> patientReportActivitySubcomponentBuilderProvider;

  private Provider<MainActivityModule_ContributeReportView.ReportViewActivitySubcomponent.Builder> reportViewActivitySubcomponentBuilderProvider;

  private Provider<MainActivityModule_ContributFeeOptionsActivity.EditFeeOptionsActivitySubcomponent.Builder> editFeeOptionsActivitySubcomponentBuilderProvider;

  private Provider<MainActivityModule_ContributMyPrescriptionActivity.MyPrescriptionActivitySubcomponent.Builder> myPrescriptionActivitySubcomponentBuilderProvider;

  private Provider<MainActivityModule_ContributeBillActivity.BillActivitySubcomponent.Builder> billActivitySubcomponentBuilderProvider;

  private Provider<MainActivityModule_ContributeBillDetailActivity.BillDetailActivitySubcomponent.Builder> billDetailActivitySubcomponentBuilderProvider;

  private Provider<MainActivityModule_ContributeEditSignup.EditSignupInfoActivitySubcomponent.Builder> editSignupInfoActivitySubcomponentBuilderProvider;

  private Provider<MainActivityModule_ContributePatientDetail.PatientDetailActivitySubcomponent.Builder> patientDetailActivitySubcomponentBuilderProvider;

  private Provider<MainActivityModule_ContributeClinicSetting.ClinicSettingActivitySubcomponent.Builder> clinicSettingActivitySubcomponentBuilderProvider;

  private Provider<MainActivityModule_ContributeAdminSetting.AdminSettingActivitySubcomponent.Builder> adminSettingActivitySubcomponentBuilderProvider;

  private Provider<MainActivityModule_ContributeSettingActivity.SettingsActivitySubcomponent.Builder> settingsActivitySubcomponentBuilderProvider;

  private Provider<MainActivityModule_ContributeAllUsersActivity.AllUsersActivitySubcomponent.Builder> allUsersActivitySubcomponentBuilderProvider;

  private Provider<MainActivityModule_ContributeAppFeaturesActivity.AppFeaturesActivitySubcomponent.Builder> appFeaturesActivitySubcomponentBuilderProvider;

  private Provider<MainActivityModule_ContributePrescriptionViewActivity.PrescriptionViewActivitySubcomponent.Builder> prescriptionViewActivitySubcomponentBuilderProvider;

  private Provider<MainActivityModule_ContributeClinicInfoActivity.ClinicInfoActivitySubcomponent.Builder> clinicInfoActivitySubcomponentBuilderProvider;

  private Provider<MainActivityModule_ContributeNotificationListActivity.NotifictionListActivitySubcomponent.Builder> notifictionListActivitySubcomponentBuilderProvider;

  private Provider<MainActivityModule_ContributeIntroSliderActivity.IntroSliderActivitySubcomponent.Builder> introSliderActivitySubcomponentBuilderProvider;

  // initialize wraps this in DoubleCheck, so the first get stores the APIService and later gets
  // return that same object. Both view-model providers read through this one memoized provider, so
  // they share the stored APIService.
  private Provider<APIService> provideApiServiceProvider;

  // Not wrapped in DoubleCheck, so each get goes straight through RecipeListViewModel_Factory.
  // Only the APIService provider passed into it is shared.
  private Provider<RecipeListViewModel> recipeListViewModelProvider;

  // Built the same way as recipeListViewModelProvider, from the same memoized APIService provider,
  // and it is not memoized either.
  private Provider<DetailViewModel> detailViewModelProvider;

  // Holds a map keyed by view-model class with two entries, one for RecipeListViewModel and one
  // for DetailViewModel. MyViewModelFactory receives this map, so a view-model class missing from
  // it has no provider in the map.
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  // Memoized like provideApiServiceProvider. Every RecipeListFragment injected through any
  // MainActivity subcomponent of this component therefore gets the same MyViewModelFactory
  // instance.
  private Provider<MyViewModelFactory> myViewModelFactoryProvider;

  // The constructor is private, so the only way in is Builder.build, which has already checked
  // that an Application was supplied. initialize runs inside the constructor, so every provider
  // field is set before the component is returned.
  private DaggerAppComponent(AppModule appModuleParam, Application applicationParam) {

    initialize(appModuleParam, applicationParam);

  }

  // Each call returns a new, empty Builder. Calling build() on it throws unless application() was
  // called first.
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  // Builds a new 27-entry immutable map on every call, pairing each activity class with its
  // builder provider; the expected size only presizes the builder. Guava's ImmutableMap builder
  // rejects a repeated key at build(). Listing an activity class twice therefore fails with
  // IllegalArgumentException instead of replacing the earlier entry.
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfFactoryOf(
      ) {
    return ImmutableMap.<Class<?>, Provider<AndroidInjector.Factory<?>>>builderWithExpectedSize(27)
        .put(SplashActivity.class, (Provider) splashActivitySubcomponentBuilderProvider)
        .put(MainActivity.class, (Provider) mainActivitySubcomponentBuilderProvider)
        .put(RegistrationActivity.class, (Provider) registrationActivitySubcomponentBuilderProvider)
        .put(ContactUsActivity.class, (Provider) contactUsActivitySubcomponentBuilderProvider)
        .put(LoginActivity.class, (Provider) loginActivitySubcomponentBuilderProvider)
        .put(RegistrationActivity2.class, (Provider) registrationActivity2SubcomponentBuilderProvider)
        .put(DashboardActivity.class, (Provider) dashboardActivitySubcomponentBuilderProvider)
        .put(ContactUsActivity2.class, (Provider) contactUsActivity2SubcomponentBuilderProvider)
        .put(PrescriptionActivity.class, (Provider) prescriptionActivitySubcomponentBuilderProvider)
        .put(UpdatePatientDataActivity.class, (Provider) updatePatientDataActivitySubcomponentBuilderProvider)
        .put(PatientReportActivity.class, (Provider) patientReportActivitySubcomponentBuilderProvider)
        .put(ReportViewActivity.class, (Provider) reportViewActivitySubcomponentBuilderProvider)
        .put(EditFeeOptionsActivity.class, (Provider) editFeeOptionsActivitySubcomponentBuilderProvider)
        .put(MyPrescriptionActivity.class, (Provider) myPrescriptionActivitySubcomponentBuilderProvider)
        .put(BillActivity.class, (Provider) billActivitySubcomponentBuilderProvider)
        .put(BillDetailActivity.class, (Provider) billDetailActivitySubcomponentBuilderProvider)
        .put(EditSignupInfoActivity.class, (Provider) editSignupInfoActivitySubcomponentBuilderProvider)
        .put(PatientDetailActivity.class, (Provider) patientDetailActivitySubcomponentBuilderProvider)
        .put(ClinicSettingActivity.class, (Provider) clinicSettingActivitySubcomponentBuilderProvider)
        .put(AdminSettingActivity.class, (Provider) adminSettingActivitySubcomponentBuilderProvider)
        .put(SettingsActivity.class, (Provider) settingsActivitySubcomponentBuilderProvider)
        .put(AllUsersActivity.class, (Provider) allUsersActivitySubcomponentBuilderProvider)
        .put(AppFeaturesActivity.class, (Provider) appFeaturesActivitySubcomponentBuilderProvider)
        .put(PrescriptionViewActivity.class, (Provider) prescriptionViewActivitySubcomponentBuilderProvider)
        .put(ClinicInfoActivity.class, (Provider) clinicInfoActivitySubcomponentBuilderProvider)
        .put(NotifictionListActivity.class, (Provider) notifictionListActivitySubcomponentBuilderProvider)
        .put(IntroSliderActivity.class, (Provider) introSliderActivitySubcomponentBuilderProvider)
        .build();
  }

  // Wraps the class-keyed map in a new dispatcher. The second argument is an empty String-keyed
  // map, so lookups work only by class. An activity whose class is not one of the 27 keys has no
  // builder in this dispatcher.
  private DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorOfActivity() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf(), ImmutableMap.<String, Provider<AndroidInjector.Factory<?>>>of());
  }

  // Fields are assigned in dependency order. provideApiServiceProvider comes before the two
  // view-model factories that take it, and the view-model map comes before
  // myViewModelFactoryProvider. Each create call keeps the field's value at that moment, so moving
  // a line above its dependency would hand it null.
  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam, final Application applicationParam) {
    // Each anonymous provider creates a new builder on every get instead of caching one, because a
    // builder holds the seed instance. A shared builder would carry one activity's seed into the
    // next activity's build.
    this.splashActivitySubcomponentBuilderProvider = new Provider<MainActivityModule_ContributeSplashActivity.SplashActivitySubcomponent.Builder>() {
      @Override
      public MainActivityModule_ContributeSplashActivity.SplashActivitySubcomponent.Builder get() {
        return new SplashActivitySubcomponentBuilder();
      }
    };
    // The subcomponent built from this builder is the only activity subcomponent here with state
    // of its own: its initialize sets three fragment builder providers.
    this.mainActivitySubcomponentBuilderProvider = new Provider<MainActivityModule_ContributeMainActivity.MainActivitySubcomponent.Builder>() {
      @Override
      public MainActivityModule_ContributeMainActivity.MainActivitySubcomponent.Builder get() {
        return new MainActivitySubcomponentBuilder();
      }
    };
    this.registrationActivitySubcomponentBuilderProvider = new Provider<MainActivityModule_ContributeResgistrationActivity.RegistrationActivitySubcomponent.Builder>() {
      @Override
      public MainActivityModule_ContributeResgistrationActivity.RegistrationActivitySubcomponent.Builder get() {
        return new RegistrationActivitySubcomponentBuilder();
      }
    };
    this.contactUsActivitySubcomponentBuilderProvider = new Provider<MainActivityModule_ContributeContactUsActivity.ContactUsActivitySubcomponent.Builder>() {
      @Override
      public MainActivityModule_ContributeContactUsActivity.ContactUsActivitySubcomponent.Builder get() {
        return new ContactUsActivitySubcomponentBuilder();
      }
    };
    this.loginActivitySubcomponentBuilderProvider = new Provider<MainActivityModule_ContributeLoginActivity.LoginActivitySubcomponent.Builder>() {
      @Override
      public MainActivityModule_ContributeLoginActivity.LoginActivitySubcomponent.Builder get() {
        return new LoginActivitySubcomponentBuilder();
      }
    };
    this.registrationActivity2SubcomponentBuilderProvider = new Provider<MainActivityModule_ContributeRegistrationActivity2.RegistrationActivity2Subcomponent.Builder>() {
      @Override
      public MainActivityModule_ContributeRegistrationActivity2.RegistrationActivity2Subcomponent.Builder get() {
        return new RegistrationActivity2SubcomponentBuilder();
      }
    };
    // From this entry on, each provider follows the same pattern as the ones above: a get returns
    // a new builder for that one activity class.
    this.dashboardActivitySubcomponentBuilderProvider = new Provider<MainActivityModule_ContributeDashboardActivity.DashboardActivitySubcomponent.Builder>() {
      @Override
      public MainActivityModule_ContributeDashboardActivity.DashboardActivitySubcomponent.Builder get(
          ) {
        return new DashboardActivitySubcomponentBuilder();
      }
    };
    this.contactUsActivity2SubcomponentBuilderProvider = new Provider<MainActivityModule_ContributeContactUsActivity2.ContactUsActivity2Subcomponent.Builder>() {
      @Override
      public MainActivityModule_ContributeContactUsActivity2.ContactUsActivity2Subcomponent.Builder get(
          ) {
        return new ContactUsActivity2SubcomponentBuilder();
      }
    };
    this.prescriptionActivitySubcomponentBuilderProvider = new Provider<MainActivityModule_ContributePrescriptionActivity.PrescriptionActivitySubcomponent.Builder>() {
      @Override
      public MainActivityModule_ContributePrescriptionActivity.PrescriptionActivitySubcomponent.Builder get(
          ) {
        return new PrescriptionActivitySubcomponentBuilder();
      }
    };
    this.updatePatientDataActivitySubcomponentBuilderProvider = new Provider<MainActivityModule_ContributeUpdatePatientDataActivity.UpdatePatientDataActivitySubcomponent.Builder>() {
      @Override
      public MainActivityModule_ContributeUpdatePatientDataActivity.UpdatePatientDataActivitySubcomponent.Builder get(
          ) {
        return new UpdatePatientDataActivitySubcomponentBuilder();
      }
    };
    this.patientReportActivitySubcomponentBuilderProvider = new Provider<MainActivityModule_ContributePatientReport.PatientReportActivitySubcomponent.Builder>() {
      @Override
      public MainActivityModule_ContributePatientReport.PatientReportActivitySubcomponent.Builder get(
          ) {
        return new PatientReportActivitySubcomponentBuilder();
      }
    };
    this.reportViewActivitySubcomponentBuilderProvider = new Provider<MainActivityModule_ContributeReportView.ReportViewActivitySubcomponent.Builder>() {
      @Override
      public MainActivityModule_ContributeReportView.ReportViewActivitySubcomponent.Builder get() {
        return new ReportViewActivitySubcomponentBuilder();
      }
    };
    this.editFeeOptionsActivitySubcomponentBuilderProvider = new Provider<MainActivityModule_ContributFeeOptionsActivity.EditFeeOptionsActivitySubcomponent.Builder>() {
      @Override
      public MainActivityModule_ContributFeeOptionsActivity.EditFeeOptionsActivitySubcomponent.Builder get(
          ) {
        return new EditFeeOptionsActivitySubcomponentBuilder();
      }
    };
    this.myPrescriptionActivitySubcomponentBuilderProvider = new Provider<MainActivityModule_ContributMyPrescriptionActivity.MyPrescriptionActivitySubcomponent.Builder>() {
      @Override
      public MainActivityModule_ContributMyPrescriptionActivity.MyPrescriptionActivitySubcomponent.Builder get(
          ) {
        return new MyPrescriptionActivitySubcomponentBuilder();
      }
    };
    this.billActivitySubcomponentBuilderProvider = new Provider<MainActivityModule_ContributeBillActivity.BillActivitySubcomponent.Builder>() {
      @Override
      public MainActivityModule_ContributeBillActivity.BillActivitySubcomponent.Builder get() {
        return new BillActivitySubcomponentBuilder();
      }
    };
    this.billDetailActivitySubcomponentBuilderProvider = new Provider<MainActivityModule_ContributeBillDetailActivity.BillDetailActivitySubcomponent.Builder>() {
      @Override
      public MainActivityModule_ContributeBillDetailActivity.BillDetailActivitySubcomponent.Builder get(
          ) {
        return new BillDetailActivitySubcomponentBuilder();
      }
    };
    // The field name and the module type name differ here, but the map keys this provider under
    // EditSignupInfoActivity.class. The dispatcher therefore reaches it by that activity's class,
    // not by the module's name.
    this.editSignupInfoActivitySubcomponentBuilderProvider = new Provider<MainActivityModule_ContributeEditSignup.EditSignupInfoActivitySubcomponent.Builder>() {
      @Override
      public MainActivityModule_ContributeEditSignup.EditSignupInfoActivitySubcomponent.Builder get(
          ) {
        return new EditSignupInfoActivitySubcomponentBuilder();
      }
    };
    this.patientDetailActivitySubcomponentBuilderProvider = new Provider<MainActivityModule_ContributePatientDetail.PatientDetailActivitySubcomponent.Builder>() {
      @Override
      public MainActivityModule_ContributePatientDetail.PatientDetailActivitySubcomponent.Builder get(
          ) {
        return new PatientDetailActivitySubcomponentBuilder();
      }
    };
    this.clinicSettingActivitySubcomponentBuilderProvider = new Provider<MainActivityModule_ContributeClinicSetting.ClinicSettingActivitySubcomponent.Builder>() {
      @Override
      public MainActivityModule_ContributeClinicSetting.ClinicSettingActivitySubcomponent.Builder get(
          ) {
        return new ClinicSettingActivitySubcomponentBuilder();
      }
    };
    this.adminSettingActivitySubcomponentBuilderProvider = new Provider<MainActivityModule_ContributeAdminSetting.AdminSettingActivitySubcomponent.Builder>() {
      @Override
      public MainActivityModule_ContributeAdminSetting.AdminSettingActivitySubcomponent.Builder get(
          ) {
        return new AdminSettingActivitySubcomponentBuilder();
      }
    };
    this.settingsActivitySubcomponentBuilderProvider = new Provider<MainActivityModule_ContributeSettingActivity.SettingsActivitySubcomponent.Builder>() {
      @Override
      public MainActivityModule_ContributeSettingActivity.SettingsActivitySubcomponent.Builder get(
          ) {
        return new SettingsActivitySubcomponentBuilder();
      }
    };
    this.allUsersActivitySubcomponentBuilderProvider = new Provider<MainActivityModule_ContributeAllUsersActivity.AllUsersActivitySubcomponent.Builder>() {
      @Override
      public MainActivityModule_ContributeAllUsersActivity.AllUsersActivitySubcomponent.Builder get(
          ) {
        return new AllUsersActivitySubcomponentBuilder();
      }
    };
    this.appFeaturesActivitySubcomponentBuilderProvider = new Provider<MainActivityModule_ContributeAppFeaturesActivity.AppFeaturesActivitySubcomponent.Builder>() {
      @Override
      public MainActivityModule_ContributeAppFeaturesActivity.AppFeaturesActivitySubcomponent.Builder get(
          ) {
        return new AppFeaturesActivitySubcomponentBuilder();
      }
    };
    this.prescriptionViewActivitySubcomponentBuilderProvider = new Provider<MainActivityModule_ContributePrescriptionViewActivity.PrescriptionViewActivitySubcomponent.Builder>() {
      @Override
      public MainActivityModule_ContributePrescriptionViewActivity.PrescriptionViewActivitySubcomponent.Builder get(
          ) {
        return new PrescriptionViewActivitySubcomponentBuilder();
      }
    };
    this.clinicInfoActivitySubcomponentBuilderProvider = new Provider<MainActivityModule_ContributeClinicInfoActivity.ClinicInfoActivitySubcomponent.Builder>() {
      @Override
      public MainActivityModule_ContributeClinicInfoActivity.ClinicInfoActivitySubcomponent.Builder get(
          ) {
        return new ClinicInfoActivitySubcomponentBuilder();
      }
    };
    this.notifictionListActivitySubcomponentBuilderProvider = new Provider<MainActivityModule_ContributeNotificationListActivity.NotifictionListActivitySubcomponent.Builder>() {
      @Override
      public MainActivityModule_ContributeNotificationListActivity.NotifictionListActivitySubcomponent.Builder get(
          ) {
        return new NotifictionListActivitySubcomponentBuilder();
      }
    };
    // This is the last of the 27 activity builder providers. The provider assignments that follow
    // depend on one another, so their order matters.
    this.introSliderActivitySubcomponentBuilderProvider = new Provider<MainActivityModule_ContributeIntroSliderActivity.IntroSliderActivitySubcomponent.Builder>() {
      @Override
      public MainActivityModule_ContributeIntroSliderActivity.IntroSliderActivitySubcomponent.Builder get(
          ) {
        return new IntroSliderActivitySubcomponentBuilder();
      }
    };
    // The APIService factory is created from the AppModule that Builder.build passed in. Wrapping
    // it in DoubleCheck makes the first get store the result for all later gets.
    this.provideApiServiceProvider = DoubleCheck.provider(AppModule_ProvideApiServiceFactory.create(appModuleParam));
    // Both view-model factories receive the memoized provider itself rather than an APIService
    // value. They reach the service through the same DoubleCheck instance.
    this.recipeListViewModelProvider = RecipeListViewModel_Factory.create(provideApiServiceProvider);
    this.detailViewModelProvider = DetailViewModel_Factory.create(provideApiServiceProvider);
    // The map builder is sized for two entries. Each put casts through the raw Provider so a
    // provider of a specific view-model type fits the Provider<ViewModel> value type. A new view
    // model needs its own put here, or it has no entry in the map MyViewModelFactory receives.
    this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(2).put(RecipeListViewModel.class, (Provider) recipeListViewModelProvider).put(DetailViewModel.class, (Provider) detailViewModelProvider).build();
    // Reads mapOfClassOfAndProviderOfViewModelProvider as assigned on the line above, then
    // memoizes the resulting factory provider.
    this.myViewModelFactoryProvider = DoubleCheck.provider(MyViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
  }

  // The only work this does is set MainApplication's dispatcher field. Activities are dispatched
  // only through the dispatcher handed over here.
  @Override
  public void inject(MainApplication mainApplication) {
    injectMainApplication(mainApplication);
  }

  // Calls getDispatchingAndroidInjectorOfActivity, so each inject builds a fresh map and a fresh
  // dispatcher. Injecting the same application twice replaces the first dispatcher with a new one
  // built over the same providers.
  private MainApplication injectMainApplication(MainApplication instance) {
    MainApplication_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfActivity());
    return instance;
  }

  // Collects the Application until build. Nothing in this file assigns appModule except build
  // itself, so build always creates a fresh AppModule.
  private static final class Builder implements AppComponent.Builder {
    private AppModule appModule;

    private Application application;

    @Override
    public AppComponent.Builder application(Application application) {
      // checkNotNull throws NullPointerException for a null Application, so build never sees a
      // null one passed in through this setter.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      // Defaulting the module here ensures the component has an AppModule from which to create the
      // APIService factory.
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      // Throws IllegalStateException when application() was never called, before any component is
      // constructed.
      Preconditions.checkBuilderRequirement(application, Application.class);
      return new DaggerAppComponent(appModule, application);
    }
  }

  // Holds the activity passed to seedInstance until build runs. The seed must be set first;
  // otherwise checkBuilderRequirement in build throws IllegalStateException.
  private final class SplashActivitySubcomponentBuilder extends MainActivityModule_ContributeSplashActivity.SplashActivitySubcomponent.Builder {
    private SplashActivity seedInstance;

    @Override
    public void seedInstance(SplashActivity instance) {
      // A null activity is rejected here with NullPointerException, so build only has to check
      // whether seedInstance was called at all.
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public MainActivityModule_ContributeSplashActivity.SplashActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, SplashActivity.class);
      return new SplashActivitySubcomponentImpl(seedInstance);
    }
  }

  // inject has an empty body, so injecting SplashActivity through this subcomponent sets none of
  // its fields.
  private final class SplashActivitySubcomponentImpl implements MainActivityModule_ContributeSplashActivity.SplashActivitySubcomponent {
    private SplashActivitySubcomponentImpl(SplashActivity seedInstance) {


    }

    @Override
    public void inject(SplashActivity activity) {
    }
  }

  // Same seed-then-build rules as the other activity builders. It is reached through
  // mainActivitySubcomponentBuilderProvider when the dispatcher handles a MainActivity.
  private final class MainActivitySubcomponentBuilder extends MainActivityModule_ContributeMainActivity.MainActivitySubcomponent.Builder {
    private MainActivity seedInstance;

    @Override
    public void seedInstance(MainActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public MainActivityModule_ContributeMainActivity.MainActivitySubcomponent build() {
      // Throws IllegalStateException if seedInstance was never called on this builder.
      Preconditions.checkBuilderRequirement(seedInstance, MainActivity.class);
      return new MainActivitySubcomponentImpl(seedInstance);
    }
  }

  // Handles the fragment level. Its initialize sets three fragment builder providers. Its inject
  // gives MainActivity a fragment dispatcher built from those three plus every activity provider
  // of the enclosing component. The fragment subcomponents are inner classes of this one, so each
  // belongs to one MainActivity subcomponent instance.
  private final class MainActivitySubcomponentImpl implements MainActivityModule_ContributeMainActivity.MainActivitySubcomponent {
    /**
     * Set by this subcomponent's initialize, which the constructor runs. These fields are
     * therefore non-null whenever the fragment map is built.
     */
    private Provider<FragmentInjectorModule_ContributeMainFragment.MainFragmentSubcomponent.Builder> mainFragmentSubcomponentBuilderProvider;

    private Provider<FragmentInjectorModule_ContributeRecipeListFragment.RecipeListFragmentSubcomponent.Builder> recipeListFragmentSubcomponentBuilderProvider;

    private Provider<FragmentInjectorModule_ContributeDetailFragment.DetailFragmentSubcomponent.Builder> detailFragmentSubcomponentBuilderProvider;

    /**
     * Constructed only by MainActivitySubcomponentBuilder.build, after the seed check passes. The
     * fragment providers are in place before inject can be called.
     */
    private MainActivitySubcomponentImpl(MainActivity seedInstance) {


      initialize(seedInstance);
    }

    /**
     * Produces 30 entries: the 27 activity providers read from the enclosing component's fields,
     * then the three fragment providers of this subcomponent. The DaggerAppComponent.this
     * qualifier is needed because this inner class declares a method of the same name. The outer
     * fields are already set, because the outer constructor ran its initialize before any
     * subcomponent existed. A class listed twice would make build() throw
     * IllegalArgumentException.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfFactoryOf(
        ) {
      return ImmutableMap.<Class<?>, Provider<AndroidInjector.Factory<?>>>builderWithExpectedSize(30)
          .put(SplashActivity.class, (Provider) DaggerAppComponent.this.splashActivitySubcomponentBuilderProvider)
          .put(MainActivity.class, (Provider) DaggerAppComponent.this.mainActivitySubcomponentBuilderProvider)
          .put(RegistrationActivity.class, (Provider) DaggerAppComponent.this.registrationActivitySubcomponentBuilderProvider)
          .put(ContactUsActivity.class, (Provider) DaggerAppComponent.this.contactUsActivitySubcomponentBuilderProvider)
          .put(LoginActivity.class, (Provider) DaggerAppComponent.this.loginActivitySubcomponentBuilderProvider)
          .put(RegistrationActivity2.class, (Provider) DaggerAppComponent.this.registrationActivity2SubcomponentBuilderProvider)
          .put(DashboardActivity.class, (Provider) DaggerAppComponent.this.dashboardActivitySubcomponentBuilderProvider)
          .put(ContactUsActivity2.class, (Provider) DaggerAppComponent.this.contactUsActivity2SubcomponentBuilderProvider)
          .put(PrescriptionActivity.class, (Provider) DaggerAppComponent.this.prescriptionActivitySubcomponentBuilderProvider)
          .put(UpdatePatientDataActivity.class, (Provider) DaggerAppComponent.this.updatePatientDataActivitySubcomponentBuilderProvider)
          .put(PatientReportActivity.class, (Provider) DaggerAppComponent.this.patientReportActivitySubcomponentBuilderProvider)
          .put(ReportViewActivity.class, (Provider) DaggerAppComponent.this.reportViewActivitySubcomponentBuilderProvider)
          .put(EditFeeOptionsActivity.class, (Provider) DaggerAppComponent.this.editFeeOptionsActivitySubcomponentBuilderProvider)
          .put(MyPrescriptionActivity.class, (Provider) DaggerAppComponent.this.myPrescriptionActivitySubcomponentBuilderProvider)
          .put(BillActivity.class, (Provider) DaggerAppComponent.this.billActivitySubcomponentBuilderProvider)
          .put(BillDetailActivity.class, (Provider) DaggerAppComponent.this.billDetailActivitySubcomponentBuilderProvider)
          .put(EditSignupInfoActivity.class, (Provider) DaggerAppComponent.this.editSignupInfoActivitySubcomponentBuilderProvider)
          .put(PatientDetailActivity.class, (Provider) DaggerAppComponent.this.patientDetailActivitySubcomponentBuilderProvider)
          .put(ClinicSettingActivity.class, (Provider) DaggerAppComponent.this.clinicSettingActivitySubcomponentBuilderProvider)
          .put(AdminSettingActivity.class, (Provider) DaggerAppComponent.this.adminSettingActivitySubcomponentBuilderProvider)
          .put(SettingsActivity.class, (Provider) DaggerAppComponent.this.settingsActivitySubcomponentBuilderProvider)
          .put(AllUsersActivity.class, (Provider) DaggerAppComponent.this.allUsersActivitySubcomponentBuilderProvider)
          .put(AppFeaturesActivity.class, (Provider) DaggerAppComponent.this.appFeaturesActivitySubcomponentBuilderProvider)
          .put(PrescriptionViewActivity.class, (Provider) DaggerAppComponent.this.prescriptionViewActivitySubcomponentBuilderProvider)
          .put(ClinicInfoActivity.class, (Provider) DaggerAppComponent.this.clinicInfoActivitySubcomponentBuilderProvider)
          .put(NotifictionListActivity.class, (Provider) DaggerAppComponent.this.notifictionListActivitySubcomponentBuilderProvider)
          .put(IntroSliderActivity.class, (Provider) DaggerAppComponent.this.introSliderActivitySubcomponentBuilderProvider)
          .put(MainFragment.class, (Provider) mainFragmentSubcomponentBuilderProvider)
          .put(RecipeListFragment.class, (Provider) recipeListFragmentSubcomponentBuilderProvider)
          .put(DetailFragment.class, (Provider) detailFragmentSubcomponentBuilderProvider)
          .build();
    }

    /**
     * Builds a new dispatcher per call over the combined map, with an empty String-keyed map. A
     * fragment is served only if its class is MainFragment, RecipeListFragment or DetailFragment.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf(), ImmutableMap.<String, Provider<AndroidInjector.Factory<?>>>of());
    }

    /**
     * Does for fragments what the outer initialize does for activities. Each provider returns a
     * new builder per get, so separate fragment injections never share a seed.
     */
    private void initialize(final MainActivity seedInstance) {
      this.mainFragmentSubcomponentBuilderProvider = new Provider<FragmentInjectorModule_ContributeMainFragment.MainFragmentSubcomponent.Builder>() {
        @Override
        public FragmentInjectorModule_ContributeMainFragment.MainFragmentSubcomponent.Builder get() {
          return new MainFragmentSubcomponentBuilder();
        }
      };
      this.recipeListFragmentSubcomponentBuilderProvider = new Provider<FragmentInjectorModule_ContributeRecipeListFragment.RecipeListFragmentSubcomponent.Builder>() {
        @Override
        public FragmentInjectorModule_ContributeRecipeListFragment.RecipeListFragmentSubcomponent.Builder get(
            ) {
          return new RecipeListFragmentSubcomponentBuilder();
        }
      };
      this.detailFragmentSubcomponentBuilderProvider = new Provider<FragmentInjectorModule_ContributeDetailFragment.DetailFragmentSubcomponent.Builder>() {
        @Override
        public FragmentInjectorModule_ContributeDetailFragment.DetailFragmentSubcomponent.Builder get(
            ) {
          return new DetailFragmentSubcomponentBuilder();
        }
      };
    }

    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    /**
     * Each inject of a MainActivity builds a new fragment dispatcher and stores it in the
     * activity. A MainActivity injected twice ends up with the second dispatcher, built over the
     * same providers.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      MainActivity_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfFragment());
      return instance;
    }

    /**
     * Created through mainFragmentSubcomponentBuilderProvider for each MainFragment injection.
     * build throws IllegalStateException if seedInstance was skipped.
     */
    private final class MainFragmentSubcomponentBuilder extends FragmentInjectorModule_ContributeMainFragment.MainFragmentSubcomponent.Builder {
      private MainFragment seedInstance;

      @Override
      public void seedInstance(MainFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }

      @Override
      public FragmentInjectorModule_ContributeMainFragment.MainFragmentSubcomponent build() {
        Preconditions.checkBuilderRequirement(seedInstance, MainFragment.class);
        return new MainFragmentSubcomponentImpl(seedInstance);
      }
    }

    /**
     * inject has an empty body, so MainFragment gets no fields from this component.
     */
    private final class MainFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeMainFragment.MainFragmentSubcomponent {
      private MainFragmentSubcomponentImpl(MainFragment seedInstance) {


      }

      @Override
      public void inject(MainFragment fragment) {
      }
    }

    /**
     * Created fresh for each RecipeListFragment injection. A null fragment is rejected in
     * seedInstance, and a missing seed is rejected in build.
     */
    private final class RecipeListFragmentSubcomponentBuilder extends FragmentInjectorModule_ContributeRecipeListFragment.RecipeListFragmentSubcomponent.Builder {
      private RecipeListFragment seedInstance;

      @Override
      public void seedInstance(RecipeListFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }

      @Override
      public FragmentInjectorModule_ContributeRecipeListFragment.RecipeListFragmentSubcomponent build(
          ) {
        Preconditions.checkBuilderRequirement(seedInstance, RecipeListFragment.class);
        return new RecipeListFragmentSubcomponentImpl(seedInstance);
      }
    }

    /**
     * The only fragment subcomponent here whose inject sets a field.
     */
    private final class RecipeListFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeRecipeListFragment.RecipeListFragmentSubcomponent {
      private RecipeListFragmentSubcomponentImpl(RecipeListFragment seedInstance) {


      }

      @Override
      public void inject(RecipeListFragment fragment) {
        injectRecipeListFragment(fragment);
      }

      /**
       * Reads myViewModelFactoryProvider from the root component, not from this MainActivity
       * subcomponent. The factory is therefore shared by every RecipeListFragment, whichever
       * MainActivity subcomponent injects it. The first get creates the factory, and later gets
       * return the stored instance.
       */
      private RecipeListFragment injectRecipeListFragment(RecipeListFragment instance) {
        RecipeListFragment_MembersInjector.injectViewModelFactory(instance, DaggerAppComponent.this.myViewModelFactoryProvider.get());
        return instance;
      }
    }

    /**
     * Reached through detailFragmentSubcomponentBuilderProvider. It keeps the same seed rules as
     * the other fragment builders.
     */
    private final class DetailFragmentSubcomponentBuilder extends FragmentInjectorModule_ContributeDetailFragment.DetailFragmentSubcomponent.Builder {
      private DetailFragment seedInstance;

      @Override
      public void seedInstance(DetailFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }

      @Override
      public FragmentInjectorModule_ContributeDetailFragment.DetailFragmentSubcomponent build() {
        Preconditions.checkBuilderRequirement(seedInstance, DetailFragment.class);
        return new DetailFragmentSubcomponentImpl(seedInstance);
      }
    }

    /**
     * inject is empty, so DetailFragment gets nothing from this component directly.
     * DetailViewModel still has an entry in the view-model map that MyViewModelFactory receives.
     */
    private final class DetailFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeDetailFragment.DetailFragmentSubcomponent {
      private DetailFragmentSubcomponentImpl(DetailFragment seedInstance) {


      }

      @Override
      public void inject(DetailFragment fragment) {
      }
    }
  }

  // registrationActivitySubcomponentBuilderProvider returns a new builder for each
  // RegistrationActivity injection, so its seed field holds only one activity.
  private final class RegistrationActivitySubcomponentBuilder extends MainActivityModule_ContributeResgistrationActivity.RegistrationActivitySubcomponent.Builder {
    private RegistrationActivity seedInstance;

    @Override
    public void seedInstance(RegistrationActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public MainActivityModule_ContributeResgistrationActivity.RegistrationActivitySubcomponent build(
        ) {
      Preconditions.checkBuilderRequirement(seedInstance, RegistrationActivity.class);
      return new RegistrationActivitySubcomponentImpl(seedInstance);
    }
  }

  // The inject body is empty, so RegistrationActivity has no fields set by this component.
  private final class RegistrationActivitySubcomponentImpl implements MainActivityModule_ContributeResgistrationActivity.RegistrationActivitySubcomponent {
    private RegistrationActivitySubcomponentImpl(RegistrationActivity seedInstance) {


    }

    @Override
    public void inject(RegistrationActivity activity) {
    }
  }

  // seedInstance must run before build, because checkBuilderRequirement throws
  // IllegalStateException while the field is still null.
  private final class ContactUsActivitySubcomponentBuilder extends MainActivityModule_ContributeContactUsActivity.ContactUsActivitySubcomponent.Builder {
    private ContactUsActivity seedInstance;

    @Override
    public void seedInstance(ContactUsActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public MainActivityModule_ContributeContactUsActivity.ContactUsActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, ContactUsActivity.class);
      return new ContactUsActivitySubcomponentImpl(seedInstance);
    }
  }

  // Injection is a no-op for ContactUsActivity. Adding an injected field to it would need a body
  // in this inject that sets the field.
  private final class ContactUsActivitySubcomponentImpl implements MainActivityModule_ContributeContactUsActivity.ContactUsActivitySubcomponent {
    private ContactUsActivitySubcomponentImpl(ContactUsActivity seedInstance) {


    }

    @Override
    public void inject(ContactUsActivity activity) {
    }
  }

  // Both activity maps key this builder's provider under LoginActivity.class, so the dispatcher
  // reaches it through the activity's runtime class.
  private final class LoginActivitySubcomponentBuilder extends MainActivityModule_ContributeLoginActivity.LoginActivitySubcomponent.Builder {
    private LoginActivity seedInstance;

    @Override
    public void seedInstance(LoginActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public MainActivityModule_ContributeLoginActivity.LoginActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, LoginActivity.class);
      return new LoginActivitySubcomponentImpl(seedInstance);
    }
  }

  // No fields are injected. LoginActivity passes through the dispatcher only to run this empty
  // inject.
  private final class LoginActivitySubcomponentImpl implements MainActivityModule_ContributeLoginActivity.LoginActivitySubcomponent {
    private LoginActivitySubcomponentImpl(LoginActivity seedInstance) {


    }

    @Override
    public void inject(LoginActivity activity) {
    }
  }

  // Null was already rejected in seedInstance, so checkBuilderRequirement in build only catches a
  // builder whose seedInstance was never called.
  private final class RegistrationActivity2SubcomponentBuilder extends MainActivityModule_ContributeRegistrationActivity2.RegistrationActivity2Subcomponent.Builder {
    private RegistrationActivity2 seedInstance;

    @Override
    public void seedInstance(RegistrationActivity2 instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public MainActivityModule_ContributeRegistrationActivity2.RegistrationActivity2Subcomponent build(
        ) {
      Preconditions.checkBuilderRequirement(seedInstance, RegistrationActivity2.class);
      return new RegistrationActivity2SubcomponentImpl(seedInstance);
    }
  }

  // The empty inject leaves RegistrationActivity2 untouched.
  private final class RegistrationActivity2SubcomponentImpl implements MainActivityModule_ContributeRegistrationActivity2.RegistrationActivity2Subcomponent {
    private RegistrationActivity2SubcomponentImpl(RegistrationActivity2 seedInstance) {


    }

    @Override
    public void inject(RegistrationActivity2 activity) {
    }
  }

  // The provider hands out a new builder per get, so DashboardActivity injections never see each
  // other's seeds.
  private final class DashboardActivitySubcomponentBuilder extends MainActivityModule_ContributeDashboardActivity.DashboardActivitySubcomponent.Builder {
    private DashboardActivity seedInstance;

    @Override
    public void seedInstance(DashboardActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public MainActivityModule_ContributeDashboardActivity.DashboardActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, DashboardActivity.class);
      return new DashboardActivitySubcomponentImpl(seedInstance);
    }
  }

  // DashboardActivity gets no fields from this component, because inject has no body.
  private final class DashboardActivitySubcomponentImpl implements MainActivityModule_ContributeDashboardActivity.DashboardActivitySubcomponent {
    private DashboardActivitySubcomponentImpl(DashboardActivity seedInstance) {


    }

    @Override
    public void inject(DashboardActivity activity) {
    }
  }

  // Same contract as the other builders: seed with a non-null ContactUsActivity2, then build, or
  // the call throws.
  private final class ContactUsActivity2SubcomponentBuilder extends MainActivityModule_ContributeContactUsActivity2.ContactUsActivity2Subcomponent.Builder {
    private ContactUsActivity2 seedInstance;

    @Override
    public void seedInstance(ContactUsActivity2 instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public MainActivityModule_ContributeContactUsActivity2.ContactUsActivity2Subcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, ContactUsActivity2.class);
      return new ContactUsActivity2SubcomponentImpl(seedInstance);
    }
  }

  // An empty inject, like the subcomponent for the other contact activity.
  private final class ContactUsActivity2SubcomponentImpl implements MainActivityModule_ContributeContactUsActivity2.ContactUsActivity2Subcomponent {
    private ContactUsActivity2SubcomponentImpl(ContactUsActivity2 seedInstance) {


    }

    @Override
    public void inject(ContactUsActivity2 activity) {
    }
  }

  // Keyed under PrescriptionActivity.class in both activity maps; seed and build follow the shared
  // rules.
  private final class PrescriptionActivitySubcomponentBuilder extends MainActivityModule_ContributePrescriptionActivity.PrescriptionActivitySubcomponent.Builder {
    private PrescriptionActivity seedInstance;

    @Override
    public void seedInstance(PrescriptionActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public MainActivityModule_ContributePrescriptionActivity.PrescriptionActivitySubcomponent build(
        ) {
      Preconditions.checkBuilderRequirement(seedInstance, PrescriptionActivity.class);
      return new PrescriptionActivitySubcomponentImpl(seedInstance);
    }
  }

  // PrescriptionActivity receives nothing from this component.
  private final class PrescriptionActivitySubcomponentImpl implements MainActivityModule_ContributePrescriptionActivity.PrescriptionActivitySubcomponent {
    private PrescriptionActivitySubcomponentImpl(PrescriptionActivity seedInstance) {


    }

    @Override
    public void inject(PrescriptionActivity activity) {
    }
  }

  // Built per UpdatePatientDataActivity injection. A null activity fails in seedInstance with
  // NullPointerException.
  private final class UpdatePatientDataActivitySubcomponentBuilder extends MainActivityModule_ContributeUpdatePatientDataActivity.UpdatePatientDataActivitySubcomponent.Builder {
    private UpdatePatientDataActivity seedInstance;

    @Override
    public void seedInstance(UpdatePatientDataActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public MainActivityModule_ContributeUpdatePatientDataActivity.UpdatePatientDataActivitySubcomponent build(
        ) {
      Preconditions.checkBuilderRequirement(seedInstance, UpdatePatientDataActivity.class);
      return new UpdatePatientDataActivitySubcomponentImpl(seedInstance);
    }
  }

  // The empty inject sets no fields on UpdatePatientDataActivity.
  private final class UpdatePatientDataActivitySubcomponentImpl implements MainActivityModule_ContributeUpdatePatientDataActivity.UpdatePatientDataActivitySubcomponent {
    private UpdatePatientDataActivitySubcomponentImpl(UpdatePatientDataActivity seedInstance) {


    }

    @Override
    public void inject(UpdatePatientDataActivity activity) {
    }
  }

  // The dispatcher reaches this builder through patientReportActivitySubcomponentBuilderProvider,
  // which returns a new one each time.
  private final class PatientReportActivitySubcomponentBuilder extends MainActivityModule_ContributePatientReport.PatientReportActivitySubcomponent.Builder {
    private PatientReportActivity seedInstance;

    @Override
    public void seedInstance(PatientReportActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public MainActivityModule_ContributePatientReport.PatientReportActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, PatientReportActivity.class);
      return new PatientReportActivitySubcomponentImpl(seedInstance);
    }
  }

  // No members of PatientReportActivity are injected here.
  private final class PatientReportActivitySubcomponentImpl implements MainActivityModule_ContributePatientReport.PatientReportActivitySubcomponent {
    private PatientReportActivitySubcomponentImpl(PatientReportActivity seedInstance) {


    }

    @Override
    public void inject(PatientReportActivity activity) {
    }
  }

  // Same seed-then-build rules; build throws IllegalStateException without a seed.
  private final class ReportViewActivitySubcomponentBuilder extends MainActivityModule_ContributeReportView.ReportViewActivitySubcomponent.Builder {
    private ReportViewActivity seedInstance;

    @Override
    public void seedInstance(ReportViewActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public MainActivityModule_ContributeReportView.ReportViewActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, ReportViewActivity.class);
      return new ReportViewActivitySubcomponentImpl(seedInstance);
    }
  }

  // ReportViewActivity is left as it was, because inject has no body.
  private final class ReportViewActivitySubcomponentImpl implements MainActivityModule_ContributeReportView.ReportViewActivitySubcomponent {
    private ReportViewActivitySubcomponentImpl(ReportViewActivity seedInstance) {


    }

    @Override
    public void inject(ReportViewActivity activity) {
    }
  }

  // Keyed under EditFeeOptionsActivity.class in both maps, whatever the module type is named.
  private final class EditFeeOptionsActivitySubcomponentBuilder extends MainActivityModule_ContributFeeOptionsActivity.EditFeeOptionsActivitySubcomponent.Builder {
    private EditFeeOptionsActivity seedInstance;

    @Override
    public void seedInstance(EditFeeOptionsActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public MainActivityModule_ContributFeeOptionsActivity.EditFeeOptionsActivitySubcomponent build(
        ) {
      Preconditions.checkBuilderRequirement(seedInstance, EditFeeOptionsActivity.class);
      return new EditFeeOptionsActivitySubcomponentImpl(seedInstance);
    }
  }

  // No fields are set on EditFeeOptionsActivity.
  private final class EditFeeOptionsActivitySubcomponentImpl implements MainActivityModule_ContributFeeOptionsActivity.EditFeeOptionsActivitySubcomponent {
    private EditFeeOptionsActivitySubcomponentImpl(EditFeeOptionsActivity seedInstance) {


    }

    @Override
    public void inject(EditFeeOptionsActivity activity) {
    }
  }

  // Like the other builders, this one is created per injection and holds one seed.
  private final class MyPrescriptionActivitySubcomponentBuilder extends MainActivityModule_ContributMyPrescriptionActivity.MyPrescriptionActivitySubcomponent.Builder {
    private MyPrescriptionActivity seedInstance;

    @Override
    public void seedInstance(MyPrescriptionActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public MainActivityModule_ContributMyPrescriptionActivity.MyPrescriptionActivitySubcomponent build(
        ) {
      Preconditions.checkBuilderRequirement(seedInstance, MyPrescriptionActivity.class);
      return new MyPrescriptionActivitySubcomponentImpl(seedInstance);
    }
  }

  // MyPrescriptionActivity gets an empty inject.
  private final class MyPrescriptionActivitySubcomponentImpl implements MainActivityModule_ContributMyPrescriptionActivity.MyPrescriptionActivitySubcomponent {
    private MyPrescriptionActivitySubcomponentImpl(MyPrescriptionActivity seedInstance) {


    }

    @Override
    public void inject(MyPrescriptionActivity activity) {
    }
  }

  // A null BillActivity is rejected in seedInstance; a missing seed is rejected in build.
  private final class BillActivitySubcomponentBuilder extends MainActivityModule_ContributeBillActivity.BillActivitySubcomponent.Builder {
    private BillActivity seedInstance;

    @Override
    public void seedInstance(BillActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public MainActivityModule_ContributeBillActivity.BillActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, BillActivity.class);
      return new BillActivitySubcomponentImpl(seedInstance);
    }
  }

  // The empty inject sets nothing on BillActivity.
  private final class BillActivitySubcomponentImpl implements MainActivityModule_ContributeBillActivity.BillActivitySubcomponent {
    private BillActivitySubcomponentImpl(BillActivity seedInstance) {


    }

    @Override
    public void inject(BillActivity activity) {
    }
  }

  // Reached by BillDetailActivity's class through its own provider, separate from BillActivity's
  // entry.
  private final class BillDetailActivitySubcomponentBuilder extends MainActivityModule_ContributeBillDetailActivity.BillDetailActivitySubcomponent.Builder {
    private BillDetailActivity seedInstance;

    @Override
    public void seedInstance(BillDetailActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public MainActivityModule_ContributeBillDetailActivity.BillDetailActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, BillDetailActivity.class);
      return new BillDetailActivitySubcomponentImpl(seedInstance);
    }
  }

  // BillDetailActivity receives no fields from this component.
  private final class BillDetailActivitySubcomponentImpl implements MainActivityModule_ContributeBillDetailActivity.BillDetailActivitySubcomponent {
    private BillDetailActivitySubcomponentImpl(BillDetailActivity seedInstance) {


    }

    @Override
    public void inject(BillDetailActivity activity) {
    }
  }

  // Reached under EditSignupInfoActivity.class; seed and build follow the shared rules.
  private final class EditSignupInfoActivitySubcomponentBuilder extends MainActivityModule_ContributeEditSignup.EditSignupInfoActivitySubcomponent.Builder {
    private EditSignupInfoActivity seedInstance;

    @Override
    public void seedInstance(EditSignupInfoActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public MainActivityModule_ContributeEditSignup.EditSignupInfoActivitySubcomponent build(
        ) {
      Preconditions.checkBuilderRequirement(seedInstance, EditSignupInfoActivity.class);
      return new EditSignupInfoActivitySubcomponentImpl(seedInstance);
    }
  }

  // The empty inject leaves EditSignupInfoActivity untouched.
  private final class EditSignupInfoActivitySubcomponentImpl implements MainActivityModule_ContributeEditSignup.EditSignupInfoActivitySubcomponent {
    private EditSignupInfoActivitySubcomponentImpl(EditSignupInfoActivity seedInstance) {


    }

    @Override
    public void inject(EditSignupInfoActivity activity) {
    }
  }

  // A new builder is created for each PatientDetailActivity injection.
  private final class PatientDetailActivitySubcomponentBuilder extends MainActivityModule_ContributePatientDetail.PatientDetailActivitySubcomponent.Builder {
    private PatientDetailActivity seedInstance;

    @Override
    public void seedInstance(PatientDetailActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public MainActivityModule_ContributePatientDetail.PatientDetailActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, PatientDetailActivity.class);
      return new PatientDetailActivitySubcomponentImpl(seedInstance);
    }
  }

  // PatientDetailActivity has no fields set here.
  private final class PatientDetailActivitySubcomponentImpl implements MainActivityModule_ContributePatientDetail.PatientDetailActivitySubcomponent {
    private PatientDetailActivitySubcomponentImpl(PatientDetailActivity seedInstance) {


    }

    @Override
    public void inject(PatientDetailActivity activity) {
    }
  }

  // build throws IllegalStateException if seedInstance was not called with a ClinicSettingActivity
  // first.
  private final class ClinicSettingActivitySubcomponentBuilder extends MainActivityModule_ContributeClinicSetting.ClinicSettingActivitySubcomponent.Builder {
    private ClinicSettingActivity seedInstance;

    @Override
    public void seedInstance(ClinicSettingActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public MainActivityModule_ContributeClinicSetting.ClinicSettingActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, ClinicSettingActivity.class);
      return new ClinicSettingActivitySubcomponentImpl(seedInstance);
    }
  }

  // ClinicSettingActivity gets an empty inject.
  private final class ClinicSettingActivitySubcomponentImpl implements MainActivityModule_ContributeClinicSetting.ClinicSettingActivitySubcomponent {
    private ClinicSettingActivitySubcomponentImpl(ClinicSettingActivity seedInstance) {


    }

    @Override
    public void inject(ClinicSettingActivity activity) {
    }
  }

  // Same seed contract; the provider returns a new builder per get.
  private final class AdminSettingActivitySubcomponentBuilder extends MainActivityModule_ContributeAdminSetting.AdminSettingActivitySubcomponent.Builder {
    private AdminSettingActivity seedInstance;

    @Override
    public void seedInstance(AdminSettingActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public MainActivityModule_ContributeAdminSetting.AdminSettingActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, AdminSettingActivity.class);
      return new AdminSettingActivitySubcomponentImpl(seedInstance);
    }
  }

  // Nothing on AdminSettingActivity is injected.
  private final class AdminSettingActivitySubcomponentImpl implements MainActivityModule_ContributeAdminSetting.AdminSettingActivitySubcomponent {
    private AdminSettingActivitySubcomponentImpl(AdminSettingActivity seedInstance) {


    }

    @Override
    public void inject(AdminSettingActivity activity) {
    }
  }

  // Keyed under SettingsActivity.class, which is separate from ClinicSettingActivity and
  // AdminSettingActivity in the maps.
  private final class SettingsActivitySubcomponentBuilder extends MainActivityModule_ContributeSettingActivity.SettingsActivitySubcomponent.Builder {
    private SettingsActivity seedInstance;

    @Override
    public void seedInstance(SettingsActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public MainActivityModule_ContributeSettingActivity.SettingsActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, SettingsActivity.class);
      return new SettingsActivitySubcomponentImpl(seedInstance);
    }
  }

  // SettingsActivity has an empty inject.
  private final class SettingsActivitySubcomponentImpl implements MainActivityModule_ContributeSettingActivity.SettingsActivitySubcomponent {
    private SettingsActivitySubcomponentImpl(SettingsActivity seedInstance) {


    }

    @Override
    public void inject(SettingsActivity activity) {
    }
  }

  // The seed is set once per builder, and each AllUsersActivity injection gets its own builder.
  private final class AllUsersActivitySubcomponentBuilder extends MainActivityModule_ContributeAllUsersActivity.AllUsersActivitySubcomponent.Builder {
    private AllUsersActivity seedInstance;

    @Override
    public void seedInstance(AllUsersActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public MainActivityModule_ContributeAllUsersActivity.AllUsersActivitySubcomponent build() {
      Preconditions.checkBuilderRequirement(seedInstance, AllUsersActivity.class);
      return new AllUsersActivitySubcomponentImpl(seedInstance);
    }
  }

  // No fields are set on AllUsersActivity.
  private final class AllUsersActivitySubcomponentImpl implements MainActivityModule_ContributeAllUsersActivity.AllUsersActivitySubcomponent {
    private AllUsersActivitySubcomponentImpl(AllUsersActivity seedInstance) {


    }

    @Override
    public void inject(AllUsersActivity activity) {
    }
  }

  // Same seed-then-build rules for AppFeaturesActivity.
  private final class AppFeaturesActivitySubcomponentBuilder extends MainActivityModule_ContributeAppFeaturesActivity.AppFeaturesActivitySubcomponent.Builder {
    private AppFeaturesActivity seedInstance;

    @Override
    public void seedInstance(AppFeaturesActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public MainActivityModule_ContributeAppFeaturesActivity.AppFeaturesActivitySubcomponent build(
        ) {
      Preconditions.checkBuilderRequirement(seedInstance, AppFeaturesActivity.class);
      return new AppFeaturesActivitySubcomponentImpl(seedInstance);
    }
  }

  // AppFeaturesActivity receives nothing from this component.
  private final class AppFeaturesActivitySubcomponentImpl implements MainActivityModule_ContributeAppFeaturesActivity.AppFeaturesActivitySubcomponent {
    private AppFeaturesActivitySubcomponentImpl(AppFeaturesActivity seedInstance) {


    }

    @Override
    public void inject(AppFeaturesActivity activity) {
    }
  }

  // Reached through prescriptionViewActivitySubcomponentBuilderProvider, separately from the two
  // other prescription activity entries.
  private final class PrescriptionViewActivitySubcomponentBuilder extends MainActivityModule_ContributePrescriptionViewActivity.PrescriptionViewActivitySubcomponent.Builder {
    private PrescriptionViewActivity seedInstance;

    @Override
    public void seedInstance(PrescriptionViewActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public MainActivityModule_ContributePrescriptionViewActivity.PrescriptionViewActivitySubcomponent build(
        ) {
      Preconditions.checkBuilderRequirement(seedInstance, PrescriptionViewActivity.class);
      return new PrescriptionViewActivitySubcomponentImpl(seedInstance);
    }
  }

  // PrescriptionViewActivity has an empty inject.
  private final class PrescriptionViewActivitySubcomponentImpl implements MainActivityModule_ContributePrescriptionViewActivity.PrescriptionViewActivitySubcomponent {
    private PrescriptionViewActivitySubcomponentImpl(PrescriptionViewActivity seedInstance) {


    }

    @Override
    public void inject(PrescriptionViewActivity activity) {
    }
  }

  // A null ClinicInfoActivity fails in seedInstance; an unseeded builder fails in build.
  private final class ClinicInfoActivitySubcomponentBuilder extends MainActivityModule_ContributeClinicInfoActivity.ClinicInfoActivitySubcomponent.Builder {
    private ClinicInfoActivity seedInstance;

    @Override
    public void seedInstance(ClinicInfoActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public MainActivityModule_ContributeClinicInfoActivity.ClinicInfoActivitySubcomponent build(
        ) {
      Preconditions.checkBuilderRequirement(seedInstance, ClinicInfoActivity.class);
      return new ClinicInfoActivitySubcomponentImpl(seedInstance);
    }
  }

  // ClinicInfoActivity gets no injected fields.
  private final class ClinicInfoActivitySubcomponentImpl implements MainActivityModule_ContributeClinicInfoActivity.ClinicInfoActivitySubcomponent {
    private ClinicInfoActivitySubcomponentImpl(ClinicInfoActivity seedInstance) {


    }

    @Override
    public void inject(ClinicInfoActivity activity) {
    }
  }

  // The map key is NotifictionListActivity.class, exactly as the class is spelled, so lookups
  // match that class.
  private final class NotifictionListActivitySubcomponentBuilder extends MainActivityModule_ContributeNotificationListActivity.NotifictionListActivitySubcomponent.Builder {
    private NotifictionListActivity seedInstance;

    @Override
    public void seedInstance(NotifictionListActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public MainActivityModule_ContributeNotificationListActivity.NotifictionListActivitySubcomponent build(
        ) {
      Preconditions.checkBuilderRequirement(seedInstance, NotifictionListActivity.class);
      return new NotifictionListActivitySubcomponentImpl(seedInstance);
    }
  }

  // The empty inject sets nothing on NotifictionListActivity.
  private final class NotifictionListActivitySubcomponentImpl implements MainActivityModule_ContributeNotificationListActivity.NotifictionListActivitySubcomponent {
    private NotifictionListActivitySubcomponentImpl(NotifictionListActivity seedInstance) {


    }

    @Override
    public void inject(NotifictionListActivity activity) {
    }
  }

  // This is the last activity builder; it follows the same seed-then-build rules as the rest.
  private final class IntroSliderActivitySubcomponentBuilder extends MainActivityModule_ContributeIntroSliderActivity.IntroSliderActivitySubcomponent.Builder {
    private IntroSliderActivity seedInstance;

    @Override
    public void seedInstance(IntroSliderActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public MainActivityModule_ContributeIntroSliderActivity.IntroSliderActivitySubcomponent build(
        ) {
      Preconditions.checkBuilderRequirement(seedInstance, IntroSliderActivity.class);
      return new IntroSliderActivitySubcomponentImpl(seedInstance);
    }
  }

  // IntroSliderActivity receives no fields, because inject has no body.
  private final class IntroSliderActivitySubcomponentImpl implements MainActivityModule_ContributeIntroSliderActivity.IntroSliderActivitySubcomponent {
    private IntroSliderActivitySubcomponentImpl(IntroSliderActivity seedInstance) {


    }

    @Override
    public void inject(IntroSliderActivity activity) {
    }
  }
}
