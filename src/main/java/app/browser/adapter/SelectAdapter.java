/*
 * Lists StorageFile entries with a thumbnail and a checkbox, one row per entry and no header.
 * Selection lives in selectedItems, keyed by adapter position. A tap on the checkbox or the row
 * toggles that entry, updates the box and reports the file to the FileSelectionListener, and
 * binding reads the same map back so recycled rows show the right tick. A tap on the thumbnail
 * opens the file with a VIEW intent through a FileProvider content URI.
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

public class SelectAdapter extends RecyclerView.Adapter {
	public Context context;
	
	public List<StorageFile> items;
	
	/**
	 * Maps position to selected flag; a position never put reads as false. Keys are indices, not
	 * files, so they describe whatever item sits at that index.
	 */
	public SparseBooleanArray selectedItems = new SparseBooleanArray();
	
	public FileSelectionListener  selectionCallback;
	
	/**
	 * items is not set here, and getItemCount dereferences it, so it must be assigned before the
	 * adapter is attached.
	 */
	public SelectAdapter( Context context, FileSelectionListener listener ) {
		this.context = context;
		this.selectionCallback = listener;
	}
	
	
	@Override
	public int getItemCount() {
		return this.items.size();
	}
	

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_row, parent, false );
		RecyclerView.ViewHolder holder = new SelectViewHolder( view );
		
		return holder;
		
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
		SelectViewHolder viewHolder = (SelectViewHolder) holder;
		
		viewHolder.fileName.setText( this.items.get( pos ).name );
		viewHolder.fileSize.setText( this.items.get( pos ).strSize );

        File file = new File(items.get(pos).path);
        Uri uri = Uri.fromFile(file);

		// The entry's icon shows until Glide decodes the file's bitmap, which is cropped to fill
		// the view.
		Glide.with( this.context )
			.asBitmap()
			.load(uri)
			.placeholder(this.items.get(pos).icon)
			.centerCrop()
			.diskCacheStrategy(DiskCacheStrategy.DATA)
			.into(viewHolder.imageView);

		// Both branches set the box, so a recycled holder does not carry another row's tick.
		boolean isSelected = this.selectedItems.get( pos, false );
		CheckBox isChecked = viewHolder.checkBox;
		
		if ( isSelected ) {
			isChecked.setChecked( true );
		}
		else {
			isChecked.setChecked( false );
		}
	}
	

	public class SelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public TextView fileName;
		public TextView fileSize;
		public ImageView imageView;
		public ImageView playIcon;
		public CheckBox checkBox;
		public ConstraintLayout itemLayout;

		public SelectViewHolder(View view) {
			super(view);
			this.fileName = (TextView) view.findViewById(R.id.itemFileName);
			this.fileSize = (TextView) view.findViewById(R.id.itemFileSize);
			this.imageView = (ImageView) view.findViewById(R.id.itemImageView);
            this.playIcon = (ImageView) view.findViewById(R.id.itemPlayIcon);
			this.checkBox = (CheckBox) view.findViewById(R.id.itemCheckBox);
			this.itemLayout = (ConstraintLayout) view.findViewById(R.id.itemConstraintLayout);
			
			// The checkbox and the whole row share one selection case in onClick; the thumbnail
			// has its own.
			this.checkBox.setOnClickListener( this );
			this.imageView.setOnClickListener( this );
			this.itemLayout.setOnClickListener( this );
            // The play icon is shown on every row, whatever the file type.
            this.playIcon.setVisibility(View.VISIBLE);
		}

		@Override
		public void onClick( View view ) {
			int p = this.getAdapterPosition();
			CheckBox check = this.checkBox;
			Uri uri;
			StorageFile file;
			
			switch ( view.getId() ) {
				case R.id.itemCheckBox:
				case R.id.itemConstraintLayout:
					file = items.get( p );
					
					// Toggle from the map, not the box: a tap on an unselected row puts true,
					// ticks the box and calls onFileSelected, and a second tap undoes all three.
					if ( !selectedItems.get( p, false ) ) {
						check.setChecked( true );
						selectedItems.put( p, true );
						selectionCallback.onFileSelected( file );
					}
					else {
						check.setChecked( false );
						selectedItems.put( p, false );
						selectionCallback.onFileDeselected( file );
					}
					break;

				case R.id.itemImageView:
                    // A content URI plus the read grant lets the other app read the file; the MIME
                    // type comes from the name's extension.
                    uri = FileProvider.getUriForFile(SelectAdapter.this.context,"com.sollanix.gofiles.provider",  new File( items.get( p ).path ));
                    String ext = FileTypeUtil.getExtension( items.get( p ).name );
                    String mimeType = FileTypeUtil.getMimeType( ext );
                    Intent viewIntent=new Intent("android.intent.action.VIEW");
                    viewIntent.setDataAndType( uri, mimeType );
                    viewIntent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
                    // With no matching activity resolveActivity gives null, and a toast is shown
                    // instead.
                    if ( viewIntent.resolveActivity( context.getPackageManager() ) != null ) {
                        context.startActivity( viewIntent );
                    }
                    else {
                        Toast.makeText( context, "Failed (No app found)", Toast.LENGTH_SHORT ).show();
                    }
					break;
			}
		}
	}
}
