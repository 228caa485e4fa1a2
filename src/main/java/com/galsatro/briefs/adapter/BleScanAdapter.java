/*
 * Lists scanned Bluetooth devices by name, with an edit icon on each row that opens a rename
 * dialog. itemLists holds the shown names and aLists the matching addresses at the same index. The
 * edit click records the row in i. The dialog's confirm then asks MessageDao for records with the
 * address aLists.get(i): it updates the remark of the first record found, or adds a new record
 * with that address, name and remark. Both lists must therefore have the same order and at least
 * as many entries as getCount reports.
 */
package com.galsatro.briefs.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsatro.R;
import com.galsatro.briefs.chart.BlueTooth;
import com.galsatro.briefs.dao.MessageDao;

import java.util.List;

public class BleScanAdapter extends BaseAdapter {

	Context context;
	List<String> itemLists;
	private EditText et_clock_remark;
	/**
	 * Overwritten by every getView call, so it holds the last row rendered, not a selected one.
	 */
	public int position; 
	MessageDao dao;
	String name = "";
	/**
	 * The row whose edit icon was tapped last. It starts at 0 and is read when the confirm
	 * listener in setDialog runs.
	 */
	int i;
	List<String> aLists;
	public BleScanAdapter(Context context,List<String> lists,List<String> alists){
		i = 0;
		this.context = context;
		this.itemLists = lists;
		this.aLists = alists;
		dao = new MessageDao(context);
	}
	
	@Override
	public int getCount() {
		return itemLists.size();
	}

	@Override
	public Object getItem(int position) {
		return itemLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Shows the dialog first, then swaps its content for the custom layout, and finds the input
	 * and buttons inside that layout.
	 */
	private void setDialog(){
		View dialog = LayoutInflater.from(context).inflate(R.layout.alert_clock_remark, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
		alertDialog.setContentView(dialog);
		// allow the soft keyboard for the name input inside the dialog
		alertDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		alertDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		TextView textView = (TextView) dialog.findViewById(R.id.bluetooth_title);
		textView.setText("编辑名称");
		et_clock_remark = (EditText) dialog.findViewById(R.id.et_clock_remark);
		et_clock_remark.setHint("请输入名称");
		TextView tv_clock_remark_no = (TextView) dialog.findViewById(R.id.tv_clock_remark_no);
		tv_clock_remark_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		TextView tv_clock_remark_yes = (TextView) dialog.findViewById(R.id.tv_clock_remark_yes);
		tv_clock_remark_yes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is stored exactly as typed, so empty input saves an empty remark.
				name = et_clock_remark.getText().toString();	
				// i is read when confirm is tapped. The edit click sets i right after setDialog
				// returns, so it already names the tapped row.
				List<BlueTooth> blist = dao.queryBlue(aLists.get(i));
				if (blist.size()>0) {
					BlueTooth blueTooth = blist.get(0);
					blueTooth.setbBz(name);
					dao.updateBlue(blueTooth);
				}else{
					BlueTooth blueTooth = new BlueTooth();
					// A new record gets bid 0 plus the row's address, shown name and remark.
					blueTooth.setBid(0);
					blueTooth.setbMac(aLists.get(i));
					blueTooth.setbName(itemLists.get(i));
					blueTooth.setbBz(name);
					dao.addBlue(blueTooth);
				}
				alertDialog.dismiss();
				// Only the stored remark changes; itemLists is left as it was.
				Toast.makeText(context, "修改成功,请重新搜索,查看设备名!", Toast.LENGTH_SHORT).show();
			}
		});		
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		this.position = position;
		// Rows are recycled: the child views are looked up once and kept in the ViewHold tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_device, null);
			viewHold = new ViewHold();
			viewHold.image = (ImageView) convertView.findViewById(R.id.ble_scan_logo);
			viewHold.name = (TextView) convertView.findViewById(R.id.ble_scan_device_address);
			viewHold.edit = (ImageView) convertView.findViewById(R.id.ble_scan_edit_name);
			convertView.setTag(viewHold);
		}else{
			viewHold = (ViewHold) convertView.getTag();
		}
		viewHold.name.setText(itemLists.get(position));
		// Each bind attaches a fresh listener that captures the final position parameter, so a tap
		// uses that row's own index rather than the shared position field.
		viewHold.edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "点击了."+itemLists.get(position)+"-----"+position, Toast.LENGTH_SHORT).show();
				setDialog();
				i = position;
			}
		});
		return convertView;
	}
	private class ViewHold{
		ImageView image;
		TextView name;
		ImageView edit;
	}
}
