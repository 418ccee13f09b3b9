package com.tordaren.uitoolkit2;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * AppCompatActivity with helpers for intent extras and for views looked up by id. The view helpers
 * do nothing when the id is not in the current layout.
 */
public class AppCompatActivityExt extends AppCompatActivity {

    /**
     * The extra of the launching intent under key, or null when there is none.
     */
    @SuppressWarnings("unchecked")
    public <T> T getExtrasT(String key) {
        if (getIntent() == null) {
            return null;
        }
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return null;
        }
        extras.setClassLoader(getClassLoader());
        return (T) extras.get(key);
    }

    /**
     * VISIBLE or GONE.
     */
    public void setVisibility(int viewId, boolean show) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * VISIBLE or INVISIBLE, so the view keeps its space.
     */
    public void setVisibilityInv(int viewId, boolean show) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setOnClick(int viewId, View.OnClickListener listener) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
