/*
 * Shows a paged, pull-to-refresh list of recommended apps, each with a title, brief and icon, and
 * lets the user download an item's package and open the system installer. Pages are fetched
 * through getListData and parsed from the AppTop array of an AppTopBean into appListBeanCenter,
 * the same list object the adapter reads. LISTDATA_INDEX tracks the page across refresh, load-more
 * and failure. Tapping an item with a link shows a dialog whose download button saves the file to
 * external storage, shows progress in download_to and launches the installer on success. Icons
 * load through ImageCacheUtils and reach their views through the handler and a position tag.
 */
package com.ralmefen.newsapp.pager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmefen.newsapp.R;
import com.ralmefen.newsapp.adapter.HMAdapter;
import com.ralmefen.newsapp.base.BasePager;
import com.ralmefen.newsapp.bean.AppTopBean;
import com.ralmefen.newsapp.bean.NewBean;
import com.ralmefen.newsapp.util.GsonUtils;
import com.ralmefen.newsapp.util.HMApi;
import com.ralmefen.newsapp.util.ImageCacheUtils;
import com.ralmefen.newsapp.util.ToastUtil;
import com.ralmefen.newsapp.util.xUtilsImageLoader;
import com.ralmefen.newsapp.view.RefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻中心的其他几个条目页面
 */
public class RecommendPager extends BasePager {
    protected static final String tag = "NewCenterItemPager";
    @ViewInject(R.id.top_news_viewpager)
    private LinearLayout top_news_viewpager;
    @ViewInject(R.id.top_news_title)
    private TextView top_news_title;
    @ViewInject(R.id.dots_ll)
    private LinearLayout dots_ll;
    @ViewInject(R.id.lv_item_news)
    private RefreshListView lv_item_news;
    private String url;
    private String moreUrl;
    private View layout_roll_view;
    private TextView top;
    private MyAdapter myAdapter;
    AppTopBean.AppTopBeanItem appTop;

    // 内容项对应的数据
    private NewBean newBean;
    private String urlList;

    private String urlListView;// 列表网络路径
    private RelativeLayout lodingframeLayout;
    private String IDS = "ids";
    public static final String PAGE_INFO = "info";
    public static final String PAGE_IMGS = "images";
    public static final String PAGE_VOTE = "vote";
    /**
     * Pages start at 1. Pull-down resets it, load-more raises it before requesting, and a failed
     * request lowers it back.
     */
    public int LISTDATA_INDEX = 1;// 当前listView网络请求页
    private Boolean cLICK = true;
    private BitmapUtils bitmapUtils;
    private ImageCacheUtils cacheUtils;
    private xUtilsImageLoader xUtilsImageLoader;
    /** 列表数据集合 */
    private List appListBeanCenter;
    /** 展示下载进度 */
    @ViewInject(R.id.download_to)
    private TextView download_to;


    public RecommendPager() {
        super(context);
    }

    /**
     * The handler field initializer runs before this body, so ImageCacheUtils receives a non-null
     * handler.
     */
    public RecommendPager(Context context) {
        super(context);
        bitmapUtils = new BitmapUtils(context);
        appListBeanCenter = new ArrayList<>();
        cacheUtils = new ImageCacheUtils(context, handler);
        xUtilsImageLoader = new xUtilsImageLoader(context);
    }

    @Override
    public void initData() {
        getData(url, urlList, true);
    }

    @Override
    public View initView() {
        layout_roll_view = View.inflate(context, R.layout.layout_roll_view,
                null);
        // 1、注入到当前页面中
        ViewUtils.inject(this, layout_roll_view);
        view = View.inflate(context, R.layout.frag_item_news, null);
        // 1、注入到当前页面中
        ViewUtils.inject(this, view);
        // 4、回到顶部按钮
        top = (TextView) view.findViewById(R.id.top);
        top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lv_item_news.setSelection(0);
            }
        });

        // 加载圈
        lodingframeLayout = (RelativeLayout) view
                .findViewById(R.id.newspb_loading);
        lv_item_news.addCustomerView(layout_roll_view);
        // 下拉刷新和加载更多
        lv_item_news
                .setOnRefreshListener(new RefreshListView.OnRefreshListener() {
                    // Reloads page 1 with refresh true, so the old items are cleared before the
                    // new ones are added.
                    public void pullDownRefresh() {
                        LISTDATA_INDEX = 1;
                        getData(url, urlList, true);
                    }

                    @Override
                    public void loadMore() {
                        // The index is raised before getListURL so the request targets the next
                        // page; the result is appended.
                        LISTDATA_INDEX++;
                        urlListView = getListURL(LISTDATA_INDEX);
                        getListData(urlListView, false);
                    }
                });
        // listView item点击事件
        lv_item_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                // getItemAtPosition asks the list's own adapter, which accounts for header rows,
                // so the clicked position is used without adjustment.
                final AppTopBean.AppTopBeanItem appTopBeanItem = (AppTopBean.AppTopBeanItem) lv_item_news
                        .getItemAtPosition(position);
                // Only items with a link offer the dialog; the cancel listener is empty, so
                // cancelling just closes it.
                if (appTopBeanItem.n_linkUrl != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(appTopBeanItem.n_title);
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
                    builder.setNegativeButton("下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Progress text is shown at 0% before the request starts.
                            download_to.setVisibility(View.VISIBLE);
                            download_to.setText("下载进度：0%");
                            // The name is computed once and kept final so the completion callback
                            // opens the same path the download wrote to.
                            final String apkName = apkFileName(appTopBeanItem.n_title);
                            //使用框架实现下载
                            HttpUtils httpUtils = new HttpUtils();
                            // Saves to the root of external storage under apkName.
                            httpUtils.download(appTopBeanItem.n_linkUrl, Environment.getExternalStorageDirectory() + "/" + apkName, new RequestCallBack<File>() {
                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {
                                    // Progress is current over total, truncated to a whole
                                    // percent: 512 of 2048 bytes gives 0.25 and shows 25%.
                                    double pro = (double) current / (double) total;
                                    download_to.setText("下载进度：" + (int) (pro * 100) + "%");
                                }

                                @Override
                                public void onFailure(HttpException error, String message) {
                                    // On failure the progress text is hidden and a toast is shown;
                                    // nothing is installed.
                                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                                    download_to.setVisibility(View.GONE);
                                }

                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {

                                    Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
                                    download_to.setVisibility(View.GONE);

                                    String path = Environment.getExternalStorageDirectory() + "/" + apkName;

                                    // ACTION_VIEW with the package-archive MIME type hands the
                                    // file to the system installer. NEW_TASK is set because the
                                    // activity is started from a Context.
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                                    context.startActivity(intent);
                                }
                            });
                        }
                    });
                    builder.show();
                }
            }
        });
        return view;
    }

    /**
     * 由标题得到安装包文件名（只取最后一级名称）
     *
     * @param title 标题
     * @return 文件名
     */
    private static String apkFileName(String title) {
        // String.valueOf turns a null title into "null", and getName keeps only the part after the
        // last separator, so "tools/Reader" becomes "Reader.apk".
        return new File(String.valueOf(title)).getName() + ".apk";
    }

    /**
     * 得到相关数据
     *
     * @param url      轮播图Url
     * @param urlList  列表Url
     * @param refresh  是否刷新
     */
    private void getData(String url, String urlList, boolean refresh) {
        // Only the current page index decides the address; the url and urlList arguments take no
        // part.
        urlListView = getListURL(LISTDATA_INDEX);
        getListData(urlListView, refresh);
    }

    /**
     * 列表请求获取数据
     *
     * @param urlListView
     * @param refresh
     */
    public void getListData(final String urlListView, final boolean refresh) {
        requestData(HttpRequest.HttpMethod.GET, urlListView, null,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Undoes loadMore's raise so the same page is requested again; the index
                        // stays at least 1.
                        if (LISTDATA_INDEX > 1) {
                            --LISTDATA_INDEX;
                        }
                        // The overlay and the refresh or load-more state are cleared on failure
                        // too, so progress does not stay on screen.
                        lodingframeLayout.setVisibility(View.GONE);
                        lv_item_news.finish();
                        ToastUtil.showToast("网络不给力", context);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // 加载网络数据
                        String result = responseInfo.result;
                        if (!TextUtils.isEmpty(result)) {
                            // 处理数据ListView
                            processDataListView(result, refresh);
                        }
                    }

                });

    }

    /**
     * 得到列表请求的路径
     *
     * @param listdata_index 请求页
     * @return
     */
    public String getListURL(int listdata_index) {
        // Also stores the address in urlListView as a side effect.
        return urlListView = HMApi.getApp_Recommend(listdata_index);
    }

    /**
     * 处理数据listView
     *
     * @param result   json数据
     * @param refresh  是否为刷新数据
     */
    private void processDataListView(String result, boolean refresh) {
        // A refresh empties the shared list so the first page replaces the old items; load-more
        // appends instead.
        if (refresh) {
            appListBeanCenter.clear();
        }
        // 解析主页列表内容
        listJson(result);
        // listview适配器，listview添加条目
        if (null == myAdapter) {
            // Built once over appListBeanCenter itself, so later appends only need
            // notifyDataSetChanged. The loading overlay is hidden on this first success.
            myAdapter = new MyAdapter(appListBeanCenter, context);
            lv_item_news.setAdapter(myAdapter);
            // 加载圈隐藏
            lodingframeLayout.setVisibility(View.GONE);
            lv_item_news.layout_roll_view();
        } else {
            myAdapter.notifyDataSetChanged();
        }
        // Ends the pull-down or load-more state in both branches.
        lv_item_news.finish();
    }

    /**
     * 列表Gson解析
     *
     * @param result 获取到的数据
     */
    public List listJson(String result) {
        Gson gson = new Gson();
        // The body must be a JSON object whose AppTop array holds the items; they are appended to
        // the shared list in order.
        AppTopBean appTopBean = GsonUtils.json2Bean(result, AppTopBean.class);
        appListBeanCenter.addAll(appTopBean.AppTop);
        return appListBeanCenter;
    }

    /** 加载图片,取标题和摘要 */
    class MyAdapter extends HMAdapter<AppTopBean.AppTopBeanItem> {

        public MyAdapter(List list, Context context) {
            super(list, context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.layout_news_item, null);
                holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_pub_date = (TextView) convertView.findViewById(R.id.tv_pub_date);
                holder.mark_pic = (ImageView) convertView.findViewById(R.id.mark_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AppTopBean.AppTopBeanItem item = list.get(position);
            holder.tv_title.setText(item.n_title);
            // The brief is shown in the date view, capped at three lines.
            holder.tv_pub_date.setMaxLines(3);
            holder.tv_pub_date.setText(item.n_brief);

            holder.iv_img.setImageResource(R.drawable.pic_item_list_default);// 设置一张默认的图片
            // The position tag lets the handler find this ImageView when the icon arrives. A view
            // recycled for another item carries a different tag, so a late icon for the old
            // position finds no view.
            holder.iv_img.setTag(position);
            // Uses n_imageUrl as the icon. When a bitmap is returned it is shown at once;
            // otherwise the default picture stays until the handler sets one.
            Bitmap imageBitmap = cacheUtils.getImageBitmap(item.n_imageUrl, position);
            if (imageBitmap != null) {
                holder.iv_img.setImageBitmap(imageBitmap);
            }
            return convertView;
        }

    }

    class ViewHolder {
        ImageView iv_img;
        TextView tv_title;
        TextView tv_pub_date;
        ImageView mark_pic;
    }

    /** Handle接收到消息后的处理方式 */
    private Handler handler = new Handler() {
        // msg.arg1 is the position used as the tag. The bitmap is set only when it is non-null and
        // a view still carries that tag.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ImageCacheUtils.SUCCESS:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    ImageView imageView = (ImageView) lv_item_news
                            .findViewWithTag(msg.arg1);
                    if (bitmap != null && imageView != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
