/*
 * Base RecyclerView adapter whose subclasses supply a row layout id through getLayoutId and fill
 * each row in bindData. onCreateViewHolder inflates that layout into an ItemViewHolder, and
 * onBindViewHolder calls bindData and then attaches the click and long-click handlers.
 * ItemViewHolder caches view lookups for each row. The items list is held by reference, so
 * addItems and clearItems change the caller's list in place and then redraw every row.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.annotation.NonNull;

/**
 * RecyclerView 基类适配器
 * 1.封装ViewHolder减少代码量
 * 2.提供findView方法，缓存findViewById的结果
 * 3.提供点击与长按事件监听
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter<T>.ItemViewHolder> {
    public List<T> items;
    public OnItemClickListener listener;


    public BaseRecyclerAdapter(List<T> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the XML layout params resolve against
        // the RecyclerView, while the RecyclerView itself attaches the view later.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        bindData(holder, position);
        // Runs after bindData, so when a listener is registered it replaces any click listener
        // that bindData set on itemView.
        bindClickListeners(holder);
    }

    public abstract int getLayoutId();

    public abstract void bindData(ItemViewHolder holder, int position);

    public void bindClickListeners(final RecyclerView.ViewHolder holder) {
        if (this.listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, so a row
                    // that has moved since binding reports where it is now.
                    int position = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, position);
                }
            });


            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int position = holder.getLayoutPosition();
                    listener.onItemLongClick(holder.itemView, position);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);

        public void onItemLongClick(View view, int position);
    }

    /**
     * Handlers are attached only during binding, so rows bound before this call get them only when
     * they are next rebound.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public Map<Integer, View> views = new HashMap<>();

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public View findView(int id) {
            View view = views.get(id);
            // A lookup that finds nothing stores null, so that id is searched again on every call.
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        public void bindText(View view, String text) {
            // A null view or a view that is not a TextView is ignored without error.
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
        }
    }

    /**
     * 添加新的数据
     */
    public void addItems(List<T> items, boolean isClear) {
        // When isClear is set, the list is emptied before the new items are appended; this.items
        // must be non-null and mutable, and the items argument must not be null.
        if (isClear) {
            this.items.clear();
        }

        for (T item : items) {
            this.items.add(item);
        }

        // Every row is rebound, not only the ones added.
        notifyDataSetChanged();
    }

    /**
     * 清除所有数据
     */
    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }
}
