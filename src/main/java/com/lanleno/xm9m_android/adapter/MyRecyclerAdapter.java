/*
 * Shows subscribed products in a RecyclerView, with one header row at position 0 followed by one
 * row per bean. getItemViewType marks position 0 as type 1. onCreateViewHolder turns that type
 * into the header holder and every other type into the product holder. onBindViewHolder fills
 * product rows from data index position - 1 and forwards their clicks to the listener passed to
 * setOnItemClickListener. Clicking the header image opens LikeActivity.
 */
package com.lanleno.xm9m_android.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.activity.LikeActivity;
import com.lanleno.xm9m_android.bean.ProductBean;
import com.lanleno.xm9m_android.bean.SubscribeProductInfoBean;
import com.lanleno.xm9m_android.global.Xm9mApplication;
import com.lanleno.xm9m_android.util.ParseUtil;

import java.util.ArrayList;

public class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<SubscribeProductInfoBean> mDatasList;
    private LayoutInflater mInflater;

    /**
     * The list is kept by reference; getItemCount calls size() on it, so it must not be null.
     */
    public MyRecyclerAdapter(Context context, ArrayList<SubscribeProductInfoBean> mDatasList) {
        this.mContext = context;
        this.mDatasList = mDatasList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        //定义一个View

        View viewFirst = mInflater.inflate(R.layout.item_alllike_recyclerview_firstholder, parent, false);
        View view = mInflater.inflate(R.layout.item_alllike_recyclerview, parent, false);

        // Both layouts are inflated and wrapped on every call, and only the one matching viewType
        // is returned: type 1 gets the header holder, any other type gets the product holder.
        RecyclerView.ViewHolder headerHolder = new MyFirstHolder(viewFirst);
        RecyclerView.ViewHolder productHolder = new MySecondHolder(view);

        RecyclerView.ViewHolder holder = (viewType == 1 ? headerHolder : productHolder);
        return holder;//返回一个自定义的ViewHolder

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Any holder that is not a product holder is bound as the header.
        if (holder instanceof MySecondHolder) {
            // The listener captures the position being bound and is set again on each bind, so a
            // recycled view reports its current position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are dropped until setOnItemClickListener supplies a listener; only
                    // onItemClick is fired from here.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(holder.itemView, position);
                    }
                }
            });
            // Product rows sit one below the header, so adapter position p reads data index p - 1:
            // position 1 shows mDatasList.get(0), and the last position shows the last bean.
            if (mDatasList != null && mDatasList.get(position - 1) != null) {
                SubscribeProductInfoBean subscribeProductInfoBean = mDatasList.get(position - 1);
                if (subscribeProductInfoBean.getProductInfo() != null) {
                    ProductBean productInfo = subscribeProductInfoBean.getProductInfo();
                    ((MySecondHolder) holder).aLLlike_num.setText("" + productInfo.getLikeCount());

                    // Unavailable products show the rlAlreadyDown overlay; the else branch hides
                    // it so a recycled row does not keep it.
                    if (productInfo.isAvailable() == false){
                        ((MySecondHolder) holder).rlAlreadyDown.setVisibility(View.VISIBLE);
                    }else {
                        ((MySecondHolder) holder).rlAlreadyDown.setVisibility(View.GONE);
                    }
                    // Each field is set only when its value is non-null, so a null value leaves
                    // the view's previous image or text in place.
                    if (productInfo.getImageUrl() != null) {
                        ((MySecondHolder) holder).aLLlike_thing_prc.setImageURI(Uri.parse(productInfo.getImageUrl()));
                    }
                    if (productInfo.getName() != null) {
                        ((MySecondHolder) holder).tv_text_describe.setText("" + productInfo.getName());
                    }
                    // Prices are prefixed with the fullwidth yen sign; rebate amounts are shown as
                    // given.
                    if (productInfo.getWapPrice() != null) {
                        ((MySecondHolder) holder).tv_real_price.setText("\uffe5" + productInfo.getWapPrice());
                    }
                    if (productInfo.getWapRebateAmount() != null) {
                        ((MySecondHolder) holder).tv_rebate_price.setText(productInfo.getWapRebateAmount());
                    }

                    // suPrice and suRebateAmount fill the second price block; wapPrice and its
                    // rebate fill both the first block and the tvNowPrice and tvRebatePrice3 pair.
                    if (productInfo.getSuPrice() != null) {
                        ((MySecondHolder) holder).collectionPrice.setText("\uffe5" + productInfo.getSuPrice());
                    }
                    if (productInfo.getSuRebateAmount() != null) {
                        ((MySecondHolder) holder).tvRebatePrice2.setText(productInfo.getSuRebateAmount());
                    }

                    if (productInfo.getWapPrice() != null) {
                        ((MySecondHolder) holder).tvNowPrice.setText("\uffe5" + productInfo.getWapPrice());
                    }
                    if (productInfo.getWapRebateAmount() != null) {
                        ((MySecondHolder) holder).tvRebatePrice3.setText(productInfo.getWapRebateAmount());
                    }
                    // changeTag picks the price layout. 0 shows the first block only. 1 and 2 show
                    // the second block with the change icon: 1 the down icon, 2 the up icon.
                    // Any other value changes no visibility.
                    if (productInfo.getChangeTag() == 1) {
                        ((MySecondHolder) holder).linearFirstPrice.setVisibility(View.GONE);
                        ((MySecondHolder) holder).linearSecondPrice.setVisibility(View.VISIBLE);

                        ((MySecondHolder) holder).imPriceDown.setImageResource(R.drawable.im_price_down);
                        ((MySecondHolder) holder).imPriceDown.setVisibility(View.VISIBLE);

                    } else if (productInfo.getChangeTag() == 2) {
                        ((MySecondHolder) holder).linearFirstPrice.setVisibility(View.GONE);
                        ((MySecondHolder) holder).linearSecondPrice.setVisibility(View.VISIBLE);

                        ((MySecondHolder) holder).imPriceDown.setImageResource(R.drawable.im_rebate_up);
                        ((MySecondHolder) holder).imPriceDown.setVisibility(View.VISIBLE);
                    } else if (productInfo.getChangeTag() == 0) {
                        ((MySecondHolder) holder).linearFirstPrice.setVisibility(View.VISIBLE);
                        ((MySecondHolder) holder).linearSecondPrice.setVisibility(View.GONE);
                        ((MySecondHolder) holder).imPriceDown.setVisibility(View.GONE);
                    }
                }
            }


        } else {
            ((MyFirstHolder) holder).simpledraweeview.setImageURI(Uri.parse("res://com.lanleno.xm9m_android/2130837796"));

        }
    }

    /**
     * Compares numerically after ParseUtil.parseDouble, so "10" beats "9", where a plain string
     * comparison would rank "9" higher.
     */
    private boolean compareString(String s1, String s2) {
        //如果s1 > s2
        double d1 = ParseUtil.parseDouble(s1);
        double d2 = ParseUtil.parseDouble(s2);
        return d1 > d2;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still shows the header row.
        return mDatasList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        //判断是否是第一个holder
        if (position == 0) {
            // Type 1 marks the header; every other position falls back to the base value 0, which
            // onCreateViewHolder maps to the product holder.
            return 1;
        }
        return super.getItemViewType(position);
    }

    /**
     * Holder for the header row; it listens for clicks on its own image.
     */
    public class MyFirstHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final SimpleDraweeView simpledraweeview;

        public MyFirstHolder(View itemView) {
            super(itemView);
            //findViewById
            simpledraweeview = (SimpleDraweeView) itemView.findViewById(R.id.simpledraweeview);
            simpledraweeview.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.simpledraweeview:
                    // The activity is started from the application context rather than from an
                    // activity, so FLAG_ACTIVITY_NEW_TASK is needed for startActivity to succeed.
                    Intent intent = new Intent(Xm9mApplication.getContext(), LikeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Xm9mApplication.getContext().startActivity(intent);
                    break;

            }
        }
    }

    /**
     * Looks up the product row's views once per holder, so binding does not repeat findViewById.
     */
    public class MySecondHolder extends RecyclerView.ViewHolder {
        private final TextView aLLlike_num;
        private final SimpleDraweeView aLLlike_thing_prc;
        private final TextView tv_text_describe;
        private final TextView tv_real_price;
        private final TextView tv_rebate_price;
        private final ImageView imPriceDown;
        private final RelativeLayout rlAlreadyDown;
        private final LinearLayout linearFirstPrice;
        private final LinearLayout linearSecondPrice;
        private final TextView collectionPrice;
        private final TextView tvRebatePrice2;
        private final TextView tvNowPrice;
        private final TextView tvRebatePrice3;

        public MySecondHolder(View itemView) {
            super(itemView);
            //findViewById
            aLLlike_num = (TextView) itemView.findViewById(R.id.alllike_num);
            aLLlike_thing_prc = (SimpleDraweeView) itemView.findViewById(R.id.alllike_thing_prc);
            tv_text_describe = (TextView) itemView.findViewById(R.id.tv_text_describe);
            tv_real_price = (TextView) itemView.findViewById(R.id.tv_real_price);
            tv_rebate_price = (TextView) itemView.findViewById(R.id.tv_rebate_price);

            imPriceDown = (ImageView) itemView.findViewById(R.id.im_price_down);
            rlAlreadyDown = (RelativeLayout) itemView.findViewById(R.id.rl_already_down);

            linearFirstPrice = (LinearLayout) itemView.findViewById(R.id.linear_first_price);
            linearSecondPrice = (LinearLayout) itemView.findViewById(R.id.linear_second_price);
            collectionPrice = (TextView) itemView.findViewById(R.id.collection_price);
            tvRebatePrice2 = (TextView) itemView.findViewById(R.id.tv_rebate_price2);
            tvNowPrice = (TextView) itemView.findViewById(R.id.tv_now_price);
            tvRebatePrice3 = (TextView) itemView.findViewById(R.id.tv_rebate_price3);

        }

    }

    //定义一个内部接口并暴露给外部调用，多种点击事件的回调

    public interface OnItemClickLitener {
        /**
         * The position passed is the adapter position, which counts the header, so the matching
         * data index is position - 1.
         */
        void onItemClick(View view, int position);

        void onCouponClick(View view, int position);
    }

    /**
     * Null until setOnItemClickListener is called; it is read at click time, so a listener set
     * after binding still receives clicks.
     */
    private MyRecyclerAdapter.OnItemClickLitener mOnItemClickListener;

    public void setOnItemClickListener(MyRecyclerAdapter.OnItemClickLitener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
