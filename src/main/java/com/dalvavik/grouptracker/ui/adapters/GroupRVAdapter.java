/*
 * Shows BasicGroup items as row_group rows with the group name, a member count and an admin label
 * shown only to admins. Tapping a row packs the group's name, id and admin flag into a bundle on
 * an intent for GroupActivity4. It then hands that intent to the host's gotoGroupDetail, so the
 * context must be a GroupActivity3.
 */
package com.dalvavik.grouptracker.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.model.BasicGroup;
import com.dalvavik.grouptracker.ui.activities.GroupActivity3;
import com.dalvavik.grouptracker.ui.activities.GroupActivity4;

import java.util.List;

public class GroupRVAdapter extends RecyclerView.Adapter<GroupRVAdapter.GroupViewHolder>{

    /**
     * Package-private, so other classes in the adapters package can read or replace the context.
     */
    Context mContext;

    /**
     * Package-private backing list; binding and counting read it directly.
     */
    List<BasicGroup> groups;

    public GroupRVAdapter(Context mContext, List<BasicGroup> groups) {
        this.mContext = mContext;
        this.groups = groups;
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.row_group, viewGroup, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder groupViewHolder, int i) {

        groupViewHolder.groupTV1.setText(groups.get(i).getName());
        // The count is concatenated with a fixed suffix, so a total of 3 shows "3 Members".
        groupViewHolder.groupTV2.setText(groups.get(i).getTotalMember() + " Members");

        // Only admins see the label. GONE also frees its space for non-admins.
        if (groups.get(i).isAdmin()){
            groupViewHolder.groupTV3.setVisibility(View.VISIBLE);
        } else {
            groupViewHolder.groupTV3.setVisibility(View.GONE);
        }

        groupViewHolder.groupCL1.setOnClickListener((View view) -> {

            Intent intent = new Intent(mContext, GroupActivity4.class);

            // The keys NAME, ID and ADMIN must match the ones GroupActivity4 reads, or it gets no
            // values.
            Bundle bundle = new Bundle();
            bundle.putString("NAME", groups.get(i).getName());
            bundle.putString("ID", groups.get(i).getId());
            bundle.putBoolean("ADMIN", groups.get(i).isAdmin());

            intent.putExtras(bundle);

            ((GroupActivity3)mContext).gotoGroupDetail(intent);

        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return groups == null ? 0 : groups.size();
    }

    /**
     * Keeps the clickable row container and its three text views found once at creation.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder{

        ConstraintLayout groupCL1;
        TextView groupTV1, groupTV2, groupTV3;

        GroupViewHolder(View v){
            super(v);

            groupCL1 = v.findViewById(R.id.groupCL1);
            groupTV1 = v.findViewById(R.id.groupTV1);
            groupTV2 = v.findViewById(R.id.groupTV2);
            groupTV3 = v.findViewById(R.id.groupTV3);

        }
    }
}
