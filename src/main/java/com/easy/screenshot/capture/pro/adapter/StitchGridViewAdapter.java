/*
 * Binds a list of ItemSitichBean entries to a GridView. Each cell loads the entry's file path as a
 * center-cropped image with Glide, and a checked entry also shows a check icon, a numbered label
 * and a cover view. getView rebuilds cells from the list as the grid scrolls. updateItem changes
 * one entry and patches its visible cell in place, so setGv must be called first with the grid
 * this adapter feeds.
 */
package com.easy.screenshot.capture.pro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easy.screenshot.capture.pro.R;
import com.easy.screenshot.capture.pro.bean.ItemSitichBean;

import java.io.File;
import java.util.List;

public class StitchGridViewAdapter extends BaseAdapter {

    /**
     * Caches the four child views of an inflated gv_item cell in the view's tag, so recycled cells
     * skip findViewById.
     */
    class ViewHolder {
        ImageView imageView;
        ImageView ivChecked;
        TextView tvChecked;
        View viewCover;
    }

    private List<ItemSitichBean> items;
    private Context context;
    /**
     * Grid used only by updateItem to find the on-screen child for a position; it stays null until
     * setGv is called.
     */
    private GridView gv;

    public StitchGridViewAdapter(List<ItemSitichBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setGv(GridView gv) {
        this.gv = gv;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the slot rather than the entry when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A null convertView means no recycled cell is available, so a fresh gv_item layout is
        // inflated and its holder stored as the tag; otherwise the holder is read back from the
        // tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.gv_item, null);

            vh = new ViewHolder();
            vh.imageView = convertView.findViewById(R.id.iv);
            vh.ivChecked = convertView.findViewById(R.id.iv_checked);
            vh.tvChecked = convertView.findViewById(R.id.tv_checked);
            vh.viewCover = convertView.findViewById(R.id.view_cover);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        ItemSitichBean item = items.get(position);
        boolean isChecked = item.isChecked();
        // Both branches set every overlay's visibility because a recycled cell may still show the
        // state of the entry it displayed before.
        if (isChecked) {
            vh.ivChecked.setVisibility(View.VISIBLE);
            vh.tvChecked.setVisibility(View.VISIBLE);
            vh.viewCover.setVisibility(View.VISIBLE);
            // The label shows the entry's stored count, e.g. an entry with count 3 shows "3".
            vh.tvChecked.setText(String.valueOf(item.getCount()));
        } else {
            vh.ivChecked.setVisibility(View.GONE);
            vh.tvChecked.setVisibility(View.GONE);
            vh.viewCover.setVisibility(View.GONE);
        }
        String path = item.getPath();
        Glide.with(context).load(new File(path)).centerCrop().into(vh.imageView);
        return convertView;
    }

    /**
     * Writes the check state and number into the entry, then updates the overlays of its cell
     * directly instead of calling notifyDataSetChanged.
     */
    public void updateItem(int pos, boolean isChecked, int checkCount) {
        ItemSitichBean item = (ItemSitichBean) getItem(pos);
        item.setChecked(isChecked);
        item.setCount(checkCount);
        items.set(pos, item);

        int firstPos = gv.getFirstVisiblePosition();

        // GridView children are indexed from the first visible position, so position 12 with first
        // visible position 8 is child 4.
        View view = gv.getChildAt(pos - firstPos);
        // An entry scrolled out of view has no cell; getView shows its new state when it returns.
        if (view == null) {
            return;
        }
        ImageView imageView = view.findViewById(R.id.iv_checked);
        TextView textView = view.findViewById(R.id.tv_checked);
        View viewCover = view.findViewById(R.id.view_cover);

        imageView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        viewCover.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        if (isChecked) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(String.valueOf(checkCount));
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}
