/*
 * Binds a list of ExtraItem rows into a RecyclerView. onCreateViewHolder inflates one section
 * layout per row, onBindViewHolder fills its title and content text views, and getItemCount sizes
 * the list from the same items field.
 */
package app.feed.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.models.ExtraItem;

import java.util.List;

import nis.beneficio.bolsafamil.R;

/**
 * Shows each ExtraItem as a title over its value.
 */
public final class ExtrasAdapter extends RecyclerView.Adapter<ExtrasAdapter.ViewHolder> {

    public final Activity activity;
    /**
     * Read on every bind and count; assigning a new list here does not by itself make the
     * RecyclerView redraw.
     */
    public List<ExtraItem> items;

    public ExtrasAdapter(Activity activity, List<ExtraItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.recyclerview_atendimento_item_section, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The text views are looked up on each bind because ViewHolder keeps no references to
        // them.
        ExtraItem item = items.get(position);
        ((TextView) holder.itemView.findViewById(R.id.textViewTitle)).setText(item.title);
        ((TextView) holder.itemView.findViewById(R.id.textViewContent)).setText(item.value);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
