/*
 * Handles a delete confirmation for a SecondFileListFragment by asking the MediaStore to delete
 * each pending video's row, matched on its absolute path in the DATA column. Success is judged by
 * the file no longer existing, and only then is the entry removed from the view model's list and
 * that list republished. Afterwards the pending list is cleared, loading ends and the shared
 * action mode is finished; no toast is shown.
 */
package app.files.ui;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.List;

import app.filetype.TransferState;
import app.model.StorageFile;
import app.video.viewmodel.VideoListViewModel;

public class VideoDeleteListener implements DialogInterface.OnClickListener{

    public final SecondFileListFragment fragment;

    public VideoDeleteListener(SecondFileListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        VideoListViewModel viewModel = fragment.viewModel;
        viewModel.loading.setValue(true);
        List<StorageFile> mData = viewModel.videos.getValue();

                List<StorageFile> videos = viewModel.selection.pendingEntries;

            Log.i("VideoViewModel Class", "delete: "+ videos.size());
            for (StorageFile video : videos) {
                File file = new File(video.path);
                Uri queryUri = MediaStore.Files.getContentUri("external");
                // Files that are already missing are skipped, and a failed delete does not stop
                // the loop, so the remaining videos are still tried.
                if (file.exists()) {
                    final String where = MediaStore.MediaColumns.DATA + "=?";
                    final String[] selectionArgs = new String[]{file.getAbsolutePath()};
                    final ContentResolver contentResolver = viewModel.getApplication().getContentResolver();
                    contentResolver.delete(queryUri, where, selectionArgs);
                    if (!file.exists()) {
                        mData.remove(mData.indexOf(video));
                        // postValue hands the list to the main thread; several posts made before
                        // it runs deliver only the latest value.
                        viewModel.repository.videoFilesData.postValue(mData);
                    }
                    Log.i("VideoViewModel Class", "deleteUsingContext: " + !file.exists() + "path: " + file.getAbsolutePath());
                }
            }
        videos.clear();
        viewModel.loading.setValue(false);
        TransferState.serviceHandle.finish();
    }
}
