/*
 * Binds a list of ArticleBean items to ranked rows of item_artical_implant_view, keeping each
 * row's child views in a ViewHolder stored in the row tag. getView writes the rank, a cover loaded
 * with Universal Image Loader, the title, the read count and the publish date. It also gives each
 * row's button a listener that knows the row's position, and those clicks reach the
 * ArticleImplantOnClick given to the constructor along with the clicked view and that position.
 */
package com.evdatix.wsbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.wsbox.bean.ArticleBean;
import com.evdatix.wsbox.contral.ArticleImplantOnClick;
import com.evdatix.wssucaik.R;

import java.util.List;

public class ArticleImplantAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Read directly by getCount and getView, so it must be non-null before the adapter is drawn.
	 */
	public List<ArticleBean> list;
	private LayoutInflater inflater;
	private ArticleImplantOnClick listener; 

	public ArticleImplantAdapter(Context context, List<ArticleBean> list) {
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Row button clicks reach ArticleImplantOnClick only when it is passed here; with the
	 * two-argument constructor the listener stays null and the row buttons do nothing.
	 */
	public ArticleImplantAdapter(Context context, List<ArticleBean> list,ArticleImplantOnClick listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<ArticleBean> getList() {
		return list;
	}

	/**
	 * Swaps the backing list without redrawing; call notifyDataSetChanged afterwards so the rows
	 * match the new list.
	 */
	public void setList(List<ArticleBean> list) {
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position itself rather than the ArticleBean, so code that needs the bean reads
	 * list directly.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when none is recycled; otherwise the holder saved in the tag
		// gives the child views without another findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.item_artical_implant_view, null);
			
			holder.article_item_rank = (TextView)convertView.findViewById(R.id.article_item_rank);
			holder.article_item_implant_cover = (ImageView)convertView.findViewById(R.id.article_item_implant_cover);
			holder.item_article_implant_title = (TextView)convertView.findViewById(R.id.item_article_implant_title);
			holder.article_implant_items_reader_num = (TextView)convertView.findViewById(R.id.article_implant_items_reader_num);
			holder.article_implant_item_time = (TextView)convertView.findViewById(R.id.article_implant_item_time);
			holder.article_item_implant_bt = (ImageButton)convertView.findViewById(R.id.article_item_implant_bt);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ArticleBean article = list.get(position);
		// The rank is the one-based position as text, so position 0 shows 1.
		holder.article_item_rank.setText(position+1+"");
		// Every branch sets a colour, so a recycled row never keeps the colour of the rank it
		// showed before: the first three ranks each get their own colour and all later ranks share
		// the green text colour.
		if(position==0){
			holder.article_item_rank.setTextColor(context.getResources().getColor(R.color.red));
		}else if(position==1){
			holder.article_item_rank.setTextColor(context.getResources().getColor(R.color.yellow_text_color));
		}else if(position==2){
			holder.article_item_rank.setTextColor(context.getResources().getColor(R.color.green_lightly_color));
		}else{
			holder.article_item_rank.setTextColor(context.getResources().getColor(R.color.green_text_color));
		}
		ImageLoader.getInstance().displayImage(article.getCover(), holder.article_item_implant_cover);
		holder.item_article_implant_title.setText(article.getTitle());
		holder.article_implant_items_reader_num.setText(article.getReadNum()+"");
		holder.article_implant_item_time.setText(article.getPublishDate());	
		// A new listener is attached on every bind, so a recycled button reports the position of
		// the row it now shows, not the one it was built for.
		holder.article_item_implant_bt.setOnClickListener(new ADSClickListener(position));
		return convertView;
	}
	
	public static class ViewHolder {
		private TextView article_item_rank;
		private TextView item_article_implant_title;
		private ImageView article_item_implant_cover;
		private TextView article_implant_items_reader_num;
		private TextView article_implant_item_time;
		private ImageButton article_item_implant_bt;
	}
	
	
	/**
	 * Holds the row position captured at bind time and forwards it on click; with no listener set,
	 * the click is dropped.
	 */
	private class ADSClickListener implements View.OnClickListener {

		private int position;
		
		public ADSClickListener(int position) {
			this.position = position;

		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.adsOnClick(v, position);
			}

		}

	}
}
