/*
 * Handles the YES button of the file-manager delete dialog: deletes each pending entry's file in
 * turn, removes it from the view model's list and republishes that list, then clears the pending
 * list, drops the loading flag, shows a result toast and finishes the shared action mode.
 */
package app.files.ui;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.List;

import app.filetype.TransferState;
import app.model.StorageFile;
import app.video.viewmodel.FileBrowserViewModel;

public class FileDeleteConfirmListener implements DialogInterface.OnClickListener{
    public final FileManagerFragment fragment;

    public FileDeleteConfirmListener(FileManagerFragment fileManagerFragment) {
        fragment = fileManagerFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileBrowserViewModel viewModel = fragment.viewModel;
        viewModel.getLoading().setValue(true);
        // This is the same list object the view model exposes, so the removals below edit it in
        // place rather than building a copy.
        List<StorageFile> tasks = viewModel.files.getValue();
        List<StorageFile> pendingList = viewModel.getHolder().pendingEntries;
        boolean deleted = false;
        for (StorageFile task : pendingList) {
            File v = new File(task.path);
            DocumentFile df = DocumentFile.fromFile(v);
            deleted = df.delete();
            int index = tasks.indexOf(task);
            // The loop stops at the first file that fails to delete or is not found in the list,
            // leaving later pending entries untouched on disk.
            if (deleted && index > -1) {
                tasks.remove(index);
                // postValue hands the list to the main thread; several posts made before it runs
                // deliver only the latest value.
                viewModel.repository.itemsLiveData.postValue(tasks);
            }else{
                break;
            }
        }
        Log.d(FileBrowserViewModel.TAG, "deleteUsingContext: "+ deleted);
        pendingList.clear();
        viewModel.getLoading().setValue(false);
        // With an empty pending list, deleted stays false and the toast reads "Deleted Failed".
        Toast.makeText(fragment.getActivity(), deleted ? "Deleted" : "Deleted Failed", Toast.LENGTH_SHORT).show();
        // Finishing the action mode runs the fragment's onDestroyActionMode, which resets row
        // highlights and the shared handle.
        TransferState.serviceHandle.finish();
    }
}
