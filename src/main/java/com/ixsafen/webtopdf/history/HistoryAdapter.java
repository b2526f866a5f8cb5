/*
 * Binds a list of History records to RecyclerView rows that show the title, the URL and a
 * formatted date, and forwards row interactions to a NoteListener owned by the caller. A tap
 * reports the record as a click. A long press opens a popup with a Delete item, which reports the
 * record as a delete. The adapter keeps only a reference to the caller's list, and updateList
 * swaps that reference and redraws every row.
 */
package com.ixsafen.webtopdf.history;

import android.content.Context;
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

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    /**
     * Rows are read from this list by position, and a null list yields zero rows.
     */
    private ArrayList<History> historyArrayList;
    private String msg = "";
    private Context mContext;
    private boolean completedMode;

    private TinyDB tinyDB;

    /**
     * Receives click and delete events. It must be non-null, since the row listeners call it
     * without a check.
     */
    NoteListener noteListener;

    public HistoryAdapter(ArrayList<History> historyArrayList,
                          Context context, NoteListener noteListener) {
        this.historyArrayList = historyArrayList;
        this.mContext = context;
        this.noteListener = noteListener;
        tinyDB = ApplicationClass.getTinyDBInstance(context);
    }

    public ArrayList<History> getNoteList() {
        return historyArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view =
                LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_history, viewGroup, false);

        return new ViewHolder(view);
    }

    /**
     * Replaces the list reference rather than copying the list. notifyDataSetChanged rebinds all
     * rows because no per-item difference is computed.
     */
    public void updateList(ArrayList<History> newHistoryList) {
        historyArrayList = newHistoryList;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {

        final History history = historyArrayList.get(i);

        // The timestamp is stored as text holding milliseconds since the epoch, as Date(long)
        // expects. Text that is not numeric makes parseLong throw during binding. Only the date
        // part is shown, in the default locale's format.
        Date date=new Date(Long.parseLong(history.getTimestamp()));
        viewHolder.dateTv.setText(DateFormat.getDateInstance().format(date));
        viewHolder.title.setText(history.getTitle());
        viewHolder.subtitle.setText(history.getUrl());


        // history is final, so each row's listeners capture the record bound at this position.
        viewHolder.constraintLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        noteListener.onNoteClick(history);
                    }
                });

        viewHolder.constraintLayout.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The menu is built on every long press. Item id 1 is Delete, and it is
                        // the id the handler turns into onNoteDelete.
                        PopupMenu popup = new PopupMenu(mContext, v);
                        popup.getMenu().add(Menu.NONE, 1, 1, "Delete");

                        popup.show();
                        popup.setOnMenuItemClickListener(
                                new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        switch (item.getItemId()) {
                                            case 1:
                                                noteListener.onNoteDelete(history);

                                                return true;

                                            case 2:
                                                return true;
                                        }
                                        return false;
                                    }
                                });

                        // Returning true consumes the long press.
                        return true;
                    }
                });
    }

    @Override
    public int getItemCount() {
        return (historyArrayList == null) ? 0 : historyArrayList.size();
    }

    /**
     * Looks up the row's views once when the holder is created, so binding does not search the
     * view hierarchy again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, subtitle, dateTv;
        ConstraintLayout constraintLayout;
        ImageView favicon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title_tv);
            dateTv = itemView.findViewById(R.id.date_tv);
            subtitle = itemView.findViewById(R.id.subtitle_tv);
            favicon = itemView.findViewById(R.id.favicon_iv);
            constraintLayout = itemView.findViewById(R.id.container_layout);
        }
    }

    public interface NoteListener {

        void onNoteClick(History history);

        void onNoteLongClick(History history);

        void onNoteDelete(History history);
    }
}
