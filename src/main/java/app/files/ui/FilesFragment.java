/*
 * Lists audio tracks from a shared SelectionStore with search filtering, sorting, swipe refresh
 * and a multi-select action mode that leads to a delete confirmation. Selection lives in three
 * places kept in step: the adapter's checked positions, the holder's pending entries, and
 * TransferState.serviceHandle, which is null when no action mode is open. The first selected file
 * opens the action mode, and ending the mode clears the other two. The loading LiveData drives the
 * progress panel and list touch blocking while a background LoadTask or a delete runs.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.browser.FileSelectionListener;
import app.browser.adapter.CheckableFileAdapter;
import app.filetype.TransferState;
import app.model.StorageFile;
import app.store.SelectionStore;
import app.store.TransferManager;
import app.video.viewmodel.AudioViewModel;
import app.video.viewmodel.ViewModelFactory;

import com.sollanix.gofiles.R;
import com.sollanix.gofiles.View.TransferActivity;

import java.util.ArrayList;

public class FilesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, FileSelectionListener, SearchView.OnQueryTextListener {

    /**
     * Its items point at the track list, or at a filtered copy while a search is active.
     */
    public CheckableFileAdapter adapter;
    public RecyclerView recyclerView;
    public AudioViewModel viewModel;
    public LinearLayout progressLayout;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Created in onCreate on the main thread, so posted work runs on the main looper after the
     * current callback returns.
     */
    public Handler handler;
    public SearchView searchView;
    /**
     * Shared by every selection; it is passed to startSupportActionMode only when no mode is open.
     */
    public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends, whether by finish() or by the user closing it. Nulling
            // the handle lets the next selection open a fresh mode.
            adapter.selectedPositions.clear();
            adapter.notifyDataSetChanged();
            viewModel.holder.pendingEntries.clear();
            TransferState.serviceHandle = null;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId())
            {
                case R.id.selectAllMenuItem:
                {
                    // Toggle: deselect everything if all items are selected, otherwise select all
                    int count = adapter.getItemCount();
                    if (adapter.selectedPositions.size() == count) {
                        adapter.selectedPositions.clear();
                        // Clears the pending list, then the listener updates the title or finishes
                        // the mode.
                        adapter.listener.onFileDeselected(null);
                    } else {
                        // The pending list is cleared before the loop so that every item is added
                        // exactly once. Each item is also reported to the listener, which adds it
                        // to the pending list.
                        viewModel.holder.pendingEntries.clear();
                        for (int i = 0; i < count; i++) {
                            adapter.selectedPositions.put(i, true);
                            // adapter.items may be the filtered search result, so select-all
                            // covers only the visible items.
                            StorageFile file = adapter.items.get(i);
                            adapter.listener.onFileSelected(file);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                }
                case R.id.deleteMenuItem:
                {
                    delete_selected_files();
                    break;
                }
            }
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning true is required for the mode to be created.
            mode.getMenuInflater().inflate(R.menu.second_menu, menu);
            return true;
        }
    };
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Scoped to this fragment; the factory hands the Application to the view model.
        viewModel = new ViewModelProvider(this,new ViewModelFactory(getActivity().getApplication())).get(AudioViewModel.class);
        handler = new Handler();
        adapter = new CheckableFileAdapter(getActivity(),this);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
    {
        // Inflates through the activity's inflater rather than the one supplied.
        getActivity().getMenuInflater().inflate(R.menu.top_bar_app, menu);
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout, container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        progressLayout = (LinearLayout) view.findViewById(R.id.progress_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        searchView = (SearchView) view.findViewById(R.id.editTextSearch);
        refreshLayout.setOnRefreshListener(this);

        // Tied to the view lifecycle, so it stops when the view is destroyed. When loading is
        // false, the adapter is refreshed so newly loaded or deleted entries show.
        viewModel.loading.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                if (isLoading) {
                    recyclerView.setOnTouchListener(new BlockTouchListener(FilesFragment.this));
                    progressLayout.setVisibility(View.VISIBLE);
                } else {
                    progressLayout.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    recyclerView.setOnTouchListener(new AllowTouchListener(FilesFragment.this));
                }
            }
        });
        // A tap anywhere on the collapsed search view expands it for typing.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setIconified(false);
            }
        });
        // Deferred through the handler so it runs after onViewCreated returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                AudioViewModel model = viewModel;
                // First load: bind the shared store and selection, then start scanning
                if (model.audioTracks == null) {
                    if (SelectionStore.instance == null) {
                        SelectionStore.instance = new SelectionStore();
                    }
                    model.repository = SelectionStore.instance;
                    model.holder = TransferManager.getInstance();
                    SelectionStore store = model.repository;
                    // A new LiveData seeded with the store's entries; audioTracks aliases it, so
                    // the delete listener's postValue on repository.liveEntries reaches the same
                    // observers.
                    store.liveEntries = new MutableLiveData<>();
                    store.liveEntries.setValue(store.entries);
                    model.audioTracks = store.liveEntries;
                    // Loading is set before the thread starts so touches are blocked and progress
                    // shows first.
                    model.loading.setValue(Boolean.TRUE);
                    new Thread(model.new LoadTask()).start();
                }
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(adapter);

                searchView.setOnQueryTextListener(FilesFragment.this);
                // The adapter shares the LiveData's list object rather than a copy made here.
                adapter.items = viewModel.audioTracks.getValue();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        // Each sort item passes a numeric mode to sortAudio; the transfer item opens
        // TransferActivity.
        switch (item.getItemId()) {

            case R.id.byDateNew:
                viewModel.sortAudio(5);
                break;
            case R.id.byDateOld:
                viewModel.sortAudio(4);
                break;
            case R.id.byNameAZ:
                viewModel.sortAudio(0);
                break;
            case R.id.byNameZA:
                viewModel.sortAudio(1);
                break;
            case R.id.bySize09:
                viewModel.sortAudio(2);
                break;
            case R.id.bySize90:
                viewModel.sortAudio(3);
                break;
            case R.id.transferMenuItem:
                Intent transferIntent = new Intent(getActivity(), TransferActivity.class);
                startActivity(transferIntent);
                break;
        }
        // Returns true for any item, including ones not matched above, marking it consumed.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Case-insensitive substring match on the name: "rock" matches "Classic Rock.mp3", and an
        // empty query keeps every track.
        String query = newText.toLowerCase();
        // A new list keeps filtering from changing the source tracks.
        ArrayList<StorageFile> newList = new ArrayList<>();
        for (StorageFile track : viewModel.audioTracks.getValue()) {
            String name = track.name;
            if (name.toLowerCase().contains(query)) {
                newList.add(track);
            }
        }
        adapter.items = newList;
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to SearchView's default behavior.
        return false;
    }

    @Override
    public void onRefresh() {
        // Each swipe starts another LoadTask thread; the swipe spinner stops at once while the
        // progress panel shows loading.
        viewModel.loading.setValue(Boolean.TRUE);
        new Thread(viewModel.new LoadTask()).start();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onFileDeselected(StorageFile item) {
        // A null item means deselect all.
        if (item == null)
            viewModel.holder.pendingEntries.clear();
        else
           viewModel.holder.pendingEntries.remove(item);

        // The title is changed only when an action mode is open; a zero count closes it.
        if (TransferState.serviceHandle != null) {
            if (viewModel.getTrackCount() == 0)
                TransferState.serviceHandle.finish();
            else
                TransferState.serviceHandle.setTitle(viewModel.getTrackCount() + " Selected");
        }
    }
    @Override
    public void onFileSelected(StorageFile item) {

        // The first selection opens the action mode, which requires the host to be an
        // AppCompatActivity.
        if (TransferState.serviceHandle == null)
            TransferState.serviceHandle = ((AppCompatActivity) getContext()).startSupportActionMode(actionModeCallback);

        viewModel.holder.pendingEntries.add(item);
        TransferState.serviceHandle.setTitle(viewModel.getTrackCount() + " Selected");
    }


    /**
     * YES runs FilesDeleteListener on the pending entries, and NO only dismisses; the message
     * count comes from getTrackCount.
     */
    private void delete_selected_files()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Confirm");
        builder.setMessage("Are you sure to delete " + viewModel.getTrackCount() + " item?");
        builder.setPositiveButton("YES", new FilesDeleteListener(this));
        builder.setNegativeButton("NO", new FilesDismissListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
