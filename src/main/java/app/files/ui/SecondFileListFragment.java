/*
 * Shows files from the shared DeviceStore, loaded by a background LoadVideosTask, with search,
 * sort codes, pull-to-refresh and multi-select in an action mode. The loading flag drives the UI:
 * true blocks list touches and shows progress, false hides progress and redraws. Selections go to
 * the shared TransferManager's pendingEntries. The live ActionMode sits in the static
 * TransferState.serviceHandle, the same slot other screens use. Setup is posted to a Handler so
 * the list is wired after onViewCreated returns.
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
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.browser.FileSelectionListener;
import app.browser.adapter.SelectAdapter;
import app.filetype.TransferState;
import app.model.StorageFile;
import app.store.DeviceStore;
import app.store.TransferManager;
import app.video.viewmodel.VideoListViewModel;
import app.video.viewmodel.ViewModelFactory;

import com.sollanix.gofiles.R;
import com.sollanix.gofiles.View.TransferActivity;

import java.util.ArrayList;
import java.util.List;

public class SecondFileListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        FileSelectionListener, SearchView.OnQueryTextListener {

    public RecyclerView recyclerView;
    public LinearLayout progressLayout;
    public SwipeRefreshLayout swipeRefresh;
    public VideoListViewModel viewModel;
    public SearchView searchView;
    public SelectAdapter adapter;
    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        ViewModelFactory factory =
                new ViewModelFactory(getActivity().getApplication());
        viewModel = new ViewModelProvider(this,factory)
                .get(VideoListViewModel.class);
        handler = new Handler();
        adapter = new SelectAdapter(getActivity(),this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        progressLayout = (LinearLayout)view.findViewById(R.id.progress_layout);
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        swipeRefresh = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
        searchView = (SearchView)view.findViewById(R.id.editTextSearch);
        swipeRefresh.setOnRefreshListener(this);

        //Set up observer
        viewModel.loading.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object aBoolean) {
                // The cast unboxes the value, so loading must never hold null; tying the observer
                // to the view lifecycle owner ends updates when the view is destroyed.
                if((Boolean) aBoolean){
                    // Swallows every list touch while loading is shown.
                    recyclerView.setOnTouchListener(new SecondFileListTouchBlocker(SecondFileListFragment.this));
                    progressLayout.setVisibility(View.VISIBLE);
                }
                else{
                    progressLayout.setVisibility(View.GONE);
                    // Redraws so the adapter shows the items loaded into the shared list.
                    adapter.notifyDataSetChanged();
                    recyclerView.setOnTouchListener(new VideoPassTouchListener(SecondFileListFragment.this));
                }
            }
        });


        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expands the search field on any tap.
                searchView.setIconified(false);
            }
        });
        // Posted so it runs after onViewCreated returns, on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // videos is null only for a fresh view model; a recreated view reuses the existing
                // LiveData and selection and starts no load.
                if(viewModel.videos == null){
                    // DeviceStore is created lazily as a single process-wide instance.
                    if (DeviceStore.instance == null) {
                        DeviceStore.instance = new DeviceStore();
                    }
                    viewModel.repository = DeviceStore.instance;
                    viewModel.selection = TransferManager.getInstance();
                    DeviceStore store = viewModel.repository;
                    (store.videoFilesData = new MutableLiveData<>()).setValue(store.videoFiles);
                    viewModel.videos = store.videoFilesData;
                    // setValue is allowed because this runnable runs on the main thread; loading
                    // is marked before the thread starts.
                    viewModel.loading.setValue(Boolean.TRUE);
                    new Thread(viewModel.new LoadVideosTask()).start();
                }
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayout.VERTICAL));
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(adapter);
                searchView.setOnQueryTextListener(SecondFileListFragment.this);
                // The adapter shares the list object held by videos, so loaded items appear after
                // notifyDataSetChanged.
                adapter.items = viewModel.videos.getValue();

            }
        });
    }

    @Override
    public void onFileDeselected(StorageFile file) {
        if (file == null) {
            // A null file comes from the select-all toggle and drops every entry.
            viewModel.selection.pendingEntries.clear();
        } else {
            // StorageFile does not override equals, so this removes the first entry that is the
            // very same object; a different object with the same path stays.
            viewModel.selection.pendingEntries.remove(file);
        }
        if(TransferState.serviceHandle != null){
            // finish the action mode once nothing is selected
            if(viewModel.getCount()==0) {
                TransferState.serviceHandle.finish();
            }
            else {
                // With getCount() at 2 the title reads 2 Selected.
                TransferState.serviceHandle.setTitle(viewModel.getCount() + " Selected");
            }
        }
    }

    @Override
    public void onFileSelected(StorageFile file) {
        if(TransferState.serviceHandle == null){
            // Starts the mode on the first selection; the cast requires the host to be an
            // AppCompatActivity.
            TransferState.serviceHandle = ((AppCompatActivity)getContext()).startSupportActionMode(actionCallback);
        }
        // Nothing checks for duplicates, so the same object can be stored twice.
        viewModel.selection.pendingEntries.add(file);
        TransferState.serviceHandle.setTitle(viewModel.getCount() + " Selected");
    }

    @Override
    public void onRefresh() {
        // The refresh callback runs on the main thread, so setValue notifies the observer at once
        // and the progress layout replaces the spinner that is stopped below.
        viewModel.loading.setValue(Boolean.TRUE);
        new Thread(viewModel.new LoadVideosTask()).start();
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.top_bar_app,menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each sort item passes a fixed code to sortVideos: byNameAZ 0, byNameZA 1, bySize09 2,
        // bySize90 3, byDateOld 4, byDateNew 5.
        switch (item.getItemId()){
            case R.id.transferMenuItem:
                Intent intent = new Intent(getActivity(), TransferActivity.class);
                startActivity(intent);
                break;

            case R.id.byNameZA:
                viewModel.sortVideos(1);
                break;
            case R.id.byNameAZ:
                viewModel.sortVideos(0);
                break;
            case R.id.bySize09:
                viewModel.sortVideos(2);
                break;
            case R.id.bySize90:
                viewModel.sortVideos(3);
                break;
            case R.id.byDateNew:
                viewModel.sortVideos(5);
                break;
            case R.id.byDateOld:
                viewModel.sortVideos(4);
                break;
        }
        // Returns true for every item, matched or not.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false keeps the SearchView's default submit handling; filtering happens on
        // every change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Case-insensitive substring match on the file name, so an empty query keeps every file;
        // for example, clip keeps Clip1.mp4.
        String query = newText.toLowerCase();
        List<StorageFile> filteredList = new ArrayList<>();
        for(StorageFile file: viewModel.videos.getValue()) {
            if(file.name.toLowerCase().contains(query)){
                filteredList.add(file);
            }
        }
        // The adapter now holds a filtered copy, and select-all iterates over that copy.
        adapter.items = filteredList;
        adapter.notifyDataSetChanged();
        return true;
    }


    public ActionMode.Callback actionCallback = new ActionMode.Callback() {

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false means the menu is never changed after creation.
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater menuInflater = mode.getMenuInflater();
            menuInflater.inflate(R.menu.second_menu,menu);
            // Returning true lets the mode start.
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()){
                case R.id.deleteMenuItem:
                    // Opens a confirmation dialog without ending the mode; the YES and NO
                    // listeners receive this fragment, and with 3 selected the message reads Are
                    // you sure to delete 3 item?
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Confirm");
                    builder.setMessage("Are you sure to delete "+viewModel.getCount()+" item?");
                    builder.setPositiveButton("YES",new VideoDeleteListener(SecondFileListFragment.this));
                    builder.setNegativeButton("NO",new VideoDismissListener(SecondFileListFragment.this));

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    break;

                case R.id.selectAllMenuItem:
                    // toggle: deselect everything when all items are already selected
                    int count = adapter.getItemCount();
                    // Compared by size: 4 ticked out of 4 rows takes the deselect branch.
                    if (adapter.selectedItems.size() == count) {
                        adapter.selectedItems.clear();
                        // The null argument clears every pending entry, which may finish the mode.
                        adapter.selectionCallback.onFileDeselected(null);
                    } else {
                        adapter.selectedItems.clear();
                        // Clearing first keeps earlier picks from being added twice.
                        viewModel.selection.pendingEntries.clear();
                        for (int i = 0; i < count; i++) {
                            adapter.selectedItems.put(i, true);
                            StorageFile file = adapter.items.get(i);
                            // Passes the adapter's own objects, so a later removal by identity in
                            // onFileDeselected can match them.
                            adapter.selectionCallback.onFileSelected(file);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
            // Returning false means the click is not reported as handled.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends; clearing the shared handle lets the next selection start
            // a new mode.
            TransferState.serviceHandle = null;
            adapter.selectedItems.clear();
            viewModel.selection.pendingEntries.clear();
            adapter.notifyDataSetChanged();

        }



    };

}
