package app.browser.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.FileSelectionListener2;
import app.filetype.TransferState;
import app.files.ui.FileManagerFragment;

import com.sollanix.gofiles.R;

import java.util.List;

/**
 * Breadcrumb bar where each item is one path segment. Tapping a segment loads the folder up to
 * that segment.
 */
public class HeaderAdapter extends RecyclerView.Adapter {
    public List<String> items;
    public FileSelectionListener2 listener;

    public HeaderAdapter(Context context, FileSelectionListener2 listener) {
        this.listener = listener;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

        String headerName = items.get(position);
        // Every segment except the root "storage" (compared case-insensitively) gets a "> "
        // separator prefix.
        if (!headerName.equalsIgnoreCase("storage")) {
            headerName = "> " + headerName;
        }
        headerViewHolder.headerTitleView.setText(headerName);
    }

    // create a new view for each list item
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_header, parent, false);
        return new HeaderViewHolder(v);
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView headerTitleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            headerTitleView = itemView.findViewById(R.id.header_title);
            headerTitleView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            String headerName = items.get(position);
            // The displayed name "internal" maps back to the real path segment "/emulated/0".
            headerName = headerName.replace("internal", "/emulated/0");
            Log.d("onClick_name", headerName);
            switch (v.getId()) {
                case R.id.header_title:
                    // Rebuilds the path from the segments up to this one. With currentPath
                    // "/storage/emulated/0/DCIM/Camera" and segment "DCIM", this gives
                    // "/storage/emulated/0/DCIM", also when a name recurs or reads as a regular
                    // expression. listener must be a FileManagerFragment, or the cast below
                    // throws.
                    headerName = ("/" + TextUtils.join("/", items.subList(0, position + 1))).replaceFirst("^/storage/internal", "/storage/emulated/0");
                    Log.d("onClick:", headerName);
                    ((FileManagerFragment) listener).loadFolder(headerName);
                    break;
            }
        }
    }
}
