/*
 * Shows the sent-transfer list from the shared TransferManager instance, with the search box
 * removed and pull-to-refresh redrawing the rows. onCreateView inflates the layout, and
 * onViewCreated then finds the widgets, wraps TransferManager's sentTasks in a SendAdapter that
 * also gets this fragment as its event listener, and attaches it. onCreate must run before
 * onResume because it creates the Handler that onResume uses to post a PeriodicRefresher one
 * second later. The polling flag is set in onResume and cleared in onStop.
 */
package app.files.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.browser.FileEventListener;
import app.browser.adapter.SendAdapter;
import app.store.TransferManager;

public class FileBrowserFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener , FileEventListener{

    public RecyclerView recyclerView;
    public SearchView searchView;
    public SendAdapter adapter;
    public TransferManager fileStoreProvider;

    public SwipeRefreshLayout refreshLayout;
    public Handler handler;
    /**
     * True from onResume until onStop; it is public, so code holding the fragment can read whether
     * it is between those two calls.
     */
    public boolean polling = false;

    @Override
    public View onCreateView(LayoutInflater l_inflater, ViewGroup l_parent, Bundle l_savedInstanceState) {
        return l_inflater.inflate(com.sollanix.gofiles.R.layout.fragment_layout, l_parent,false);
    }

    @Override
    public void onCreate(Bundle l_savedInstanceState) {
        super.onCreate(l_savedInstanceState);
        handler = new Handler();
    }

    @Override
    public void onViewCreated(View l_view, Bundle l_savedInstanceState) {
        recyclerView = (RecyclerView) l_view.findViewById(com.sollanix.gofiles.R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) l_view.findViewById(com.sollanix.gofiles.R.id.swipeRefreshLayout);
        searchView = (SearchView) l_view.findViewById(com.sollanix.gofiles.R.id.editTextSearch);
        // Both list screens inflate fragment_layout; this one has no search, and GONE also frees
        // the space the box would take.
        searchView.setVisibility(View.GONE);

        refreshLayout.setOnRefreshListener(this);

        fileStoreProvider = TransferManager.getInstance();
        adapter = new SendAdapter(getActivity(),  fileStoreProvider.sentTasks, this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        polling = true;
        handler.postDelayed(new PeriodicRefresher(this), 1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        polling = false;
    }

    @Override
    public void onRefresh() {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; // ignore touches while refreshing
            }
        });
        // The rows are rebuilt and the spinner stopped between the two listener swaps, all within
        // this one call, so touches reach the list again as soon as onRefresh returns.
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false; // accept touches again
            }
        });
    }


}
