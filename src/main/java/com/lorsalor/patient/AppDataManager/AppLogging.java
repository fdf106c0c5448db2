/*
 * Writes tagged lines to a per-day log file in app storage, prunes or uploads old log files, and
 * records device details. Each appendLog call starts its own thread. That thread opens the day's
 * file in append mode and adds one tab-separated line built from a timestamp, the tag, class, line
 * number, message and network state. removePrevLogs scans the same directory on a background
 * thread. It deletes logs more than thirty days old and hands logs eight to thirty days old to
 * AppDataManager for upload. getLogDirectory supplies the directory both rely on.
 */
package com.lorsalor.patient.AppDataManager;

import android.os.Build;

import com.lorsalor.patient.app.MainApplication;
import com.lorsalor.patient.constant.Constant;
import com.lorsalor.patient.prefs.Prefs;
import com.lorsalor.patient.view.dashboard.DashboardActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AppLogging {
    /**
     * Returns at once and does the write on a new thread. If creating or writing the file fails,
     * the exception is only printed, so callers never see it.
     */
    public static void appendLog(String message, String class_name, Constant.AppLogTag appLogTagEnum, int lineNumber) {
        new Thread(new Runnable() {
            public void run() {

                // The file name is the current day in dd_MM_yyyy form plus _log.file. All calls on
                // one day therefore share a file, and removePrevLogs can parse the day back out of
                // the name.
                String date = new SimpleDateFormat("dd_MM_yyyy", Locale.getDefault()).format(new Date());

                final String logFileName = date + "_log.file";
                File logFile = new File(getLogDirectory(), logFileName);
                // A failed create is only printed; FileWriter below opens the file again and
                // creates it when absent.
                if (!logFile.exists()) {
                    try {
                        logFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    String clinic_code;
                    if (DashboardActivity.clinic == null) {
                        clinic_code = "";
                    } else {
                        clinic_code = DashboardActivity.clinic.getClinic_code();
                    }

                    String userName;
                    if (DashboardActivity.currentUser == null) {
                        userName = "";
                    } else {
                        userName = DashboardActivity.currentUser.patient_name;
                    }

                    String connectionStatus = "ONLINE";
                    // Network shows OFFLINE whenever the online preference is off, and ONLINE
                    // otherwise.
                    if(Prefs.getIsOnlineEnabled(MainApplication.Companion.getContext())) {
                        connectionStatus="ONLINE";
                    } else {
                        connectionStatus="OFFLINE";
                    }

                    // The line timestamp uses dd-MM-yyyy_HH_mm_ss, a different pattern from the
                    // file name's day string.
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy_HH_mm_ss", Locale.getDefault());
                    String formattedDate = formatter.format(new Date());

                    String logMessage = formattedDate + "\t" + "Tag: [" + appLogTagEnum.getTag()  + "]\t" + "Class: " + class_name + "\t" + "Line: " + lineNumber + "\t" + "Message: " + message+"\t"+"Network: "+connectionStatus;
                    // Opened in append mode so the day's earlier lines are kept; newLine adds the
                    // platform line separator.
                    BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
                    buf.append(logMessage);
                    buf.newLine();
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs on a background thread. Each file whose name contains _log is aged in days, from the
     * date in its name to today.
     */
    public static void removePrevLogs() {
        new Thread(new Runnable() {
            public void run() {
                File directory = getLogDirectory();
                File[] files = directory.listFiles();
                if (files == null) {
                    return;
                }
                // Counts only uploaded files, giving each one a distinct upload name that ends in
                // _log_file_1, then _log_file_2, and so on.
                int file_number = 1;
                for (int i = 0; i < files.length; i++) {
                    String fileName = files[i].getName();
                    if (fileName.contains("_log")) {
                        String fileNameWithoutExtension = fileName.replaceAll("_log.file", "");

                        String date = new SimpleDateFormat("dd_MM_yyyy", Locale.getDefault()).format(new Date());



                        Date date_passed = null;
                        Date date_today = null;
                        try {
                            date_today = new SimpleDateFormat("dd_MM_yyyy").parse(date);
                            date_passed = new SimpleDateFormat("dd_MM_yyyy").parse(fileNameWithoutExtension);

                        Calendar date1 = Calendar.getInstance();
                        date1.setTime(date_today);

                        Calendar date2 = Calendar.getInstance();
                        date2.setTime(date_passed);
                        long diff = date1.getTimeInMillis() - date2.getTimeInMillis();

                        // toDays truncates toward zero. A file named 31 days back gives 31 and is
                        // deleted, one named 10 days back gives 10 and is uploaded, and one 7 or
                        // fewer days back is kept. A file in the upload range is uploaded again on
                        // every run until it passes 30 days.
                        long dayCount = TimeUnit.MILLISECONDS.toDays(diff);
                        if (dayCount > 30) {
                            files[i].delete();
                        } else if (dayCount > 7) {

                            String temp_file_name = (Prefs.getLoginUserId(MainApplication.Companion.getContext()) + "_log_" + "file_" + file_number++);
                            AppDataManager.Companion.uploadLogsToFirebase(files[i], temp_file_name);

                        }
                        } catch (ParseException e) {
                            // A name that does not parse as a date is skipped and left on disk.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Builds one tab-separated line of OS, build and app version details. It prints that line and
     * appends it to the day's log under the device-info tag.
     */
    public static void logDeviceInfo(String version) {
        StringBuilder builder = new StringBuilder();
        builder.append("VERSION.RELEASE : ").append(Build.VERSION.RELEASE)
                .append("\tVERSION.INCREMENTAL : ").append(Build.VERSION.INCREMENTAL)
                .append("\tApp Version : ").append(version)
                .append("\tVERSION.SDK.NUMBER : ").append(Build.VERSION.SDK_INT)
                .append("\tBRAND : ").append(Build.BRAND)
                .append("\tDISPLAY : ").append(Build.DISPLAY)
                .append("\tMANUFACTURER : ").append(Build.MANUFACTURER)
                .append("\tMODEL : ").append(Build.MODEL)
                .append("\tPRODUCT : ").append(Build.PRODUCT)
                .append("\tTIME : ").append(Build.TIME)
                .append("\tTYPE : ").append(Build.TYPE)
                .append("\tUNKNOWN : ").append(Build.UNKNOWN)
                .append("\tUSER : ").append(Build.USER);

        System.out.println("Device Details \n" + builder);

        AppLogging.appendLog(builder.toString(), "", Constant.AppLogTag.DEVICE_INFO, 141);
    }

    private static File getLogDirectory() {
        // Files live in "LorsaLor" under getFilesDir; the directory is created when missing.
        File directory = new File(MainApplication.Companion.getContext().getFilesDir(), "LorsaLor");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    /**
     * Returns six copies of the same emoji, each preceded by two spaces, followed by ------->.
     */
    public static String getEmojiByUnicode() {
        String emojis = "";
        for (int i = 0; i <= 5; i++) {
            int unicode = 0x1F60A; // smiling face with smiling eyes
            emojis += "  " + new String(Character.toChars(unicode));
        }
        emojis += "------->";
        return emojis;
    }

}
