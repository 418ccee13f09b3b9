/*
 * Feeds a RecyclerView with one row per Directory, showing its name in the item_document_file
 * layout. The list given to the constructor or setItems is held by reference, and getItemCount
 * reads its size. Every row receives the same click listener, which is handed only the clicked
 * view, so callers use getDirectory to map a position back to its Directory.
 */
package uk.co.syrodex.myschoolapp.app.documents;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.Directory;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.ViewHolder> {

    private static final String TAG = "DocumentAdapter";

    private List<Directory> directories;
    private View.OnClickListener listener;

    public DocumentAdapter(List<Directory> directories, View.OnClickListener listener) {
        this.directories = directories;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The cast requires item_document_file's root to be a LinearLayout; any other root throws
        // ClassCastException here.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_document_file, viewGroup, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // If the list shrank without the adapter being notified, get(i) throws. The exception is
        // logged and the row is left showing its previous content.
        try {
            viewHolder.setTitle(directories.get(i).name);
            viewHolder.view.setOnClickListener(listener);
        } catch (IndexOutOfBoundsException ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    public int getItemCount() {
        return directories.size();
    }

    /**
     * Only the reference is swapped and nothing is notified, so the list on screen changes only
     * after the caller notifies the adapter.
     */
    public void setItems(List<Directory> items) {
        this.directories = items;
    }

    public Directory getDirectory(int position) {
        // A negative position is clamped to 0. For example, -1 returns the first directory, but an
        // empty list still throws IndexOutOfBoundsException.
        return directories.get(position < 0 ? 0 : position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;
        }

        public void setTitle(String title) {
            TextView tv = view.findViewById(R.id.document_file_title);
            tv.setText(title);
        }
    }

}
