/*
 * Shows a list of Bookmark objects as rows with a title, a URL and a tinted icon, and forwards
 * user actions to a NoteListener. Tapping a row reports that bookmark as clicked. A long press
 * opens a one-item popup whose Delete entry reports the bookmark for deletion. The adapter never
 * changes the list itself; the owner stores any change and supplies a new list through updateList.
 */
package com.ixsafen.webtopdf.bookmarks;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsafen.webtopdf.ApplicationClass;
import com.ixsafen.webtopdf.R;
import com.ixsafen.webtopdf.utils.TinyDB;

import java.util.ArrayList;

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.ViewHolder> {

    NoteListener noteListener;
    private ArrayList<Bookmark> bookmarks;
    private Context mContext;
    private TinyDB tinyDB;
    private boolean completedMode;
    private String msg = "";

    public BookmarkAdapter(ArrayList<Bookmark> bookmarks, Context mContext, NoteListener noteListener) {
        this.bookmarks = bookmarks;
        this.mContext = mContext;
        this.noteListener = noteListener;
        tinyDB = ApplicationClass.getTinyDBInstance(mContext);
    }

    /**
     * Returns the list currently backing the rows, which is the same object given to the
     * constructor or to updateList.
     */
    public ArrayList<Bookmark> getNoteList() {
        return bookmarks;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_bookmark, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Replaces the backing list by reference and rebinds every row.
     */
    public void updateList(ArrayList<Bookmark> _list) {
        this.bookmarks = _list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final @NonNull ViewHolder viewHolder, final int i) {
        // The row's listeners capture this bookmark, so they act on the item bound here rather
        // than looking up an index later.
        Bookmark note = this.bookmarks.get(i);
        viewHolder.title.setText(note.getTitle());
        viewHolder.subtitle.setText(note.getUrl());

        viewHolder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noteListener.onNoteClick(note);
            }
        });

        // getHex is parsed as a base-10 int, so "-65536" gives opaque red. A string such as
        // "#FF0000" throws, and the empty catch leaves the icon with whatever tint its view
        // already has.
        try {
            viewHolder.bookmark.setImageTintList(ColorStateList.valueOf(Integer.parseInt(note.getHex())));
        } catch (Exception e) {

        }

        viewHolder.constraintLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                PopupMenu popup = new PopupMenu(mContext, view);
                // Item id 1 is matched in the click switch below to report a deletion.
                popup.getMenu().add(Menu.NONE, 1, 1, "Delete");
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case 1:
                                noteListener.onNoteDelete(note);
                                return true;

                            case 2:
                                return true;
                        }
                        // Unmatched ids return false, so the popup's default handling goes ahead.
                        return false;
                    }
                });
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of throwing.
        return bookmarks == null ? 0 : bookmarks.size();
    }

    public interface NoteListener {
        void onNoteClick(Bookmark note);

        void onNoteLongClick(Bookmark note);

        void onNoteDelete(Bookmark note);
    }


    /**
     * Holds the row's views, which are looked up once for each inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView subtitle;
        ImageView bookmark;
        ConstraintLayout constraintLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title_tv);
            subtitle = itemView.findViewById(R.id.subtitle_tv);
            bookmark = itemView.findViewById(R.id.bookmark_iv);
            constraintLayout = itemView.findViewById(R.id.container_layout);
        }
    }
}
