/*
 * Lists the entries held by a VolumeViewModel, lets the user sort, search and multi-select them,
 * and deletes the selection after confirmation. The adapter reports selection changes as
 * StorageFile objects, which are kept in the view model's pending list while one contextual action
 * mode, stored in the shared TransferState.serviceHandle, shows the count. A loading-flag observer
 * blocks list touches and shows a progress layout during loads, then rebinds the adapter. Search
 * filters the view model's list into a new list for the adapter and leaves the view model's list
 * unchanged.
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
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sollanix.gofiles.R;
import com.sollanix.gofiles.View.TransferActivity;

import app.browser.FileSelectionListener;
import app.browser.adapter.OpenFileAdapter;
import app.filetype.TransferState;
import app.model.StorageFile;
import app.video.viewmodel.VolumeViewModel;
import app.video.viewmodel.ViewModelFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own refresh, selection and search-query listener.
 */
public class VideoListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, FileSelectionListener, SearchView.OnQueryTextListener {
    public VolumeViewModel viewModel;
    public LinearLayout progressLayout;
    public Handler handler;
    public OpenFileAdapter videoAdapter;
    public SearchView searchView;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        handler = new Handler();
        // Scoped to this fragment through the factory, so the loaded list survives configuration
        // changes for as long as the fragment lives.
        viewModel = new ViewModelProvider(this,new ViewModelFactory(getActivity().getApplication())).get(VolumeViewModel.class);

        // The adapter is built before onViewCreated, because both the loading observer and the
        // posted setup use it.
        videoAdapter = new OpenFileAdapter(getActivity(),this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.top_bar_app,menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sort modes: 0/1 name, 2/3 size, 4/5 date
        switch (item.getItemId()){
            case R.id.byNameAZ:
                viewModel.sortVolumes(0);
                break;
            case R.id.byNameZA:
                viewModel.sortVolumes(1);
                break;
            case R.id.bySize09:
                viewModel.sortVolumes(2);
                break;
            case R.id.bySize90:
                viewModel.sortVolumes(3);
                break;
            case R.id.byDateOld:
                viewModel.sortVolumes(4);
                break;
            case R.id.byDateNew:
                viewModel.sortVolumes(5);
                break;
            case R.id.transferMenuItem:
                    Intent intent = new Intent(getActivity(), TransferActivity.class);
                    startActivity(intent);
                break;
        }
        // Every item is reported as handled, including ids not matched above.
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
            switch (item.getItemId()) {
                // YES goes to VideoDeleteConfirmListener, which deletes the entries and then
                // finishes the action mode; NO only dismisses the dialog.
                case R.id.deleteMenuItem:
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setTitle("Confirm");
                    alertDialogBuilder
                            .setMessage("Are you sure to delete " + viewModel.getVolumeCount() + " item?")
                            .setPositiveButton("YES", new VideoDeleteConfirmListener(VideoListFragment.this))
                            .setNegativeButton("NO", new VideoListDismissListener(VideoListFragment.this));
                    AlertDialog alert = alertDialogBuilder.create();
                    alert.show();
                    break;
                case R.id.selectAllMenuItem:
                    videoAdapter.selectAll();
                    break;
            }
            // Returns false to report the click as unhandled; selectedPositions is not cleared
            // here, so highlights stay until the action mode is destroyed.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Ending the action mode, by the user or through finish(), resets highlights, pending
            // entries and the shared handle together.
            videoAdapter.selectedPositions.clear();
            videoAdapter.notifyDataSetChanged();
            viewModel.getHolder().pendingEntries.clear();
            // A null handle makes the next onFileSelected start a new action mode.
            TransferState.serviceHandle = null;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the action mode that the menu was not changed.
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        progressLayout = view.findViewById(R.id.progress_layout);
        recyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        searchView = view.findViewById(R.id.editTextSearch);

        swipeRefreshLayout.setOnRefreshListener(this);

        // The list ignores touches while loading
        viewModel.getLoading().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                // Each change swaps the list's touch listener, blocking touches while loading and
                // passing them otherwise.
                if(loading){
                    recyclerView.setOnTouchListener(new VideoListBlockTouchListener(VideoListFragment.this));
                    progressLayout.setVisibility(View.VISIBLE);
                }else {
                    progressLayout.setVisibility(View.GONE);
                    // Rebinds all rows, because VideoDeleteConfirmListener removes entries from
                    // the view model's list without notifying the adapter.
                    videoAdapter.notifyDataSetChanged();
                    recyclerView.setOnTouchListener(new VideoListPassTouchListener(VideoListFragment.this));
                }
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the collapsed search view expands it to show its text field.
                searchView.setIconified(false);
            }
        });

        // Deferred to a later main-thread message, after onViewCreated returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Creates the list holder on first use; volumes.getValue() below needs it to be
                // non-null.
                if (viewModel.volumes == null) {
                    viewModel.createDirectoryScanner();
                }
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
                recyclerView.addItemDecoration(itemDecoration);
                // Declares that content changes never resize the RecyclerView, which lets it skip
                // some layout passes.
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(videoAdapter);

                // The query listener is set only after the adapter is attached, since
                // onQueryTextChange writes to the adapter.
                searchView.setOnQueryTextListener(VideoListFragment.this);
                // The adapter starts with the full, unfiltered list.
                videoAdapter.setItems(viewModel.volumes.getValue());
            }
        });
    }

    @Override
    public void onFileSelected(StorageFile file) {
        // The first selection starts the action mode, and later ones only retitle it; for example,
        // getVolumeCount() returning 2 gives "2 Selected".
        if (TransferState.serviceHandle == null) {
            TransferState.serviceHandle = ((AppCompatActivity) getContext()).startSupportActionMode(actionModeCallback);
        }
        viewModel.getHolder().pendingEntries.add(file);
        String title = viewModel.getVolumeCount() + " Selected";
        TransferState.serviceHandle.setTitle(title);
    }

    @Override
    public void onFileDeselected(StorageFile entry) {
        // A null entry clears the whole pending list instead of removing a single entry.
        if(entry ==null){
            viewModel.getHolder().pendingEntries.clear();
        }else{
            viewModel.getHolder().pendingEntries.remove(entry);
        }
        if (TransferState.serviceHandle != null) {
            // At zero the action mode is finished, which clears state through onDestroyActionMode;
            // otherwise the title shows the new count.
            if (viewModel.getVolumeCount() == 0) {
                TransferState.serviceHandle.finish();
            } else{
                String title = viewModel.getVolumeCount() + " Selected";
                TransferState.serviceHandle.setTitle(title);
            }
        }

    }

    @Override
    public void onRefresh() {
        // Reloading goes through loadVideoFiles, and the swipe spinner is stopped at once rather
        // than when loading ends.
        viewModel.loadVideoFiles();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        // Returns false to leave submit handling to the SearchView; filtering already runs on
        // every keystroke.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Matching is a case-insensitive substring test in the default locale; for example, typing
        // "Cat" keeps "MyCat.mp4".
        String userInput = newText.toLowerCase();
        List<StorageFile> newFiles = new ArrayList<>();
        // Each change filters the view model's full list, not the previous result, so deleting
        // characters widens the matches again.
        for(StorageFile name : viewModel.volumes.getValue()){
            if(name.name.toLowerCase().contains(userInput)){
                newFiles.add(name);
            }
        }
        // The adapter receives a new list, and the view model's list stays unchanged.
        videoAdapter.setItems(newFiles);
        videoAdapter.notifyDataSetChanged();

        // Returning true marks the text change as handled.
        return true;
    }


}
