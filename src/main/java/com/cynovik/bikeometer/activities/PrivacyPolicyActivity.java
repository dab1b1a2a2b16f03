/*
 * Shows the privacy policy string, rendered from HTML, in a scrollable text view under a toolbar
 * whose up arrow closes the screen.
 */
package com.cynovik.bikeometer.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cynovik.bikeometer.R;

public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy_policy);

        Toolbar toolbar = findViewById(R.id.activity_privacy_policy_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        TextView tv = findViewById(R.id.activity_privacy_policy_body);
        tv.setMovementMethod(new ScrollingMovementMethod());//make the textview scrollable
        // The resource is parsed as HTML, so its markup becomes styled text instead of literal
        // tags.
        tv.setText(Html.fromHtml(getString(R.string.privacy_policy_body)));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // After finishing, control leaves the switch and reaches the superclass handler,
                // whose result is returned for every item.
                this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
