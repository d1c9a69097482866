/*
 * Lists ApkPackage entries as rows with app name, size text and icon, and tracks checked rows by
 * position in selectedPositions. Tapping the checkbox or the row flips that state and reports the
 * entry to the FileSelectionListener as a StorageFile named after the app with an ".apk" suffix,
 * so listeners receive the same type as from the file adapters.
 */
package app.browser.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.FileSelectionListener;
import app.model.ApkPackage;
import app.model.StorageFile;

import com.sollanix.gofiles.R;

import java.util.List;

public class FileItemAdapter extends RecyclerView.Adapter {
    /**
     * Must be set before the list is shown, since getItemCount calls size() on it.
     */
    public List<ApkPackage> items;
    public SparseBooleanArray selectedPositions = new SparseBooleanArray();
    public FileSelectionListener listener;

    /**
     * The context argument is not kept; only the listener is stored.
     */
    public FileItemAdapter(Context context, FileSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FileItemViewHolder itemViewHolder = (FileItemViewHolder) holder;
        itemViewHolder.fileNameView.setText(items.get(position).appName);
        itemViewHolder.fileSizeView.setText(items.get(position).apkSizeStr);
        itemViewHolder.iconView.setImageDrawable(items.get(position).appIcon);

        // Set in both directions on every bind so a recycled row view does not keep another row's
        // check.
        if (!selectedPositions.get(position, false)) {
            itemViewHolder.checkBox.setChecked(false);
        } else {
            itemViewHolder.checkBox.setChecked(true);
        }
    }

    // create a new view for each list item
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false);
        return new FileItemViewHolder(v);
    }

    public class FileItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView fileNameView;
        public TextView fileSizeView;
        public ImageView iconView;
        public CheckBox checkBox;
        public ConstraintLayout layoutView;

        public FileItemViewHolder(View itemView) {
            super(itemView);

            fileNameView = itemView.findViewById(R.id.itemFileName);
            fileSizeView = itemView.findViewById(R.id.itemFileSize);
            iconView = itemView.findViewById(R.id.itemImageView);
            checkBox = itemView.findViewById(R.id.itemCheckBox);
            layoutView = itemView.findViewById(R.id.itemConstraintLayout);

            checkBox.setOnClickListener(this);
            layoutView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            ApkPackage item = items.get(position);
            // A new StorageFile is built on each click, so the object passed on deselect is never
            // the same instance passed on select; a listener that looks files up by reference will
            // not find the earlier one. With appName "Maps" the name becomes "Maps.apk".
            StorageFile file = new StorageFile(item.appName + ".apk", item.path,
                    item.size, item.modifiedDate, R.drawable.ic_apps, false);
            // Only the checkbox and the row have this holder as click listener; the icon gets none
            // here.
            switch (v.getId()) {
                case R.id.itemCheckBox:
                case R.id.itemConstraintLayout:
                    System.out.println("Click:" + position);
                    // Absent positions read as false, so a first click selects.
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
            }
        }
    }
}
