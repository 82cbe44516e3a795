/*
 * Shows each Ticket as an item_ticket row of three text views holding its type, age and price.
 * RecyclerView inflates rows in onCreateViewHolder, fills them from the list in onBindViewHolder
 * and sizes the list from getItemCount.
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
import com.dalvavik.grouptracker.model.Ticket;

import java.util.List;

public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.TicketViewHolder> {

    private Context mContext;
    private List<Ticket> tickets;

    /**
     * The list is kept by reference and must not be null, since getItemCount calls size on it
     * directly.
     */
    public TicketAdapter(Context mContext, List<Ticket> tickets) {
        this.mContext = mContext;
        this.tickets = tickets;
    }

    @NonNull
    @Override
    public TicketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Passing false leaves attaching the row to RecyclerView while the parent still supplies
        // layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_ticket, parent, false);
        return new TicketViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TicketViewHolder holder, int position) {

        // All three fields are set on each bind, so reused rows show only the current ticket.
        holder.itemTicketTV1.setText(tickets.get(position).getType());
        holder.itemTicketTV2.setText(tickets.get(position).getAge());
        holder.itemTicketTV3.setText(tickets.get(position).getPrice());
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    class TicketViewHolder extends RecyclerView.ViewHolder {

        private TextView itemTicketTV1;
        private TextView itemTicketTV2;
        private TextView itemTicketTV3;

        public TicketViewHolder(View view) {
            super(view);

            itemTicketTV1 = view.findViewById(R.id.itemTicketTV1);
            itemTicketTV2 = view.findViewById(R.id.itemTicketTV2);
            itemTicketTV3 = view.findViewById(R.id.itemTicketTV3);
        }
    }
}
