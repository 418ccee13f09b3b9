/*
 * Settings screen that lists the languages read from the languages.csv asset and lets the user
 * pick one. onCreateView builds the list, marking the stored "lang" config value as active and
 * tinting with the current school's primary colour. The fragment itself is the row click listener.
 * On a click, the chosen language's code and name are stored under "lang" and "lang_name" and
 * handed to the app-wide AppDefinition, and the screen is then closed through a back press.
 */
package uk.co.syrodex.myschoolapp.app.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.localization.Language;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;

public class ChangeLanguageFragment extends FragmentExt3 implements View.OnClickListener {
    private static final String TAG = "ChangeLanguageFragment";

    private RecyclerView recyclerView;
    private ChangeLanguageAdapter adapter;

    public ChangeLanguageFragment() {
        super();
    }

    public static ChangeLanguageFragment newInstance(Bundle args) {
        ChangeLanguageFragment fragment = new ChangeLanguageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_settings_change_language, container, false);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.settings_language_list);
        // The list is filled once from the asset, and rows never change the RecyclerView's own
        // size.
        this.recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(layoutManager);
        // Rows are spaced by 8dp converted to pixels for the current screen density.
        this.recyclerView.addItemDecoration(new OffsetItemDecorator(
                DimensionUtils.convertDpToPx(8, getContext()),
                5, false, false, true, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation()));

        // The cast means this fragment must be hosted by MainActivity, or a ClassCastException is
        // thrown here.
        this.adapter = new ChangeLanguageAdapter(getLanguages(), this, getConfigValS("lang"),
                ((MainActivity)getActivity()).getSchool().getPrimaryColor());
        this.recyclerView.setAdapter(this.adapter);

        return view;
    }

    /**
     * Parses the asset on the calling thread, which here is the UI thread during onCreateView.
     */
    private List<Language> getLanguages() {
        List<Language> languages = new ArrayList<>();
        BufferedReader reader = null;
        String line;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(getActivity().getAssets().open("languages.csv"), "UTF-8"));

            // Each line must split into exactly two comma-separated fields, which go in that order
            // to the Language constructor. "a,b,c" gives three parts, and "a," gives one because
            // split drops trailing empty strings, so both are skipped with a warning.
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(",");
                if (parts.length == 2) {
                    languages.add(new Language(parts[0], parts[1]));
                } else {
                    Log.w(TAG, "Invalid language record: " + line);
                }
            }
        } catch (IOException e) {
            // Languages parsed before a read failure are kept, so the returned list may be partial
            // or empty; the exception itself is not logged.
            Log.e(TAG, "Cannot read languages");
        } finally {
            // The reader stays null when the asset could not be opened, so there is nothing to
            // close.
            if (reader != null)
            {
                try {
                    reader.close();
                } catch (IOException e1) {
                    Log.e(TAG, "Cannot close languages file");
                }
            }
        }

        return languages;
    }

    @Override
    public void onClick(View view) {
        // getChildAdapterPosition gives NO_POSITION (-1) for a view that is not bound, and
        // getLanguage clamps that to index 0, so such a click resolves to the first language.
        Language lang = this.adapter.getLanguage(recyclerView.getChildAdapterPosition(view));
        if (lang != null) {
            setConfigValS("lang", lang.getCode());
            setConfigValS("lang_name", lang.getName());
            AppDefinition.getInstance().setLanguage(lang);
            // Saving comes first, so the previous screen sees the new language once this one is
            // popped.
            getActivity().onBackPressed();
        }
    }
}
