/*
 * Handles the YES button of the volume-list delete dialog: deletes each pending entry's file in
 * turn, removes it from the view model's list and republishes that list, then clears the pending
 * list, ends loading, shows a toast and finishes the shared action mode.
 */
package app.files.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.List;

import app.filetype.TransferState;
import app.model.StorageFile;
import app.video.viewmodel.VolumeViewModel;

public class VideoDeleteConfirmListener implements DialogInterface.OnClickListener{
    public final VideoListFragment fragment;

    public VideoDeleteConfirmListener(VideoListFragment videoListFragment) {
        fragment = videoListFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        VolumeViewModel viewModel = fragment.viewModel;
        viewModel.getLoading().setValue(true);
        List<StorageFile> entries = viewModel.volumes.getValue();
        boolean deleted = false;
        List<StorageFile> pendingList = viewModel.getHolder().pendingEntries;

        for(StorageFile file: pendingList){
            File v = new File(file.path);
            DocumentFile df = DocumentFile.fromFile(v);
            deleted = df.delete();
            // The loop stops at the first failed delete, so later entries stay on disk; each
            // success removes its entry by equality before republishing.
            if(!deleted)break;
            entries.remove(file);
            viewModel.repository.liveEntries.postValue(entries);
        }
        pendingList.clear();
        viewModel.getLoading().setValue(false);
        // An empty pending list leaves deleted false, so the toast reports failure.
        Toast.makeText(fragment.getActivity(),deleted?"Deleted":"Deleted Failed",Toast.LENGTH_SHORT).show();
        TransferState.serviceHandle.finish();
    }
}
