/*
 * Shows a list of languages in a RecyclerView, one row per Language with its name and a check mark
 * beside the entry whose code equals the active language code. The check is tinted with the colour
 * passed in. Every row shares the one click listener given to the constructor. That listener finds
 * out which language was tapped by mapping the row's adapter position through getLanguage.
 */
package uk.co.syrodex.myschoolapp.app.settings;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.localization.Language;
import uk.co.syrodex.myschoolapp.app.util.ColorUtils;

public class ChangeLanguageAdapter extends RecyclerView.Adapter<ChangeLanguageAdapter.ViewHolder> {
    private static final String TAG = "ChangeLanguageAdapter";

    /**
     * Holds the list reference it was given; rows are read from it on each bind.
     */
    private List<Language> languages;
    private View.OnClickListener listener;
    private String activeLanguage;
    private int color;

    public ChangeLanguageAdapter(List<Language> languages, View.OnClickListener listener, String activeLanguage, int color) {
        this.languages = languages;
        this.listener = listener;
        this.activeLanguage = activeLanguage;
        this.color = color;
    }

    @Override
    public ChangeLanguageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_settings_language, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            Language language = languages.get(position);
            holder.setTitle(language.getName());
            // The same listener instance goes on every row, so it cannot tell rows apart by itself
            // and must look the position up.
            holder.view.setOnClickListener(listener);
            // The match uses equals, which is case-sensitive, so "en" and "EN" do not match, and a
            // null activeLanguage checks no row.
            holder.setCheck(language.getCode().equals(this.activeLanguage), color);
        } catch (IndexOutOfBoundsException ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public Language getLanguage(int position) {
        // A negative position, such as NO_POSITION (-1) for a view that is not bound, is clamped
        // to 0, so the first language is returned instead of throwing; an empty list still throws
        // IndexOutOfBoundsException.
        return languages.get(position < 0 ? 0 : position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
        }

        public void setTitle(String title) {
            ((TextView)this.view.findViewById(R.id.item_settings_language_name)).setText(title);
        }

        public void setCheck(boolean visible, int color) {
            ImageView check = (ImageView)this.view.findViewById(R.id.item_settings_language_check);
            if (visible)
            {
                ColorUtils.tint(check, true, color, false, 0);
                check.setVisibility(View.VISIBLE);
            } else {
                // Holders are recycled, so a row that showed the check for an earlier language
                // must hide it explicitly here.
                check.setVisibility(View.GONE);
            }
        }
    }
}
