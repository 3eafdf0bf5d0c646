/*
 * Shows news categories as swipeable tabs and can read their articles aloud. initData builds one
 * NewCenterItemPager per AppTop entry into mFragments, serves them through a
 * FragmentStatePagerAdapter and links the ViewPager to the TabPageIndicator. Tapping the top view
 * starts a reading chain: getListVoi builds the list URL for currentTab and listPage, getListData
 * fetches it, listJson stores the items in appListBeanCenter, getContentsString fetches one
 * article body and runSpecch speaks it. When an utterance completes, articleIndex advances and
 * getContentsString runs again, so the chain continues on its own. The callbacks share currentTab,
 * listPage, articleIndex, idle and playing, and stopAppVoice resets them.
 */
package com.ralmefen.newsapp.pager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmefen.newsapp.R;
import com.ralmefen.newsapp.base.BaseFragment;
import com.ralmefen.newsapp.base.BasePager;
import com.ralmefen.newsapp.bean.AppListBean;
import com.ralmefen.newsapp.bean.AppTopBean;
import com.ralmefen.newsapp.bean.NewCenter;
import com.ralmefen.newsapp.bean.NewsContent;
import com.ralmefen.newsapp.bean.NewsContentInfo;
import com.ralmefen.newsapp.pagerindicator.TabPageIndicator;
import com.ralmefen.newsapp.util.GsonUtils;
import com.ralmefen.newsapp.util.HMApi;
import com.ralmefen.newsapp.util.HtmlRegexpUtil;
import com.ralmefen.newsapp.util.ListDataUtil;
import com.ralmefen.newsapp.util.SpeechUtils;
import com.ralmefen.newsapp.util.ToastUtil;
import com.ralmefen.newsapp.util.URLutil;
import com.ralmefen.newsapp.util.xUtilHttpHelp;
import com.ralmefen.newsapp.view.AlwaysMarqueeTextView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

public class NewPager extends BasePager {
    // 记录当前的viewpager的页数
    private int currentTab = 0;
    /**
     * Index into appListBeanCenter of the article being fetched or read. It may reach the list
     * size, which getContentsString treats as the cue to load the next page.
     */
    private int articleIndex = 0;
    //点击播放时每次的展示的list 页数
    private int listPage = 1;
    /**
     * True unless the user paused speech. onPageSelected restarts reading on a tab change only
     * while this is true.
     */
    public boolean playing = true;

    /**
     * appTop supplies the tabs that initData builds. list supplies the tab titles by position, so
     * it needs at least as many entries as appTop.AppTop, or getPageTitle throws.
     */
    public NewPager(Context context, AppTopBean appTop, List<String> list) {
        super(context);
        this.appTop = appTop;
        this.apptitleList = list;
        mSpeechUtils = new SpeechUtils();
    }

    private PopupWindow popupWindow;
    private TextView tv_pop_top;
    private ImageView btn_pop_close;
    private TextView tv_pop_speech;
    AppTopBean appTop;
    private TimerTask tt;

    @ViewInject(R.id.pager)
    private ViewPager viewpager;


    @ViewInject(R.id.iv_edit_cate)
    TextView iv_edit_cate;


    @ViewInject(R.id.indicator)
    private TabPageIndicator indicator;

    /**
     * Keyed by tab position from 0. The adapter's getItem and getCount both read this map, so its
     * size is the tab count.
     */
    private HashMap<Integer, BaseFragment> mFragments = new HashMap<Integer, BaseFragment>();

    private ArrayList appTopBeanItem;
    private ViewPagerAdapter adapter;

    /**
     * Sets only newCenterItem. It leaves appTop, apptitleList and mSpeechUtils as they are, and
     * initData, the adapter and the speech controls read those fields.
     */
    public NewPager(Context context, NewCenter.NewCenterItem newCenterItem) {

        super(context);
        this.newCenterItem = newCenterItem;
    }

    @ViewInject(R.id.alwaysmarquee_image)
    private ImageView alwaysmarquee_image;
    @ViewInject(R.id.alwaysmarquee_text)
    private AlwaysMarqueeTextView alwaysmarquee_text;

    @ViewInject(R.id.top_alwaysmarquee)
    private LinearLayout top_alwaysmarquee;
    private TextView top;

    /**
     * Posted with a delay by onPageSelected. It reads currentTab and listPage when it runs, not
     * when it is posted, so it loads whichever tab is current at that moment.
     */
    private Runnable LOAD_DATA = new Runnable() {
        @Override
        public void run() {

            String listUrl = getListVoi(currentTab, listPage);// 得到列表数据的Url
            getListData(listUrl);//获取数据出来 。

        }
    };

    @OnClick(R.id.iv_edit_cate)
    public void iv_edit_cate(View v) {
        // This jumps to the first tab when the current tab is one of the last three, and to the
        // last tab otherwise. With 10 tabs the threshold is 7: tabs 7 to 9 jump to 0, and tabs 0
        // to 6 jump to 9.
        if (currentTab >= (mFragments.size() - 3)) {
            indicator.setCurrentItem(0);
        } else {
            indicator.setCurrentItem(mFragments.size() - 1);
        }
    }

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.frag_news, null);

        ViewUtils.inject(this, view);
        // The read/stop control is not injected, so it is looked up after inject.
        top = (TextView) view.findViewById(R.id.top);
        // 不消费触摸事件，交给点击处理
        top.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While idle, a tap starts reading from the current tab; otherwise the
                // tap stops reading.
                if (idle) {
                    alwaysmarquee_text.setText("缓冲数据...");
                    top_alwaysmarquee.setVisibility(View.VISIBLE);
                    top.setText("停");
                    // The control stays hidden while buffering. onSpeakBegin shows it again, and
                    // so do a failed or empty list request.
                    top.setVisibility(View.GONE);
                    alwaysmarquee_image.setBackgroundResource(R.drawable.iconfont_stop);

                    // idle stays true during buffering. Only onSpeakBegin sets it to false, so a
                    // tap before speech starts takes this branch again.
                    String listUrl = getListVoi(currentTab, listPage);// 得到列表数据的Url
                    getListData(listUrl);//获取数据出来 。
                } else {
                    stopAppVoice();

                }
            }
        });
        alwaysmarquee_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While playing, a tap pauses, and the next tap resumes the same
                // utterance.
                if (playing) {
                    // 点击暂停
                    mSpeechUtils.mTts.pauseSpeaking();
                    alwaysmarquee_image.setBackgroundResource(R.drawable.iconfont_play);
                    playing = false;
                } else {
                    // 接着播放
                    mSpeechUtils.mTts.resumeSpeaking();
                    alwaysmarquee_image.setBackgroundResource(R.drawable.iconfont_stop);

                    playing = true;
                }
            }
        });
        return view;
    }

    /**
     * Returns everything to the idle state: speech stopped, the top control showing 读, the marquee
     * hidden, page 1, article 0, idle and playing both true. It does not make top visible;
     * listJson does that after calling it.
     */
    public void stopAppVoice() {
        mSpeechUtils.mTts.stopSpeaking();
        top.setText("读");
        top_alwaysmarquee.setVisibility(View.GONE);
        alwaysmarquee_image.setBackgroundResource(R.drawable.iconfont_play);
        articleIndex = 0;
        idle = true;
        playing = true;
        // A tab change's pending load would start reading again after the stop.
        delayHandler.removeCallbacks(LOAD_DATA);
        listPage = 1;
        articleIndex = 0;


    }

    @Override
    public void initData() {
        // Mirrors appTop.AppTop so that getListVoi can look up a tab's item by viewpager index.
        appTopBeanItem = new ArrayList();
        appTopBeanItem.clear();
        for (int i = 0; i < appTop.AppTop.size(); i++) {
            AppTopBean.AppTopBeanItem item = appTop.AppTop.get(i);
            appTopBeanItem.add(item);
            // Keyed by position, so getItem(position) returns the prebuilt pager for that tab.
            mFragments.put(i, new NewCenterItemPager(item));
        }
        // The first call creates and attaches the adapter. Later calls keep it and only notify the
        // indicator and the adapter of the new data.
        if (adapter == null) {
            viewpager.removeAllViews();
            adapter = new ViewPagerAdapter(fragmentManager);
            viewpager.setAdapter(adapter);
        } else {
            indicator.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
        }
        indicator.setViewPager(viewpager);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Keeps parent views from taking over the gesture while the pages scroll, so
                // horizontal swipes stay with the viewpager.
                viewpager.getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                indicator.setCurrentItem(position);
                // A tab change restarts the reader only while reading (idle false) and not paused.
                // The current utterance stops, the page and article index reset, and the new tab's list
                // loads after 3 seconds. Removing the pending LOAD_DATA first means rapid swipes
                // trigger a single load for the tab finally selected.
                if (!idle) {
                    if (playing) {//这里是看是否点击了暂停
                        if (mSpeechUtils.mTts.isSpeaking()) {
                            mSpeechUtils.mTts.stopSpeaking();
                        }
                        alwaysmarquee_image.setVisibility(View.INVISIBLE);
                        listPage = 1;
                        articleIndex = 0;
                        delayHandler.removeCallbacks(LOAD_DATA);
                        delayHandler.postDelayed(LOAD_DATA, 3000);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewpager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asked on every touch, before the viewpager handles it. Returning false still
                // lets the viewpager process the event normally.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    /**
     * Shows the text in the marquee and hands it to the synthesizer. The listener's begin and
     * completed callbacks drive the reading state and the chain.
     */
    public void runSpecch(final String text) {

        alwaysmarquee_text.setText(text);
        mSpeechUtils.speakText(context, text, new SynthesizerListener() {

            @Override
            public void onSpeakResumed() {

            }

            @Override
            public void onSpeakProgress(int arg0, int arg1, int arg2) {

            }

            @Override
            public void onSpeakPaused() {

            }

            @Override
            public void onSpeakBegin() {//开始播放的时间
                // Marks reading as active once audio actually starts. From then on, a tab change
                // in onPageSelected restarts reading, and a tap on top stops it.
                idle = false;
                alwaysmarquee_image.setVisibility(View.VISIBLE);
                top.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

            }



            @Override
            public void onCompleted(SpeechError arg0) {
                alwaysmarquee_image.setVisibility(View.INVISIBLE);
                // Moves to the next article. getContentsString either fetches it or, past the end
                // of the list, requests the next page. Reading therefore continues until it is
                // stopped, or until a list request fails or comes back empty.
                articleIndex += 1;
                getContentsString();

            }

            @Override
            public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {

            }
        });
    }

    private AppListBean appListBean;
    private NewsContent newsContent;
    private List appListBeanCenter = new ArrayList();
    private String htmlstring = "";

    public void getContentsString() {
        alwaysmarquee_text.setText("缓冲数据...");

        // Once articleIndex passes the last index, every article on the page has been tried, so the
        // next page of the same tab is fetched. With 20 items, finishing index 19 makes articleIndex
        // 20 and loads page listPage + 1. An empty list goes straight to the next page.
        if (articleIndex > appListBeanCenter.size() - 1) {
            listPage += 1;
            articleIndex = 0;
            String listUrl = getListVoi(currentTab, listPage);// 得到列表数据的Url
            getListData(listUrl);//获取数据出来 。
        } else {
            appListBean = (AppListBean) appListBeanCenter.get(articleIndex);
            // Builds the request body from the list item and POSTs it to NEWS_DETAILS to get the
            // article's content parts.
            newsContent = ListDataUtil.getNewsContentBean(appListBean);
            xUtilHttpHelp.registerHttp(context, newsContent, HMApi.NEWS_DETAILS, HttpRequest.HttpMethod.POST, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    NewsContentInfo newsContentInfo = GsonUtils.json2Bean(responseInfo.result, NewsContentInfo.class);
                    // An empty or missing body is skipped like a failed article, so the chain keeps
                    // moving toward the end of the page.
                    if (newsContentInfo==null||newsContentInfo.contents==null||newsContentInfo.contents.size()==0){
                        articleIndex += 1;
                        getContentsString();
                        return;
                    }
                    // Joins the nc_content of every part in order, then strips the HTML so the
                    // synthesizer gets plain text.
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < newsContentInfo.contents.size(); i++) {
                        stringBuffer.append(newsContentInfo.contents.get(i).getNc_content());
                    }
                    htmlstring = HtmlRegexpUtil.filterHtml(stringBuffer.toString());
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            runSpecch(htmlstring);
                        }
                    });

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A failed article is skipped in the same way as an empty one. The chain moves
                    // on instead of stopping.
                    alwaysmarquee_text.setText("网络不给力");
                    articleIndex += 1;
                    getContentsString();
                }
            });
        }

    }

    private NewCenter.NewCenterItem newCenterItem;
    private List<String> showSceneList;
    private List<String> showList;
    private List<String> apptitleList;
    //请求数据无法进行语音状态判断 进行的赋值
    public boolean idle = true;

    public String getListVoi(int index, int page1) {//index是 viewpager的索引

        // Throws if index is outside appTopBeanItem, so it relies on initData having run for the
        // current tab set.
        AppTopBean.AppTopBeanItem item = (AppTopBean.AppTopBeanItem) appTopBeanItem.get(index);
        String number = URLutil.getNumber(item.n_title);
        // n_title must contain at least one '&'. split[0] is the column id and split[1] the name,
        // and with no '&' split[1] throws.
        String[] split = item.n_title.split("&");//栏目的id和 名称
        return HMApi.getNEWS_CENTER_ITEM(split[0], split[1], number, page1);
    }

    /**
     * 获取网络数据
     */
    public void getListData(String urlListView) {

        // A non-empty body goes to listJson. An empty body ends the chain with no reset, leaving
        // the controls as they were.
        requestData(HttpRequest.HttpMethod.GET, urlListView, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    listJson(responseInfo.result);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Resets the reading state much like stopAppVoice and makes top visible again. It
                // does not change listPage or remove a pending LOAD_DATA.
                ToastUtil.showToast("网络不给力！", context);
                mSpeechUtils.mTts.stopSpeaking();// 本地停止播放
                top.setText("读");
                top_alwaysmarquee.setVisibility(View.GONE);
                alwaysmarquee_image.setBackgroundResource(R.drawable.iconfont_play);
                articleIndex = 0;
                idle = true;
                top.setVisibility(View.VISIBLE);

            }
        });
    }
    /**
     * Parses the response as a JSON array of AppListBean. A non-empty result replaces the current
     * page's items and starts reading from articleIndex.
     */
    public void listJson(String result) {
        Gson gson = new Gson();
        List<AppListBean> appListBean = new ArrayList<AppListBean>();
        try {
            appListBean = gson.fromJson(result, new TypeToken<List<AppListBean>>() {
            }.getType());
        } catch (JsonSyntaxException e) {

            e.printStackTrace();
            ToastUtil.showToast("数据异常", context);
        }
        // If parsing fails, appListBean stays the empty list, so the previous page is cleared and
        // reading stops, with the controls back to idle.
        appListBeanCenter.clear();
        appListBeanCenter.addAll(appListBean);
        if (appListBeanCenter.size() != 0) {
            getContentsString();//启动语音字数
        } else {
            stopAppVoice();
            top.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 适配器
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from apptitleList by position, independently of the appTop items used
            // for the pages.
            return apptitleList.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pager already built in initData rather than creating a new fragment per
            // call.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        /**
         * Left empty without calling super, so fragments scrolled out of range are not removed,
         * and the adapter does not save their state.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

}
