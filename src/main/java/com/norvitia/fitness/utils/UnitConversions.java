/*
 * Converts raw measurements into display values and localized unit labels for metric or imperial
 * output: distances and heights in meters, speeds in km/h, weights in kg and durations in seconds.
 * Every method is static and keeps no state. The isMetricUnits flag picks both the factor and the
 * string resource, and the Context is used only to read those resources. The *Parts methods
 * combine a conversion, formatDecimal and a unit label in a string array, while the *Value and
 * *Units methods expose each half on its own.
 */
package com.norvitia.fitness.utils;

import android.content.Context;

import com.cynovik.bikeometer.R;

import java.util.Locale;

public class UnitConversions {
    // Pref keys
    public static final String PREFS_NAME = "PrefsFile";
    /**
     * These are plain key and value strings; no method of this class reads or writes preferences.
     */
    public static final String PREFS_UNITS = "units";
    public static final String PREFS_METERS = "meters";
    public static final String PREFS_FEET = "feet";

    // conversion factors
    private static final double MIN_TO_S = 60;
    /**
     * Equals 1/60, so 90 seconds times this factor gives 1.5 minutes.
     */
    public static final double S_TO_MIN = 1.0/MIN_TO_S;
    private static final double M_TO_KM = .001;
    private static final double M_TO_FT = 3.28083989376;
    private static final double M_TO_MI = 0.000621371192;
    private static final double KM_TO_MI = 0.621371192;
    private static final double KM_TO_M = 1000.0; // m/km
    public static final double MI_TO_KM = 1.6093440006146922;
    private static final double MI_TO_FT = 5280.0;

    /**
     * Equals 1/5280, about 0.000189394 miles per foot.
     */
    public static final double FT_TO_MI = 1.0/MI_TO_FT;
    public static final double MS_TO_S = 1.0/ 1000.0;
    private static final double S_TO_MS = 1000.0;

    /**
     * CalorieUtils takes KGM_TO_KCAL and W_TO_KGM from these package-private factors; no method
     * of this class uses them.
     */
    static final double KGM_TO_KCAL = 0.00234192037470726;
    public static final double KG_TO_LB = 2.2046 ; // 1kg = 2.2lb
    static final double W_TO_KCAL_S = 0.0002444;
    static final double W_TO_KGM = 6.12;

    // Return 4 element long array: whole part, three-digit fractional part, main unit and fractional unit
    public static String[] getSeparateDistanceParts(Context context, float value, boolean isMetricUnits ){
        // Index 0 holds the whole kilometers or miles, index 1 the thousandths, index 2 the main
        // unit label and index 3 the fractional unit label.
        String[] distanceArray = new String[4];
        double currVal = value;
        // For non-finite input the array is filled with "0" strings rather than nulls, unlike the
        // other *Parts methods.
        if (Double.isNaN(currVal) || Double.isInfinite(currVal)) {
            distanceArray[0] = "0";
            distanceArray[1] = "0";
            distanceArray[2] = context.getString(isMetricUnits ? R.string.unit_kilometer : R.string.unit_mile);
            distanceArray[3] =  context.getString(isMetricUnits ? R.string.unit_meter : R.string.unit_empty);
            return distanceArray;
        }else {
            double val = isMetricUnits ? currVal * M_TO_KM : currVal * M_TO_MI;
            // Whole thousandths, truncated; the tiny addend takes off the double product's rounding error.
            long thousandths = (long) Math.floor(val * 1000 + 1e-9);
            // Integer division of the truncated thousandths; for 1234 m in metric, thousandths is
            // 1234 and the whole part is 1.
            int actualValFull = (int) (thousandths / 1000);
            String actualValStrFull  = String.valueOf(actualValFull);

            // The whole part is left-padded to at least three digits, so 1 becomes "001" and 42
            // becomes "042"; 1000 or more is printed unpadded.
            if (actualValFull < 10){
                actualValStrFull = "00"+ String.valueOf(actualValFull);
            } else if (actualValFull < 100) {
                actualValStrFull = "0"+ String.valueOf(actualValFull);
            }

            // Fraction in thousandths, truncated. For 1234 m: 1.234 km gives whole 1 and "234".
            int actualValDecimal = (int) (thousandths % 1000);
            String actualValStrDecimal = String.valueOf(actualValDecimal);

            // The same three-digit padding keeps place value, so 1.005 km shows "005" rather than
            // "5".
            if (actualValDecimal < 10){
                actualValStrDecimal = "00"+ String.valueOf(actualValDecimal);
            } else if (actualValDecimal < 100) {
                actualValStrDecimal = "0"+ String.valueOf(actualValDecimal);
            }

            distanceArray[0] = actualValStrFull;
            distanceArray[1] = actualValStrDecimal;

            distanceArray[2] = context.getString(isMetricUnits ? R.string.unit_kilometer : R.string.unit_mile);
            // In imperial mode the fractional label is unit_empty, because thousandths of a mile
            // have no unit of their own.
            distanceArray[3] = context.getString(isMetricUnits ? R.string.unit_meter : R.string.unit_empty);
            return distanceArray;
        }

    }

    // Return 2 element long array with first element as distance and second as units
    public static String[] getDistanceParts(Context context, float value, boolean isMetricUnits ){
        String[] distanceArray = new String[2];
        int actualValStr = R.string.unit_kilometer;
        double currVal = value;

        // A non-finite input yields a null value and a meter or feet label, not the kilometer or
        // mile label used for finite input.
        if (Double.isNaN(currVal) || Double.isInfinite(currVal)) {
            distanceArray[0] = null;
            distanceArray[1] = context.getString(isMetricUnits ? R.string.unit_meter : R.string.unit_feet);
            return distanceArray;
        }

        if (isMetricUnits) {
            actualValStr = R.string.unit_kilometer;
            currVal =   M_TO_KM * currVal;
        } else {
            actualValStr = R.string.unit_mile;
            currVal =  M_TO_MI * currVal;
        }
        // Two places with trailing zeros stripped: 1234 m gives "1.23" km, and 1500 m gives "1.5"
        // km.
        distanceArray[0] = formatDecimal((float) currVal, 2);
        distanceArray[1] = context.getString(actualValStr);
        return distanceArray;
    }

    // Return 2 element long array with first element as height and second as units
    public static String[] getHeightParts(Context context, float value, boolean isMetricUnits ){
        String[] distanceArray = new String[2];
        int actualValStr = R.string.unit_meter;
        double currVal = value;

        // Conversion happens before the finiteness check; a NaN or infinite input stays non-finite
        // after multiplying, so it still reaches the null branch.
        if (!isMetricUnits) {
            actualValStr = R.string.unit_feet;
            currVal =  M_TO_FT * currVal;
        }

        if (Double.isNaN(currVal) || Double.isInfinite(currVal)) {
            distanceArray[0] = null;
            distanceArray[1] = context.getString(isMetricUnits ? R.string.unit_meter : R.string.unit_feet);
            return distanceArray;
        }

        // For 100 m in imperial mode, 328.083989376 ft is formatted as "328.08".
        distanceArray[0] = formatDecimal((float) currVal, 2);
        distanceArray[1] = context.getString(actualValStr);
        return distanceArray;
    }

    // Return 2 element long array with first element as speed and second as units
    public static String[] getSpeedParts(Context context, float value, boolean isMetricUnits ){
        // The input is in km/h and not in meters, so only the km-to-mile factor applies here.
        String[] speedArray = new String[2];
        String actualValStr ;
        double currVal = value;
        if (Double.isNaN(currVal) || Double.isInfinite(currVal)) {
            speedArray[0] = null;
            speedArray[1] = null;
            return speedArray;
        }

        if (isMetricUnits) {
            actualValStr = context.getString(R.string.km_h);
        } else {
            actualValStr = context.getString(R.string.unit_mile_hour);
            currVal =   KM_TO_MI * currVal;
        }
        // For 20 km/h in imperial mode, 12.4274 mph is formatted as "12.43".
        speedArray[0] = formatDecimal((float) currVal, 2);
        speedArray[1] = actualValStr;
        return speedArray;
    }

    /**
     * Applies the same factor as getSpeedParts without formatting or a finiteness check, so NaN is
     * returned unchanged.
     */
    public static float getSpeedValue(float currVal, boolean isMetricUnits ) {
        double resultVal = currVal;
        if (!isMetricUnits) {
            resultVal =   KM_TO_MI * currVal;
        }
        return (float) resultVal;
    }

    public static String getSpeedUnits(Context context, boolean isMetricUnits){
        return isMetricUnits ? context.getString(R.string.km_h) :
                context.getString(R.string.unit_mile_hour);
    }

    /**
     * Meters in, meters or feet out; 10 m in imperial mode returns about 32.81.
     */
    public static float getHeightValue(float value, boolean isMetricUnits ) {
        double currVal = value;
        if (!isMetricUnits) {
            currVal =  M_TO_FT * currVal;
        }
        return (float) currVal;
    }

    public static String getHeightUnits(Context context, boolean isMetricUnits){
        return isMetricUnits ? context.getString(R.string.unit_meter) :
                context.getString(R.string.unit_feet);
    }

    // Converts meters to kilometers or miles
    public static float getDistanceValue(float value, boolean isMetricUnits) {
        // With 5000 m this returns 5.0 in metric mode and about 3.107 in imperial mode.
        double currVal = value;
        if (isMetricUnits) {
            currVal =   M_TO_KM * currVal;
        } else {
            currVal =  M_TO_MI * currVal;
        }
        return (float) currVal;
    }

    public static String getDistanceUnits(Context context,boolean isMetricUnits){
        return isMetricUnits ? context.getString(R.string.unit_kilometer) :
                context.getString(R.string.unit_mile);
    }

    // Formats with the given decimal places, then strips trailing zeros and a trailing dot
    public static String formatDecimal(float value, int places) {
        // Grouping commas come before the trailing-zero strip, and the strip only touches zeros
        // after the dot, so with places = 0 the value 100 stays "100".
        String result = String.format(Locale.US, "%1$,." + places + "f", value).replaceAll("(\\.[0-9]*?)0*$", "$1");
        // Removes the dot left behind when every decimal was zero: with places = 2, the value 2
        // formats as "2.00", then "2.", then "2", while 1234.5 becomes "1,234.5".
        result = result.replaceAll("\\.$", "");
        return result;
    }

    /**
     * Splits seconds into days, hours, minutes and seconds; 3725 gives "1:02:05" and 90061 gives
     * "1:01:01:01", with hours unpadded below one day.
     */
    public static String convertSecondsToHMmSs(long seconds) {
        long s = seconds % 60;
        long m = (seconds / 60) % 60;
        long h = (seconds / (60 * 60)) % 24;
        long d = (seconds / (60 * 60 * 24));
        if (d < 1){
            return String.format("%d:%02d:%02d", h,m,s);
        }else{
            return String.format("%d:%02d:%02d:%02d",d, h,m,s);
        }
    }

    public static String getWeightUnitsValue(double value, boolean isMetricUnits ){
        // This initial string is always replaced by one of the two branches below.
        String units = Double.toString(value);

        // One decimal with zeros stripped: 70 kg gives "70" in metric and 154.322 lb, shown as
        // "154.3", in imperial.
        if (isMetricUnits) {
            units = formatDecimalWithDouble(value, 1);
        } else {
            // convert kg to lbs
            units = formatDecimalWithDouble(KG_TO_LB * value, 1);
        }

        return units;
    }

    public static String formatDecimalWithDouble(double value, int places) {
        // Same formatting as formatDecimal, but it takes a double so the value is not first
        // rounded to float precision.
        String result = String.format(Locale.US, "%1$,." + places + "f", value).replaceAll("(\\.[0-9]*?)0*$", "$1");
        result = result.replaceAll("\\.$", "");
        return result;
    }

    public static double convertKGtoLBS(double kg) {
        return KG_TO_LB * kg;
    }
    public static double convertLBSToKG(double lbs) {
        // Divides by the same factor used in convertKGtoLBS, so a round trip returns the input up
        // to double rounding.
        return lbs / KG_TO_LB;
    }
}
