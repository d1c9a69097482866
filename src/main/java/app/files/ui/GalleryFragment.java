/*
 * Shows images in a four-column grid, filtered by a bucket chosen from a spinner. When the view is
 * created, it counts images per MediaStore bucket, with "Gallery" as the total, and builds the
 * spinner from viewModel.bucketNames after refreshHash. Selection uses the same trio as the audio
 * list: the adapter's checked positions, the holder's pending entries and
 * TransferState.serviceHandle. The loading LiveData blocks grid touches and shows progress, and
 * deletions go through GalleryDeleteListener, which also adjusts the counts.
 */
package app.files.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.browser.FileSelectionListener;
import app.browser.adapter.ImageGridAdapter;
import app.filetype.TransferState;
import app.model.StorageFile;
import app.store.ScanStore;
import app.store.TransferManager;
import app.video.viewmodel.ImageViewModel;
import app.video.viewmodel.ViewModelFactory;

import com.sollanix.gofiles.R;
import com.sollanix.gofiles.View.TransferActivity;

public class GalleryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, FileSelectionListener {

    public Handler handler;
    public ArrayAdapter<String> spinnerAdapter;
    public Spinner spinner;
    /**
     * Starts as "Gallery" for all images; the spinner changes it, and both refresh and the delete
     * listener read it.
     */
    public String selectedBucket = "Gallery";
    public SwipeRefreshLayout refreshLayout;
    public LinearLayout progressLayout;
    public ImageViewModel viewModel;
    public ImageGridAdapter adapter;
    public RecyclerView recyclerView;
    public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The handle is nulled first, so any listener call triggered by the clearing sees no
            // open mode.
            TransferState.serviceHandle = null;
            adapter.selectedPositions.clear();
            viewModel.holder.pendingEntries.clear();
            adapter.notifyDataSetChanged();
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId())
            {
                case R.id.selectAllMenuItem:
                    // Toggle: deselect everything if all items are selected, otherwise select all
                    int count = adapter.getItemCount();
                    if (adapter.selectedPositions.size() == count) {
                        adapter.selectedPositions.clear();
                        adapter.listener.onFileDeselected(null);
                    } else {
                        // Positions are cleared before refilling, so select-all starts from an
                        // empty set.
                        adapter.selectedPositions.clear();
                        viewModel.holder.pendingEntries.clear();
                        for (int i = 0; i < count; i++) {
                            adapter.selectedPositions.put(i, true);
                            // Items come from the adapter's current list, which may be a single
                            // bucket.
                            StorageFile file = adapter.items.get(i);
                            adapter.listener.onFileSelected(file);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;

                case R.id.deleteMenuItem:
                    delete_selected_images();
                    break;
            }
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.second_menu, menu);
            return true;
        }
    };
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Scoped to this fragment and built through the factory with the Application.
        viewModel = new ViewModelProvider(this,new ViewModelFactory(getActivity().getApplication())).get(ImageViewModel.class);
        handler = new Handler();
        adapter = new ImageGridAdapter(getActivity(),this);

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
    {
        getActivity().getMenuInflater().inflate(R.menu.top_bar_app, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        // Sort items pass a numeric mode to sortImages; the transfer item opens TransferActivity.
        // Every item returns true.
        switch (item.getItemId()) {

            case R.id.byDateNew:
                viewModel.sortImages(5);
                break;
            case R.id.byDateOld:
                viewModel.sortImages(4);
                break;
            case R.id.byNameAZ:
                viewModel.sortImages(0);
                break;
            case R.id.byNameZA:
                viewModel.sortImages(1);
                break;
            case R.id.bySize09:
                viewModel.sortImages(2);
                break;
            case R.id.bySize90:
                viewModel.sortImages(3);
                break;
            case R.id.transferMenuItem:
                Intent transferIntent = new Intent(getActivity(), TransferActivity.class);
                startActivity(transferIntent);
                break;
        }
        return true;
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_image, container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        progressLayout = (LinearLayout) view.findViewById(R.id.progress_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        spinner = (Spinner) view.findViewById(R.id.spinner);
        refreshLayout.setOnRefreshListener(this);


        // While loading, grid touches are consumed; afterwards the adapter is refreshed and
        // touches are allowed again.
        viewModel.loading.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                if (isLoading) {
                    recyclerView.setOnTouchListener(new BlockGalleryTouchListener(GalleryFragment.this));
                    progressLayout.setVisibility(View.VISIBLE);
                } else {
                    progressLayout.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    recyclerView.setOnTouchListener(new AllowGalleryTouchListener(GalleryFragment.this));
                }
            }
        });

        // Count images per bucket; "Gallery" holds the total
        ImageViewModel model = viewModel;
        // Counts are rebuilt on every view creation. "GoFiles" is seeded with zero so it exists
        // even with no images; for example, three Camera images and two GoFiles images give
        // Gallery 5, Camera 3 and GoFiles 2.
        model.bucketCounts.clear();
        Integer zero = 0;
        model.bucketCounts.put("Gallery", zero);
        model.bucketCounts.put("GoFiles", zero);
        // The query uses no projection or filter, so it reads every external image row and all of
        // its columns.
        Cursor cursor = model.getApplication().getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            // getColumnIndexOrThrow throws if the column is missing, instead of returning -1.
            int bucketColumn = cursor.getColumnIndexOrThrow("bucket_display_name");
            do {
                String bucket = cursor.getString(bucketColumn);
                if (model.bucketCounts.containsKey(bucket)) {
                    model.bucketCounts.put(bucket, model.bucketCounts.get(bucket) + 1);
                } else {
                    model.bucketCounts.put(bucket, 1);
                }
                // Each row also increments the total, so "Gallery" equals the number of rows.
                model.bucketCounts.put("Gallery", model.bucketCounts.get("Gallery") + 1);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // refreshHash runs before the spinner adapter is built from bucketNames.
        viewModel.refreshHash();
        spinnerAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item,viewModel.bucketNames);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Skips the selection the spinner reports when it is first shown
            public int selectionCount = 0;

            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id)
            {
                // A label such as "Camera - 3" is split on " - ", and its first part becomes the
                // bucket to load.
                if (selectionCount >= 1)
                {
                    String selectedText = parent.getItemAtPosition(position).toString();
                    String[] parts = selectedText.split(" - ");
                    selectedBucket = parts[0];
                    viewModel.loadImages(selectedBucket);
                }
                selectionCount++;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Posted so the grid is set up after onViewCreated returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ImageViewModel model = viewModel;
                // First load: bind the shared store and selection, then load the whole gallery
                if (model.images == null) {
                    if (ScanStore.instance == null) {
                        ScanStore.instance = new ScanStore();
                    }
                    model.repository = ScanStore.instance;
                    model.holder = TransferManager.getInstance();
                    ScanStore store = model.repository;
                    // A new LiveData seeded with the store's entries; images aliases it, so the
                    // delete listener's postValue reaches the same observers.
                    store.liveEntries = new MutableLiveData<>();
                    store.liveEntries.setValue(store.entries);
                    model.images = store.liveEntries;
                    model.loadImages("Gallery");
                }
                // Grid of four columns per row.
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(adapter);
                // The adapter shares the LiveData's list object.
                adapter.items = viewModel.images.getValue();
            }
        });
    }

    @Override
    public void onFileDeselected(StorageFile file)
    {
        // A null file means deselect all, which clears every pending entry.
        if (file == null)
            viewModel.holder.pendingEntries.clear();
        else
            viewModel.holder.pendingEntries.remove(file);

        if (TransferState.serviceHandle != null) {
            // The count comes from getBucketCount; zero finishes the mode, and any other value
            // updates the title.
            if (viewModel.getBucketCount() == 0)
                TransferState.serviceHandle.finish();
            else
                TransferState.serviceHandle.setTitle(viewModel.getBucketCount() + " Selected");
        }
    }

    @Override
    public void onFileSelected(StorageFile file)
    {
        // The first selection opens the action mode, which requires the host to be an
        // AppCompatActivity.
        if (TransferState.serviceHandle == null)
            TransferState.serviceHandle = ((AppCompatActivity) getContext()).startSupportActionMode(actionModeCallback);

        viewModel.holder.pendingEntries.add(file);
        TransferState.serviceHandle.setTitle(viewModel.getBucketCount() + " Selected");
    }


    /**
     * YES runs GalleryDeleteListener and NO only dismisses; the message count comes from
     * getBucketCount.
     */
    private void delete_selected_images()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Confirm");
        builder.setMessage("Are you sure to delete " + viewModel.getBucketCount() + " item?");
        builder.setPositiveButton("YES", new GalleryDeleteListener(this));
        builder.setNegativeButton("NO", new GalleryDismissListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onRefresh() {
        // Reloads only the selected bucket; bucket counts are not recomputed here.
        viewModel.loadImages(this.selectedBucket);
        refreshLayout.setRefreshing(false);
    }

}
