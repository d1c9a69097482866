/*
 * Shows StorageFile images as a grid of thumbnails, each with a checkbox, and keeps checked state
 * by position in selectedPositions. Glide loads each thumbnail straight from the file path;
 * ticking the box flips the state and reports the file to the FileSelectionListener, while tapping
 * the image opens the file in another app.
 */
package app.browser.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.FileSelectionListener;
import app.filetype.FileTypeUtil;
import app.model.StorageFile;

import com.sollanix.gofiles.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter {

    public List<StorageFile> items;
    public SparseBooleanArray selectedPositions = new SparseBooleanArray();
    public Context context;
    public FileSelectionListener listener;

    public ImageGridAdapter(Context context, FileSelectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageGridViewHolder imageGridViewHolder = (ImageGridViewHolder) holder;

        Uri uri = Uri.fromFile(new File(items.get(position).path));
        // Shows the item's icon resource until the bitmap is ready, crops it to fill the cell, and
        // with DiskCacheStrategy.DATA caches the unmodified source data on disk rather than each
        // transformed result.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .placeholder(items.get(position).icon)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageGridViewHolder.imageView);

        // Set on every bind because row views are recycled and would otherwise carry another
        // position's check.
        if (!selectedPositions.get(position, false)) {
            imageGridViewHolder.checkBox.setChecked(false);
        } else {
            imageGridViewHolder.checkBox.setChecked(true);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row_2, parent, false);
        return new ImageGridViewHolder(v);
    }

    public class ImageGridViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView;
        public CheckBox checkBox;

        public ImageGridViewHolder(View itemView) {
            super(itemView);

            this.imageView = itemView.findViewById(R.id.itemImageView);
            this.checkBox = itemView.findViewById(R.id.itemCheckBox);
            ConstraintLayout layoutView = itemView.findViewById(R.id.itemConstraintLayout);

            // Only the checkbox and the image react to taps here, and only the checkbox changes
            // selection.
            checkBox.setOnClickListener(this);
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            switch (v.getId()) {
                case R.id.itemCheckBox:
                    StorageFile file = items.get(position);
                    // A position missing from the map reads as false, so the first tick selects;
                    // setChecked makes the box match the stored state.
                    if (!selectedPositions.get(position, false)) {
                        checkBox.setChecked(true);
                        selectedPositions.put(position, true);
                        listener.onFileSelected(file);
                    } else {
                        checkBox.setChecked(false);
                        selectedPositions.put(position, false);
                        listener.onFileDeselected(file);
                    }
                    break;
                case R.id.itemImageView:
                    File fileOpen = new File(items.get(position).path);
                    Uri fileURI = FileProvider.getUriForFile(context,
                            "com.sollanix.gofiles.provider", fileOpen);
                    String ext = FileTypeUtil.getExtension(items.get(position).name);
                    String mimeType = FileTypeUtil.getMimeType(ext);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(fileURI, mimeType);
                    // Lets the receiving app read this URI without holding storage permission
                    // itself.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // With no app able to handle the MIME type, resolveActivity returns null and a
                    // toast is shown instead of calling startActivity, which would throw.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Failed (No app found)",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }
}
