/*
 * Handles the YES button of the gallery delete dialog, deleting each pending image through
 * MediaStore and keeping per-bucket counts in step. For each removed file, the image list is
 * republished, the selected bucket's count drops by one, and "Gallery", the total, drops too
 * unless it is the selected bucket. Example: with Camera at 10 and Gallery at 50, deleting one
 * Camera image leaves 9 and 49. Loading is true during the loop, and afterwards the selection is
 * cleared and the action mode finished.
 */
package app.files.ui;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import app.filetype.TransferState;
import app.model.StorageFile;
import app.video.viewmodel.ImageViewModel;

import java.io.File;
import java.util.List;

public class GalleryDeleteListener implements DialogInterface.OnClickListener
{
    public final GalleryFragment fragment;

    public GalleryDeleteListener(GalleryFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        final ImageViewModel viewModel = fragment.viewModel;
        // The bucket is read once, so every decrement in this pass goes to the bucket shown when
        // YES was pressed.
        final String selectedBucket = fragment.selectedBucket;

        viewModel.loading.setValue(true);
        List<StorageFile> images = viewModel.images.getValue();
        List<StorageFile> selected = viewModel.holder.pendingEntries;
        Log.i("PhotoViewModel Class", "delete: " + selected.size());

        for (StorageFile entry : selected)
        {
            File file = new File(entry.path);
            // Files already missing are skipped, and no count changes for them.
            if (file.exists())
            {
                // The MediaStore row is matched by DATA equal to the absolute path; existence is
                // then rechecked to confirm removal.
                final String where = MediaStore.MediaColumns.DATA + "=?";
                final String[] selectionArgs = new String[]
                        {
                                file.getAbsolutePath()
                        };
                final ContentResolver contentResolver = viewModel.getApplication().getContentResolver();
                final Uri filesUri = MediaStore.Files.getContentUri("external");
                contentResolver.delete(filesUri, where, selectionArgs);
                if (!file.exists())
                {
                    // indexOf relies on StorageFile equality to locate the entry in the shown
                    // list.
                    int index = images.indexOf(entry);
                    images.remove(index);
                    viewModel.repository.liveEntries.postValue(images);

                    Log.i("PhotoViewModel Class", "updateHash: " + selectedBucket + " - " + 1);
                    // When the selected bucket is "Gallery", only the total is decremented, so it
                    // is never counted twice.
                    viewModel.bucketCounts.put(selectedBucket, viewModel.bucketCounts.get(selectedBucket) - 1);
                    if (!selectedBucket.equals("Gallery")) {
                        viewModel.bucketCounts.put("Gallery",viewModel.bucketCounts.get("Gallery") -1);
                    }
                    // refreshHash is called after every count change, once per deleted file.
                    viewModel.refreshHash();
                }
                Log.i("PhotoViewModel Class","deleteUsingContext: " + !file.exists()+ "path: "+ file.getAbsolutePath());
            }
        }
        selected.clear();
        viewModel.loading.setValue(false);
        // Finishing triggers onDestroyActionMode, which nulls the handle and clears checked
        // positions.
        TransferState.serviceHandle.finish();
    }
}
