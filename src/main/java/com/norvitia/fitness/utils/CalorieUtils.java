/*
 * Static helpers that estimate cycling power and calories between two location fixes. getPower
 * gives power from the average fix speed, the gradient and the rider weight. getKcals turns a
 * power into calories, and getCalorie does both steps in one call. Every method adds a fixed bike
 * mass to the weight passed in.
 */
package com.norvitia.fitness.utils;

import android.location.Location;

import androidx.annotation.NonNull;

public class CalorieUtils {
    private static final double BIKE_WEIGHT = 15.0;//kg


    private CalorieUtils() {
    }


    private static final double K1 = 0.006;
    private static final double EARTH_GRAVITY = 9.81;
    private static final double K2 = 0.2;
    private static final double RESTING_VO2 = 3.5;

    public enum ActivityType {CYCLING, RUNNING, WALKING, INVALID}


    /* Method to return the delta calories for the riding period between trackpoints*/
    public static double getCalorie(
            @NonNull Location startLocation,
            @NonNull Location endLocation,
            double gradient,
            double deltaTime, double weight) {

        // Callers pass rider weight only, because the 15 kg bike mass is added here; passing rider
        // plus bike would count the bike twice.
        weight += BIKE_WEIGHT;

        // A negative gradient is treated as flat, so descents never lower the estimate below the
        // level-road value.
        if (gradient < 0) {

            gradient = 0;
        }

        double avgSpeed = (startLocation.getSpeed() + endLocation.getSpeed()) / 2.0;


        // Power is a rolling and climbing term, g·m·v·(gradient+K1), plus an air term, v³·K2.
        // getCalorie uses deltaTime directly, while getKcals first multiplies it by S_TO_MIN.
        double internalWork = EARTH_GRAVITY * weight * avgSpeed * (gradient + K1) + avgSpeed * avgSpeed * avgSpeed * K2;
        double VO2 = (internalWork * UnitConversions.W_TO_KGM * 1.8 / weight + 7.0);
        double calories = VO2 * deltaTime * weight * UnitConversions.KGM_TO_KCAL;
        return calories;
    }

    /* Method to return the power for the riding period between trackpoints*/
    public static double getPower(
            @NonNull Location startLocation,
            @NonNull Location endLocation,
            double gradient, double weight) {

        weight += BIKE_WEIGHT;

        if (gradient < 0) {

            gradient = 0;
        }
        double avgSpeed = (startLocation.getSpeed() + endLocation.getSpeed()) / 2.0;


        // Example: weight 70 becomes 85 kg, fix speeds 5 and 7 average to 6, gradient 0.02. That
        // gives 9.81·85·6·0.026 ≈ 130.1 plus 216·0.2 = 43.2, so about 173.3 is returned.
        double internalWork = weight * EARTH_GRAVITY * avgSpeed * (gradient + K1) + avgSpeed * avgSpeed * avgSpeed * K2;

        return internalWork;
    }


    /* Method to return the calories burnt at the given power over the given period*/
    public static double getKcals(
            double Power,
            double deltaTime, double weight) {

        // Like getCalorie, this adds the bike mass, so getKcals(getPower(...), t, w) repeats the
        // power step of getCalorie with w given as rider weight in both calls.
        weight += BIKE_WEIGHT;


        double VO2 = (Power * UnitConversions.W_TO_KGM * 1.8 / weight + 7.0);
        double calories = VO2 * deltaTime * UnitConversions.S_TO_MIN * weight * UnitConversions.KGM_TO_KCAL;
        return calories;
    }
}
