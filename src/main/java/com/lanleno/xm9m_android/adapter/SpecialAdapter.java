/*
 * Binds subject items into list rows through CommonAdapter: each row loads the subject's image URL
 * into a SimpleDraweeView and shows the subject name.
 */
package com.lanleno.xm9m_android.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.bean.SubjectInfoBean;

import java.util.List;

public class SpecialAdapter extends CommonAdapter<SubjectInfoBean> {
    public SpecialAdapter(Context context, List datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, SubjectInfoBean subjectInfoBean) {
        // A null item is skipped, leaving the recycled row's image and text as they were.
        if (subjectInfoBean != null) {
            SimpleDraweeView imageView = holder.getView(R.id.item_special_image);
            imageView.setImageURI(Uri.parse(subjectInfoBean.getImgUrl()));
            holder.setText(R.id.item_special_text, subjectInfoBean.getName());
        }
    }
}
