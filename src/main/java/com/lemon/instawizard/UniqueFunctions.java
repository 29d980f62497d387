package com.lemon.instawizard;

import android.content.Context;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class UniqueFunctions {


    /**
     * Returns 0 when no string resource has that name; -1 only on an exception.
     */
    public int getResourceId(String pVariableName, Context context) {
        try {
            return context.getResources().getIdentifier(pVariableName, "string", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * An unknown name passes 0 to getString, which throws Resources.NotFoundException.
     */
    public String translate(String words, Context context){
        int val=getResourceId(words, context);
        String words_return=context.getResources().getString(val);
        return   words_return;
    }



    public static String returnCurrentDate(String integerStamp){
        // parseInt limits the timestamp to the int range, which ends in January 2038; values past
        // that throw.
        long unix_seconds = Integer.parseInt(integerStamp);

        Date date = new Date(unix_seconds*1000L); // *1000 is to convert seconds to milliseconds
        SimpleDateFormat jdf = new SimpleDateFormat("yyyy-MM-dd"); // the format of your date

        // "GMT-0" is a zero offset, so the date is formatted in UTC and does not follow the
        // device's zone.
        jdf.setTimeZone(TimeZone.getTimeZone("GMT-0")); // give a timezone reference for formatting 
        String java_date = jdf.format(date);

        return  java_date;

    }
    public static String getCurrentInterval(){
        long unix_seconds = Integer.parseInt(getDstamp());

        Date date = new Date(unix_seconds*1000L); // *1000 is to convert seconds to milliseconds
        SimpleDateFormat jdf = new SimpleDateFormat("MM dd yyyy"); // the format of your date

        jdf.setTimeZone(TimeZone.getTimeZone("GMT-0")); // give a timezone reference for formatting 
        String java_date = jdf.format(date);

        return  java_date;

    }
    public static String getCurrentInterval3(){
        long unix_seconds = Integer.parseInt(getDstamp());

        Date date = new Date(unix_seconds*1000L); // *1000 is to convert seconds to milliseconds
        SimpleDateFormat jdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss"); // the format of your date

        jdf.setTimeZone(TimeZone.getTimeZone("GMT-0")); // give a timezone reference for formatting 
        String java_date = jdf.format(date);

        return  java_date;

    }

    public static String getCurrentInterval2(){
        long unix_seconds = Integer.parseInt(getDstamp());

        Date date = new Date(unix_seconds*1000L); // *1000 is to convert seconds to milliseconds
        SimpleDateFormat jdf = new SimpleDateFormat("dd_MM_yyyy", Locale.getDefault()); // the format of your date

        jdf.setTimeZone(TimeZone.getTimeZone("GMT-0")); // give a timezone reference for formatting 
        String java_date = jdf.format(date);

        return  java_date;

    }
    public static String getCurrentInterval4(){
        // Goes back 86400 seconds, one day, so this gives yesterday's UTC date in dd_MM_yyyy.
        long unix_seconds = Integer.parseInt(getDstamp())-86400;

        Date date = new Date(unix_seconds*1000L); // *1000 is to convert seconds to milliseconds
        SimpleDateFormat jdf = new SimpleDateFormat("dd_MM_yyyy", Locale.getDefault()); // the format of your date

        jdf.setTimeZone(TimeZone.getTimeZone("GMT-0")); // give a timezone reference for formatting 
        String java_date = jdf.format(date);

        return  java_date;

    }

    /**
     * Returns a reversed copy, trimmed to maxRecords when that is non-zero. Example: [a,b,c] with
     * 2 gives [c,b]. Indexes past the end are skipped, so the result may be shorter than
     * maxRecords.
     */
    public static ArrayList<Object> reverseArrayList(ArrayList<Object> my_array_list, int maxRecords) {
        ArrayList<Object> newList = new ArrayList<>();
        ArrayList<Object> limited_list = new ArrayList<>();


        for (int i = my_array_list.size() - 1; i >= 0; i--) {
            newList.add(my_array_list.get(i));

        }
        if (maxRecords != 0) {
            //limit the list
            for (int i = 0; i <= maxRecords - 1; i++) {
                try {
                    limited_list.add(newList.get(i));
                } catch (Exception e) {
                }


            }

            return limited_list;

        } else {
            return newList;
        }

    }


    /**
     * The ANDROID_ID followed by the current seconds since the epoch, so two calls in the same
     * second give the same value.
     */
    public static String getUniqueValue(Context cd) {
        String unique_database_identifier = "";

        unique_database_identifier = Settings.Secure.getString(cd.getContentResolver(), Settings.Secure.ANDROID_ID);

        Long tsLong = System.currentTimeMillis() / 1000;
        String ts = tsLong.toString();

        return unique_database_identifier + ts;
    }

    public static String getDstamp() {

        Long tsLong = System.currentTimeMillis() / 1000;
        String ts = tsLong.toString();

        return ts;
    }

    public static String getAndroidId(Context cd) {
        String unique_database_identifier = Settings.Secure.getString(cd.getContentResolver(), Settings.Secure.ANDROID_ID);
        return unique_database_identifier;
    }

}
