/*
 * Shows each Member as a row with name, email and a gender icon, and reports a row tap to the
 * hosting GroupActivity4 by its position. RecyclerView inflates row_member rows in
 * onCreateViewHolder and fills them from the list in onBindViewHolder.
 */
package com.dalvavik.grouptracker.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.model.Member;
import com.dalvavik.grouptracker.ui.activities.GroupActivity4;

import java.util.List;

public class MemberRVAdapter extends RecyclerView.Adapter<MemberRVAdapter.MemberViewHolder> {
    Context mContext;
    List<Member> members;
    RequestManager glide;

    /**
     * The context must be a GroupActivity4, because the row click listener casts it to one.
     */
    public MemberRVAdapter(Context mContext, RequestManager glide, List<Member> members) {
        this.mContext = mContext;
        this.members = members;
        this.glide = glide;
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false lets the parent supply layout params while RecyclerView attaches the row
        // itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_member, parent, false);

        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        // The row layout's third text view is hidden on every bind, so member rows show only name
        // and email.
        holder.memberTV3.setVisibility(View.GONE);
        holder.memberTV1.setText(members.get(position).getName());
        holder.memberTV2.setText(members.get(position).getEmail());


        // Matching ignores case, so "MALE" gets the man icon while any other value, such as
        // "female", gets the woman icon; getGender must not return null.
        if(members.get(position).getGender().equalsIgnoreCase("male")) {
            holder.memberIV1.setImageResource(R.drawable.ic_man);
        } else {
            holder.memberIV1.setImageResource(R.drawable.ic_woman);
        }

        holder.memberCL1.setOnClickListener(v -> {
            ((GroupActivity4) mContext).goToMarker(position);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return members == null ? 0 : members.size();
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {



        ImageView memberIV1;
        TextView memberTV1;
        TextView memberTV2;
        TextView memberTV3;
        ConstraintLayout memberCL1;

        MemberViewHolder(View view) {
            super(view);

            memberCL1 = view.findViewById(R.id.memberCL1);
            memberIV1 = view.findViewById(R.id.memberIV1);
            memberTV1 = view.findViewById(R.id.memberTV1);
            memberTV2 = view.findViewById(R.id.memberTV2);
            memberTV3 = view.findViewById(R.id.memberTV3);
        }
    }

}
