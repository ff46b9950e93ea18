/*
 * Lists authors in a RecyclerView fed by an AuthorsAdapter that is created, and starts loading, in
 * onCreate before any view exists. Tapping a row opens AuthorProfileActivity with that author's id
 * and name as extras. Pulling to refresh reloads the query and registers this fragment as the
 * adapter's refreshCallback, so refresh() stops the spinner after a successful load.
 */
package it.nogood.android.getsportmedia;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AuthorsFragment extends Fragment implements Reloadable {

    private AuthorsFragmentListener listener;
    private SwipeRefreshLayout refreshLayout;
    AuthorsAdapter authorsAdapter;

    // Must have public/default constructor
    public AuthorsFragment() {
    }

    public static AuthorsFragment newInstance() {
        return new AuthorsFragment();
    }

    public interface AuthorsFragmentListener {}


    /**
     * Called by AuthorsAdapter after a successful load, and only once a swipe has set
     * refreshCallback. A failed load never calls it.
     */
    @Override
    public final void refresh() {
        refreshLayout.setRefreshing(false);
    }

    // Builds the authors list view
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the topview view from XML
        View v = inflater.inflate(R.layout.fragment_authors, container, false);

        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.authors_recycler);
        // Tells the RecyclerView its own size does not depend on the adapter's contents.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        // authorsAdapter comes from onCreate; if that has not run yet, null is set here.
        recyclerView.setAdapter(authorsAdapter);
        recyclerView.addOnItemTouchListener(new GalleryTouchListener(getActivity(), new GalleryTouchListener.ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                Log.d(getClass().getName(), "onClick (" + pos + ")");
                // The touch position indexes the query adapter directly, the same source the
                // adapter binds rows from.
                ParseObject object = authorsAdapter.queryAdapter.getItem(pos);
                Intent intent = new Intent(getActivity(), AuthorProfileActivity.class);
                intent.putExtra("authorId", object.getObjectId());
                intent.putExtra("authorName", object.getString("fullName"));
                getActivity().startActivity(intent);

                Map<String,String> authorMap = new HashMap<String, String>();
                authorMap.put("id", object.getObjectId());
            }
        }));

        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.authors_swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before loadObjects so that the load's completion can stop the spinner.
                authorsAdapter.refreshCallback = AuthorsFragment.this;
                authorsAdapter.queryAdapter.loadObjects();
            }
        });

        return v;
    }


    // Creates the adapter that loads the authors
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

        // The adapter's constructor calls loadObjects, so fetching begins here.
        this.authorsAdapter = new AuthorsAdapter(getActivity());
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.listener = null;
    }
}
