/*
 * Shows a swipeable gallery of image URLs taken from the launching intent, with a page counter, a
 * caption panel that a tap hides or shows, and a button that downloads the current image into the
 * public DCIM folder. onCreate runs initView before initData because initData writes into the
 * views and fields that initView looks up. The page listener keeps index in step with the visible
 * page. The download button reads index and imgsUrl, which initData sets. onResume and onPause
 * open and close an analytics session.
 */
package com.ralmefen.newsapp;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmefen.newsapp.adapter.ImagePagerAdapter;
import com.ralmefen.newsapp.base.BaseActivity;
import com.ralmefen.newsapp.bean.NewsContentInfo;
import com.ralmefen.newsapp.imageshow.ImageShowViewPager;
import com.ralmefen.newsapp.util.URLutil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class ImageShow extends BaseActivity {
    private ImageShowViewPager image_pager;
    private ImagePagerAdapter mAdapter;
    /**
     * Image URLs in page order, so pager position n shows entry n; this is what lets the download
     * button fetch imgsUrl.get(index).
     */
    private ArrayList<String> imgsUrl;
    public ImageButton back;
    public NewsContentInfo newsContentInfo;
    private TextView image_title, image_content;
    private RelativeLayout lodingframeLayout;
    private String titleString;
    private RelativeLayout text_content;
    private TextView page_number;
    private ImageView download;
    private TextView downloadTextView;
    private TextView btn_comment_count;
    /**
     * Position of the page on screen, 0 for the first page; written only by onPageSelected and
     * read by the download button.
     */
    public int index = 0;
    /**
     * True while the caption panel text_content is visible; each tap on the pager flips this flag
     * and the panel's visibility together.
     */
    boolean ISGONE = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show);
        initView();

        initData();
    }


    /**
     * Reads the URL list from the bundle extra INFOS and the optional title from TITLE, then sets
     * the counter to 1/N, e.g. 1/4 for four URLs. The overlay is hidden and the pager shown even
     * when initViewPager returned early on an empty list.
     */
    private void initData() {

        imgsUrl = new ArrayList<String>();

        Intent intent = getIntent();
        imgsUrl = intent.getBundleExtra("INFOS").getStringArrayList("INFOS");
        titleString = intent.getStringExtra("TITLE");
        if (!TextUtils.isEmpty(titleString)) {
            image_title.setText(titleString);
        }

        page_number.setText(1 + "/" + imgsUrl.size());
        initViewPager(imgsUrl);
        lodingframeLayout.setVisibility(View.GONE);
        image_pager.setVisibility(View.VISIBLE);
    }

    public void initView() {
        lodingframeLayout = (RelativeLayout) findViewById(R.id.newspb_loading);
        // While the overlay is visible, this listener consumes taps on it, so they do not reach
        // the views underneath.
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
            }
        });
        image_title = (TextView) findViewById(R.id.image_title);
        text_content = (RelativeLayout) findViewById(R.id.text_content);
        image_pager = (ImageShowViewPager) findViewById(R.id.image_pager);
        // Kept hidden until initData has installed an adapter.
        image_pager.setVisibility(View.GONE);
        image_pager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ISGONE) {
                    text_content.setVisibility(View.GONE);
                    ISGONE = false;
                } else {
                    text_content.setVisibility(View.VISIBLE);
                    ISGONE = true;
                }

            }
        });
        page_number = (TextView) findViewById(R.id.page_number);
        download = (ImageView) findViewById(R.id.download);
        downloadTextView = (TextView) findViewById(R.id.download_number);
        image_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                index = position;
                // Shows the 1-based page number, e.g. position 2 with 5 URLs gives 3/5.
                page_number.setText((position + 1) + "/" + imgsUrl.size());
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
                // Does nothing for an empty list, since get(index) would have no entry to return.
                if (imgsUrl.size() > 0) {
                    // Saves the current page's image under the DCIM directory, naming the file
                    // with URLutil.getImagesName applied to the URL; the first true tells xUtils
                    // to resume a partial file already at that path.
                    http.download(imgsUrl.get(index), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + URLutil.getImagesName(imgsUrl.get(index)), true, //如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
                            true, new RequestCallBack<File>() {
                                @Override
                                public void onSuccess(ResponseInfo<File> response) {
                                    downloadTextView.setVisibility(View.GONE);
                                    // Asks the media scanner to index the new file so it appears
                                    // in the device gallery.
                                    MediaScannerConnection.scanFile(ImageShow.this, new String[]{response.result.getPath()}, null, null);
                                    Toast.makeText(ImageShow.this, "亲！下载成功，图片在相册哦！", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onFailure(HttpException e, String str) {
                                    downloadTextView.setVisibility(View.GONE);
                                    // HTTP 416 (range not satisfiable) is what a resumed request
                                    // gets when the file on disk is already complete, so it is
                                    // reported as already downloaded instead of as a failure.
                                    if (e.getExceptionCode() == 416) {
                                        Toast.makeText(ImageShow.this, "这图下载过了亲！", Toast.LENGTH_SHORT).show();

                                    } else {
                                        Toast.makeText(ImageShow.this, "-_-。sorry！下载失败！", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {
                                    super.onLoading(total, current, isUploading);
                                    // Integer percent of bytes received, e.g. 300 of 1200 bytes
                                    // gives 25%; multiplying before dividing keeps the long
                                    // arithmetic from truncating to 0.
                                    downloadTextView.setText((int) (current * 100 / total) + "%");
                                }

                                @Override
                                public void onStart() {
                                    super.onStart();
                                    // The percent label shows only while a download runs;
                                    // onSuccess and onFailure both hide it again.
                                    downloadTextView.setVisibility(View.VISIBLE);
                                    Toast.makeText(ImageShow.this, "开始下载！", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });
    }

    public void initViewPager(ArrayList<String> imgsUrl) {
        // Leaves the pager without an adapter when there is nothing to show.
        if (imgsUrl == null || imgsUrl.size() == 0) {
            return;
        }
        mAdapter = new ImagePagerAdapter(getApplicationContext(), imgsUrl, null, null, null);
        image_pager.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with MobclickAgent.onPause below, so the analytics library sees when this screen
        // comes to the front and when it leaves.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
