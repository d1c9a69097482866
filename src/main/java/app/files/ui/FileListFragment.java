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

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.OnFileSelectionListener;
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

/**
 * Lists app packages and lets them be selected for transfer. Selected entries go into the shared
 * TransferManager list as StorageFile objects. The action mode handle is the static
 * TransferState.serviceHandle, shared with the other list fragments.
 */
public class FileListFragment extends c.q.c.m implements SwipeRefreshLayout.OnRefreshListener,
        OnFileSelectionListener, SearchView.OnQueryTextListener {

    public static final String TAG = FileListFragment.class.getName();

    public RecyclerView recyclerView;
    public LinearLayout progressLayout;
    public AppListViewModel viewModel;
    public SwipeRefreshLayout swipeRefresh;
    public FileItemAdapter adapter;
    public SearchView searchView;
    public Handler handler;

    @Override
    public void S(Bundle onSavedState){
        super.S(onSavedState);
        E0(true);
        handler = new Handler();
        // Creates the handler, view model and adapter that the view setup below relies on.
        ViewModelFactory factory =
                new ViewModelFactory(l().getApplication());
        viewModel = new c.t.z(this,factory).a(AppListViewModel.class);
        adapter = new FileItemAdapter(l(),this);
    }

    @Override
    public void onRefresh() {
        // Setting loading first blocks touches on the list until the loader finishes. The swipe
        // spinner is stopped at once because the progress layout takes over.
        viewModel.loading.j(Boolean.TRUE);
        new Thread(viewModel.new AppLoader()).start();
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onFileDeselected(StorageFile file) {
        // Null means the whole selection is dropped, as the select-all toggle does.
        if (file == null) {
            viewModel.transferManager.selectedFiles.clear();
        } else {
            viewModel.transferManager.selectedFiles.remove(file);
            Log.d(AppListViewModel.TAG, "removeItem: " + file.name);
        }
        if(TransferState.serviceHandle != null){
            // finish the action mode once nothing is selected
            if(viewModel.getAppCount()==0){
                TransferState.serviceHandle.c();
            }
            else {
                TransferState.serviceHandle.o(viewModel.getAppCount() + " Selected");
            }
        }
    }

    @Override
    public void onFileSelected(StorageFile file) {
        // The first selection starts the action mode. Later selections reuse the shared handle and
        // only update the count in the title.
        if(TransferState.serviceHandle == null){
            TransferState.serviceHandle = ((c.b.c.l)o()).y(actionCallback);
        }
        viewModel.transferManager.selectedFiles.add(file);
        Log.d(AppListViewModel.TAG, "addSelectedItem: " + file.name);
        TransferState.serviceHandle.o(viewModel.getAppCount() + " Selected");
    }

    @Override
    public void V(Menu menu, MenuInflater inflater) {
        l().getMenuInflater().inflate(R.menu.top_bar_app,menu);
    }

    @Override
    public boolean f0(MenuItem item) {
        // Sort codes follow the menu ids: 0 byNameAZ, 1 byNameZA, 2 bySize09, 3 bySize90, 4
        // byDateOld, 5 byDateNew. Every item returns true.
        switch (item.getItemId()){
            case R.id.transferMenuItem:
                Intent intent = new Intent(l(), TransferActivity.class);
                K0(intent);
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
        return true;
    }

    @Override
    public View W(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView: ");
        // stop any action mode if selection is in progress
        if(TransferState.serviceHandle !=null){
            TransferState.serviceHandle.c();
        }

        View view = inflater.inflate(R.layout.fragment_layout, container, false);
        return view;
    }

    @Override
    public void p0(View view, Bundle savedInstanceState) {

        progressLayout = (LinearLayout)view.findViewById(R.id.progress_layout);
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        swipeRefresh = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
        searchView = (SearchView)view.findViewById(R.id.editTextSearch);

        swipeRefresh.setOnRefreshListener(this);
        //Set up observer
        viewModel.loading.e(H(), new c.t.s() {
            @Override
            public void a(Object aBoolean) {
                // While loading, every touch on the list is swallowed and progress is shown.
                // Afterwards the list is redrawn and a passing touch listener is restored.
                if((Boolean) aBoolean){
                    recyclerView.setOnTouchListener(new FileListTouchBlocker(FileListFragment.this));
                    progressLayout.setVisibility(View.VISIBLE);
                }
                else{
                    progressLayout.setVisibility(View.GONE);
                    adapter.a_4.b();
                    recyclerView.setOnTouchListener(new FragmentPassTouchListener(FileListFragment.this));
                }
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setIconified(false);
            }
        });


        // Posted so the setup runs on a later turn of the handler's queue, after this method has
        // returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null appList means this view model is new. The shared repository is created on
                // first use, its cached apps seed fresh live data, and a loader thread starts. A
                // surviving view model reuses its list without reloading.
                if(viewModel.appList == null){
                    if (FileRepository.instance == null) {
                        FileRepository.instance = new FileRepository();
                    }
                    viewModel.repository = FileRepository.instance;
                    viewModel.transferManager = TransferManager.getInstance();
                    FileRepository repository = viewModel.repository;
                    (repository.appsLiveData = new c.t.r<>()).i(repository.apps);
                    viewModel.appList = repository.appsLiveData;
                    viewModel.loading.j(Boolean.TRUE);
                    new Thread(viewModel.new AppLoader()).start();
                }
                else {
                    Log.d(AppListViewModel.TAG, "init: " +viewModel.appList.d().size());
                }
                recyclerView.setLayoutManager( new LinearLayoutManager(l()));
                recyclerView.g(new c.v.b.l(l(), LinearLayout.VERTICAL));
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(adapter);
                searchView.setOnQueryTextListener(FileListFragment.this);
                adapter.items = viewModel.appList.d();

            }
        });
    }

    @Override
    public boolean h(String query) {
        // Submitting does nothing extra. Filtering already happens on every text change.
        return false;
    }

    @Override
    public boolean g(String newText) {
        // Matches a case-insensitive substring of the app name. Empty text matches every app,
        // which restores the full list. The unfiltered list stays in appList.
        String query = newText.toLowerCase();
        List<ApkPackage > filteredList = new ArrayList<>();
        for(ApkPackage pkg: viewModel.appList.d()) {
            if(pkg.appName.toLowerCase().contains(query)){
                filteredList.add(pkg);
            }
        }
        adapter.items = filteredList;
        adapter.a_4.b();
        return true;
    }

    public c.b.f.a.a_2 actionCallback = new c.b.f.a.a_2() {
        @Override
        public boolean a(c.b.f.a mode, Menu menu) {
            return false;
        }


        @Override
        public boolean d(c.b.f.a mode, Menu menu) {
            MenuInflater menuInflater = mode.f();
            menuInflater.inflate(R.menu.second_menu,menu);
            return true;
        }

        @Override
        public boolean c(c.b.f.a mode, MenuItem item) {
            switch (item.getItemId()){
                case R.id.deleteMenuItem:
                    Toast.makeText(o(), "Delete: "+viewModel.getAppCount(), Toast.LENGTH_SHORT).show();
                    mode.c();
                    break;

                case R.id.selectAllMenuItem:
                    // toggle: deselect everything when all items are already selected
                    int count = adapter.a();
                    // Positions count only the items the adapter currently shows, so after a
                    // search only the filtered apps get selected.
                    if (adapter.selectedItems.size() == count) {
                        adapter.selectedItems.clear();
                        adapter.selectionCallback.onFileDeselected(null);
                    } else {
                        adapter.selectedItems.clear();
                        for (int i = 0; i < count; i++) {
                            adapter.selectedItems.put(i, true);
                            ApkPackage pkg = adapter.items.get(i);
                            // Each app is wrapped in a new StorageFile with a .apk suffix.
                            // StorageFile does not override equals, so list removal matches
                            // entries by identity.
                            StorageFile file = new StorageFile(pkg.appName + ".apk", pkg.path,
                                    pkg.size, pkg.modifiedDate, R.drawable.ic_apps, false);
                            adapter.selectionCallback.onFileSelected(file);
                        }
                    }
                    adapter.a_4.b();
                    break;
            }
            return false;
        }

        @Override
        public void b(c.b.f.a mode) {
            // Clears both the adapter and shared selections, then resets the static handle so the
            // next selection opens a new mode.
            adapter.selectedItems.clear();
            viewModel.transferManager.selectedFiles.clear();
            TransferState.serviceHandle = null;
            adapter.a_4.b();
        }


    };
}
