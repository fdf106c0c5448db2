package com.lorsalor.patient.view;

/**
 * Clinic codes run GP-1, GP-2, ...; the next code follows the current one (GP-1 when none).
 */
public class GetIdOfPatient {

    public String genrateClinicCodeID(String current) {
        int number = current == null ? 0 : Integer.parseInt(current.replace("GP-", ""));
        return "GP-" + (number + 1);
    }
}
