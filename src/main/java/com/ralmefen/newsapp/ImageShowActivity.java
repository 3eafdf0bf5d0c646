/*
 * Shows the pictures of one picture-news item in a pager, with a caption for each page, a comment
 * box, a comment-count link, a download button and a share menu. onCreate binds views and
 * listeners in initView, then initData posts the intent's NewsContent to the details endpoint.
 * Only a reply that has contents fills imgsUrl, newsContentInfo and the pager and removes the
 * loading overlay. The page listener, download button and reply handler share index, imgsUrl and
 * newsContentInfo, and iconUnrotated keeps the menu icon in step with the popup.
 */
package com.ralmefen.newsapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmefen.newsapp.adapter.ImagePagerAdapter;
import com.ralmefen.newsapp.base.BaseActivity;
import com.ralmefen.newsapp.bean.CommentAdd;
import com.ralmefen.newsapp.bean.CommentCount;
import com.ralmefen.newsapp.bean.LoginSuccess;
import com.ralmefen.newsapp.bean.NewsContent;
import com.ralmefen.newsapp.bean.NewsContentInfo;
import com.ralmefen.newsapp.imageshow.ImageShowViewPager;
import com.ralmefen.newsapp.util.CacheUtils;
import com.ralmefen.newsapp.util.GsonUtils;
import com.ralmefen.newsapp.util.HMApi;
import com.ralmefen.newsapp.util.ToastUtil;
import com.ralmefen.newsapp.util.URLutil;
import com.ralmefen.newsapp.util.xUtilHttpHelp;
import com.ralmefen.newsapp.view.SelectPicPopupWindow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

/**
 * 在图片列表详情页面中查看图片的类
 *
 */
public class ImageShowActivity extends BaseActivity {
    /**
     * Position of the visible page, 0 at start; onPageSelected sets it and the download button
     * uses it to pick imgsUrl.get(index).
     */
    public int index = 0;
    //viewpager和pageradapter
    private ImageShowViewPager image_pager;
    private ImagePagerAdapter mAdapter;
    /**
     * Filled from the details reply with one big-image URL per contents entry, in the same order,
     * so pager page n, imgsUrl.get(n) and contents.get(n) all refer to the same picture.
     */
    private ArrayList<String> imgsUrl;

    //头部的imagebutton
    public ImageButton back;
    /**
     * Null until the details request succeeds; the page listener can read captions from it because
     * the pager receives an adapter only after it is set.
     */
    public NewsContentInfo newsContentInfo;

    //图片标题内容页面的textview
    private TextView image_title, image_content;

    private RelativeLayout title_bar;
    private RelativeLayout lodingframeLayout;
    private String titleString;
    private RelativeLayout text_content;
    //左下角的1/5,图片下载及提示
    private TextView page_number;

    private ImageView download;
    private TextView downloadTextView;

    private TextView btn_comment_count;
    private NewsContent newsContent;
    /**
     * Recreated on every showMenu call; itemsOnClick dismisses whichever window was shown last.
     */
    SelectPicPopupWindow menuWindow;

    private ImageView imgbtn_text;
    private RelativeLayout tool_bar_layout;
    private InputMethodManager im;
    //发送评论的edittext和imagebutton

    private EditText user_comment;
    private ImageView user_comment_send;

    /**
     * Value of the intent extra IMAGES, handed to the share menu unchanged.
     */
    private String imagesString = "";
    /**
     * Handles taps on the popup's items; dismissing the window also fires the dismiss listener set
     * in showMenu, which turns the menu icon back.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            menuWindow.dismiss();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first start the count is requested twice;
        // after that it refreshes whenever the user comes back, e.g. from the comment or login
        // screen.
        getComment_Count();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_imageshow);
        initView();

        initData();
    }

    /**
     * True while the menu icon sits at 0 degrees; it guards both rotations, so a second tap while
     * the icon is turned does not rotate it another 90 degrees.
     */
    Boolean iconUnrotated = true;
    /**
     * Takes the NewsContent from extra INFOS, which getComment_Count and the details request both
     * read. The details reply arrives asynchronously, so the loading overlay stays up until the
     * callback runs.
     */
    private void initData() {
        imgsUrl = new ArrayList<String>();
        Intent intent = getIntent();
        newsContent = (NewsContent) intent.getSerializableExtra("INFOS");
        titleString = intent.getStringExtra("TITLE");
        if (!TextUtils.isEmpty(titleString)) {
            image_title.setText(titleString);
        }
        imagesString = intent.getStringExtra("IMAGES");
        getComment_Count();
        //请求网络的时候就初始化
        xUtilHttpHelp.registerHttp(ImageShowActivity.this, newsContent, HMApi.NEWS_DETAILS, HttpRequest.HttpMethod.POST, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //解析json
                newsContentInfo = GsonUtils.json2Bean(responseInfo.result, NewsContentInfo.class);

                // A null or empty contents list leaves the overlay up and the pager hidden, because
                // entry 0 gives the first caption.
                if (newsContentInfo.contents != null && newsContentInfo.contents.size() > 0) {
                    //得到shareurl
                    shareUrl = newsContentInfo.shareUrl;
                    // Collects each entry's big-image URL in order. Entry 0's caption is set right
                    // away because ViewPager does not call onPageSelected for the initial page.
                    for (int i = 0; i < newsContentInfo.contents.size(); i++) {
                        imgsUrl.add(newsContentInfo.getContents().get(i).getNc_bimg_url());
                    }

                    if (!TextUtils.isEmpty(newsContentInfo.contents.get(0).nc_content)) {
                        image_content.setText(newsContentInfo.getContents().get(0).nc_content);
                    }

                    // The counter starts at 1/N, e.g. 1/6 for six entries.
                    page_number.setText(1 + "/" + imgsUrl.size());
                    initViewPager();
                    lodingframeLayout.setVisibility(View.GONE);
                    image_pager.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure the overlay is removed but the pager stays hidden, so only
                // the toast appears.
                lodingframeLayout.setVisibility(View.GONE);
                ToastUtil.showToast("网络不给力，请稍后再试！", ImageShowActivity.this);
            }
        });
    }

    /**
     * GETs the count for newsContent.n_gid and writes it with a suffix, e.g. "12" becomes 12条评论.
     * An empty or "0" count leaves the label as it is, and failures are ignored, so the label
     * keeps its last text.
     */
    public void getComment_Count() {
        xUtilHttpHelp.registerHttp(ImageShowActivity.this, null, HMApi.getCOMMENT_COUNT(newsContent.n_gid), HttpRequest.HttpMethod.GET, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                CommentCount commentcount = GsonUtils.json2Bean(responseInfo.result, CommentCount.class);
                if (!TextUtils.isEmpty(commentcount.commentCount) && !commentcount.commentCount.equals("0")) {
                    btn_comment_count.setText(commentcount.commentCount + "条评论");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    public void initView() {
        // Used to show and hide the soft keyboard from the comment send callbacks.
        im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        lodingframeLayout = (RelativeLayout) findViewById(R.id.newspb_loading);
        // While the overlay is visible, this listener consumes taps on it, so the controls
        // underneath cannot be used during a request.
        lodingframeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println("还没加载完成，消费事件");
            }
        });
        //头部的返回
        back = (ImageButton) findViewById(R.id.imgbtn_left_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                // Called after finish so the screen slides out to the right as it closes.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        //评论信息的btn
        btn_comment_count = (TextView) findViewById(R.id.btn_comment_count);

        btn_comment_count.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //此处进入评论界面
                Intent intent = new Intent();
                intent.setClass(ImageShowActivity.this,DetailsActivity.class);
                // Opens DetailsActivity for the same news item with NEWS_DETAILS false; onResume
                // refreshes the count label on return.
                intent.putExtra("INFOS",newsContent);
                intent.putExtra("TITLE",titleString);
                intent.putExtra("NEWS_DETAILS",false);
                startActivity(intent);

            }
        });

        image_title = (TextView) findViewById(R.id.image_title);
        image_content = (TextView) findViewById(R.id.image_content);
        text_content = (RelativeLayout) findViewById(R.id.text_content);
        //下面的toolbar后面的东西
        tool_bar_layout = (RelativeLayout) findViewById(R.id.tool_bar_layout);
        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        image_pager = (ImageShowViewPager) findViewById(R.id.image_pager);
        image_pager.setVisibility(View.GONE);

        page_number = (TextView) findViewById(R.id.page_number);
        download = (ImageView) findViewById(R.id.download);
        downloadTextView = (TextView) findViewById(R.id.download_number);


        user_comment = (EditText) findViewById(R.id.user_comment);
        user_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        user_comment_send = (ImageView) findViewById(R.id.user_comment_send);
        user_comment_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sending needs the cached IS_LOGIN flag; without it the user is sent to
                // LoginActivity and the typed text stays in the box.
                if (CacheUtils.getBoolean(ImageShowActivity.this, "IS_LOGIN", false)) {

                    String comment = user_comment.getText().toString().trim();
                    // Whitespace-only input counts as empty after trim.
                    if (!TextUtils.isEmpty(comment)) {
                        // The overlay covers the screen while the comment is sent, so the send
                        // button cannot be pressed again until a callback hides it.
                        lodingframeLayout.setVisibility(View.VISIBLE);
                        CommentAdd commentAdd = new CommentAdd();
                        commentAdd.setCmt_device(newsContent.vl_screenSize);
                        commentAdd.setCmt_platform("Android");
                        commentAdd.setCmt_sourceCateId(newsContent.vl_cateId);
                        commentAdd.setCmt_title(titleString);
                        commentAdd.setContent(comment);
                        commentAdd.setPuid("");
                        commentAdd.setSrcid(newsContent.n_gid);
                        commentAdd.setType(newsContent.getVl_type());
                        // The url key joins platform, category, item id and type with #, e.g.
                        // category 3, id 1001, type 2 gives Android#3#1001#2.
                        commentAdd.setUrl(commentAdd.getCmt_platform() + "#" + newsContent.vl_cateId + "#" + newsContent.n_gid + "#" + newsContent.getVl_type());
                        // A missing cached user id or name is sent as the literal 空.
                        commentAdd.setUs_id(CacheUtils.getString(ImageShowActivity.this, "USER_USID", "空"));
                        commentAdd.setUs_name(CacheUtils.getString(ImageShowActivity.this, "USER_NAME", "空"));

                        xUtilHttpHelp.registerHttp(ImageShowActivity.this, commentAdd, HMApi.COMMENT_ADD, HttpRequest.HttpMethod.POST, new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // The reply is parsed as a LoginSuccess bean and its errors.text
                                // is shown whatever it says; the box is then cleared, the keyboard
                                // hidden and the count fetched again.
                                LoginSuccess loginSuccess = GsonUtils.json2Bean(responseInfo.result, LoginSuccess.class);
                                ToastUtil.showToast(loginSuccess.errors.text, ImageShowActivity.this);
                                user_comment.setText("");
                                im.hideSoftInputFromWindow(getWindow().getDecorView()
                                        .getWindowToken(), 0);
                                getComment_Count();
                                lodingframeLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                lodingframeLayout.setVisibility(View.GONE);
                                ToastUtil.showToast("网络不给力，评论失败了！", ImageShowActivity.this);
                            }
                        });
                    } else {
                        // On empty input the keyboard is toggled with the hide flags and the user
                        // is prompted to write something.
                        im.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
                        ToastUtil.showToast("先说两句吧亲！", ImageShowActivity.this);
                    }
                } else {
                    ToastUtil.showToast("登录了才能吐槽哦亲！", ImageShowActivity.this);
                    startActivity(new Intent().setClass(ImageShowActivity.this, LoginActivity.class));
                }


            }
        });
        image_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                index = position;
                page_number.setText((position + 1) + "/" + imgsUrl.size());
                // The caption for the new page comes from the contents entry at the same position,
                // which relies on imgsUrl and contents having the same order and length.
                image_content.setText(newsContentInfo.getContents().get(position).getNc_content());

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        download.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                final HttpUtils http = new HttpUtils();
                // Does nothing while no URLs have loaded, since get(index) would have no entry.
                if (imgsUrl.size() > 0) {
                    // Saves the current page's image under the DCIM directory, naming the file
                    // with URLutil.getImagesName applied to the URL; the first true resumes a
                    // partial file already at that path.
                    http.download(imgsUrl.get(index), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + URLutil.getImagesName(imgsUrl.get(index)), true, //如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
                            true, new RequestCallBack<File>() {
                                @Override
                                public void onSuccess(ResponseInfo<File> response) {
                                    downloadTextView.setVisibility(View.GONE);
                                    // Asks the media scanner to index the file so it shows up in
                                    // the gallery.
                                    MediaScannerConnection.scanFile(ImageShowActivity.this, new String[]{response.result.getPath()}
                                            , null, null);
                                    Toast.makeText(ImageShowActivity.this, "亲！下载成功，图片在相册哦！", Toast.LENGTH_LONG).show();

                                }

                                @Override
                                public void onFailure(HttpException e, String str) {
                                    downloadTextView.setVisibility(View.GONE);
                                    // A resumed request for a file that is already complete gets
                                    // HTTP 416 (range not satisfiable), so this reports it as
                                    // already downloaded.
                                    if (e.getExceptionCode() == 416) {
                                        Toast.makeText(ImageShowActivity.this, "这图下载过了亲！", Toast.LENGTH_SHORT).show();

                                    } else {
                                        Toast.makeText(ImageShowActivity.this, "-_-。sorry！下载失败！", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {
                                    super.onLoading(total, current, isUploading);
                                    // Integer percent of bytes received, e.g. 300 of 1200 gives
                                    // 25%.
                                    downloadTextView.setText((int) (current * 100 / total) + "%");
                                }

                                @Override
                                public void onStart() {
                                    super.onStart();
                                    // The percent label shows only while a download runs;
                                    // onSuccess and onFailure both hide it again.
                                    downloadTextView.setVisibility(View.VISIBLE);
                                    Toast.makeText(ImageShowActivity.this, "开始下载！", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });
        imgbtn_text = (ImageView) findViewById(R.id.imgbtn_text);
        imgbtn_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (iconUnrotated) {
                    // Turns the icon from 0 to 90 degrees around its centre in 200 ms;
                    // setFillAfter keeps the drawn icon at 90 degrees once the animation ends.
                    RotateAnimation animation = new RotateAnimation(0f, 90f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(200);
                    animation.setFillAfter(true);
                    imgbtn_text.startAnimation(animation);
                    iconUnrotated = false;
                }
                // The menu opens on every tap, even when the icon was already turned.
                showMenu(ImageShowActivity.this, null);
            }


        });
    }


    /**
     * Builds a new SelectPicPopupWindow from the title, shareUrl, news item and IMAGES string,
     * passing settings on as given (the icon listener passes null). It is placed at the top right
     * of the window, offset by 10 and 230 pixels, and closing it calls animation to turn the icon
     * back.
     */
    public void showMenu(Activity context, WebSettings settings) {
        menuWindow = new SelectPicPopupWindow(ImageShowActivity.this, itemsOnClick, settings, mController, titleString, shareUrl, newsContent, null, titleString,imagesString,false);
        menuWindow.showAtLocation((View) findViewById(R.id.imgbtn_text),
                Gravity.RIGHT | Gravity.TOP, 10, 230);
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                animation();
            }
        });
    }

    /**
     * Turns the icon from 90 back to 0 degrees; the iconUnrotated check makes this do nothing when
     * the icon was never turned.
     */
    public void animation() {
        if (!iconUnrotated) {
            RotateAnimation animation = new RotateAnimation(90f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(200);
            animation.setFillAfter(true);
            imgbtn_text.startAnimation(animation);
            iconUnrotated = true;
        }

    }

    /**
     * Empty until a details reply with contents sets it, so a share menu opened before then gets
     * an empty URL.
     */
    private String shareUrl = "";

    /**
     * Unlike ImageShow, this passes the caption panel, tool bar and title bar to the adapter; it
     * returns without setting an adapter when no URLs were collected.
     */
    private void initViewPager() {
        if (imgsUrl == null || imgsUrl.size() == 0) {
            return;
        }
        mAdapter = new ImagePagerAdapter(getApplicationContext(), imgsUrl, text_content, tool_bar_layout, title_bar);
        image_pager.setAdapter(mAdapter);
    }
}
