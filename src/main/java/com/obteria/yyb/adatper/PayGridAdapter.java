package com.obteria.yyb.adatper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obteria.yyb.tools.YSTool;

import java.util.HashMap;
import java.util.List;

/**
 * 支付方式宫格：图标 + 名称 + 折扣角标
 */
public class PayGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<HashMap<String, String>> mPayList;
    private int mDiscount;

    public PayGridAdapter(Context context, List<HashMap<String, String>> payList) {
        mContext = context;
        mPayList = payList;
    }

    /**
     * @param discount 折扣百分比，100 为不打折，95 即 9.5 折
     */
    public void setDiscount(int discount) {
        mDiscount = discount;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPayList == null ? 0 : mPayList.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return mPayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayWayView holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(YSTool.getLayoutId(mContext, "wan3456_pay_grid_item"), parent, false);
            holder = new PayWayView();
            holder.payIcon = (ImageView) convertView.findViewById(YSTool.getResId(mContext, "wan3456_pay_item_icon"));
            holder.name = (TextView) convertView.findViewById(YSTool.getResId(mContext, "wan3456_pay_item_name"));
            holder.discountText = (TextView) convertView.findViewById(YSTool.getResId(mContext, "wan3456_pay_item_discount"));
            convertView.setTag(holder);
        } else {
            holder = (PayWayView) convertView.getTag();
        }

        HashMap<String, String> map = getItem(position);
        holder.name.setText(map.get("pay_name"));
        int iconId = mContext.getResources().getIdentifier("wan3456_pay_icon_" + map.get("pay_type"),
                "drawable", mContext.getPackageName());
        if (iconId != 0) {
            holder.payIcon.setImageResource(iconId);
        }
        if (mDiscount > 0 && mDiscount < 100) {
            holder.discountText.setVisibility(View.VISIBLE);
            holder.discountText.setText((mDiscount / 10.0F) + "折");
        } else {
            holder.discountText.setVisibility(View.GONE);
        }
        return convertView;
    }
}
