/*
 * Shows a title-less dialog with a grid of amount strings. Tapping one records its index, closes
 * the dialog and copies the chosen text into the view the caller passed in. The inner MoneyAdapter
 * feeds the list to the grid and reuses recycled row layouts. getPosition returns the last tapped
 * index, or 0 if nothing was tapped.
 */
package cn.obvifen.sdk.ActionP.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;

import java.util.List;

/**
 * @ClassName: AmountDialogHelper 
 * @Description: 费用对话框帮助类
 */
public class AmountDialogHelper extends Dialog {

	private Context context;
	/**
	 * Index of the last tapped grid item; stays 0 until a tap happens.
	 */
	private int position;
	
	public AmountDialogHelper(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * edit must be a TextView or a subclass such as EditText, because the click handler casts it.
	 */
	public AmountDialogHelper(Context context, List<String> list, final View edit) {
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A fully transparent window background, so only the inflated layout draws.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(ResUtil.getLayoutId(context, "obvifen_pay_amount_dialog"));
		this.setCanceledOnTouchOutside(true);
		
		GridView payAmount = (GridView) findViewById(ResUtil.getId(context, "obvifen_pay_amount_select"));

		// Column count is min(size, 3): 2 amounts give 2 columns, 7 amounts give 3 columns over 3
		// rows.
		int sum = list.size();
		if (sum < 3) {
			payAmount.setNumColumns(sum);
		} else {
			payAmount.setNumColumns(3);
		}
		MoneyAdapter adpater = new MoneyAdapter(list);
		payAmount.setAdapter(adpater);

		payAmount.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int index, long rowId) {
				position = index;
				dismiss();
				TextView temp = (TextView) edit;
				// The text comes from the adapter's getItem, that is, the string at the tapped
				// index.
				temp.setText(parent.getAdapter().getItem(index).toString());
			}

		});
	}

	public int getPosition() {
		return position;
	}
	
	class MoneyAdapter extends BaseAdapter {

		private List<String> payNOList;

		public MoneyAdapter(List<String> priorityList) {
			this.payNOList = priorityList;
		}

		@Override
		public int getCount() {
			return payNOList.size();

		}

		@Override
		public Object getItem(int position) {

			return payNOList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LinearLayout tempLayout = (LinearLayout) convertView;
			// A recycled row is reused as is; only a new one is inflated, without a parent.
			if (tempLayout == null) {
				LayoutInflater factory = LayoutInflater.from(context);
				tempLayout = (LinearLayout) factory.inflate(
						ResUtil.getLayoutId(context, "obvifen_pay_amount_adaper"), null);
			}

			TextView amount = (TextView) tempLayout.findViewById(ResUtil.getId(context, "obvifen_pay_amount_tv"));
			// Concatenating with "" makes a null entry show as "null" instead of throwing.
			amount.setText("" + payNOList.get(position));

			return tempLayout;
		}

	}
}
