/*
 * Shows a product list with one entry, a name paired with an image, and tapping any row asks the
 * host CommonTools to start a BLE device scan.
 */
package com.galsatro.briefs.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galsatro.R;
import com.galsatro.briefs.DeviceScanListActivity;
import com.galsatro.briefs.adapter.ProductSelectAdapter;
import com.galsatro.briefs.commons.CommonTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户选择穿戴的产品界面
 */
public class SelectProductView extends LinearLayout implements AdapterView.OnItemClickListener {
	ListView selectProduct;
	CommonTools mCommonTools;
	Context context;
	/**
	 * name and image are parallel arrays: entry i of each describes the same list row, and they
	 * are copied in the same order into the two lists passed to the adapter.
	 */
	private String[] name = { "智能内衣" };
	private int[] image = { R.drawable.img_bra_main_center };

	public SelectProductView(Context context) {
		super(context);
		// The context must implement CommonTools, or this cast throws ClassCastException.
		mCommonTools = (CommonTools) context;
		this.context = context;
		List<String> nameList = new ArrayList<String>();
		List<Integer> imageList = new ArrayList<Integer>();

		for (int i = 0; i < name.length; i++) {
			nameList.add(name[i]);
		}
		for (int i = 0; i < image.length; i++) {
			imageList.add(image[i]);
		}

		LayoutInflater.from(context).inflate(R.layout.product_select, this);
		selectProduct = (ListView) findViewById(R.id.product_select);
		ProductSelectAdapter productSelectAdapter = new ProductSelectAdapter(context, nameList, imageList);
		selectProduct.setAdapter(productSelectAdapter);
		selectProduct.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The tapped position is ignored, so every row sends the same scan request with no view
		// argument.
		mCommonTools.C_startActivitys(null, DeviceScanListActivity.BLESCANNING);

	}
}
