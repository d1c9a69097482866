/*
 * Shows outgoing transfers as a header row with a Sending completed/total count, then one row per
 * SenderReceiverModel. Rows and clicks index items at adapter position minus one to skip the
 * header. Binding sets progress, thumbnail, cancel button and status colour from each item's
 * status string. The cancel button writes (cancel) into the matching task in the fragment's
 * sentTasks, which needs callback to be a FileBrowserFragment, and the thumbnail opens the file
 * with a VIEW intent.
 */
package app.browser.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.FileEventListener;
import app.filetype.FileTypeUtil;
import app.files.ui.FileBrowserFragment;
import app.model.SenderReceiverModel;

import com.sollanix.gofiles.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.io.File;
import java.util.List;

public class SendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public Context context;
	
	public List<SenderReceiverModel> items;
	
	public FileEventListener callback;
	
	public SendAdapter( Context context,
	List<SenderReceiverModel> items, FileEventListener listener  ) {
		this.context = context;
		this.items = items;
		this.callback = listener;
	}
	
	
	@Override
	public int getItemCount() {
		// One slot beyond the items for the header, so positions 1 to n show items 0 to n-1.
		return items.size() + 1;
	}
	
	// Position 0 is the header row, every other position is a file row
	@Override
	public int getItemViewType(int position) {
		if ( position == 0 ) {
			return 0;
		}else {
			return 1;
		}	
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = null;
		RecyclerView.ViewHolder holder = null;
		 LayoutInflater inflater = LayoutInflater.from( parent.getContext() );
		 
		 if(viewType == 0) {
			  view = inflater.inflate( R.layout.list_item_header_transfer, parent, false );
			  holder = new SendHeaderHolder( view );
		 }else if ( viewType == 1 ) {
			 view = inflater.inflate( R.layout.item_row_transfer, parent, false );
			 holder = new SendViewHolder( view );
		 }
		
		return holder;
		
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
		if ( holder instanceof SendHeaderHolder ) {
			SendHeaderHolder headerHolder =  (SendHeaderHolder) holder;
			int count = items.size();
			int completed=0;
			for ( SenderReceiverModel imbean : items ) {
				// Counts (success) and (AlreadyExits) in any case; two of five finished gives
				// Sending: 2/5.
				if (imbean.status.equalsIgnoreCase("(success)") || imbean.status.equalsIgnoreCase("(AlreadyExits)")) {
					completed++;
				}
			}
			String headerStr = "Sending: "+completed+"/"+count;
			headerHolder.titleText.setText(headerStr);
			
		}else if ( holder instanceof SendViewHolder ) {
			SendViewHolder viewHolder = (SendViewHolder) holder;
			// Step past the header, so adapter position 1 binds items.get(0).
			int p = pos - 1;
			int prog = this.items.get( p ).progress;
			String status = this.items.get( p ).status;
			
			File file = new File(items.get(p).filePath);
			// The thumbnail loads through the same FileProvider content URI that the VIEW intent
			// uses.
			Uri uri = FileProvider.getUriForFile(context,"com.sollanix.gofiles.provider",file);
			
			viewHolder.fileName.setText( this.items.get(p).fileName );
			viewHolder.fileSize.setText( this.items.get(p).fileSize );
			
			viewHolder.statusText.setText( status );
			viewHolder.progressText.setText( prog+" %" );
			
			viewHolder.progressIndicator.setProgress( prog );
			
			if ( this.items.get( p ).isDir ) {
				viewHolder.imageView.setImageResource( this.items.get( p ).imgId );
			}else {
				Glide.with( context )
				.asBitmap()
				.load(uri)
				.placeholder( items.get(p).imgId )
				.centerCrop()
				.diskCacheStrategy(DiskCacheStrategy.DATA)
				.into(viewHolder.imageView);
			}

			// Cancel is offered only while waiting or running; every other status hides it, which
			// also clears it on recycled holders.
			if ( status.equalsIgnoreCase("(waiting)") || status.equalsIgnoreCase("(Running)") ) {
				viewHolder.cancelButton.setVisibility(View.VISIBLE);
			}else {
				viewHolder.cancelButton.setVisibility(View.GONE);
			}

			// A recycled holder may come from a completed row: the indicator shows again first.
			viewHolder.progressIndicator.setVisibility(View.VISIBLE);
			if ( status.equalsIgnoreCase("(success)") || status.equalsIgnoreCase("(AlreadyExits)") ) {
				viewHolder.progressIndicator.setVisibility(View.GONE);
			}

			// Reset to the captured colours first, so a holder recycled from a failed row does not
			// stay red.
			viewHolder.statusText.setTextColor(viewHolder.statusColors);
			if ( status.equalsIgnoreCase("(error)") || status.equalsIgnoreCase("(connection error)") ) {
				viewHolder.statusText.setTextColor(Color.RED);
			}
		}
	}
	
	
	/**
	 * The thumbnail and the cancel button both route to onClick, which picks the action by view
	 * id.
	 */
	public class SendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
		public TextView fileName;
		public TextView fileSize;
		public ImageView imageView;		
		public TextView statusText;
		// the status text's own colours, for rows that are not failed
		public ColorStateList statusColors;
		public LinearProgressIndicator progressIndicator;
		public TextView progressText;
		public ImageButton cancelButton;
		
		public SendViewHolder(View view) {
			super(view);
			this.fileName = (TextView) view.findViewById(R.id.itemFileName);
			this.fileSize = (TextView) view.findViewById(R.id.itemFileSize);
			this.imageView = (ImageView) view.findViewById(R.id.itemImageView);
			this.statusText = (TextView) view.findViewById(R.id.itemStatus);
			// Read before any bind recolours the text, so it keeps the layout's original colours.
			this.statusColors = this.statusText.getTextColors();
            this.progressText = (TextView) view.findViewById(R.id.itemProgress);
			this.cancelButton = (ImageButton) view.findViewById(R.id.itemCancelBtn);
			this.progressIndicator = (LinearProgressIndicator) view.findViewById(R.id.
			itemProgressIndicator);
			
			this.imageView.setOnClickListener( this );
			this.cancelButton.setOnClickListener( this );
		}
		
		@Override
		public void onClick( View view ) {
			// The clicked holder's adapter position minus the header row.
			int p = this.getAdapterPosition() - 1;
			switch ( view.getId() ) {
				case R.id.itemCancelBtn:
				// Marks the transfer as cancelled in the fragment's transfer list
				((FileBrowserFragment)callback).fileStoreProvider.sentTasks.get(p).status = "(cancel)";
				break;
			
				case R.id.itemImageView:
				// A content URI plus the read grant lets the viewing app open the file; the MIME
				// type comes from the name's extension.
				Uri uri = FileProvider.getUriForFile(SendAdapter.this.context,"com.sollanix.gofiles.provider",  new File( items.get( p ).filePath ));
				String ext = FileTypeUtil.getExtension( items.get( p ).fileName );
				String mimeType = FileTypeUtil.getMimeType( ext );
				Intent viewIntent=new Intent("android.intent.action.VIEW");
				viewIntent.setDataAndType( uri, mimeType );	
                viewIntent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
				// resolveActivity gives null when no activity can view this type, so a toast
				// replaces startActivity.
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

	
	/**
	 * Its title text is filled in only by onBindViewHolder with the completed/total count.
	 */
	public class SendHeaderHolder extends RecyclerView.ViewHolder {
		public TextView titleText;
		
		public SendHeaderHolder(View view){
			super(view);
			this.titleText = (TextView) view.findViewById( R.id.header_title );
		}
	}
}
