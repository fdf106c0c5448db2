package com.lorsalor.patient.view.contactus;

/**
 * The contact screen's name; ContactUsActivity2 does its job. Kept as its own class for its entry
 * in the injector map.
 */
public class ContactUsActivity extends ContactUsActivity2 {}
