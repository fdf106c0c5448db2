/*
 * Keeps one lazily created instance that holds an internet-available flag. The first getInstance
 * call subscribes to network connectivity changes, and every later emission rewrites the flag.
 * Each emission also requests the FCM push key while none is stored yet.
 */
package com.lorsalor.patient.utils;

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.lorsalor.patient.app.MainApplication;
import com.lorsalor.patient.firebase.MyFirebaseMessagingService;
import com.lorsalor.patient.prefs.Prefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UtilityClass {

    private static UtilityClass instance=null;

    public Boolean getInternetConnected() {
        return internetConnected;
    }

    public void setInternetConnected(Boolean internetConnected) {
        this.internetConnected = internetConnected;
    }

    /**
     * Defaults to true, so callers that read the flag before the first connectivity emission
     * assume the device is online.
     */
    private Boolean internetConnected= true;

    private UtilityClass() {
    }

    public static UtilityClass getInstance() {
        if (instance == null) {
            instance = new UtilityClass();

            // The instance is assigned before subscribing, so the callbacks' getInstance calls
            // return this object instead of creating another one, and the subscription is made
            // only once.
            listenToConnectivity();

        }
        return instance;
    }

    private static void listenToConnectivity(){

        // Connectivity is observed on the io scheduler and delivered on the main thread, so the
        // flag is written from the main thread.
        ReactiveNetwork.observeNetworkConnectivity(MainApplication.Companion.getContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(connectivity -> {
                    // Fetch the FCM push key if none is stored yet
                    if ("".equals(Prefs.getPushKey(MainApplication.Companion.getContext()))) {
                        MyFirebaseMessagingService.Companion.getFCMPushKey(MainApplication.Companion.getContext());
                    }

                    getInstance().setInternetConnected(connectivity.available());

                }, error->{
                        // An error ends the RxJava stream, so after this the flag stays false
                        // because no further updates arrive.
                        getInstance().setInternetConnected(false);
                });
        
    }
}
