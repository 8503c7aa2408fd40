/*
 * Keeps its own list of UserModel rows and tells RecyclerView of each change with the matching
 * fine-grained notify call, so only the affected rows are rebound. Rows are added in bulk or one
 * at a time, replaced by position, or removed by id. Each view holder sets its click handlers once
 * at creation and looks up the current adapter position when one fires, so recycled holders report
 * the item they show now.
 */
package tomato.temperature300.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tomato.temperature300.R;

/**
 * A list of users, a row each showing the name. Taps and long presses go to the listeners with
 * the row's position and model.
 */
public class UserRecyclerAdapter extends RecyclerView.Adapter<UserRecyclerAdapter.UserViewHolder> {

    private final LayoutInflater mInflater;
    /**
     * Owned by the adapter: addAll copies the caller's elements in, so later changes to the
     * caller's list are not seen.
     */
    private final List<UserModel> mItems = new ArrayList<>();
    private OnItemClickListener<UserModel> mOnItemClickListener;
    private OnItemLongClickListener<UserModel> mOnItemLongClickListener;

    public UserRecyclerAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener<UserModel> listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<UserModel> listener) {
        mOnItemLongClickListener = listener;
    }

    public void addData(List<UserModel> models) {
        int start = mItems.size();
        mItems.addAll(models);
        // Reports the range after the old end: with 3 rows and 2 models added, rows 3 and 4 are
        // inserted; an empty list reports nothing.
        notifyItemRangeInserted(start, models.size());
    }

    public void addData(UserModel model) {
        mItems.add(model);
        notifyItemInserted(mItems.size() - 1);
    }

    public void updateItem(int position, UserModel model) {
        // position must already exist; set throws IndexOutOfBoundsException otherwise.
        mItems.set(position, model);
        notifyItemChanged(position);
    }

    /** Removes the row of the user with the model's id. */
    public void remove(UserModel model) {
        for (int i = 0; i < mItems.size(); i++) {
            // Matches on id, not object identity, so a fresh model for the same user finds its
            // row; only the first match is removed.
            if (mItems.get(i).getId() == model.getId()) {
                mItems.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserViewHolder(mInflater.inflate(R.layout.item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        holder.nameTextView.setText(mItems.get(position).getTitle());
    }

    class UserViewHolder extends RecyclerView.ViewHolder {

        final TextView nameTextView;

        UserViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.user_name_text_view);
            itemView.setOnClickListener(v -> {
                // NO_POSITION occurs while a row is being removed or before layout, and indexing
                // the list with it would throw.
                int position = getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, position, mItems.get(position));
                }
            });
            itemView.setOnLongClickListener(v -> {
                int position = getAdapterPosition();
                // With no listener or no position the press is not consumed, and false lets the
                // view treat it as unhandled.
                return mOnItemLongClickListener != null && position != RecyclerView.NO_POSITION
                        && mOnItemLongClickListener.onItemLongClick(v, position, mItems.get(position));
            });
        }
    }
}
