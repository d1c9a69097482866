/*
 * Shows incoming transfers as a header row followed by one row per SenderReceiverModel in the
 * shared items list. Because the header takes adapter position 0, binding and the play button both
 * read items at position minus one. The header's completed count and each row's bar, button and
 * colour all come from the item's status string. Finished rows swap the progress bar for an
 * install or open button, ask the media scanner to index non-APK files, and open the file with a
 * VIEW intent through a FileProvider content URI.
 */
package app.browser.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.filetype.FileTypeUtil;
import app.model.SenderReceiverModel;

import com.sollanix.gofiles.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.io.File;
import java.util.List;

public class ReceiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public Context context;

	public List<SenderReceiverModel> items;

	public ReceiveAdapter(Context context, List<SenderReceiverModel> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemCount() {
		// The extra slot is the header: three items give a count of 4, with positions 1 to 3
		// showing items 0 to 2. An empty list still shows the header.
		return items.size() + 1;
	}

	// Position 0 is the header row, every other position is a file row
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = null;
		RecyclerView.ViewHolder holder = null;
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (viewType == 0) {
			view = inflater.inflate(R.layout.list_item_header_transfer, parent, false);
			holder = new ReceiveHeaderHolder(view);
		} else if (viewType == 1) {
			view = inflater.inflate(R.layout.item_row_transfer, parent, false);
			holder = new ReceiveViewHolder(view);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
		if (holder instanceof ReceiveHeaderHolder) {
			ReceiveHeaderHolder headerHolder = (ReceiveHeaderHolder) holder;
			int count = items.size();
			int completed = 0;
			for (SenderReceiverModel imbean : items) {
				// Only the two finished statuses count, compared ignoring case; statuses
				// (success), (error) and (AlreadyExits) give Receiving: 2/3.
				if (imbean.status.equalsIgnoreCase("(success)") || imbean.status.equalsIgnoreCase("(AlreadyExits)")) {
					completed++;
				}
			}
			String headerStr = "Receiving: " + completed + "/" + count;
			headerHolder.titleText.setText(headerStr);

		} else if (holder instanceof ReceiveViewHolder) {
			ReceiveViewHolder viewHolder = (ReceiveViewHolder) holder;
			// Step past the header, so adapter position 1 binds items.get(0).
			int p = pos - 1;
			int prog = this.items.get(p).progress;
			String status = this.items.get(p).status;
			File file = new File(items.get(p).filePath);
			// A plain file URI serves only as Glide's load source; the click handler builds a
			// content URI for the other app.
			Uri uri = Uri.fromFile(file);

			viewHolder.fileName.setText(this.items.get(p).fileName);
			viewHolder.fileSize.setText(this.items.get(p).fileSize);
			viewHolder.progressBar.setProgress(prog);
			viewHolder.statusText.setText(status);
			viewHolder.progressText.setText(prog + " %");

			if (this.items.get(p).isDir) {
				viewHolder.imageView.setImageResource(this.items.get(p).imgId);
			} else {
				Glide.with(context).asBitmap().load(uri).placeholder(items.get(p).imgId).centerCrop().diskCacheStrategy(DiskCacheStrategy.DATA).into(viewHolder.imageView);
			}

			// Each branch sets both visibilities, so a holder recycled from a finished row does
			// not keep a stale button or bar.
			if (status.equals("(success)") || status.equals("(AlreadyExits)")) {
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.playButton.setVisibility(View.VISIBLE);
				// APK files are detected by extension, ignoring case; they get the install label
				// and are not passed to the media scanner.
				if (FileTypeUtil.getExtension(items.get(p).fileName).equalsIgnoreCase(".apk")) {
					viewHolder.playButton.setText(context.getString(R.string.install));
				} else {
					viewHolder.playButton.setText(context.getString(R.string.open));
					// This runs on every bind of a finished non-APK row, so each rebind asks for
					// the scan again.
					MediaScannerConnection.scanFile(ReceiveAdapter.this.context, new String[] { items.get(p).filePath }, null, new MediaScanListener(viewHolder));
				}
			} else {
				viewHolder.progressBar.setVisibility(View.VISIBLE);
				viewHolder.playButton.setVisibility(View.GONE);
			}
			// Restore the colours captured at construction before maybe turning red, since a
			// recycled holder may still be red from a failed row.
			viewHolder.statusText.setTextColor(viewHolder.statusColors);
			if (status.equals("(error)") || status.equals("(connection error)")) {
				viewHolder.statusText.setTextColor(Color.RED);
			}
		}
	}

	public class ReceiveHeaderHolder extends RecyclerView.ViewHolder {
		public TextView titleText;

		public ReceiveHeaderHolder(View view) {
			super(view);
			this.titleText = (TextView) view.findViewById(R.id.header_title);
		}
	}

	/**
	 * Received rows never show the cancel button, and only the play button routes to onClick.
	 */
	public class ReceiveViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public TextView fileName;
		public TextView fileSize;
		public ImageView imageView;
		public TextView statusText;
		// the status text's own colours, for rows that are not failed
		public ColorStateList statusColors;
		public LinearProgressIndicator progressBar;
		public TextView progressText;
		public ImageButton cancelButton;
		public Button playButton;

		public ReceiveViewHolder(View view) {
			super(view);
			this.fileName = (TextView) view.findViewById(R.id.itemFileName);
			this.fileSize = (TextView) view.findViewById(R.id.itemFileSize);
			this.imageView = (ImageView) view.findViewById(R.id.itemImageView);
			this.statusText = (TextView) view.findViewById(R.id.itemStatus);
			// Captured before any bind recolours the text, so it holds the layout's own colours.
			this.statusColors = this.statusText.getTextColors();
			this.progressText = (TextView) view.findViewById(R.id.itemProgress);
			this.playButton = (Button) view.findViewById(R.id.playBtn);
			this.progressBar = (LinearProgressIndicator) view.findViewById(R.id.itemProgressIndicator);
			this.cancelButton = (ImageButton) view.findViewById(R.id.itemCancelBtn);

			this.cancelButton.setVisibility(View.GONE);
			this.playButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// The holder's current adapter position minus one, the same header offset
			// onBindViewHolder uses.
			int p = this.getAdapterPosition() - 1;
			switch (view.getId()) {
			case R.id.playBtn:
				// A FileProvider content URI plus the read grant lets the viewing app open the
				// file; the MIME type comes from the name's extension.
				Uri uri = FileProvider.getUriForFile(ReceiveAdapter.this.context, "com.sollanix.gofiles.provider", new File(items.get(p).filePath));
				String ext = FileTypeUtil.getExtension(items.get(p).fileName);
				String mimeType = FileTypeUtil.getMimeType(ext);
				Intent viewIntent = new Intent("android.intent.action.VIEW");
				viewIntent.setDataAndType(uri, mimeType);
				viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// resolveActivity gives null when no activity handles the intent, so a toast
				// replaces startActivity.
				if (viewIntent.resolveActivity(context.getPackageManager()) != null) {
					context.startActivity(viewIntent);
				} else {
					Toast.makeText(context, "Failed (No app found)", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}
}
