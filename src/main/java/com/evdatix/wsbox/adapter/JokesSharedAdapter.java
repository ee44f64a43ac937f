/*
 * Lists Joke entries as rows whose text is split into a large first character and the rest in a
 * BigTextView, plus a time label and copy and share buttons. Button taps go to the
 * shareBtClickListener and copyBtClickListener given in the constructor or through the setters,
 * together with the row's position. Rows are reused through a JokesSharedItem holder stored as the
 * view's tag.
 */
package com.evdatix.wsbox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.wsbox.bean.Joke;
import com.evdatix.wsbox.contral.copyBtClickListener;
import com.evdatix.wsbox.contral.shareBtClickListener;
import com.evdatix.wsbox.view.BigTextView;
import com.evdatix.wssucaik.R;

import java.util.ArrayList;

public class JokesSharedAdapter extends BaseAdapter {

	Context context;
	private ArrayList<Joke> data = new ArrayList<Joke>();

	private shareBtClickListener shareclickListener;
	private copyBtClickListener copyclickListener;

	ImageView jokescopydBt;
	/**
	 * Holds the share button of the most recently inflated row only; recycled rows do not update
	 * it.
	 */
	ImageView jokessharedBt;

	public JokesSharedAdapter(Context context, shareBtClickListener listener,
			copyBtClickListener copyBtClickListener, ArrayList<Joke> data) {
		this.context = context;
		this.data = data;
		this.shareclickListener = listener;
		this.copyclickListener = copyBtClickListener;
	}

	public ArrayList<Joke> getData() {
		return data;
	}

	/**
	 * Replaces the list reference only and does not notify the list view of the change itself.
	 */
	public void setData(ArrayList<Joke> data) {
		this.data = data;
	}

	public void setOnShareClickListener(
			shareBtClickListener clickListener) {
		this.shareclickListener = clickListener;
	}

	public void setOnCopyClickListener(
			copyBtClickListener copyBtClickListener) {
		this.copyclickListener = copyBtClickListener;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JokesSharedItem holder = null;
		if (convertView == null) {
			holder = new JokesSharedItem();
			convertView = View.inflate(context,
					R.layout.item_jokes_shared, null);
			holder.jokesContentNormal = (BigTextView) convertView
					.findViewById(R.id.jokes_text_normal);
			holder.jokesContentBig = (TextView) convertView
					.findViewById(R.id.jokes_text_big);
			holder.jokesTimesText = (TextView) convertView
					.findViewById(R.id.jokes_time_text_view);
			holder.jokescopyBt = (ImageView) convertView
					.findViewById(R.id.jokes_copy_bt_view);
			holder.jokessharedBt = (ImageView) convertView
					.findViewById(R.id.jokes_shared_bt_view);
			jokessharedBt = holder.jokessharedBt;
			convertView.setTag(holder);
		} else {
			holder = (JokesSharedItem) convertView.getTag();
		}
		// 为每个控件赋值

		Joke joke = data.get(position);

		// New listeners are attached on every call, not only at inflation, so a recycled row
		// reports the position it shows now rather than the one it was created for.
		holder.jokessharedBt.setOnClickListener(new ShareBtClickListener(
				position));
		holder.jokescopyBt
				.setOnClickListener(new CopyBtClickListener(position));

		// The content must be at least one character long; for "Hello", the big view shows "H" and
		// the normal view shows "ello".
		holder.jokesContentBig.setText(joke.getContent().substring(0, 1)); // 首字放大显示
		holder.jokesContentNormal.setText(joke.getContent().substring(1)); // 其余正文
		holder.jokesTimesText.setText(joke.getJokeTime()); // 显示时间
		return convertView;
	}

	public final class JokesSharedItem {
		public BigTextView jokesContentNormal;
		public TextView jokesContentBig;
		public TextView jokesTimesText;
		public ImageView jokessharedBt;
		public ImageView jokescopyBt;
	}

	/**
	 * Captures the row position at bind time and hands it, with the tapped view, to whichever
	 * share listener is set when the tap happens, since the field is read inside onClick.
	 */
	private class ShareBtClickListener implements View.OnClickListener {
		private int position;

		public ShareBtClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			shareclickListener.onShareClick(v, position);
		}

	}

	private class CopyBtClickListener implements View.OnClickListener {
		private int position;

		public CopyBtClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			copyclickListener.onCopyClick(v, position);
		}
	}
}
