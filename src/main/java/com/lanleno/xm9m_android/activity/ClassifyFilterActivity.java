/*
 * Edits the filter for a listing: one of four sort options, a price range typed into two fields or
 * picked from three preset ranges, and a brand selection made in ClassifyFilterSecondActivity. The
 * state lives in GlobalVariable static fields. initView reads the saved sort, presets and price
 * bounds, onResume counts the brands checked in the brand lists, and confirming writes the sort,
 * price bounds and preset flags back. checkedItem, systemChangeCount and a shared TextWatcher keep
 * the preset highlight in step with the price fields. The result code is 3 unless the user
 * confirms, which sets 2.
 */
package com.lanleno.xm9m_android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanleno.xm9m_android.R;
import com.lanleno.xm9m_android.bean.BrandInfoBean;
import com.lanleno.xm9m_android.bean.PriceConditionBean;
import com.lanleno.xm9m_android.bean.PriceFilterBean;
import com.lanleno.xm9m_android.global.GlobalVariable;
import com.lanleno.xm9m_android.util.LogUtil;

import java.util.List;

public class ClassifyFilterActivity extends BaseActivity implements View.OnClickListener {

	private View imageview_close, button_sure;
	private RadioButton button_default, button_price, button_discount,
			button_event;
	private View relative_brand;
	private TextView textview_all;
	private EditText etPriceMin, etPriceMax;    //过滤价格的输入框：最小价格、最大价格
	private LinearLayout llPrice;   //三个价格区间的父容器
	private TextView btnPrice1, btnPrice2, btnPrice3;
	private int checkedItem = 0;   //选中了哪个价格条件按钮，（0：未选中，1：第一个，2：第二个，3：第三个）
	private int systemChangeCount = 0;  //系统改变价格区间时使用，系统改变的值使得引用的TextWatcher+2

	private List<PriceConditionBean> priceConditions;   //三个价格区间的实体对象
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classify_filter);

		// This is set up front so that closing the screen any other way returns result code 3;
		// only the confirm path replaces it with 2.
		setResult(3);

		initView();

	}

	@SuppressLint("SetTextI18n")
	private void initView() {
		imageview_close = findViewById(R.id.imageview_close);
		button_sure = findViewById(R.id.button_sure);

		button_default = (RadioButton) findViewById(R.id.button_default);
		button_price = (RadioButton) findViewById(R.id.button_price);
		button_discount = (RadioButton) findViewById(R.id.button_discount);
		button_event = (RadioButton) findViewById(R.id.button_event);

		relative_brand = findViewById(R.id.relative_brand);

		textview_all = (TextView) findViewById(R.id.textview_all);

		etPriceMin = (EditText) findViewById(R.id.et_price_min);
		etPriceMax = (EditText) findViewById(R.id.et_price_max);

		llPrice = (LinearLayout) findViewById(R.id.ll_price);
		btnPrice1 = (TextView) findViewById(R.id.btn_price_1);
		btnPrice2 = (TextView) findViewById(R.id.btn_price_2);
		btnPrice3 = (TextView) findViewById(R.id.btn_price_3);
		// This is the same list object as GlobalVariable.priceConditions, so the setIsChecked
		// calls on confirm change the shared entries directly.
		priceConditions = GlobalVariable.priceConditions;
		LogUtil.e("AAAfilter" + priceConditions);
		// Preset buttons get their text and click listeners only when at least three conditions
		// exist, which lets onClick index entries 0 to 2 without further checks. Otherwise the
		// whole preset row is hidden.
		if (priceConditions != null && priceConditions.size() >= 3) {
			btnPrice1.setText("￥" + priceConditions.get(0).getMin() + "~￥" + priceConditions.get(0).getMax());
			btnPrice2.setText("￥" + priceConditions.get(1).getMin() + "~￥" + priceConditions.get(1).getMax());
			btnPrice3.setText("￥" + priceConditions.get(2).getMin() + "~￥" + priceConditions.get(2).getMax());
			btnPrice1.setOnClickListener(this);
			btnPrice2.setOnClickListener(this);
			btnPrice3.setOnClickListener(this);
			// The first entry marked checked, tested in the order 0, 1, 2, decides which preset is
			// highlighted.
			if (priceConditions.get(0).isChecked()) {
				checkedItem = 1;
				changePriceButton();
			} else if (priceConditions.get(1).isChecked()) {
				checkedItem = 2;
				changePriceButton();
			} else if (priceConditions.get(2).isChecked()) {
				checkedItem = 3;
				changePriceButton();
			}
		} else {
			llPrice.setVisibility(View.GONE);
		}

		// These setText calls run before the watcher is attached below, so they neither clear the
		// restored preset highlight nor use up systemChangeCount.
		if (GlobalVariable.classifyPriceFilterBean != null) {
			if (GlobalVariable.classifyPriceFilterBean.getMinPrice() != null) {
				etPriceMin.setText("" + GlobalVariable.classifyPriceFilterBean.getMinPrice());
			}
			if (GlobalVariable.classifyPriceFilterBean.getMaxPrice() != null) {
				etPriceMax.setText("" + GlobalVariable.classifyPriceFilterBean.getMaxPrice());
			}
		}

		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// Both fields share this watcher. A programmatic setText from a preset click is
				// absorbed by the counter. Any other edit means the user typed a price, so no
				// preset applies and all three buttons lose their highlight. For example, tapping
				// preset 1 sets the counter to 2, the two setText calls bring it to 0, and the
				// next keystroke clears checkedItem.
				if (systemChangeCount > 0) {
					systemChangeCount--;
				} else {
					checkedItem = 0;
					changePriceButton();
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		};
		etPriceMin.addTextChangedListener(watcher);
		etPriceMax.addTextChangedListener(watcher);

		// Saved sort values 1 to 4 map to the four radio buttons; any other value leaves none of
		// them pre-checked.
		switch (GlobalVariable.classifyFilter) {
		case 1:
			button_default.setChecked(true);
			break;
		case 2:
			button_price.setChecked(true);
			break;
		case 3:
			button_discount.setChecked(true);
			break;
		case 4:
			button_event.setChecked(true);
			break;
		default:
			break;
		}

		imageview_close.setOnClickListener(this);
		button_sure.setOnClickListener(this);
		button_default.setOnClickListener(this);
		button_price.setOnClickListener(this);
		button_discount.setOnClickListener(this);
		button_event.setOnClickListener(this);
		relative_brand.setOnClickListener(this);

	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.btn_price_1:
				// Two programmatic setText calls follow, one per field, so the watcher must skip
				// exactly two changes. Tapping the preset that is already selected deselects it
				// and empties both fields; tapping another preset fills the fields with that
				// preset's bounds.
				systemChangeCount = 2;
				if (checkedItem == 1) {  //现在是选中状态
					checkedItem = 0;
					etPriceMin.setText("");
					etPriceMax.setText("");
				} else {
					checkedItem = 1;
					etPriceMin.setText("" + priceConditions.get(0).getMin());
					etPriceMax.setText("" + priceConditions.get(0).getMax());
				}
				changePriceButton();
				break;
			case R.id.btn_price_2:
				systemChangeCount = 2;
				if (checkedItem == 2) {  //现在是选中状态
					checkedItem = 0;
					etPriceMin.setText("");
					etPriceMax.setText("");
				} else {
					checkedItem = 2;
					etPriceMin.setText("" + priceConditions.get(1).getMin());
					etPriceMax.setText("" + priceConditions.get(1).getMax());
				}
				changePriceButton();
				break;
			case R.id.btn_price_3:
				systemChangeCount = 2;
				if (checkedItem == 3) {  //现在是选中状态
					checkedItem = 0;
					etPriceMin.setText("");
					etPriceMax.setText("");
				} else {
					checkedItem = 3;
					etPriceMin.setText("" + priceConditions.get(2).getMin());
					etPriceMax.setText("" + priceConditions.get(2).getMax());
				}
				changePriceButton();
				break;
			case R.id.imageview_close:

				finish();
				break;
			case R.id.relative_brand:
				intent = new Intent(getApplicationContext(),
						ClassifyFilterSecondActivity.class);
				// The brand screen's choices are picked up through GlobalVariable when onResume
				// runs after returning.
				startActivityForResult(intent, 0);
				break;
			case R.id.button_sure:
				// If none of the radio buttons is checked, the previous classifyFilter value is
				// kept.
				if (button_default.isChecked()) {
					GlobalVariable.classifyFilter = 1;
				} else if (button_price.isChecked()) {
					GlobalVariable.classifyFilter = 2;
				} else if (button_discount.isChecked()) {
					GlobalVariable.classifyFilter = 3;
				} else if (button_event.isChecked()) {
					GlobalVariable.classifyFilter = 4;
				}

				PriceFilterBean priceFilterBean = new PriceFilterBean();
				// An empty field, or text that Integer.parseInt rejects (such as a value beyond
				// int range), leaves that bound null.
				String strMin = etPriceMin.getText().toString(), strMax = etPriceMax.getText().toString();
				if (!TextUtils.isEmpty(strMin)) {
					try {
						priceFilterBean.setMinPrice(Integer.parseInt(strMin));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				if (!TextUtils.isEmpty(strMax)) {
					try {
						priceFilterBean.setMaxPrice(Integer.parseInt(strMax));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

				//校验价格的有效性
				if (priceFilterBean.getMinPrice() != null && priceFilterBean.getMaxPrice() != null && priceFilterBean.getMinPrice() > priceFilterBean.getMaxPrice()) {
					// Reversed bounds are swapped rather than rejected, so min 500 and max 100 are
					// stored as 100 to 500. A single bound is kept as it is.
					Integer temp = priceFilterBean.getMinPrice();
					priceFilterBean.setMinPrice(priceFilterBean.getMaxPrice());
					priceFilterBean.setMaxPrice(temp);
				}

				//更新分类筛选三个条件的状态值
				if (priceConditions != null && priceConditions.size() >= 3) {
					// checkedItem 0 clears all three flags, and 1 to 3 sets only the matching one,
					// so at most one preset is saved as checked.
					switch (checkedItem) {
						case 0:
							priceConditions.get(0).setIsChecked(false);
							priceConditions.get(1).setIsChecked(false);
							priceConditions.get(2).setIsChecked(false);
							break;
						case 1:
							priceConditions.get(0).setIsChecked(true);
							priceConditions.get(1).setIsChecked(false);
							priceConditions.get(2).setIsChecked(false);
							break;
						case 2:
							priceConditions.get(0).setIsChecked(false);
							priceConditions.get(1).setIsChecked(true);
							priceConditions.get(2).setIsChecked(false);
							break;
						case 3:
							priceConditions.get(0).setIsChecked(false);
							priceConditions.get(1).setIsChecked(false);
							priceConditions.get(2).setIsChecked(true);
							break;
						default:
							break;
					}
				}

				// A new bean replaces the global one, so bounds cleared in the fields are also
				// cleared in the saved filter.
				GlobalVariable.classifyPriceFilterBean = priceFilterBean;

				setResult(2);
				finish();
				break;
			default:
				break;
		}

	}

	@SuppressLint("SetTextI18n")
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on first display and again whenever the screen comes back to the front, such
		// as after the brand screen, so the label reflects the brands checked there. The count
		// adds the checked entries from both lists: 2 in the header list and 1 in the main list
		// show 已选3个品牌 in the highlight colour, and none shows 全部. Nothing changes if either list
		// is null.
		if (GlobalVariable.classifyFilterHeaderData != null
				&& GlobalVariable.classifyFilterListData != null) {
			int count = 0;
			for (BrandInfoBean brandInfoBean : GlobalVariable.classifyFilterHeaderData) {
				if (brandInfoBean.isChecked()) {
					count++;
				}
			}
			for (BrandInfoBean brandInfoBean : GlobalVariable.classifyFilterListData) {
				if (brandInfoBean.isChecked()) {
					count++;
				}
			}
			if (count > 0) {
				textview_all.setText("已选" + count + "个品牌");
				textview_all.setTextColor(0xFFFF4474);
			} else {
				textview_all.setText("全部");
				textview_all.setTextColor(0xFF2D111A);
			}
		}
	}


	//更新预设价格按钮的状态
	@SuppressLint("SetTextI18n")
	private void changePriceButton() {
		// 0 resets all three buttons to the drawable background and the default text colour. 1 to
		// 3 fills the matching button with the highlight colour and white text and resets the
		// other two.
		switch (checkedItem) {
			case 0:
				btnPrice1.setBackgroundResource(R.drawable.classify_button_bg);
				btnPrice1.setTextColor(0xFFB1B1B1);
				btnPrice2.setBackgroundResource(R.drawable.classify_button_bg);
				btnPrice2.setTextColor(0xFFB1B1B1);
				btnPrice3.setBackgroundResource(R.drawable.classify_button_bg);
				btnPrice3.setTextColor(0xFFB1B1B1);
				break;
			case 1:
				btnPrice1.setBackgroundColor(0xFFFF4474);
				btnPrice1.setTextColor(0xFFFFFFFF);
				btnPrice2.setBackgroundResource(R.drawable.classify_button_bg);
				btnPrice2.setTextColor(0xFFB1B1B1);
				btnPrice3.setBackgroundResource(R.drawable.classify_button_bg);
				btnPrice3.setTextColor(0xFFB1B1B1);
				break;
			case 2:
				btnPrice1.setBackgroundResource(R.drawable.classify_button_bg);
				btnPrice1.setTextColor(0xFFB1B1B1);
				btnPrice2.setBackgroundColor(0xFFFF4474);
				btnPrice2.setTextColor(0xFFFFFFFF);
				btnPrice3.setBackgroundResource(R.drawable.classify_button_bg);
				btnPrice3.setTextColor(0xFFB1B1B1);
				break;
			case 3:
				btnPrice1.setBackgroundResource(R.drawable.classify_button_bg);
				btnPrice1.setTextColor(0xFFB1B1B1);
				btnPrice2.setBackgroundResource(R.drawable.classify_button_bg);
				btnPrice2.setTextColor(0xFFB1B1B1);
				btnPrice3.setBackgroundColor(0xFFFF4474);
				btnPrice3.setTextColor(0xFFFFFFFF);
				break;
			default:
				break;
		}
	}
}
