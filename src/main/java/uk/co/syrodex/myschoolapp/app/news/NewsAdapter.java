/*
 * Binds a list of news items to RecyclerView rows inflated from item_news, showing the date, the
 * description and an image that Glide loads from a URL resolved by the api. The adapter holds the
 * caller's list by reference. setItems swaps that list without notifying, so callers must call a
 * notify method afterwards. One click listener is shared by all rows, and getNewsItem looks an
 * item up by position.
 */
package uk.co.syrodex.myschoolapp.app.news;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import uk.co.syrodex.myschoolapp.app.MSAApi;
import uk.co.syrodex.myschoolapp.app.R;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {
    private static final String TAG = NewsAdapter.class.getSimpleName();

    private List<News> news;
    private View.OnClickListener listener;
    private MSAApi api;

    public NewsAdapter(List<News> news, View.OnClickListener listener, MSAApi api) {
        this.news = news;
        this.listener = listener;
        this.api = api;
    }

    @Override
    public NewsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_news, parent, false);

        return new ViewHolder(view, api);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // A position past the end of the list is logged instead of thrown. This can happen
            // when setItems has swapped in a shorter list before any notify call.
            News news = this.news.get(position);
            holder.setDate(news.date);
            // The row's title view shows the description field, not title.
            holder.setText(news.description);
            holder.setImage(news.image);
            holder.view.setOnClickListener(listener);
        }catch (IndexOutOfBoundsException e){
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return news == null ? 0 : news.size();
    }

    public void setItems(List<News> news) {
        this.news = news;
    }

    public News getNewsItem(int position) {
        // Negative positions, such as RecyclerView.NO_POSITION (-1), are clamped to the first
        // item; an empty list still throws.
        return  news.get(position < 0 ? 0 : position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private MSAApi api;

        public ViewHolder(View view, MSAApi api) {
            super(view);
            this.view = view;
            this.api = api;
        }

        public void setDate(String date) {
            ((TextView) view.findViewById(R.id.news_date)).setText(date);
        }

        public void setText(String title) {
            // A null description skips setText, so the view keeps whatever text it already had.
            if (title != null) {
                ((TextView) view.findViewById(R.id.news_title)).setText(title);
            }
        }

        public void setImage(String imageUrl) {
            Glide.with(view).
                load(api.getResourceUrl(imageUrl)).
                into(((ImageView) view.findViewById(R.id.news_image)));
        }
    }
}
