/*
 * Binds a list of PropertyModel items into the account page's grid cells. Each cell gets an icon
 * looked up from the item's tag, its title in the current day or night colour, and a count badge.
 * A tap forwards the view and the tag to the registered ItemListener. The list is held by
 * reference, so callers replace or edit it and then notify the adapter.
 */
package com.weldario.app.unit.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldario.app.unit.R;
import com.weldario.app.unit.compoment.NightModeToggle;
import com.weldario.app.unit.entity.PropertyModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A grid of the account page: an icon and a title per PropertyModel, with its count when it has
 * one; a tap hands the item's tag to the ItemListener.
 */
public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.Holder> {

    public interface ItemListener {
        void onClick(View view, String tag);
    }

    private final Context context;
    private List<PropertyModel> list = new ArrayList<>();
    private ItemListener listener;

    public AccountAdapter(Context context) {
        this.context = context;
    }

    /** The adapter shows this list itself; call notifyDataSetChanged after changing it. */
    public void setList(List<PropertyModel> list) {
        this.list = list;
    }

    public void setOnItemListener(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_account, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final PropertyModel item = list.get(position);
        // The icon name is built from the tag lower-cased with Locale.ROOT, so the device locale
        // cannot change the letters; tag "recycleBin" looks up mipmap account_item_recyclebin, and
        // getIdentifier gives 0 when there is no such resource.
        holder.icon.setImageResource(context.getResources().getIdentifier(
                "account_item_" + item.tag.toLowerCase(Locale.ROOT), "mipmap", context.getPackageName()));
        holder.title.setText(item.title);
        // The colour is read on every bind, so a rebind after a mode switch picks up the new
        // colour.
        holder.title.setTextColor(textColor(context));
        holder.count.setText(String.valueOf(item.count));
        // The count is always set but shown only above zero: 3 shows a badge, while 0 or a
        // negative value hides it.
        holder.count.setVisibility(item.count > 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the one bound here; without a listener, a tap does nothing.
                if (listener != null) {
                    listener.onClick(v, item.tag);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /** The text colour of the day or night mode now chosen. */
    public static int textColor(Context context) {
        // NightModeToggle.getState reads the saved preference on every call and also updates
        // YinjiApplication.nightMode as it goes.
        return ContextCompat.getColor(context, NightModeToggle.getState() ? R.color.account_text_night : R.color.account_text_day);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView count;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_item_icon);
            title = view.findViewById(R.id.tv_item_title);
            count = view.findViewById(R.id.tv_item_count);
        }
    }
}
