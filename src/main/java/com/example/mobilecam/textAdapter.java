/*
 * Lists the history devices as rows built in code. Each row holds a name text, an info text and a
 * delete button, with widths taken from w. Rows come from items in list order. The delete button
 * passes its row position through parent.getPosition before asking parent to confirm with dialog2.
 */
package com.example.mobilecam;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garredex.p2phvrescort2.R;

import java.util.ArrayList;

/**
 * The history rows, in the columns of the header that onCreate lays out: number/name,
 * address:port and a delete button.
 */
public class textAdapter extends BaseAdapter {
	int w;
	MobileCamActivity parent;
	ArrayList<ImageItem> items = new ArrayList<ImageItem>();
	private Context context;

	public textAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row is built on every call and convertView is ignored, so rows are never reused.
	 */
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ImageItem item = items.get(position);
		LinearLayout layout = new LinearLayout(context);
		TextView nameTextView = new TextView(context);
		TextView infoTextView = new TextView(context);
		Button delButton = new Button(context);
		nameTextView.setText(item.text1);
		infoTextView.setText(item.text2);
		nameTextView.setTextColor(Color.WHITE);
		infoTextView.setTextColor(Color.WHITE);
		nameTextView.setGravity(Gravity.CENTER);
		infoTextView.setGravity(Gravity.CENTER);
		delButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.delete));
		delButton.setText(R.string.history_del_string);
		delButton.setTextColor(Color.WHITE);
		// not focusable, so a tap on the row still reaches the list's item listener
		delButton.setFocusable(false);
		delButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The list position is turned into a stored index by getPosition before the delete
				// dialog opens.
				parent.dialog2(parent.getPosition(position));
			}
		});
		// (w - 20) is divided by 10 before it is multiplied, which drops the remainder: with w 825
		// that gives 80, so the columns are 160, 480 and 160 pixels after the 20-pixel left
		// margin.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((w - 20) / 10 * 2, LinearLayout.LayoutParams.FILL_PARENT);
		param.leftMargin = 20;
		layout.addView(nameTextView, param);
		layout.addView(infoTextView, new LinearLayout.LayoutParams((w - 20) / 10 * 6, LinearLayout.LayoutParams.FILL_PARENT));
		layout.addView(delButton, new LinearLayout.LayoutParams((w - 20) / 10 * 2, LinearLayout.LayoutParams.WRAP_CONTENT));
		return layout;
	}
}
