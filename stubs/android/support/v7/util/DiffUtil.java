// Stand-in for the support-v7 DiffUtil: finds the items two lists share (longest common run) and tells an adapter the inserts, removals and changes.
package android.support.v7.util;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DiffUtil {

    public static DiffResult calculateDiff(Callback cb) {
        return calculateDiff(cb, true);
    }

    /**
     * detectMoves is ignored, so a moved item shows as a removal plus an insertion, never
     * notifyItemMoved; the table also takes n times m memory.
     */
    public static DiffResult calculateDiff(Callback cb, boolean detectMoves) {
        int n = cb.getOldListSize();
        int m = cb.getNewListSize();
        int[][] lcs = new int[n + 1][m + 1];
        for (int i = n - 1; i >= 0; i--) {
            for (int j = m - 1; j >= 0; j--) {
                lcs[i][j] = cb.areItemsTheSame(i, j) ? lcs[i + 1][j + 1] + 1 : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
            }
        }
        List<int[]> matches = new ArrayList<>();
        int i = 0;
        int j = 0;
        while (i < n && j < m) {
            if (cb.areItemsTheSame(i, j) && lcs[i][j] == lcs[i + 1][j + 1] + 1) {
                matches.add(new int[]{i, j, cb.areContentsTheSame(i, j) ? 0 : 1});
                i++;
                j++;
            } else if (lcs[i + 1][j] >= lcs[i][j + 1]) {
                i++;
            } else {
                j++;
            }
        }
        return new DiffResult(matches, n, m);
    }

    public abstract static class Callback {
        public abstract int getOldListSize();

        public abstract int getNewListSize();

        public abstract boolean areItemsTheSame(int oldItemPosition, int newItemPosition);

        public abstract boolean areContentsTheSame(int oldItemPosition, int newItemPosition);

        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            return null;
        }
    }

    public static class DiffResult {
        /** Pairs of old and new positions that stand for the same item, and whether its content changed. */
        private final List<int[]> mMatches;
        private final int mOldSize;
        private final int mNewSize;

        DiffResult(List<int[]> matches, int oldSize, int newSize) {
            mMatches = matches;
            mOldSize = oldSize;
            mNewSize = newSize;
        }

        public void dispatchUpdatesTo(RecyclerView.Adapter adapter) {
            // walk from the end so that earlier positions still hold while later ones change
            int oldEnd = mOldSize;
            int newEnd = mNewSize;
            for (int k = mMatches.size(); k >= 0; k--) {
                int oldPos = k == 0 ? -1 : mMatches.get(k - 1)[0];
                int newPos = k == 0 ? -1 : mMatches.get(k - 1)[1];
                int removed = oldEnd - oldPos - 1;
                int inserted = newEnd - newPos - 1;
                if (removed > 0) {
                    adapter.notifyItemRangeRemoved(oldPos + 1, removed);
                }
                if (inserted > 0) {
                    adapter.notifyItemRangeInserted(oldPos + 1, inserted);
                }
                if (k > 0 && mMatches.get(k - 1)[2] == 1) {
                    // getChangePayload is never called here, unlike the support DiffUtil, which
                    // passes its payload with the change.
                    adapter.notifyItemChanged(oldPos);
                }
                oldEnd = oldPos;
                newEnd = newPos;
            }
        }
    }
}
