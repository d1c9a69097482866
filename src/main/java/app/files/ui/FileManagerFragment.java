/*
 * Shows a folder's files and a horizontal path bar, and runs multi-select deletion through a
 * contextual action mode. The view model supplies the file list, the path segments and a loading
 * flag; an observer of that flag blocks list touches and shows the progress layout while loading,
 * then refreshes both adapters when loading ends. Selecting rows adds entries to the view model's
 * pending list and starts one action mode whose handle lives in the shared
 * TransferState.serviceHandle, so other classes can retitle or finish it. Finishing the action
 * mode clears the adapter selection, the pending list and that handle.
 */
package app.files.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sollanix.gofiles.R;
import com.sollanix.gofiles.View.TransferActivity;

import app.browser.FileSelectionListener2;
import app.browser.adapter.HeaderAdapter;
import app.browser.adapter.MediaFileAdapter;
import app.filetype.TransferState;
import app.model.StorageFile;
import app.video.viewmodel.FileBrowserViewModel;
import app.video.viewmodel.ViewModelFactory;

/**
 * Acts as its own swipe-refresh listener and as the row-selection listener given to the file
 * adapter.
 */
public class FileManagerFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, FileSelectionListener2 {

    public FileBrowserViewModel viewModel;
    public Handler handler;
    public MediaFileAdapter fileAdapter;
    public RecyclerView folderRecyclerView,recyclerView;
    public HeaderAdapter folderAdapter;
    public LinearLayout progressLayout;
    public SwipeRefreshLayout swipeRefreshLayout;

    public void loadFolder(String path){
        viewModel.loadStartDir(path);
    }

    /**
     * The first selection starts the action mode, and later ones only retitle it; for example,
     * getFileCount() returning 3 gives "3 Selected".
     */
    public void onItemSelected(int position) {
        if (TransferState.serviceHandle == null) {
            TransferState.serviceHandle = ((AppCompatActivity) getContext()).startSupportActionMode(actionModeCallback);
        }
        // The position indexes the view model's current list, which is the list handed to the
        // adapter in the posted setup below.
        StorageFile file = viewModel.files.getValue().get(position);
        viewModel.getHolder().pendingEntries.add(file);
        String title = viewModel.getFileCount() + " Selected";
        TransferState.serviceHandle.setTitle(title);
    }

    public void onItemDeselected(int position) {
        StorageFile entry = viewModel.files.getValue().get(position);
        // remove(Object) drops the first equal entry; if the entry is absent, the list is left
        // unchanged.
        viewModel.getHolder().pendingEntries.remove(entry);
        if (TransferState.serviceHandle != null) {
            // Reaching zero finishes the action mode, which then clears selection state through
            // onDestroyActionMode.
            if (viewModel.getFileCount() == 0) {
                TransferState.serviceHandle.finish();
            } else{
                String title = viewModel.getFileCount() + " Selected";
                TransferState.serviceHandle.setTitle(title);
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        progressLayout = view.findViewById(R.id.progress_layout);
        recyclerView = view.findViewById(R.id.recyclerView);
        folderRecyclerView = view.findViewById(R.id.horizontalRecyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setOnRefreshListener(this);

        // The list ignores touches while loading
        viewModel.getLoading().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                // setOnTouchListener replaces the previous listener, so the list switches between
                // blocking and passing touches each time the flag changes.
                if(loading){
                    recyclerView.setOnTouchListener(new FileListBlockTouchListener(FileManagerFragment.this));
                    progressLayout.setVisibility(View.VISIBLE);
                }else {
                    progressLayout.setVisibility(View.GONE);
                    // Rebinds every row, because FileDeleteConfirmListener edits the view model's
                    // list in place without notifying the adapter.
                    fileAdapter.notifyDataSetChanged();
                    // The path bar is rebuilt here on the main thread, after the loader has set
                    // TransferState.currentPath.
                    viewModel.getPathSegments();
                    folderAdapter.notifyDataSetChanged();
                    recyclerView.setOnTouchListener(new FileListPassTouchListener(FileManagerFragment.this));
                }
            }
        });

        // Posting defers this setup to a later main-thread message, so it runs after onViewCreated
        // has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The list holder is created on first use; files.getValue() below needs it to be
                // non-null.
                if (viewModel.files == null) {
                    viewModel.createTaskViewModel();
                }
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
                recyclerView.addItemDecoration(itemDecoration);
                recyclerView.setAdapter(fileAdapter);

                folderRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.HORIZONTAL,false));
                folderRecyclerView.setAdapter(folderAdapter);

                fileAdapter.setItems(viewModel.files.getValue());
                folderAdapter.setItems(viewModel.getPathSegments());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Scoped to this fragment, so the view model outlives configuration changes but not the
        // fragment; the factory receives the Application.
        viewModel = new ViewModelProvider(this,new ViewModelFactory(getActivity().getApplication())).get(FileBrowserViewModel.class);
        // Created in onCreate on the main thread, so the runnable posted in onViewCreated runs
        // there too.
        handler = new Handler();

        // Both adapters are built here, before onViewCreated, because the loading observer and the
        // posted setup both use them.
        fileAdapter = new MediaFileAdapter(getActivity(),this);
        folderAdapter = new HeaderAdapter(getActivity(),this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_manager,container,false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.top_bar_app,menu);
    }

    @Override
    public void onRefresh() {
        // Refresh always reloads TransferState.storageRoot, not a path kept by this fragment.
        loadFolder(TransferState.storageRoot);
        // The swipe spinner is stopped at once rather than when the load finishes.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sort modes: 0/1 name, 2/3 size, 4/5 date
        switch (item.getItemId()){
            case R.id.byNameAZ:
                viewModel.sortFiles(0);
                break;
            case R.id.byNameZA:
                viewModel.sortFiles(1);
                break;
            case R.id.bySize09:
                viewModel.sortFiles(2);
                break;
            case R.id.bySize90:
                viewModel.sortFiles(3);
                break;
            case R.id.byDateOld:
                viewModel.sortFiles(4);
                break;
            case R.id.byDateNew:
                viewModel.sortFiles(5);
                break;
            case R.id.transferMenuItem:
                Intent intent = new Intent(getActivity(), TransferActivity.class);
                startActivity(intent);
                break;
        }
        // Returns true even for items not matched above, reporting them as handled.
        return true;
    }


    public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.second_menu, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Deletion waits for the dialog: YES hands off to FileDeleteConfirmListener, which
            // deletes the pending entries and finishes the action mode, while NO only dismisses.
            if (item.getItemId() == R.id.deleteMenuItem) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setTitle("Confirm");
                alertDialogBuilder
                        .setMessage("Are you sure to delete " + viewModel.getFileCount() + " item?")
                        .setPositiveButton("YES", new FileDeleteConfirmListener(FileManagerFragment.this))
                        .setNegativeButton("NO", new FileListDismissListener(FileManagerFragment.this));
                AlertDialog alert = alertDialogBuilder.create();
                alert.show();
            }
            // Row highlights are cleared for any clicked item before the dialog is answered; the
            // pending list is kept so the delete listener can still read it.
            fileAdapter.selectedPositions.clear();
            // Returning false reports the click as not handled by this callback.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Ending the action mode, whether by the user or through finish(), resets highlights,
            // pending entries and the shared handle together.
            fileAdapter.selectedPositions.clear();
            fileAdapter.notifyDataSetChanged();
            viewModel.getHolder().pendingEntries.clear();
            // A null handle makes the next onItemSelected start a new action mode.
            TransferState.serviceHandle = null;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the action mode that the menu was not changed.
            return false;
        }
    };
}
