/*
 * Shows a list of packages loaded by a background AppLoader, with search, sorting, pull-to-refresh
 * and multi-select through a contextual action mode. The view model's loading flag drives the UI:
 * true shows the progress layout and blocks list touches, false hides it and redraws the adapter.
 * Selections go into the shared TransferManager's pendingEntries. The live ActionMode is kept in
 * the static TransferState.serviceHandle, a single slot shared with other screens. List setup is
 * posted to a Handler, so the adapter gets its items only after onViewCreated returns.
 */
package app.files.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import app.browser.adapter.FileItemAdapter;
import app.filetype.TransferState;
import app.model.ApkPackage;
import app.model.StorageFile;
import app.store.FileRepository;
import app.store.TransferManager;
import app.video.viewmodel.AppListViewModel;
import app.video.viewmodel.ViewModelFactory;

import com.sollanix.gofiles.R;
import com.sollanix.gofiles.View.TransferActivity;

import java.util.ArrayList;
import java.util.List;

public class FileListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        FileSelectionListener, SearchView.OnQueryTextListener {

    public static final String TAG = FileListFragment.class.getName();

    public RecyclerView recyclerView;
    public LinearLayout progressLayout;
    public AppListViewModel viewModel;
    public SwipeRefreshLayout swipeRefresh;
    public FileItemAdapter adapter;
    public SearchView searchView;
    /**
     * Created on the main thread in onCreate, so runnables posted to it run on the main looper.
     */
    public Handler handler;

    @Override
    public void onCreate(Bundle onSavedState){
        super.onCreate(onSavedState);
        setHasOptionsMenu(true);
        handler = new Handler();
        ViewModelFactory factory =
                new ViewModelFactory(getActivity().getApplication());
        // Scoped to this fragment, so the view model and its appList outlive a recreated view;
        // onViewCreated uses appList == null to spot first-time setup.
        viewModel = new ViewModelProvider(this,factory).get(AppListViewModel.class);
        adapter = new FileItemAdapter(getActivity(),this);
    }

    @Override
    public void onRefresh() {
        // postValue delivers the flag to the main thread later, so the observer's progress layout
        // replaces the swipe spinner that is turned off just below.
        viewModel.loading.postValue(Boolean.TRUE);
        new Thread(viewModel.new AppLoader()).start();
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onFileDeselected(StorageFile file) {
        // A null file is the select-all toggle's signal to drop every pending entry at once.
        if (file == null) {
            viewModel.holder.pendingEntries.clear();
        } else {
            // Matching is by path, so every entry with that path goes, including the separate
            // objects that select-all builds.
            viewModel.holder.pendingEntries.removeIf(f -> f.path.equals(file.path));
            Log.d(AppListViewModel.TAG, "removeItem: " + file.name);
        }
        if(TransferState.serviceHandle != null){
            // finish the action mode once nothing is selected
            if(viewModel.getAppCount()==0){
                TransferState.serviceHandle.finish();
            }
            else {
                // With getAppCount() at 3 the title reads 3 Selected.
                TransferState.serviceHandle.setTitle(viewModel.getAppCount() + " Selected");
            }
        }
    }

    @Override
    public void onFileSelected(StorageFile file) {
        // The first selection starts the action mode, and the cast requires the host to be an
        // AppCompatActivity; later selections reuse the shared handle.
        if(TransferState.serviceHandle == null){
            TransferState.serviceHandle = ((AppCompatActivity)getContext()).startSupportActionMode(actionCallback);
        }
        // Nothing checks for duplicates, so selecting the same file twice stores it twice.
        viewModel.holder.pendingEntries.add(file);
        Log.d(AppListViewModel.TAG, "addSelectedItem: " + file.name);
        TransferState.serviceHandle.setTitle(viewModel.getAppCount() + " Selected");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.top_bar_app,menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each sort item passes a fixed code to sortApps: byNameAZ 0, byNameZA 1, bySize09 2,
        // bySize90 3, byDateOld 4, byDateNew 5; what each code orders by is decided in the view
        // model.
        switch (item.getItemId()){
            case R.id.transferMenuItem:
                Intent intent = new Intent(getActivity(), TransferActivity.class);
                startActivity(intent);
                break;

            case R.id.byNameZA:
                viewModel.sortApps(1);
                break;
            case R.id.byNameAZ:
                viewModel.sortApps(0);
                break;
            case R.id.bySize09:
                viewModel.sortApps(2);
                break;
            case R.id.bySize90:
                viewModel.sortApps(3);
                break;
            case R.id.byDateNew:
                viewModel.sortApps(5);
                break;
            case R.id.byDateOld:
                viewModel.sortApps(4);
                break;
        }
        // Returns true for every item, including ids not matched above, so all these menu events
        // count as handled.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView: ");
        // stop any action mode if selection is in progress
        if(TransferState.serviceHandle !=null){
            // finish() runs onDestroyActionMode of whichever callback started the mode, which
            // clears that selection and sets serviceHandle back to null.
            TransferState.serviceHandle.finish();
        }

        View view = inflater.inflate(R.layout.fragment_layout, container, false);
        return view;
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
                // The cast unboxes the value, so loading must never hold null; because the
                // observer is tied to the view lifecycle owner, updates stop when this view is
                // destroyed.
                if((Boolean) aBoolean){
                    // A fresh blocker swallows every list touch while loading is shown.
                    recyclerView.setOnTouchListener(new FileListTouchBlocker(FileListFragment.this));
                    progressLayout.setVisibility(View.VISIBLE);
                }
                else{
                    progressLayout.setVisibility(View.GONE);
                    // Redraws after a load so the adapter shows the items that were changed in the
                    // shared list.
                    adapter.notifyDataSetChanged();
                    recyclerView.setOnTouchListener(new FragmentPassTouchListener(FileListFragment.this));
                }
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap on the search view expands it, not only a tap on its icon.
                searchView.setIconified(false);
            }
        });


        // Posted so that this setup runs after onViewCreated returns, still on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // appList is null only the first time this view model gets a view; after the view
                // is recreated, the existing appList and holder are reused and no reload starts.
                if(viewModel.appList == null){
                    // The repository is created lazily as a single process-wide instance, so its
                    // items outlive any one view model.
                    if (FileRepository.instance == null) {
                        FileRepository.instance = new FileRepository();
                    }
                    viewModel.repository = FileRepository.instance;
                    viewModel.holder = TransferManager.getInstance();
                    FileRepository repository = viewModel.repository;
                    (repository.itemsLiveData = new MutableLiveData<>()).setValue(repository.items);
                    viewModel.appList = repository.itemsLiveData;
                    // Marks loading before the thread starts, so the list stays blocked during the
                    // first load.
                    viewModel.loading.postValue(Boolean.TRUE);
                    new Thread(viewModel.new AppLoader()).start();
                }
                else {
                    // getValue() must not be null here; with 12 packages this logs init: 12.
                    Log.d(AppListViewModel.TAG, "init: " +viewModel.appList.getValue().size());
                }
                recyclerView.setLayoutManager( new LinearLayoutManager(getActivity()));
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayout.VERTICAL));
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(adapter);
                searchView.setOnQueryTextListener(FileListFragment.this);
                // The adapter gets the same list object that appList holds, so changes made to
                // that list in place appear after notifyDataSetChanged.
                adapter.items = viewModel.appList.getValue();

            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView run its default submit handling; filtering already
        // happens on every change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Both sides are lower-cased for a case-insensitive substring match, so an empty query
        // matches every package; for example, cam keeps Camera and Webcam.
        String query = newText.toLowerCase();
        List<ApkPackage > filteredList = new ArrayList<>();
        for(ApkPackage pkg: viewModel.appList.getValue()) {
            if(pkg.appName.toLowerCase().contains(query)){
                filteredList.add(pkg);
            }
        }
        // The adapter now holds a new filtered list, so row positions and select-all refer to this
        // filtered view.
        adapter.items = filteredList;
        adapter.notifyDataSetChanged();
        return true;
    }

    /**
     * Callback for the selection action mode, whose handle is shared through
     * TransferState.serviceHandle.
     */
    public ActionMode.Callback actionCallback = new ActionMode.Callback() {
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false means the menu is never changed after the mode is created.
            return false;
        }


        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater menuInflater = mode.getMenuInflater();
            menuInflater.inflate(R.menu.second_menu,menu);
            // Returning true lets the action mode start.
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()){
                case R.id.deleteMenuItem:
                    // Only reports the selected count in a toast; finish() then clears the
                    // selection through onDestroyActionMode.
                    Toast.makeText(getContext(), "Delete: "+viewModel.getAppCount(), Toast.LENGTH_SHORT).show();
                    mode.finish();
                    break;

                case R.id.selectAllMenuItem:
                    // toggle: deselect everything when all items are already selected
                    int count = adapter.getItemCount();
                    // Compared by size: with 5 rows all ticked, the size is 5, so this branch
                    // deselects everything.
                    if (adapter.selectedPositions.size() == count) {
                        adapter.selectedPositions.clear();
                        // The null argument makes the listener clear every pending entry, which
                        // may end the mode.
                        adapter.listener.onFileDeselected(null);
                    } else {
                        adapter.selectedPositions.clear();
                        // Clearing first stops an earlier partial selection being added twice;
                        // with 2 of 5 already picked, the result is 5 entries, not 7.
                        viewModel.holder.pendingEntries.clear();
                        for (int i = 0; i < count; i++) {
                            adapter.selectedPositions.put(i, true);
                            ApkPackage pkg = adapter.items.get(i);
                            // Each package becomes a file entry named appName plus .apk, with
                            // isDir false, so no storage statistics are read.
                            StorageFile file = new StorageFile(pkg.appName + ".apk", pkg.path,
                                    pkg.size, pkg.modifiedDate, R.drawable.ic_apps, false);
                            adapter.listener.onFileSelected(file);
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
            // Runs however the mode ends; resetting the shared handle to null lets the next
            // selection start a new mode.
            adapter.selectedPositions.clear();
            viewModel.holder.pendingEntries.clear();
            TransferState.serviceHandle = null;
            adapter.notifyDataSetChanged();
        }


    };
}
