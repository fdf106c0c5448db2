package com.lorsalor.patient.view.IntroActivity;

import com.lorsalor.patient.view.AppFeaturesActivity;

/**
 * The intro screen's name; AppFeaturesActivity does its job. Kept as its own class for its entry
 * in the injector map.
 */
public class IntroSliderActivity extends AppFeaturesActivity {}
