/*
 * A ListView that loads more data when scrolling stops at the bottom. It adds a footer that is
 * hidden by negative top padding. When the list comes to rest with its last row visible and no
 * load is running, it shows the footer and runs LoadMoreCallBack.onLoadingMore on a new thread.
 * That thread then sends LOAD_FINISH to a handler, which hides the footer, clears the loading flag
 * and calls onLoadFinish. The loading flag keeps a second load from starting until the first one's
 * message is handled.
 */
package com.ralmefen.newsapp.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralmefen.newsapp.R;

/**
 * Description:滑动到底部时加载更多的ListView
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

  private View mFooterView;//底部View
  private int mFooterViewHeight;//底部footer的View的高度
  private LoadMoreCallBack mLoadMoreCallBack;
  private boolean loading = false;//上一次加载还没结束
  private ViewCallBack viewcallback;
  public interface ViewCallBack{
    void visible();
    void gone();
  }
  public void setViewCallBack(ViewCallBack viewcallback){
      this.viewcallback=viewcallback;
  }

  public interface LoadMoreCallBack{
    void onLoadingMore();
    void onLoadFinish();
  }

  public void setLoadMoreCallBack(LoadMoreCallBack load){
    this.mLoadMoreCallBack = load;
  }

  public LoadMoreListView(Context context){
    super(context);
    initFooterView(context);
    registerScroolListener();
  }

  public LoadMoreListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initFooterView(context);
    registerScroolListener();
  }

  private void registerScroolListener() {
    setOnScrollListener(this);
  }
  private void initFooterView(Context context) {

    //初始化底部刷新页面
    mFooterView = View.inflate(getContext(), R.layout.refresh_footer, null);
    // Both measure specs of 0 mean unspecified size, so the footer reports its natural height
    // before any layout.
    mFooterView.measure(0, 0);
    mFooterViewHeight = mFooterView.getMeasuredHeight();
    // Top padding equal to minus its height collapses the footer; a 120 px footer gets padding
    // -120.
    mFooterView.setPadding(0, -mFooterViewHeight, 0, 0);
    this.addFooterView(mFooterView);

  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // getCount includes the footer, so with 20 items the count is 21 and the footer sits at index
    // 20.
    int lastVisiblePosition = this.getLastVisiblePosition();
    int totalCount = this.getCount();
      switch (scrollState) {
          case SCROLL_STATE_IDLE:
           this.getLastVisiblePosition();
         if(this.getFirstVisiblePosition()==0){ //能够看到第一个位置，ListView头部
         }
           // 滑到最后一项时在子线程加载更多
           if (lastVisiblePosition == totalCount-1 && !loading) {
             // With 21 rows this selects index 19, the last data item.
             setSelection(totalCount-2);
             if (mLoadMoreCallBack != null) {
               // Set before the thread starts, so another idle scroll during the load skips this
               // branch.
               loading = true;
               mFooterView.setPadding(0, 0, 0, 0);// 显示底部刷新页面
               new Thread(){
                 public void run(){
                   // Runs on the worker thread, so the callback must not touch views.
                   mLoadMoreCallBack.onLoadingMore(); //子线程加载数据
                   Message msg = Message.obtain();
                   msg.what = LOAD_FINISH;
                   handler.sendMessage(msg);
                 }
               }.start();
             }
           }
            break;
          default:
            break;

      }
  }


  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,
          int visibleItemCount, int totalItemCount) {
  }

  /**
   * Built without a Looper, so the handler uses the thread that constructs the view, and the
   * footer changes run there.
   */
  private Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case LOAD_FINISH:
          mFooterView.setPadding(0, -mFooterViewHeight, 0, 0);// 隐藏底部刷新页面
          loading = false;
          if (mLoadMoreCallBack != null)
            mLoadMoreCallBack.onLoadFinish();
          break;
        default:
          break;
      }
    }
  };
  protected static final int LOAD_FINISH = 0x01;
}
