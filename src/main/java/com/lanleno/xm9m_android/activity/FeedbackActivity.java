/*
 * Offers customer-service contact actions. One copies a fixed contact ID through StringUtil, one
 * saves a bundled QR code image on long press, and one launches QQ to join a group, with a toast
 * if that fails. Each action is wired in initData to its own anonymous listener, and no state is
 * shared between them.
 */
package com.lanleno.xm9m_android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.util.ImageUtil;
import com.lanleno.xm9m_android.util.StringUtil;

public class FeedbackActivity extends BaseActivity {
    private ImageView btnBack;
    private TextView btnCopy;
    private ImageView ivWechatQrCode;
    private TextView btnJoinqq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_feedback);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnCopy = (TextView) findViewById(R.id.btn_copy);
        ivWechatQrCode = (ImageView) findViewById(R.id.iv_wechat_qr_code);
        btnJoinqq = (TextView) findViewById(R.id.btn_joinqq);
    }

    private void initData() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.this.finish();
            }
        });

        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies a fixed literal. The clipboard handling lives in StringUtil.
                StringUtil.copyString("example-wechat");
            }
        });

        btnJoinqq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinQQGroup();
            }
        });

        ivWechatQrCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Saves the bundled drawable by resource id, not whatever the ImageView shows.
                // Returning true consumes the long press so no click follows it.
                ImageUtil.saveImage(R.drawable.wechat_qr_code);
                return true;
            }
        });
    }

    /**
     * 呼起手Q申请加群
     *
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     */
    public boolean joinQQGroup() {
        // The intent carries only a data URI with a custom scheme, so the system must find an
        // installed app that handles that scheme.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_QQ_GROUP_KEY"));
        try {
            // startActivity throws ActivityNotFoundException when no app handles the scheme. The
            // catch takes any Exception and reports failure through a toast and a false result.
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            Toast.makeText(this, "请安装QQ，联系客服", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
