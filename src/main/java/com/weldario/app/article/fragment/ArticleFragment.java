/*
 * Shows the user's notes as a single-column list that keeps only article entries. Notes are loaded
 * from NoteManager in pages of 100, with a load-more footer, pull-to-refresh and a long-press
 * multi-select mode. Every load goes through initData, whose asynchronous callback posts a message
 * to mainHandler. processMainHandleMessage then filters the rows, updates the adapter and decides
 * from the raw row count whether further pages may be requested. Paging state lives in
 * current_page_number and last_page_number, and the scroll listener's loading-more flag gates
 * further requests, which select mode blocks while it reports its state to the parent
 * HomeFragment.
 */
package com.weldario.app.article.fragment;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldario.app.article.R;
import com.weldario.app.article.adapter.ArticleMainPageListAdapter;
import com.weldario.app.note.activity.NoteViewFragmentActivity;
import com.weldario.app.note.listener.OnRecyclerViewScrollListener;
import com.weldario.app.unit.YinjiApplication;
import com.weldario.mark.common.base.BaseFragment;
import com.weldario.mark.common.net.ICallBack;
import com.weldario.mark.common.utils.AsyncTaskUtils;
import com.weldario.mark.common.utils.CommLog;
import com.weldario.mark.model.entity.BaseDataInfo;
import com.weldario.mark.model.entity.JsonDataInfo;
import com.weldario.mark.model.manager.NoteManager;
import com.weldario.mark.model.manager.NotebookManager;

import java.util.ArrayList;
import java.util.Iterator;

public class ArticleFragment extends BaseFragment {

    /**
     * Rows per request; a page counts as full, so another may follow, only when exactly this many
     * raw rows come back.
     */
    private static final int PAGE_SIZE = 100;

    /**
     * Passed in Message.arg1 to tell a reload from page 0, which clears the list, from an appended
     * page.
     */
    private static final int INIT_DATA_FROM_RESUME = 12001;
    private static final int INIT_DATA_FROM_MORE = 12002;

    /**
     * Values for Message.what, handled in processMainHandleMessage.
     */
    private static final int GET_DATA_OK = 12102;
    private static final int NO_MORE_DATA = 12103;
    private static final int REFRESH_OK = 12104;
    private static final int GET_DATA_FAILED = 12105;

    private static final int PAGE_ON_RESUME = 12015;

    /**
     * Set via setFragment and used only for the selected-count title, so it must be set before the
     * first long press or showSelectTitleCount throws NullPointerException.
     */
    private HomeFragment homeFragment;

    private RecyclerView main_recycler_view;
    public SwipeRefreshLayout mSwipeRefLayout;
    private OnRecyclerViewScrollListener onRecyclerViewScrollListener;

    /**
     * Index of the next page to request; the request offset is this times PAGE_SIZE.
     */
    private int current_page_number = 0;
    /**
     * Page index recorded after the last full page, used to set current_page_number after a
     * partial page.
     */
    private int last_page_number = 0;

    private FragmentActivity mActivity;
    private ArticleItemListener mArticleItemListener;

    public ArticleMainPageListAdapter mainRecycleViewAdapter;
    private ArrayList<BaseDataInfo> mArticleDataList;
    /**
     * True while multi-select is active; item taps then toggle selection instead of opening the
     * note.
     */
    public boolean isSelectModel = false;
    /**
     * Count shown in the parent's title; it starts at 1 for the long-pressed item.
     */
    private int selectCount = 0;

    private TextView tv_load_more;
    private ProgressBar pb_load_progress;
    /**
     * Footer holding the load-more text and progress bar; it is only attached to the adapter in
     * the scroll listener's onStart.
     */
    private View mLoadMoreView;
    // 下拉刷新事件
    private OnRefreshListener onRefreshListener;

    //进入选择模式前的loadingMore状态，退出选择模式时恢复
    private boolean isLoadingMore = true;
    
    //初始化的时候传入homefragment
    public void setFragment(HomeFragment mainFragment) {
        this.homeFragment = mainFragment;
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Created here rather than with the view, so the list already exists when load callbacks
        // append to it.
        mArticleDataList = new ArrayList<>();
        mArticleItemListener = new ArticleItemListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_article, container, false);
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: views must exist before initListener attaches to them, and the footer's
        // text and progress bar must exist before a load result reaches processMainHandleMessage.
        initView(view);
        initLoadMoreView();
        initListener();
        initData(INIT_DATA_FROM_RESUME);
    }

    private void initView(View view) {
        mSwipeRefLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        main_recycler_view = (RecyclerView) view.findViewById(R.id.main_recycler_view);
        // 固定下Item大小
        main_recycler_view.setHasFixedSize(true);
        // One span in a vertical staggered grid lays the items out as a single column.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        main_recycler_view.setLayoutManager(mLayoutManager);
        mainRecycleViewAdapter = new ArticleMainPageListAdapter(mActivity, this);
        mainRecycleViewAdapter.setOnItemClickListener(mArticleItemListener);
        main_recycler_view.setAdapter(mainRecycleViewAdapter);

        //消除recyclerView闪动的bug
        ((SimpleItemAnimator)main_recycler_view.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void initLoadMoreView() {
        // Inflated without a parent, so it stays detached until it is set as the adapter footer.
        mLoadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_list_more, null);
        LinearLayout footer_list_more = (LinearLayout) mLoadMoreView.findViewById(R.id.footer_list_more);
        tv_load_more = (TextView) mLoadMoreView.findViewById(R.id.tv_load_more);
        pb_load_progress = (ProgressBar) mLoadMoreView.findViewById(R.id.pb_load_progress);
        footer_list_more.setBackgroundColor(Color.TRANSPARENT);
    }

    private void initListener() {
        setOnRecyclerViewScrollListener();
        // All four colour slots use the same colour, so the spinner does not cycle through
        // colours.
        mSwipeRefLayout.setColorSchemeResources(R.color.main_top_color, R.color.main_top_color, R.color.main_top_color, R.color.main_top_color);
        mSwipeRefLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AsyncTaskUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The reload happens 1.5 seconds after the pull. REFRESH_OK then stops the
                        // spinner and reloads from page 0 on the handler, while onRefreshStart is
                        // called from this runnable.
                        SystemClock.sleep(1500);
                        sendMainHandlerMessage(REFRESH_OK, null);
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefreshStart();
                        }
                    }
                });
            }
        });
    }

    // 下拉刷新方法
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void onRefreshStoryListener() {
        CommLog.e("Storyfragment","Storyfragment接收到刷新了,更新笔记本页面的监听事件-----------------------");
        // Posting PAGE_ON_RESUME makes the handler reload from page 0 rather than loading here
        // directly.
        sendMainHandlerMessage(PAGE_ON_RESUME, null);
    }


    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // Leaving select mode on every resume also restores the saved load-more flag.
        if(isSelectModel) {
            exitRecycleSelectModel();
        }
        // A global flag lets other screens ask for a reload; it is reset after posting so the next
        // resume does not reload again.
        if(YinjiApplication.should_load_story_again) {
            sendMainHandlerMessage(PAGE_ON_RESUME, null);
            YinjiApplication.should_load_story_again = false;
        }
    }

    private void initData(final int initFromWhere) {
        // A reload from the start resets paging and detaches the footer; an appended page keeps
        // both.
        if(initFromWhere == INIT_DATA_FROM_RESUME) {
            current_page_number = 0;
            if(mainRecycleViewAdapter != null && mainRecycleViewAdapter.getFooterView() != null) {
                mainRecycleViewAdapter.setFooterView(null);
            }
        }
        // Secret entries are requested only when no notebook password is set.
        Boolean withSecret = !NotebookManager.isPasswordSet();
        // The offset is current_page_number * PAGE_SIZE, so page 2 asks for rows starting at 200.
        NoteManager.asyncGetDataByCalendar(withSecret
                , current_page_number * PAGE_SIZE
                , PAGE_SIZE
                , 0
                , 0, new ICallBack() {
                    @Override
                    public void onSuccess(Object... messages) {
                        ArrayList<BaseDataInfo> dataInfo = (ArrayList<BaseDataInfo>) messages[0];
                        // A null result becomes an empty list, which the handler treats as no more
                        // data.
                        if (dataInfo == null) {
                            dataInfo = new ArrayList<>();
                        }
                        CommLog.e(current_page_number+"页数");
                        // Without a handler the result is dropped and the list stays unchanged.
                        if (mainHandler != null) {
                            Message msg = mainHandler.obtainMessage();
                            msg.what = GET_DATA_OK;
                            msg.obj = dataInfo;
                            // arg1 carries the caller's mode so the handler knows whether to clear
                            // the list first.
                            msg.arg1 = initFromWhere;
                            mainHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailed(Object... msg) {
                        // A failed load carries no data; the handler re-enables loading and shows
                        // the failure text.
                        sendMainHandlerMessage(GET_DATA_FAILED, null);
                    }
                });
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case PAGE_ON_RESUME:
                initData(INIT_DATA_FROM_RESUME);
                break;
            case GET_DATA_OK:
                // On a reload from page 0 the old rows are discarded before the new page is added;
                // appended pages keep them.
                if (msg.arg1 == INIT_DATA_FROM_RESUME && mArticleDataList != null) {
                    mArticleDataList.clear();
                }
                ArrayList<BaseDataInfo> dataInfo = (ArrayList<BaseDataInfo>) msg.obj;
                // The size is taken before filtering, so paging follows the raw rows: a full page
                // of 100 rows holding only 3 articles still counts as full and allows another
                // request.
                int tempSize = dataInfo.size();
                //文章中过滤掉其他的数据，只展示文章
                filterArticleData(dataInfo);
                // Either mode then gives the adapter the whole accumulated list.
                mArticleDataList.addAll(dataInfo);
                if (msg.arg1 == INIT_DATA_FROM_MORE) {
                    mainRecycleViewAdapter.setDataInfos(mArticleDataList);
                } else {
                    mainRecycleViewAdapter.setDataInfos(mArticleDataList);
                }
                   // Example: page 0 returns 100 rows, so both page numbers become 1 and the next
                   // request starts at offset 100. If that returns 40 rows, current_page_number
                   // becomes 2 and the footer shows no more data. An empty page leaves both
                   // numbers unchanged.
                   if (tempSize == PAGE_SIZE) {
                       allowLoadMore();
                       current_page_number++;
                       last_page_number = current_page_number;
                       tv_load_more.setText(R.string.loading_data);
                       pb_load_progress.setVisibility(View.VISIBLE);
                   }  else if (tempSize == 0) {
                       sendMainHandlerMessage(NO_MORE_DATA, null);
                } else {
                       current_page_number = last_page_number + 1;
                    sendMainHandlerMessage(NO_MORE_DATA, null);
                }
                break;
            case NO_MORE_DATA:
                if (onRecyclerViewScrollListener != null) {
                    // Setting the flag to true stops the scroll listener from asking for more
                    // pages until allowLoadMore clears it.
                    onRecyclerViewScrollListener.setLoadingMore(true);
                }
                tv_load_more.setText(R.string.no_more_data);
                pb_load_progress.setVisibility(View.GONE);
                break;
            case REFRESH_OK:
                // Ending the refresh also ends the touch blocking set up in
                // setOnRecyclerViewScrollListener.
                mSwipeRefLayout.setRefreshing(false);
                initData(INIT_DATA_FROM_RESUME);
                break;
            case GET_DATA_FAILED:
                // The page is asked for again at the next scroll to the end.
                allowLoadMore();
                tv_load_more.setText(R.string.load_data_failed);
                pb_load_progress.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Lets the scroll listener ask for the next page. In select mode, where loading stays blocked,
     * the flag that exitRecycleSelectModel restores is cleared instead.
     */
    private void allowLoadMore() {
        if (isSelectModel) {
            isLoadingMore = false;
        } else if (onRecyclerViewScrollListener != null) {
            onRecyclerViewScrollListener.setLoadingMore(false);
        }
    }

    //过滤掉非"IndesignTheme" 类型的笔记
    private void filterArticleData(ArrayList<BaseDataInfo> dataInfo) {
        // Removal goes through the iterator, since removing from the list inside this loop would
        // throw ConcurrentModificationException. Any entry that is not a JsonDataInfo is dropped
        // as well.
        if(dataInfo != null && dataInfo.size() > 0) {
            Iterator<BaseDataInfo> iterator = dataInfo.iterator();
            while(iterator.hasNext()) {
                BaseDataInfo baseDataInfo = iterator.next();
                if(baseDataInfo instanceof JsonDataInfo) {
                    JsonDataInfo jsonDataInfo = (JsonDataInfo)baseDataInfo;
                    // ntype must be non-null here, or equals throws NullPointerException.
                    if(!jsonDataInfo.ntype.equals("IndesignTheme")) {
                        iterator.remove();
                    }
                } else {
                    iterator.remove();
                }
            }
        }
    }

    /*
        长按显示多选状态
     */
    private void showLongClickRecycleAdapter(int position) {
        // The pressed position is marked before the mode switch, so it already shows as selected
        // when the list redraws.
        mainRecycleViewAdapter.isSelected.put(position, true);
        showSelectModel();
        showSelectTitleCount();
        mainRecycleViewAdapter.notifyDataSetChanged();
    }

    /*
        更新能选状态的title显示
     */
    private void showSelectTitleCount() {
        // Formats the selected_count string resource with selectCount.
        String selCount = getActivity().getResources().getString(R.string.selected_count, selectCount);
        homeFragment.tv_editing_sel_count.setText(selCount);
    }

    /*
        长按显示select状态和显示title
     */
    private void showSelectModel() {
        if (onRecyclerViewScrollListener != null) {
            //进入选择状态时,访问后台获取数据的操作禁止
            isLoadingMore = onRecyclerViewScrollListener.isLoadingMore();
            onRecyclerViewScrollListener.setLoadingMore(true);
        }
        isSelectModel = true;
        selectCount = 1;
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Service.VIBRATOR_SERVICE);
        // Vibrates once for 50 ms with no delay; -1 means the pattern does not repeat.
        vibrator.vibrate(new long[]{0, 50}, -1);
        // The parent fragment must be a HomeFragment or the cast fails.
        HomeFragment fragment = (HomeFragment)this.getParentFragment();
        fragment.setMultipleOperate(isSelectModel);
    }

    /*
        由长按显示状态，退出回到普通模式
     */
    public void exitRecycleSelectModel() {
        //退出选择状态时,将之前是否需要访问后台获取数据的操作标志赋到回滚监听器中
        if (onRecyclerViewScrollListener != null) {
            onRecyclerViewScrollListener.setLoadingMore(isLoadingMore);
        }
        isSelectModel = false;
        // After the flag is restored, the adapter is redrawn and its selection state and selected
        // ids are cleared.
        mainRecycleViewAdapter.notifyDataSetChanged();
        mainRecycleViewAdapter.initDataSelect();
        mainRecycleViewAdapter.isSelectedDataIds.clear();
        HomeFragment fragment = (HomeFragment)this.getParentFragment();
        fragment.setMultipleOperate(isSelectModel);
    }

    /*
        item 点击事件 //启动vp fragmentActivity
     */
    private void clickItem(int position) {
        // Positions past the loaded data, such as the footer, are ignored.
        if (position < mArticleDataList.size()) {
            BaseDataInfo dataInfo = mArticleDataList.get(position);
            // The ids of all loaded items go along with the tapped one, so the opened screen can
            // page through the whole list.
            ArrayList<String> ids = new ArrayList<>();
            for (BaseDataInfo info : mArticleDataList) {
                ids.add(info.dataId);
            }
            Intent intent = new Intent(mActivity, NoteViewFragmentActivity.class);
            intent.putExtra("dataId", dataInfo.dataId);
            intent.putStringArrayListExtra("dataIds", ids);
            getActivity().startActivity(intent);
        }
    }

    /*
        加载更多的滚动监听
     */
    private void setOnRecyclerViewScrollListener() {
        onRecyclerViewScrollListener = new OnRecyclerViewScrollListener() {

            @Override
            public void onStart() {
                mainRecycleViewAdapter.setFooterView(mLoadMoreView);
                // One extra position is added when the adapter has a header, so the scroll reaches
                // the footer.
                if (mainRecycleViewAdapter.hasHeader())
                    main_recycler_view.smoothScrollToPosition(mainRecycleViewAdapter.getItemCount() + 1);
                else
                    main_recycler_view.smoothScrollToPosition(mainRecycleViewAdapter.getItemCount());
            }

            @Override
            public void onLoadMore() {
                initData(INIT_DATA_FROM_MORE);
            }

            @Override
            public void onScoll(int position) {
                // Pull-to-refresh is re-enabled only at the top of the list and outside select
                // mode.
                if (position == 0 && !isSelectModel) {
                    mSwipeRefLayout.setEnabled(true);
                }
            }
        };
        main_recycler_view.addOnScrollListener(onRecyclerViewScrollListener);
        main_recycler_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true while refreshing consumes the touches, so the list cannot be
                // scrolled or tapped during a refresh.
                return mSwipeRefLayout.isRefreshing();
            }
        });
    }

    /**
     * Removes the first item matching each selected id. The break right after remove stops the
     * for-each before it advances over the modified list, and any further items with the same id
     * stay.
     */
    public void splitDeleteIds() {
        for (String dataId : mainRecycleViewAdapter.isSelectedDataIds) {
            for (BaseDataInfo baseDataInfo : mArticleDataList) {
                if (baseDataInfo.dataId.equals(dataId)) {
                    mArticleDataList.remove(baseDataInfo);
                    break;
                }
            }
        }
        mainRecycleViewAdapter.notifyDataSetChanged();
    }

    /**
     * Routes adapter clicks: in select mode a tap toggles selection, and otherwise it opens the
     * note viewer.
     */
    private class ArticleItemListener implements ArticleMainPageListAdapter.OnItemClickListener {

        @Override
        public void onItemClick(View view, int position) {

            if (isSelectModel) {
                // A tap toggles the position's selection and keeps selectCount in step; only that
                // item is redrawn.
                if (mainRecycleViewAdapter.isSelected.get(position)) {
                    mainRecycleViewAdapter.isSelected.put(position, false);
                    selectCount--;
                } else {
                    mainRecycleViewAdapter.isSelected.put(position, true);
                    selectCount++;
                }
                showSelectTitleCount();
                mainRecycleViewAdapter.notifyItemChanged(position);
            } else {
                clickItem(position);
            }
        }

        @Override
        public boolean onItemLongClick(View view, int position) {
            // A long press starts select mode only when it is off and no refresh is running;
            // otherwise false is returned so the press is not consumed.
            if (!isSelectModel && !mSwipeRefLayout.isRefreshing()) {
                isSelectModel = true;
                showLongClickRecycleAdapter(position);
            } else {
                return false;
            }
            return true;
        }
    }

    /* (non-Javadoc)
     * @see com.weldario.mark.common.base.BaseFragment#onSelected()
     */
    @Override
    public void onSelected() {

    }

    /*
     * 下拉刷新监听接口
     */
    public interface OnRefreshListener {
        /**
         * Called on pull-to-refresh from the refresh runnable, after REFRESH_OK has been posted.
         */
        public void onRefreshStart();
    }
}
