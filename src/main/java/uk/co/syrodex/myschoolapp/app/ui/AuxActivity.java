/*
 * Activity that, on creation, only inflates the activity_aux layout as its content view and keeps
 * no state of its own.
 */
package uk.co.syrodex.myschoolapp.app.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import uk.co.syrodex.myschoolapp.app.R;

/**
 * Auxiliary activity showing the activity_aux layout.
 */
public class AuxActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aux);
    }
}
