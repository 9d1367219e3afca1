/*
 * Adapter for a list of ITypeData in which each cell is a Call, a LinearLayout that passes both
 * building and binding to an OnSetViewListener set by the owner. setAdapterListener must be called
 * before the first getView, because the Call constructor calls onViewSet at once. getView creates
 * a Call only when no view is given and rebinds an existing one otherwise. Each bind stores the
 * item in the Call, where getData returns it.
 */
package com.galnevel.customize;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.galnevel.datamodel.entities.ITypeData;

import java.util.ArrayList;

public class CustomizeAdapter extends BaseAdapter {
    private ArrayList<ITypeData> datas = new ArrayList<ITypeData>();
    private Context context;
    /**
     * Implements the listener interface only to forward both calls to the adapter's listener;
     * onSetData also saves the item first.
     */
    public class Call extends LinearLayout implements OnSetViewListener{

        public Call(Context context) {
            super(context);
            onViewSet(context, this);
        }

        ITypeData data;


        @Override
        public void onSetData(View view, ITypeData data, int pos) {
            this.data = data;
            onSetViewListener.onSetData(view, data, pos);
        }

        @Override
        public View onViewSet(Context context, Call call) {
            return  onSetViewListener.onViewSet(context, call);
        }

        public ITypeData getData() {
            return data;
        }
    }

    private OnSetViewListener onSetViewListener;

    public void setAdapterListener(OnSetViewListener onSetViewListener){
        this.onSetViewListener = onSetViewListener;
    }

    public interface OnSetViewListener{
        View onViewSet(Context context, Call call);
        void onSetData(View view, ITypeData data, int pos);
    }

    public CustomizeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list reference, so outside edits to it show up after notifyDataSetChanged.
     */
    public CustomizeAdapter(ArrayList<ITypeData> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    public void setList(ArrayList<ITypeData> datas){
        // Passing the adapter's own list returns at once, since clearing it first would empty the
        // source too.
        if (datas == this.datas) {
            return;
        }
        this.datas.clear();
        this.datas.addAll(datas);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ITypeData getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        if (view == null) {
            try {
                view = new Call(context);
                // The tag is the view itself, so the reuse path gets the same Call back.
                view.setTag(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            view = (View) view.getTag();
        }
        ((Call) view).onSetData(view, getItem(pos), pos);
        return view;
    }
}
