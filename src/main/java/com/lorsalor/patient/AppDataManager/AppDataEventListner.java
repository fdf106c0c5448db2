package com.lorsalor.patient.AppDataManager;

import com.lorsalor.patient.constant.Constant;

import java.text.ParseException;

/**
 * Implementations may throw ParseException, so callers of onDataLoaded must handle it.
 */
public interface AppDataEventListner {

    // This callback will be invoked every time data event loaded.
    void onDataLoaded(Constant.AppDataEventType appDataEventTypeEnum) throws ParseException;
}
