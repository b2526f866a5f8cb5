/*
 * Lists saved browsing history newest first and lets the user open an entry, delete one or clear
 * all of them. The list is read from TinyDB under USER_HISTORY_KEY when the view is created and
 * again in onResume. The delete paths also call onResume directly to reload after Utility changes
 * the stored data. The adapter reports taps and deletes back here, and a tap opens the URL in
 * MainWebActivity. An empty-state layout is shown whenever the reloaded list is empty.
 */
package com.ixsafen.webtopdf.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsafen.webtopdf.ApplicationClass;
import com.ixsafen.webtopdf.MainWebActivity;
import com.ixsafen.webtopdf.R;
import com.ixsafen.webtopdf.utils.Constants;
import com.ixsafen.webtopdf.utils.TinyDB;
import com.ixsafen.webtopdf.utils.Utility;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HistoryFragment extends Fragment {


    RecyclerView historyRecyclerView;
    LinearLayout emptyStateLayout;
    ArrayList<History> historyArrayList;
    HistoryAdapter historyAdapter;
    TinyDB tinyDB;
    Context mContext;
    FrameLayout rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_history, container, false);

        mContext=getContext();
        tinyDB = ApplicationClass.getTinyDBInstance(mContext);
        historyRecyclerView = view.findViewById(R.id.notes_recycler_view);
        emptyStateLayout=view.findViewById(R.id.empty_state_holder);
        rootLayout=view.findViewById(R.id.root_view);

        historyArrayList = tinyDB.getListObject(Constants.USER_HISTORY_KEY, History.class);
        historyAdapter = new HistoryAdapter(historyArrayList, mContext, new HistoryAdapter.NoteListener() {
            @Override
            public void onNoteClick(History history) {
                validateOpenPage(history.getUrl());
            }

            @Override
            public void onNoteLongClick(History history) {

            }




            @Override
            public void onNoteDelete(History history) {
                // Entries are removed by their timestamp, which serves as the record's key for
                // deletion.
                Utility.deleteHistory(mContext,history.getTimestamp());
                Toast.makeText(mContext,"Deleted",Toast.LENGTH_SHORT).show();
                // Calls onResume directly to reload from storage and refresh the empty state after
                // the delete.
                onResume();

            }
        });

        historyRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        historyRecyclerView.setAdapter(historyAdapter);

        view.findViewById(R.id.delete_fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.clearHistory(mContext);
                Snackbar.make(rootLayout,"History Cleared",Snackbar.LENGTH_SHORT).show();
                // Reloads the same way after clearing, so the list empties and the placeholder
                // appears.
                onResume();
            }
        });

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // A fresh list is read each time, and the sort below reorders the same list object the
        // adapter now holds.
        historyArrayList = tinyDB.getListObject(Constants.USER_HISTORY_KEY, History.class);
        historyAdapter.updateList(historyArrayList);
        Collections.sort(historyArrayList,new CustomComparator());
        // Visibility follows the size of the reloaded list. For example, after clearing all
        // history the size is 0, so the placeholder shows.
        if (historyArrayList.size()>0){
            emptyStateLayout.setVisibility(View.GONE);
        }else {
            emptyStateLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the URL through Utility.getValidUrl and sends the result under the "url" extra to
     * MainWebActivity.
     */
    private void validateOpenPage(String url) {
        Intent intent=new Intent(mContext,MainWebActivity.class);
        intent.putExtra("url", Utility.getValidUrl(url));
        startActivity(intent);
    }

    /**
     * Compares the timestamp strings with String.compareTo, with the arguments swapped to get
     * descending order. The order is lexicographic on the text, so "1700" sorts before "1600".
     */
    static class CustomComparator implements Comparator<History> {
        @Override
        public int compare(History f1, History f2) {
            return f2.getTimestamp().compareTo(f1.getTimestamp());//descending order

        }
    }
}
