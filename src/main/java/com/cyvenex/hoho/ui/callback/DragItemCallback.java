package com.cyvenex.hoho.ui.callback;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Lets list rows be dragged up and down (reordering) and swiped sideways (removal); the adapter
 * does the actual move or removal through {@link ItemTouchCallback}.
 */
public class DragItemCallback extends ItemTouchHelper.Callback {

    public interface ItemTouchCallback {
        void moveItem(int fromPosition, int toPosition);

        void removeItem(int position);
    }

    private final ItemTouchCallback callback;

    public DragItemCallback(ItemTouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Rows can be dragged up or down only.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Positions are the adapter's at the moment of the move. Returning true tells
        // ItemTouchHelper the move was done, so moveItem must move the data and notify the
        // adapter.
        callback.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        callback.removeItem(viewHolder.getAdapterPosition());
    }
}
