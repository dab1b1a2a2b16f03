/*
 * Lets the user pick a body weight in kilograms or pounds on two number pickers, one for the whole
 * part and one for tenths. The weight field always holds kilograms: picker changes convert into
 * it, and unit switches convert out of it only for display. Saving writes the weight and the
 * user's age to the database, stores it as the last weight, and returns RESULT_OK to the caller.
 */
package com.cynovik.bikeometer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.cynovik.bikeometer.BikeometerApplication;
import com.cynovik.bikeometer.R;
import com.norvitia.fitness.models.DatabaseHelper;
import com.norvitia.fitness.utils.SettingsUtils;
import com.norvitia.fitness.utils.UnitConversions;

public class AddWeightActivity extends AppCompatActivity {
    private boolean unitsMetrics;
    private NumberPicker integerNumberPicker;
    private NumberPicker decimalNumberPicker;
    private ToggleButton metricBtn;
    private ToggleButton imperialBtn;
    private TextView unitsTextView;
    private double weight; //in kgs

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_weight);

        unitsMetrics = SettingsUtils.getUnitsSetting(this).matches("meters");
        // Starts from the last saved weight, so the pickers open on the previous entry.
        weight = SettingsUtils.getLastWeightSetting(this);

        integerNumberPicker = findViewById(R.id.activity_add_weight_integer_number_picker);
        integerNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The whole-number range of 30 to 300 applies in whichever unit is shown, and the decimal
        // picker below adds tenths from 0 to 9.
        integerNumberPicker.setMinValue(30);
        integerNumberPicker.setMaxValue(300);
        integerNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                calculateWeight();
            }
        });

        decimalNumberPicker = findViewById(R.id.activity_add_weight_decimal_number_picker);
        decimalNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        decimalNumberPicker.setMinValue(0);
        decimalNumberPicker.setMaxValue(9);
        decimalNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                calculateWeight();
            }
        });

        metricBtn = findViewById(R.id.activity_add_weight_metric_button);
        metricBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setUnitsToMetric(true);
            }
        });

        imperialBtn = findViewById(R.id.activity_add_weight_imperial_button);
        imperialBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setUnitsToMetric(false);
            }
        });

        unitsTextView = findViewById(R.id.activity_add_weight_units_textview);

        Button saveButton = findViewById(R.id.activity_add_weight_save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveWeight();
            }
        });
        // Must run after every view above has been looked up, because it sets both pickers, both
        // toggles and the units label.
        setNumberPickersAndUnits();
    }

    private void saveWeight() {
        //insert weight to database
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        // The stored age is read back and saved again with the new weight, because insertUserData
        // takes both values.
        int age = db.getUsersAge();
        db.insertUserData(weight, age);

        SettingsUtils.saveLastWeightSetting(this, weight);

        Intent intent = getIntent();
        intent.putExtra("key", "smth");
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setUnitsToMetric(boolean metric) {
        unitsMetrics = metric;
        setNumberPickersAndUnits();

        String unit;
        if (unitsMetrics)
            unit = "meters";
        else
            unit = "feet";

        // Saves the choice as "meters" or "feet", the string that onCreate tests against "meters"
        // the next time this screen opens.
        SettingsUtils.saveUnitsSetting(this, unit);
        ((BikeometerApplication) getApplication()).updateGlobalPreferences();
    }

    private void setNumberPickersAndUnits() {
        // Calling setValue from code does not fire the change listeners, so redrawing here leaves
        // the weight field unchanged.
        double tempWeight = weight;

        if (!unitsMetrics) {
            //convert kgs to lbs
            tempWeight = UnitConversions.convertKGtoLBS(tempWeight);
        }
        // Rounded to tenths before it is split, so 72.98 shows as 73 and 0.
        tempWeight = Math.round(tempWeight * 10) / 10.0;

        integerNumberPicker.setValue(getIntPartOfWeight(tempWeight));
        decimalNumberPicker.setValue(getDecimalPartOfWeight(tempWeight));

        if (unitsMetrics) {
            // Both toggles are set explicitly because a ToggleButton flips its own state when
            // clicked; this keeps exactly one checked, even when the active unit is clicked again.
            metricBtn.setChecked(true);
            imperialBtn.setChecked(false);
            unitsTextView.setText(getString(R.string.kg));
        } else {
            metricBtn.setChecked(false);
            imperialBtn.setChecked(true);
            unitsTextView.setText(getString(R.string.lbl));
        }
    }

    private void calculateWeight() {
        // Joins the two pickers into one value, so 72 and 5 give 72.5. That value is taken as
        // kilograms, or converted from pounds in imperial mode.
        double tempWeight = integerNumberPicker.getValue() + (double) decimalNumberPicker.getValue() / 10;

        if (unitsMetrics) {
            weight = tempWeight;
        } else {
            weight = UnitConversions.convertLBSToKG(tempWeight);
        }
    }

    public int getIntPartOfWeight(double weight) {
        return (int) Math.floor(weight);
    }

    public int getDecimalPartOfWeight(double weight) {
        // Rounds the fraction to tenths: 72.46 gives 0.46 * 10 = 4.6, which rounds to 5, so the
        // pickers show 72 and 5.
        return (int) (Math.round((weight - Math.floor(weight)) * 10));
    }
}
