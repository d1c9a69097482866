/*
 * Lists StorageFile rows with a checkbox and keeps checked state by position in selectedPositions,
 * reporting each change to a FileSelectionListener. Single rows toggle through the checkbox or the
 * row; selectAll flips the whole list at once and redraws every row. Tapping the icon opens the
 * file in another app through a FileProvider content URI.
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

import app.browser.FileSelectionListener;
import app.filetype.FileTypeUtil;
import app.model.StorageFile;

import com.sollanix.gofiles.R;

import java.io.File;
import java.util.List;

public class OpenFileAdapter extends RecyclerView.Adapter {
    public List<StorageFile> items;
    public SparseBooleanArray selectedPositions = new SparseBooleanArray();
    public Context context;
    public FileSelectionListener listener;

    public OpenFileAdapter(Context context, FileSelectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<StorageFile> items) {
        this.items = items;
    }

    /**
     * Toggle: when every row is selected, all are deselected and the listener gets null;
     * otherwise each row not yet selected is selected and reported to the listener.
     */
    public void selectAll() {
        // Starts true, so an empty list counts as fully selected: the map is cleared and the
        // listener gets onFileDeselected(null).
        boolean allSelected = true;
        for (int i = 0; i < items.size(); i++) {
            // &= evaluates every position without stopping early; any unchecked or missing
            // position turns the result false.
            allSelected &= selectedPositions.get(i, false);
        }
        // With three rows where 0 and 2 are checked, allSelected is false, so only row 1 is added
        // and reported; calling again finds all three true and clears them.
        if (allSelected) {
            selectedPositions.clear();
            // One call with null stands for the whole list, so listeners have to accept a null
            // file here.
            listener.onFileDeselected(null);
        } else {
            for (int i = 0; i < items.size(); i++) {
                // Skipping rows already checked reports each file to onFileSelected once per
                // selection, not once per selectAll call.
                if (!selectedPositions.get(i, false)) {
                    selectedPositions.put(i, true);
                    listener.onFileSelected(items.get(i));
                }
            }
        }
        // The map changed outside any row's click, so every bound row is redrawn to pick up the
        // new box states.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OpenFileViewHolder viewHolder = (OpenFileViewHolder) holder;
        viewHolder.fileNameView.setText(items.get(position).name);
        viewHolder.fileSizeView.setText(items.get(position).strSize);
        viewHolder.iconView.setImageResource(items.get(position).icon);

        // Set both ways on each bind so recycled row views carry no stale check.
        if (!selectedPositions.get(position, false)) {
            viewHolder.checkBox.setChecked(false);
        } else {
            viewHolder.checkBox.setChecked(true);
        }
    }

    // create a new view for each list item
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false);
        return new OpenFileViewHolder(v);
    }

    public class OpenFileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView fileNameView;
        public TextView fileSizeView;
        public ImageView iconView;
        public CheckBox checkBox;
        public ConstraintLayout layoutView;

        public OpenFileViewHolder(View itemView) {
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
            int position = getAdapterPosition();
            switch (v.getId()) {
                case R.id.itemCheckBox:
                case R.id.itemConstraintLayout:
                    StorageFile file = items.get(position);
                    // The checkbox and the row share this branch; setChecked sets the box to the
                    // stored state, since a row tap does not toggle it by itself.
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
                    // Other apps receive a content URI for the file; getUriForFile throws
                    // IllegalArgumentException when the file lies outside the provider's
                    // configured paths.
                    Uri fileURI = FileProvider.getUriForFile(context,
                            "com.sollanix.gofiles.provider", fileOpen);
                    String ext = FileTypeUtil.getExtension(items.get(position).name);
                    String mimeType = FileTypeUtil.getMimeType(ext);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(fileURI, mimeType);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // When no app handles the MIME type, resolveActivity returns null and a toast
                    // replaces a startActivity call that would throw.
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
