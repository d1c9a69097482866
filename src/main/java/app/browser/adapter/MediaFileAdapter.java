/*
 * Backs a folder browser: each StorageFile row shows name, size and either its folder icon or a
 * Glide thumbnail, with a checkbox tracked by position in selectedPositions. The listener must be
 * a FileManagerFragment, because every click path casts it: row taps on folders call loadFolder,
 * other row or checkbox taps report the position through onItemSelected or onItemDeselected, and
 * icon taps open regular files in another app. Whether checkboxes show depends on the shared
 * TransferState.currentPath, read at bind time.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.FileSelectionListener2;
import app.filetype.FileTypeUtil;
import app.filetype.TransferState;
import app.files.ui.FileManagerFragment;
import app.model.StorageFile;

import com.sollanix.gofiles.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.List;

public class MediaFileAdapter extends RecyclerView.Adapter {
    public List<StorageFile> items;
    public SparseBooleanArray selectedPositions = new SparseBooleanArray();
    public Context context;
    public FileSelectionListener2 listener;

    public MediaFileAdapter(Context context, FileSelectionListener2 listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Replaces the list reference only; the caller has to notify the adapter afterwards for rows
     * to redraw.
     */
    public void setItems(List<StorageFile> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MediaItemViewHolder viewHolder = (MediaItemViewHolder) holder;
        viewHolder.fileNameView.setText(items.get(position).name);
        viewHolder.fileSizeView.setText(items.get(position).strSize);
        Uri uri = Uri.fromFile(new File(items.get(position).path));
        // Directories keep their static icon; only files go through Glide, with the icon as
        // placeholder while the bitmap loads.
        if (items.get(position).isDir) {
            viewHolder.iconView.setImageResource(items.get(position).icon);
        } else {
            Glide.with(context)
                    .asBitmap()
                    .load(uri)
                    .placeholder(items.get(position).icon)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(viewHolder.iconView);
        }

        // Set both ways on each bind since recycled views would otherwise carry another row's
        // check.
        if (!selectedPositions.get(position, false)) {
            viewHolder.checkBox.setChecked(false);
        } else {
            viewHolder.checkBox.setChecked(true);
        }

        // currentPath is read when a row binds, so after it changes the visible rows keep the old
        // visibility until they are bound again; INVISIBLE keeps the box's space, so row layout
        // stays the same at the root.
        if (TransferState.currentPath.equals("/storage")) {
            // Hide checkboxes on the storage root
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }
    }

    // create a new view for each list item
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false);
        return new MediaItemViewHolder(v);
    }

    public class MediaItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView fileNameView;
        public TextView fileSizeView;
        public ImageView iconView;
        public CheckBox checkBox;
        public ConstraintLayout layoutView;

        public MediaItemViewHolder(View itemView) {
            super(itemView);

            fileNameView = itemView.findViewById(R.id.itemFileName);
            fileSizeView = itemView.findViewById(R.id.itemFileSize);
            iconView = itemView.findViewById(R.id.itemImageView);
            checkBox = itemView.findViewById(R.id.itemCheckBox);
            layoutView = itemView.findViewById(R.id.itemConstraintLayout);

            checkBox.setOnClickListener(this);
            iconView.setOnClickListener(this);
            layoutView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Position is read at click time and passed as-is to the fragment instead of the
            // StorageFile.
            int position = getAdapterPosition();
            switch (v.getId()) {
                // A checkbox tap toggles selection even for folders; only the row tap treats
                // folders differently.
                case R.id.itemCheckBox:
                    if (!selectedPositions.get(position, false)) {
                        checkBox.setChecked(true);
                        selectedPositions.put(position, true);
                        ((FileManagerFragment) listener).onItemSelected(position);
                    } else {
                        checkBox.setChecked(false);
                        selectedPositions.put(position, false);
                        ((FileManagerFragment) listener).onItemDeselected(position);
                    }
                    break;
                case R.id.itemConstraintLayout:
                    // Folder rows navigate rather than select, so a folder can be checked only
                    // through its checkbox; file rows toggle exactly like the checkbox.
                    if (items.get(position).isDir) {
                        ((FileManagerFragment) listener).loadFolder(items.get(position).path);
                    } else if (!selectedPositions.get(position, false)) {
                        checkBox.setChecked(true);
                        selectedPositions.put(position, true);
                        ((FileManagerFragment) listener).onItemSelected(position);
                    } else {
                        checkBox.setChecked(false);
                        selectedPositions.put(position, false);
                        ((FileManagerFragment) listener).onItemDeselected(position);
                    }
                    break;
                case R.id.itemImageView:
                    File fileOpen = new File(items.get(position).path);

                    // isFile() checks the disk, so tapping a folder's icon, or the icon of a path
                    // that no longer exists, does nothing.
                    if (fileOpen.isFile()) {
                        // Content URI for other apps; getUriForFile throws
                        // IllegalArgumentException if the file lies outside the provider's
                        // configured paths.
                        Uri fileURI = FileProvider.getUriForFile(context,
                                "com.sollanix.gofiles.provider", fileOpen);
                        String ext = FileTypeUtil.getExtension(items.get(position).name);
                        String mimeType = FileTypeUtil.getMimeType(ext);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(fileURI, mimeType);
                        // Grants the opening app read access to this URI only.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // resolveActivity returns null when nothing handles the MIME type, and the
                        // toast replaces a startActivity call that would throw.
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "Failed (No app found)",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    }
}
