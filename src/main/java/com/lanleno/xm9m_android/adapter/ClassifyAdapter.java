/*
 * Binds category items into list rows through the generic CommonAdapter: each row shows the
 * category's small image, loaded from its URL into a SimpleDraweeView, and the category name as
 * text.
 */
package com.lanleno.xm9m_android.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.bean.CategoryBean;

import java.util.List;

public class ClassifyAdapter extends CommonAdapter<CategoryBean> {
    public ClassifyAdapter(Context context, List<CategoryBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CategoryBean categoryBean) {
        // A null item is skipped, so the recycled row keeps the image and text it last showed.
        if (categoryBean != null) {
            SimpleDraweeView imageView = holder.getView(R.id.item_classify_image);
            imageView.setImageURI(Uri.parse(categoryBean.getSmImgUrl()));
            holder.setText(R.id.item_classify_text, categoryBean.getName());
        }
    }
}
