/*
 * Turns a list of brands into alphabetised brand-page rows, each with the brand name, a logo
 * loaded by URL, and a letter header. getView takes a group key from the first character of
 * sortCode, or of code when sortCode is null. It compares that key with the previous row's key and
 * shows the header text only where the group changes. The two key fields are rewritten on every
 * call, so they hold only the last bound row's values.
 */
package com.lanleno.xm9m_android.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.bean.BrandInfoBean;
import com.lanleno.xm9m_android.global.Xm9mApplication;

import java.util.ArrayList;

public class NameAdapter extends BaseAdapter {

    private Context mContext = Xm9mApplication.getContext();
    private String mFirstPinyin;
    private String mPreFirstPinyin;
    private ArrayList<BrandInfoBean> brandInfoBeans;

    public NameAdapter(ArrayList<BrandInfoBean> brandInfoBeans) {
        this.brandInfoBeans = brandInfoBeans;
    }

    @Override
    public int getCount() {
        return brandInfoBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return brandInfoBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only for a freshly inflated row; a recycled row gets them back from
        // its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_brandpage, null);
            holder = new ViewHolder();
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name_brandpage);
            holder.mTvPinyin = (TextView) convertView.findViewById(R.id.tv_pinyin);
            holder.mIvBrandPageItem = (SimpleDraweeView) convertView.findViewById(R.id.iv_brand_page_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTvPinyin.setOnClickListener(
                new View.OnClickListener(){
                    @Override public void onClick(View v) {
                    }});

        BrandInfoBean brandInfoBean = brandInfoBeans.get(position);
        // sortCode, or code when sortCode is null, must be non-empty, because charAt(0) throws on
        // an empty string.
        if (brandInfoBean.getSortCode() != null) {
            mFirstPinyin = String.valueOf(brandInfoBean.getSortCode().charAt(0));
        } else {
            mFirstPinyin = String.valueOf(brandInfoBean.getCode().charAt(0));
        }
        // Row 0 is compared against "Z". A first key such as "B" differs and "Z" is a letter, so
        // row 0 shows its header.
        if (position == 0) {
            mPreFirstPinyin = "Z";
        } else {
            if (brandInfoBeans.get(position - 1).getSortCode() != null) {
                mPreFirstPinyin = String.valueOf(brandInfoBeans.get(position - 1).getSortCode().charAt(0));
            } else {
                mPreFirstPinyin = String.valueOf(brandInfoBeans.get(position - 1).getCode().charAt(0));
            }
        }

        holder.mTvName.setText(brandInfoBean.getName());
        holder.mIvBrandPageItem.setImageURI(Uri.parse(brandInfoBean.getLogoImageUrl()));
        // The inner test holds for any character, so after a key change the header shows only when
        // the previous key is a letter. After "X", a row keyed "9" shows "#", while the following
        // row keyed "7" follows a non-letter and hides it.
        if (TextUtils.equals(mFirstPinyin, mPreFirstPinyin)) {
            holder.mTvPinyin.setVisibility(View.GONE);
        } else if (isCase(mPreFirstPinyin.charAt(0))
                && (isNotCase(mFirstPinyin.charAt(0))
                || isCase(mFirstPinyin.charAt(0)))
                ) {
            holder.mTvPinyin.setVisibility(View.VISIBLE);
        } else {
            holder.mTvPinyin.setVisibility(View.GONE);
        }

        // A letter key labels the header with its own first character; any other key is grouped
        // under "#".
        if (isCase(mFirstPinyin.charAt(0))) {
            if (brandInfoBean.getSortCode() != null) {
                holder.mTvPinyin.setText(String.valueOf(brandInfoBean.getSortCode().charAt(0)));
            } else {
                holder.mTvPinyin.setText(String.valueOf(brandInfoBean.getCode().charAt(0)));
            }
        } else {
            holder.mTvPinyin.setText("#");
        }
        return convertView;
    }

    private boolean isCase(char ch) {
        return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
    }

    private boolean isNotCase(char ch) {
        return !((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'));
    }

    class ViewHolder {
        TextView mTvName;
        TextView mTvPinyin;
        SimpleDraweeView mIvBrandPageItem;
    }
}
