/*
 * Lists stored bookmarks and lets the user add one through AddBookmarkDialog, open one in
 * MainWebActivity or delete one. Bookmarks are read through TinyDB under
 * Constants.USER_BOOKMARK_KEY and written by Utility.saveBookmark and Utility.deleteBookmark.
 * After each add or delete the fragment calls its own onResume. That call reloads the list from
 * storage, hands it to the adapter, sorts it by descending id and toggles the empty-state view.
 * onCreateView must run before onResume, because onResume uses the adapter and the views it
 * creates.
 */
package com.ixsafen.webtopdf.bookmarks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BookmarkFragment extends Fragment {

    RecyclerView bookmarkRecyclerView;
    FloatingActionButton addNoteFab;
    LinearLayout emptyStateLayout;
    TinyDB tinyDB;
    ArrayList<Bookmark> noteArrayList;
    BookmarkAdapter bookmarkAdapter;
    Context mContext;

    public BookmarkFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookmark, container, false);
        mContext = getContext();
        tinyDB = ApplicationClass.getTinyDBInstance(mContext);

        addNoteFab = view.findViewById(R.id.add_note_fab);
        bookmarkRecyclerView = view.findViewById(R.id.notes_recycler_view);
        emptyStateLayout = view.findViewById(R.id.empty_state_holder);

        addNoteFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddBookmarkDialog addNoteDialog = new AddBookmarkDialog(getActivity(), new AddBookmarkDialog.DialogListener() {
                    @Override
                    public void onInsertClick(String title, String url, int color) {
                        Utility.saveBookmark(mContext, title, url, color);
                        Toast.makeText(mContext, "Added To Bookmarks", Toast.LENGTH_SHORT).show();
                        // Calls onResume directly to reload from storage, so the new bookmark
                        // appears without leaving the screen.
                        onResume();
                    }
                });

                addNoteDialog.show(getChildFragmentManager(), "");
            }
        });

        // Gives the adapter an initial list; onResume reloads and sorts it again once the fragment
        // resumes.
        noteArrayList = tinyDB.getListObject(Constants.USER_BOOKMARK_KEY, Bookmark.class);

        bookmarkAdapter = new BookmarkAdapter(noteArrayList, mContext, new BookmarkAdapter.NoteListener() {
            @Override
            public void onNoteClick(Bookmark note) {
                String url = note.getUrl();
                validateOpenPage(url);
            }

            @Override
            public void onNoteLongClick(Bookmark note) {

            }

            @Override
            public void onNoteDelete(Bookmark note) {
                // The bookmark's id is the only thing passed to identify the stored entry to
                // remove.
                Utility.deleteBookmark(mContext, note.getId());
                Toast.makeText(mContext, "Deleted", Toast.LENGTH_SHORT).show();
                // Reloads from storage so the deleted row disappears and the empty state updates.
                onResume();
            }
        });

        bookmarkRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        bookmarkRecyclerView.setAdapter(bookmarkAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        noteArrayList = tinyDB.getListObject(Constants.USER_BOOKMARK_KEY, Bookmark.class);
        bookmarkAdapter.updateList(noteArrayList);

        // The adapter holds this same list object, so sorting it in place after updateList
        // reorders the rows it binds on the next layout.
        Collections.sort(noteArrayList, new CustomComparator());

        // The empty-state view shows only when storage returned no bookmarks.
        if (noteArrayList.size() > 0) {
            emptyStateLayout.setVisibility(View.GONE);
        } else {
            emptyStateLayout.setVisibility(View.VISIBLE);
        }
    }


    private void validateOpenPage(String url) {
        Intent intent = new Intent(mContext, MainWebActivity.class);
        // The URL goes through Utility.getValidUrl before MainWebActivity receives it under the
        // "url" extra.
        intent.putExtra("url", Utility.getValidUrl(url));
        startActivity(intent);
    }

    static class CustomComparator implements Comparator<Bookmark> {
        @Override
        public int compare(Bookmark o1, Bookmark o2) {
            // The arguments are reversed, so ids sort in descending order: if o1's id is greater,
            // the result is negative and o1 comes first.
            return o2.getId().compareTo(o1.getId());
        }
    }

}
