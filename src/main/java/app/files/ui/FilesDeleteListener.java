/*
 * Handles the YES button of the audio delete dialog by removing each pending entry through
 * MediaStore and from the shown track list. The loading flag is true while the loop runs, which
 * makes the fragment show its progress panel and block list touches. Afterwards the pending
 * selection is emptied and the action mode is finished.
 */
package app.files.ui;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import app.filetype.TransferState;
import app.model.StorageFile;
import app.video.viewmodel.AudioViewModel;

import java.io.File;
import java.util.List;

public class FilesDeleteListener implements DialogInterface.OnClickListener
{
    public final FilesFragment fragment;

    public FilesDeleteListener(FilesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The view model is read from the fragment at click time, so the lists used are whatever
        // it holds then.
        AudioViewModel viewModel = fragment.viewModel;
        viewModel.loading.setValue(true);

        List<StorageFile> tracks = viewModel.audioTracks.getValue();
        List<StorageFile> selected = viewModel.holder.pendingEntries;

        Log.i(AudioViewModel.TAG, "delete: " + selected.size());

        for (StorageFile entry : selected)
        {
            final File file = new File(entry.path);
            // Entries whose file is already missing are skipped and left in the track list.
            if (file.exists())
            {
                // The MediaStore row is matched by its DATA column equal to the absolute path,
                // then existence is checked again to learn whether the delete removed the file.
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
                    // indexOf relies on StorageFile equality to find the same entry in the track
                    // list.
                    int index = tracks.indexOf(entry);
                    tracks.remove(index);
                    // The same list object is posted again so observers of the store's LiveData
                    // see the removal.
                    viewModel.repository.liveEntries.postValue(tracks);
                }
                Log.i(AudioViewModel.TAG,"deleteUsingContext: " + !file.exists()+ "path: "+ file.getAbsolutePath());
            }
        }
        // Clearing here leaves no stale entries for the next selection.
        selected.clear();
        viewModel.loading.setValue(false);

        // Finishing the action mode runs the fragment's onDestroyActionMode, which clears checked
        // positions and nulls this handle.
        TransferState.serviceHandle.finish();
    }
}
