/*
 * Lets the user choose between two image modes, high and normal, stored through Xm9mApplication's
 * isImageHigh flag. onCreate wires the back button and both rows to one click handler, then syncs
 * the radio buttons with the stored flag. Each row click writes the flag and syncs the buttons
 * again.
 */
package com.lanleno.xm9m_android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.global.Xm9mApplication;

public class SettingImageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView btnBack;

    private RelativeLayout btnSettingImageHigh;
    private RadioButton rbSettingImageHigh;

    private RelativeLayout btnSettingImageNormal;
    private RadioButton rbSettingImageNormal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_image);
        initView();
        initData();
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.btn_back);

        btnSettingImageHigh = (RelativeLayout) findViewById(R.id.btn_setting_image_high);
        rbSettingImageHigh = (RadioButton) findViewById(R.id.rb_setting_image_high);

        btnSettingImageNormal = (RelativeLayout) findViewById(R.id.btn_setting_image_normal);
        rbSettingImageNormal = (RadioButton) findViewById(R.id.rb_setting_image_normal);

        btnBack.setOnClickListener(this);
        btnSettingImageHigh.setOnClickListener(this);
        btnSettingImageNormal.setOnClickListener(this);
    }

    private void initData() {
        changeChecked();
    }

    /**
     * Reads the stored flag and checks exactly one of the two radio buttons, so the buttons show
     * the flag rather than their own click state; e.g. a true flag checks high and unchecks
     * normal.
     */
    private void changeChecked() {
        boolean isImageHigh = Xm9mApplication.isImageHigh();
        rbSettingImageHigh.setChecked(isImageHigh);
        rbSettingImageNormal.setChecked(!isImageHigh);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            // Clicks come from the enclosing rows, so the radio state changes only through
            // changeChecked after the flag is written. A short toast follows each choice, even
            // when the choice is unchanged.
            case R.id.btn_setting_image_high:
                Xm9mApplication.setIsImageHigh(true);
                changeChecked();
                Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
                break;

            case R.id.btn_setting_image_normal:
                Xm9mApplication.setIsImageHigh(false);
                changeChecked();
                Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }
}
