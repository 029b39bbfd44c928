/*
 * Shows a list of BaseDataInfo entries as cards: a first picture when there is one, a title, a
 * description, a yyyy-MM-dd date and a selection mark. setDataInfos stores the list, hands it to
 * the superclass and resets every selection mark to false. Each bind fills the card, then
 * setSelectModel shows or hides the overlay following articleFragment.isSelectModel and keeps
 * isSelectedDataIds matching the visible marks. Clicks and long clicks pass the holder's current
 * layout position to the registered OnItemClickListener. setDataInfos must run before any bind,
 * since binding reads dataInfos by index.
 */
package com.weldario.app.article.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldario.app.article.R;
import com.weldario.app.article.fragment.ArticleFragment;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.BaseDataInfo;
import com.weldario.mark.model.worker.NoteWorker;
import com.weldario.multiphoto.GlideImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ArticleMainPageListAdapter extends StaggeredGridLayoutAdapter {

	/**
	 * The ordinals, note 0 and story 1, are the view types that
	 * RecycleViewBasicAdapter.getItemViewType returns for data rows.
	 */
	public enum ITEM_TYPE {
		note,
		story
	}

	/**
	 * The position given is the holder's layout position when it was clicked. The value returned
	 * by onItemLongClick is passed back as whether the long click was handled.
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);

		boolean onItemLongClick(View view, int position);
	}

	private Context mContext;
	private LayoutInflater mInflater;
	private OnItemClickListener mOnItemClickListener;
	/**
	 * Keys are positions from 0 to size-1. Whenever the data list is replaced, the keys are those
	 * of the new list, each false.
	 */
	public HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	/**
	 * Filled and emptied during binding, not when the marks change, and never cleared when the
	 * list is replaced; the contains check stops duplicate ids.
	 */
	public ArrayList<String> isSelectedDataIds = new ArrayList<String>();
	private ArticleFragment articleFragment;
	/**
	 * The list also handed to the superclass, kept here so setSelectModel can look up a row's
	 * dataId by position.
	 */
	private ArrayList<BaseDataInfo> dataInfos;

	public ArticleMainPageListAdapter(Activity context, ArticleFragment articleFragment) {
		super(context);
		this.mContext = context;
		this.articleFragment = articleFragment;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * dataInfos must not be null. Earlier marks are dropped and every index of the current list
	 * gets false.
	 */
	public void initDataSelect() {
		isSelected.clear();
		for (int i = 0; i < dataInfos.size(); i++) {
			isSelected.put(i, false);
		}
	}

	/**
	 * Keys are used as adapter positions. Only rows marked true are rebound, which runs
	 * setSelectModel on them again.
	 */
	public void refreshItemChanged() {
		Set<Map.Entry<Integer, Boolean>> entrys = isSelected.entrySet();
		Iterator<Map.Entry<Integer, Boolean>> iterator = entrys.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, Boolean> entry = iterator.next();
			if (entry.getValue()) {
				notifyItemChanged(entry.getKey());
			}
		}
	}

	@Override
	public void setDataInfos(ArrayList<BaseDataInfo> dataInfos, int num) {
		// The superclass call comes first; the marks are then rebuilt for the whole new list, not
		// only for the appended rows.
		super.setDataInfos(dataInfos, num);
		this.dataInfos = dataInfos;
		initDataSelect();
	}

	@Override
	public void setDataInfos(ArrayList<BaseDataInfo> dataInfos) {
		super.setDataInfos(dataInfos);
		this.dataInfos = dataInfos;
		initDataSelect();
	}

	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	@Override
	public BaseHolder onCreateHolder(ViewGroup parent, int viewType) {
		// Every view type inflates the same layout, so note and story rows look alike.
		ArticleHolder viewHolder = new ArticleHolder(mInflater.inflate(R.layout.item_article, parent, false));
		return viewHolder;
	}

	@Override
	protected void onBindHeaderView(View headerView) {
	}

	@Override
	protected void onBindFooterView(View footerView) {
	}

	@Override
	protected void onBindItemView(BaseHolder holder, BaseDataInfo dataInfo) {
		if (holder instanceof ArticleHolder) {
			setStoryDateToView((ArticleHolder) holder, dataInfo);
		}

		setSelectModel(holder);

		// Listeners are attached only when one was registered before this bind. Rows bound earlier
		// get them only when they are bound again.
		if (mOnItemClickListener != null) {
			setClickListener(holder);
		}
	}

	private void setClickListener(final BaseHolder holder) {
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read when the click happens rather than when the row is bound,
				// so it stays current after rows move.
				int pos = holder.getLayoutPosition();
				mOnItemClickListener.onItemClick(holder.itemView, pos);
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				int pos = holder.getLayoutPosition();
				return mOnItemClickListener.onItemLongClick(holder.itemView, pos);
			}
		});
	}

	private void setStoryDateToView(ArticleHolder holder, BaseDataInfo dataInfo) {
		String year_date_time = CommUtils.paserTimeToYMD(dataInfo.createTime, "yyyy-MM-dd");
		String title = CommUtils.getDateTitle(dataInfo.dataTitle, dataInfo.dataDescribe);
		String url = NoteWorker.getFirstPicPath(dataInfo);
		// Holders are recycled. Hiding the image when there is no URL stops an earlier row's
		// picture from showing, and setLoadImageListener makes it visible again.
		if (!TextUtils.isEmpty(url)) {
			setLoadImageListener(holder.iv_main_note, url);
		} else {
			holder.iv_main_note.setVisibility(View.GONE);
		}
		if (title.isEmpty()) {
			holder.tv_note_title.setText("");
		} else {
			holder.tv_note_title.setText(title);
		}
		holder.tv_note_content.setText(dataInfo.dataDescribe);
		holder.tv_note_time.setText(year_date_time);
	}

	/**
	 * Shows the selection overlay and keeps the selected data ids in sync with the item's selection mark.
	 */
	private void setSelectModel(BaseHolder holder) {
		// The layout position indexes both isSelected and dataInfos.
		int position = holder.getLayoutPosition();
		if (articleFragment.isSelectModel) {
			holder.rl_main_select_bg.setVisibility(View.VISIBLE);
		} else {
			holder.rl_main_select_bg.setVisibility(View.GONE);
		}
		// When the position has no key, iv_selected keeps whatever visibility it had from a
		// previous bind, and that visibility decides the id update below.
		if (isSelected != null && position < isSelected.size()) {
			holder.iv_selected.setVisibility(isSelected.get(position) ? View.VISIBLE : View.GONE);
		}

		final String id = dataInfos.get(position).dataId;

		// For example, if the mark at position 3 is true, its dataId is added once. When that row
		// is later bound with the mark false, the id is removed.
		if (holder.iv_selected.getVisibility() == View.VISIBLE) {
			if (!isSelectedDataIds.contains(id)) {
				isSelectedDataIds.add(id);
			}
		} else {
			isSelectedDataIds.remove(id);
		}
	}

	private void setLoadImageListener(final ImageView iv_image, String url) {
		// The holder may have been hidden while showing a row with no picture, so it is made
		// visible before the image is loaded.
		iv_image.setVisibility(View.VISIBLE);
		GlideImageLoader.displayImage(url, iv_image);
	}

	static class ArticleHolder extends BaseHolder {

		public ArticleHolder(View view) {
			super(view);
		}
	}

	/**
	 * The child views are looked up once, when the holder is created. Header and footer holders do
	 * the same lookups, and any field whose id is absent from their layout is null.
	 */
	public static class BaseHolder extends RecyclerView.ViewHolder {

		ImageView iv_main_note;
		TextView tv_note_title;
		TextView tv_note_content;
		TextView tv_note_time;
		ImageView iv_selected;
		RelativeLayout rl_main_select_bg;

		public BaseHolder(View itemView) {
			super(itemView);
			iv_main_note = (ImageView) itemView.findViewById(R.id.iv_main_note);
			iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
			rl_main_select_bg = (RelativeLayout) itemView.findViewById(R.id.rl_main_select_bg);
			tv_note_title = (TextView) itemView.findViewById(R.id.tv_note_title);
			tv_note_content = (TextView) itemView.findViewById(R.id.tv_note_content);
			tv_note_time = (TextView) itemView.findViewById(R.id.tv_note_time);
		}
	}

}
