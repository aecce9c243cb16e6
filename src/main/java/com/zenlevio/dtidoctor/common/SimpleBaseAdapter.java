/*
 * Base for list adapters that keep their rows in a Rows wrapper and reuse item views through a
 * ViewHolder cache. getView calls the subclass's getInflaterView only when ListView offers no
 * recycled view. It then stores a new ViewHolder in the view's tag and passes both to getItemView
 * for filling. replaceAll swaps the rows, and optionally etInput, then tells the list to redraw.
 */
package com.zenlevio.dtidoctor.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 列表适配器基类。子类给出条目布局、怎样生成条目 View，以及怎样填充条目。
 * Subclasses extend it without a type argument and read rows as data.get(position) straight
 * into their own element type, so data is a small list wrapper whose get is generic.
 */
public abstract class SimpleBaseAdapter extends BaseAdapter {

    protected Context context;
    protected Rows data;
    /** 每个条目的文字，按位置取 */
    protected Map<Integer, String> etInput;

    public SimpleBaseAdapter(Context context, List data) {
        this.context = context;
        // Rows turns a null list into an empty one, so getCount returns 0 instead of throwing.
        this.data = new Rows(data);
    }

    public SimpleBaseAdapter(Context context, List data, Map<Integer, String> etInput) {
        this(context, data);
        this.etInput = etInput;
    }

    /**
     * 换成新的数据，null 表示清空
     */
    public void replaceAll(List elem) {
        data = new Rows(elem);
        notifyDataSetChanged();
    }

    /**
     * 换成新的数据和条目文字
     */
    public void replaceAll(List elem, Map<Integer, String> etInput) {
        // Set before the swap because replaceAll(List) calls notifyDataSetChanged, and views
        // redrawn after that may read etInput.
        this.etInput = etInput;
        replaceAll(elem);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so a row's id changes after replaceAll or any
        // reordering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = getInflaterView(getItemResource(), parent);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view must have been built by this method, otherwise its tag is not a
            // ViewHolder and the cast throws ClassCastException.
            holder = (ViewHolder) convertView.getTag();
        }
        return getItemView(position, convertView, holder);
    }

    /** 条目布局 */
    public abstract int getItemResource();

    /** 由布局生成条目 View */
    public abstract View getInflaterView(int resource, ViewGroup parent);

    /** 填充条目，返回 convertView */
    public abstract View getItemView(int position, View convertView, ViewHolder holder);

    /**
     * 数据列表：get 返回的类型由调用处决定
     */
    public static class Rows {
        private final List list;

        Rows(List list) {
            // The caller's list is kept by reference, not copied, so changes the caller makes to
            // it appear after the next notifyDataSetChanged.
            this.list = list == null ? new ArrayList() : list;
        }

        @SuppressWarnings("unchecked")
        public <T> T get(int position) {
            // The cast is unchecked here, and the real check happens where the result is assigned,
            // so a wrong element type throws ClassCastException at the caller.
            return (T) list.get(position);
        }

        public int size() {
            return list.size();
        }
    }

    /**
     * 条目内控件的缓存
     */
    public static class ViewHolder {
        private final SparseArray<View> views = new SparseArray<View>();
        private final View convertView;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            return (T) view;
        }
    }
}
