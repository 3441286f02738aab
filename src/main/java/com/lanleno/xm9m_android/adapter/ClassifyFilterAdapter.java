/*
 * Turns a list of brands into alphabetised filter rows, each with the brand name, a checkbox, a
 * name color taken from the bean's checked flag, and a section header. getView takes a group key
 * from the first character of sortCode, or of code when sortCode is null. It compares that key
 * with the previous row's key and shows the header only where the group changes. The two key
 * fields are rewritten on every getView call, so they hold only the values of the last row bound.
 */
package com.lanleno.xm9m_android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.bean.BrandInfoBean;
import com.lanleno.xm9m_android.global.Xm9mApplication;

import java.util.ArrayList;

public class ClassifyFilterAdapter extends BaseAdapter {

    private Context mContext = Xm9mApplication.getContext();
    private String mFirstPinyin;
    private String mPreFirstPinyin;
    private ArrayList<BrandInfoBean> brandInfoBeans;

    public ClassifyFilterAdapter(ArrayList<BrandInfoBean> brandInfoBeans) {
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
        // Ids are list positions, so an item's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row is inflated and has its views cached in a tag holder; a recycled row
        // reuses the holder stored in its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_classifyfilter_second, null);
            holder = new ViewHolder();
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name_brandpage);
            holder.mTvPinyin = (TextView) convertView.findViewById(R.id.tv_pinyin);
            holder.linear_layout = convertView.findViewById(R.id.linear_layout);
            holder.classify_filtersecond_cbox = (CheckBox) convertView.findViewById(R.id.classify_filtersecond_cbox);
            convertView.setTag(holder);
        } else if (convertView instanceof LinearLayout) {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.linear_layout.setOnClickListener(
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
        // Row 0 is compared against "Z". For a first key such as "A" the keys differ and "Z" is a
        // letter, so the header shows.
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

        // The inner test holds for any character, so after a key change the header shows only when
        // the previous key is a letter. After "Y", a row keyed "1" shows the header labelled "#",
        // but the next row keyed "2" follows a non-letter and hides it.
        if (TextUtils.equals(mFirstPinyin, mPreFirstPinyin)) {
            holder.linear_layout.setVisibility(View.GONE);
        } else if (isCase(mPreFirstPinyin.charAt(0))
                && (isNotCase(mFirstPinyin.charAt(0))
                || isCase(mFirstPinyin.charAt(0)))
                ) {
            holder.linear_layout.setVisibility(View.VISIBLE);
        } else {
            holder.linear_layout.setVisibility(View.GONE);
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

        // Both branches set the checkbox and the name color, so a recycled row never keeps another
        // brand's checked look.
        if (brandInfoBean.isChecked()){
            holder.classify_filtersecond_cbox.setChecked(true);
            holder.mTvName.setTextColor(0xffff4474);
        }else{
            holder.classify_filtersecond_cbox.setChecked(false);
            holder.mTvName.setTextColor(0xff2d111a);
        }
        return convertView;
    }

    private boolean isCase(char ch) {
        return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
    }

    private boolean isNotCase(char ch) {
        return !((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'));
    }

    public class ViewHolder {
        public TextView mTvName;
        TextView mTvPinyin;
        View linear_layout;
        public CheckBox classify_filtersecond_cbox;
    }
}
