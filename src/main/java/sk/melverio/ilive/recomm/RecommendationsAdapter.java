/*
 * Feeds the recommendation catalog into a RecyclerView. The row count comes from the catalog, and
 * each bound row shows the header and text at its position. A tap on a row's container is
 * forwarded to the listener with the row's current adapter position. The listener doubles as the
 * Context used to reach the catalog singleton.
 */
package sk.melverio.ilive.recomm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import sk.melverio.ilive.R;

public class RecommendationsAdapter extends RecyclerView.Adapter<RecommendationsAdapter.RecommendationViewHolder> {

    public interface OnRecommendationClickListener {
        void onRecommendationClick(View view, int position);
    }

    Context context;
    RecommendationCatalog catalog;

    private OnRecommendationClickListener listener;

    // The listener is expected to be the hosting activity
    public RecommendationsAdapter(OnRecommendationClickListener listener) {
        this.listener = listener;
        // The cast throws ClassCastException if the listener is not a Context, for example a plain
        // callback object.
        context = (Context)listener;
        catalog = RecommendationCatalog.getInstance(context);
    }

    @Override
    public void onBindViewHolder(RecommendationViewHolder holder, int position) {
        String header = catalog.getHeader(position);
        String text = catalog.getText(position);

        // The catalog getters return "" for bad positions; the null checks add a second guard so
        // the TextViews are never handed null.
        if (header != null) holder.headerView.setText(header); else holder.headerView.setText("");
        if (text != null) holder.textView.setText(text); else holder.textView.setText("");
    }

    @Override
    public RecommendationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommendation, parent, false);
        final RecommendationViewHolder holder = new RecommendationViewHolder(v);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens rather than captured at creation,
                // because the holder is reused for different rows. It can be
                // RecyclerView.NO_POSITION (-1) while the row is being removed or rebound.
                listener.onRecommendationClick(v, holder.getAdapterPosition());
            }
        });

        return holder;
    }

    @Override
    public int getItemCount() {
        return catalog.getCount();
    }

    static class RecommendationViewHolder extends RecyclerView.ViewHolder {
        TextView headerView;
        TextView textView;
        LinearLayout container;

        public RecommendationViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so binding only has to set text.
            headerView = (TextView) itemView.findViewById(R.id.tvItemRecommendationHeader);
            textView = (TextView) itemView.findViewById(R.id.tvItemRecommendationText);
            container = (LinearLayout) itemView.findViewById(R.id.llItemRecommendation);
        }
    }
}
