/*
 * Shows notification entries in a RecyclerView, putting each entry's text and creation date into a
 * row inflated from notification_adapter. The list is kept by reference, so the item count and the
 * bound contents always come from its current state.
 */
package com.jalvivik.wallet.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvivik.wallet.app.R;
import com.jalvivik.wallet.app.pojo.NotificationPojo;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * This is the caller's list, not a copy; the rows update only after the adapter is notified of
     * a change.
     */
    ArrayList<NotificationPojo.Data> arrayList;

    public NotificationAdapter(Context context, ArrayList<NotificationPojo.Data> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_adapter, parent, false);
        return new itemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Every holder comes from onCreateViewHolder, so the cast applies to each row.
        if (holder instanceof itemViewHolder) {
            itemViewHolder viewHolder = (itemViewHolder) holder;
            viewHolder.noti_text.setText(arrayList.get(position).getText());
            viewHolder.created_date.setText(arrayList.get(position).getCreated_date());
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class itemViewHolder extends RecyclerView.ViewHolder {
        TextView noti_text,created_date;

        public itemViewHolder(View itemView) {
            super(itemView);
            noti_text = itemView.findViewById(R.id.noti_text);
            // Makes link spans in the text clickable; it is set once when the holder is created
            // rather than on every bind.
            noti_text.setMovementMethod(LinkMovementMethod.getInstance());
            created_date = itemView.findViewById(R.id.created_date);
        }
    }
}
