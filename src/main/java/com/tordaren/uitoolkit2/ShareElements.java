package com.tordaren.uitoolkit2;

import android.support.v4.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared element views and their transition names, added to a fragment transaction.
 */
public class ShareElements {

    public final List<Pair<View, String>> elements = new ArrayList<>();
}
