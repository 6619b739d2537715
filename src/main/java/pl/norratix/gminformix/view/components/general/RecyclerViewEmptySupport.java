/*
 * Shows either this list or a chosen empty view, by item count. An observer on the current adapter
 * reruns update on changes, inserts and removes. setAdapter and setEmptyView also rerun it, so the
 * right view shows whichever of them is called last.
 */
package pl.norratix.gminformix.view.components.general;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that shows its empty view instead of itself while its adapter has no items.
 */
public class RecyclerViewEmptySupport extends RecyclerView {
    private View emptyView;

    /**
     * Only full changes, inserts and removes reach update; moves and item changes keep the count
     * the same.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update();
        }
    };

    public RecyclerViewEmptySupport(@NonNull Context context) {
        super(context);
    }

    public RecyclerViewEmptySupport(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewEmptySupport(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            // Unregistering from the old adapter stops it from toggling this view after it has
            // been replaced.
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // Runs even for a null adapter, which counts as empty.
        update();
    }

    @Nullable
    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(@Nullable View emptyView) {
        this.emptyView = emptyView;
        update();
    }

    private void update() {
        // With no empty view set, the list is never hidden, whatever the count.
        if (emptyView == null) {
            return;
        }
        // With no adapter, the list counts as empty, so the empty view shows before an adapter is
        // set.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }
}
