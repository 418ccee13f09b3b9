/*
 * Feeds a RecyclerView with one row per File, showing its name in the item_document_file layout
 * and giving every row the same click listener. The file list is held by reference and swapped by
 * setItems, and getFile maps a clicked position back to its File.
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
import uk.co.syrodex.myschoolapp.app.models.File;

public class DocumentFileAdapter extends RecyclerView.Adapter<DocumentFileAdapter.ViewHolder> {

    /**
     * The tag is built from DocumentAdapter, so this adapter's errors are logged under
     * DocumentAdapter's name.
     */
    private static final String TAG = DocumentAdapter.class.getSimpleName();

    private List<File> files;
    private View.OnClickListener listener;

    public DocumentFileAdapter(List<File> files, View.OnClickListener listener) {
        this.files = files;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The cast requires the inflated layout's root to be a LinearLayout, or onCreateViewHolder
        // throws ClassCastException.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_document_file, viewGroup, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // An out-of-range position, seen when the list changed without a notify, is logged and the
        // recycled row keeps its old title.
        try {
            viewHolder.setTitle(files.get(i).name);
            viewHolder.view.setOnClickListener(listener);
        } catch (IndexOutOfBoundsException ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * No notify call happens here, so the RecyclerView keeps its old rows until the caller
     * notifies the adapter.
     */
    public void setItems(List<File> items) {
        this.files = items;
    }

    public File getFile(int position) {
        // Negative positions such as -1 fall back to index 0. An empty list still throws
        // IndexOutOfBoundsException.
        return files.get(position < 0 ? 0 : position);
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
