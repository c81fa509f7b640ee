/*
 * Supplies label views from its own list, which starts empty and is filled through onlyAddAll or
 * clearAndAddAll; each call notifies observers. Each row is inflated from errortag_item and shows
 * the item's text when the item is a String.
 */
package com.pelvolix.zzb.wyzzb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.ui.view.label.OnInitSelectedPosition;

import java.util.ArrayList;
import java.util.List;

public class ErrorLabelAdapter<T> extends BaseAdapter implements OnInitSelectedPosition {
    private final Context mContext;
    private final List<T> mDataList;

    public ErrorLabelAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not reused. Items that are not
        // Strings keep the tag text the layout defines.
        View view = LayoutInflater.from(mContext).inflate(R.layout.errortag_item, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_tag);
        T t = mDataList.get(position);
        if (t instanceof String) {
            String value = (String) t;
            tv.setText(value);
        }
        return view;
    }

    /**
     * Add data although duplicated
     *
     * @param from
     */
    public void onlyAddAll(List<T> from) {
        // Appends without removing duplicates: adding [a, b] to [a] gives [a, a, b].
        mDataList.addAll(from);
        notifyDataSetChanged();
    }

    /**
     * Clear data and add new
     *
     * @param newList
     */
    public void clearAndAddAll(List<T> newList) {
        mDataList.clear();
        // Going through onlyAddAll reports the clear and the refill in one notifyDataSetChanged.
        onlyAddAll(newList);
    }

    @Override
    public boolean isSelectedPosition(int position) {
        // No position starts out selected.
        return false;
    }
}
