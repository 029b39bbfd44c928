/*
 * An abstract RecyclerView adapter over a BaseDataInfo list that can add an optional header row
 * before the data and an optional footer row after it. Adapter positions are shifted by one when a
 * header is present: item i sits at i+1 and the footer at size+1, otherwise the footer sits at
 * size. getItemViewType sorts positions into TYPE_HEADER, TYPE_FOOTER or an ITEM_TYPE ordinal.
 * onCreateViewHolder and onBindViewHolder switch on that type and hand data rows to the subclass
 * hooks. The header and footer setters tell RecyclerView exactly which row was inserted or
 * removed, so the list must be set before a footer is added or removed.
 */
package com.weldario.app.article.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldario.mark.model.entity.BaseDataInfo;
import com.weldario.mark.model.entity.JsonDataInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class RecycleViewBasicAdapter extends RecyclerView.Adapter<ArticleMainPageListAdapter.BaseHolder> {

	/**
	 * A value of 0 means no layout; passing 0 to the setters removes that row.
	 */
	protected int headerViewRes;
	protected int footerViewRes;
	/**
	 * When this is set, it is used for the footer instead of footerViewRes.
	 */
	protected View footerView;

	/**
	 * While this is null, getItemCount returns 0, even if a header or footer is set.
	 */
	protected List<BaseDataInfo> list = null;

	protected boolean hasHeader = false;
	protected boolean hasFooter = false;

	public RecycleViewBasicAdapter(Context context) {

	}

	public List<BaseDataInfo> getList() {
		return list;
	}

	public void setList(List<BaseDataInfo> list) {
		this.list = list;
	}

	public boolean isHeader(int position) {
		return hasHeader() ? position == 0 : false;
	}

	/**
	 * For example, with 5 items the footer is at 6 when there is a header and at 5 when there is
	 * not.
	 */
	public boolean isFooter(int position) {
		if (hasHeader()) {
			return hasFooter() ? position == (list.size() + 1) : false;
		} else {
			return hasFooter() ? position == (list.size()) : false;
		}
	}

	/**
	 * The position is used as a raw list index, with no header offset.
	 */
	public Object getDataInfo(int position) {
		return list == null ? null : list.get(position);
	}

	public int getHeaderViewRes() {
		return headerViewRes;
	}

	public int getFooterViewRes() {
		return footerViewRes;
	}

	public View getFooterView() {
		return footerView;
	}

	/**
	 * Adding a header inserts row 0. Changing the layout of an existing header rebinds everything.
	 * Passing 0 when there is no header does nothing.
	 */
	public void setHeaderView(int headerViewRes) {
		if (headerViewRes != 0) {
			if (!hasHeader()) {
				this.headerViewRes = headerViewRes;
				hasHeader = true;
				notifyItemInserted(0);
			} else {
				this.headerViewRes = headerViewRes;
				notifyDataSetChanged();
			}
		} else {
			if (hasHeader()) {
				hasHeader = false;
				notifyItemRemoved(0);
			}
		}
	}

	/**
	 * For example, with 5 items and a header, adding the footer inserts position 6.
	 */
	public void setFooterView(int footerViewRes) {
		if (footerViewRes != 0) {
			if (!hasFooter()) {
				this.footerViewRes = footerViewRes;
				hasFooter = true;
				if (hasHeader()) {
					notifyItemInserted(list.size() + 1);
				} else {
					notifyItemInserted(list.size());
				}
			} else {
				this.footerViewRes = footerViewRes;
				notifyDataSetChanged();
			}
		} else {
			if (hasFooter()) {
				hasFooter = false;
				if (hasHeader()) {
					notifyItemRemoved(list.size() + 1);
				} else {
					notifyItemRemoved(list.size());
				}
			}
		}
	}

	/**
	 * Replacing an existing footer view sends no notification. Removing the footer leaves
	 * footerView stored.
	 */
	public void setFooterView(View view) {
		if (view != null) {
			if (!hasFooter()) {
				this.footerView = view;
				hasFooter = true;
				if (hasHeader()) {
					notifyItemInserted(list.size() + 1);
				} else {
					notifyItemInserted(list.size());
				}
			} else {
				this.footerView = view;
			}
		} else {
			if (hasFooter()) {
				hasFooter = false;
				if (hasHeader()) {
					notifyItemRemoved(list.size() + 1);
				} else {
					notifyItemRemoved(list.size());
				}
			}
		}
	}

	public boolean hasHeader() {
		return hasHeader;
	}

	public boolean hasFooter() {
		return hasFooter;
	}

	public void setDataInfos(ArrayList<BaseDataInfo> list, int pos) {
		this.list = list;
		// pos is the number of items appended at the end. For example, a list of 30 with pos 10
		// reports 10 rows inserted from position 20, one further on with a header.
		notifyItemRangeInserted(list.size() - pos + (hasHeader() ? 1 : 0), pos);
	}

	public void setDataInfos(ArrayList<BaseDataInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public ArticleMainPageListAdapter.BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ArticleMainPageListAdapter.BaseHolder holder;
		// Type 10 creates a header only while hasHeader is true; otherwise it falls through to
		// onCreateHolder.
		if (hasHeader() && viewType == Item.TYPE_HEADER) {
			View view = LayoutInflater.from(parent.getContext()).inflate(getHeaderViewRes(), parent, false);
			holder = new HeaderViewHolder(view);
		} else if (hasFooter() && viewType == Item.TYPE_FOOTER) {
			// The footer holder wraps the view given to setFooterView(View), or else inflates the
			// layout given to setFooterView(int).
			View view = getFooterView() != null ? getFooterView()
					: LayoutInflater.from(parent.getContext()).inflate(getFooterViewRes(), parent, false);
			holder = new FooterViewHolder(view);
		} else {
			holder = onCreateHolder(parent, viewType);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(ArticleMainPageListAdapter.BaseHolder holder, int position) {
		switch (getItemViewType(position)) {
			case Item.TYPE_HEADER:
				onBindHeaderView(holder.itemView);
				break;
			case Item.TYPE_FOOTER:
				onBindFooterView(holder.itemView);
				break;
			default:
				// Data rows are mapped to list entries through getItemByPosition, which removes
				// the header offset.
				BaseDataInfo dataInfo = getItemByPosition(position);
				onBindItemView(holder, dataInfo);
				break;
		}
	}

	/**
	 * For example, with a header, position 1 maps to list index 0.
	 */
	protected BaseDataInfo getItemByPosition(int position) {
		return hasHeader() ? list.get(position - 1) : list.get(position);
	}

	@Override
	public int getItemCount() {
		int count = 0;
		if (list != null) {
			count = list.size();
			count += hasHeader() ? 1 : 0;
			count += hasFooter() ? 1 : 0;
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		// With no list every position counts as a note, though getItemCount is then 0.
		if (list == null) {
			return ArticleMainPageListAdapter.ITEM_TYPE.note.ordinal();
		} else {
			int size = list.size();
			// For example, with 3 items and a header: position 0 is the header, positions 1 to 3
			// are list indexes 0 to 2, and position 4 is the footer.
			if(hasHeader()){
				if (position == 0) {
					return Item.TYPE_HEADER;
				} else if (position == size + 1) {
					return Item.TYPE_FOOTER;
				} else {
					BaseDataInfo dataInfo = list.get(position - 1);
					// A JsonDataInfo whose ntype is "PictureStoryTheme" becomes a story row; every
					// other entry becomes a note row.
					if (dataInfo instanceof JsonDataInfo) {
						JsonDataInfo info = (JsonDataInfo) dataInfo;
						if (info.ntype.equals("PictureStoryTheme")) {
							return ArticleMainPageListAdapter.ITEM_TYPE.story.ordinal();
						} else {
							return ArticleMainPageListAdapter.ITEM_TYPE.note.ordinal();
						}
					}
					return ArticleMainPageListAdapter.ITEM_TYPE.note.ordinal();
				}
			}else{
				if (position == size) {
					return Item.TYPE_FOOTER;
				}else{
					BaseDataInfo dataInfo = list.get(position);
					if (dataInfo instanceof JsonDataInfo) {
						JsonDataInfo info = (JsonDataInfo) dataInfo;
						if (info.ntype.equals("PictureStoryTheme")) {
							return ArticleMainPageListAdapter.ITEM_TYPE.story.ordinal();
						} else {
							return ArticleMainPageListAdapter.ITEM_TYPE.note.ordinal();
						}
					}
					return ArticleMainPageListAdapter.ITEM_TYPE.note.ordinal();
				}
			}
		}
	}

	/**
	 * 10 and 11 stay clear of the ITEM_TYPE ordinals 0 and 1, so header and footer rows never
	 * share a view type with data rows.
	 */
	public interface Item {
		int TYPE_HEADER = 10;
		int TYPE_FOOTER = 11;
	}

	protected abstract void onBindHeaderView(View headerView);

	protected abstract void onBindFooterView(View footerView);

	/**
	 * Called for every view type other than a live header or footer.
	 */
	public abstract ArticleMainPageListAdapter.BaseHolder onCreateHolder(
			ViewGroup parent,
			int viewType
	);

	protected abstract void onBindItemView(
			ArticleMainPageListAdapter.BaseHolder holder,
			BaseDataInfo dataInfo
	);

	/**
	 * Exists only to tell header holders apart from data holders; it adds nothing to BaseHolder.
	 */
	static class HeaderViewHolder extends ArticleMainPageListAdapter.BaseHolder {

		public HeaderViewHolder(View itemView) {
			super(itemView);
		}
	}

	static class FooterViewHolder extends ArticleMainPageListAdapter.BaseHolder {

		public FooterViewHolder(View itemView) {
			super(itemView);
		}
	}
}
