/*
 * Shows a list of plain strings, one per item_test row, in its single text view.
 */
package com.dalvavik.grouptracker.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvavik.grouptracker.R;

import java.util.List;

public class TestRVAdapter extends RecyclerView.Adapter<TestRVAdapter.TestViewHolder> {

    private Context mContext;
    private List<String> mList;

    /**
     * The list must not be null, as getItemCount calls size on it without a check.
     */
    public TestRVAdapter(Context mContext, List<String> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @NonNull
    @Override
    public TestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_test, parent, false);

        return new TestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TestViewHolder holder, int position) {
        // The string at the position is shown as-is; setText on every bind replaces the text left
        // by the row's earlier item.
        holder.testTV1.setText(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class TestViewHolder extends RecyclerView.ViewHolder {

        private TextView testTV1;

        public TestViewHolder(View view) {
            super(view);

            // The view is found once here and reused across binds.
            testTV1 = view.findViewById(R.id.testTV1);
        }
    }
}
