package com.tordaren.uitoolkit2;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Creates the fragment for a numeric fragment id, or returns null for an unknown id.
 */
public interface FragmentFactory {

    Fragment createFragment(int id, Bundle args);
}
