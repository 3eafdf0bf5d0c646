/*
 * Shows one order fetched by id and, for an unpaid order, offers a button that opens its payment
 * page. onCreate themes the background, sets up the title bar, binds the views and, when the
 * "buy_gid" extra is non-empty, issues a GET for the order detail. The "buy_type" extra decides
 * whether the pay button is shown or the price is marked as paid. A missing or unparsable detail
 * is routed to the failure path, which shows a toast and closes the screen.
 */
package com.ralmefen.newsapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.newsapp.bean.OrderDetail;
import com.ralmefen.newsapp.util.HMApi;
import com.ralmefen.newsapp.util.ThemeUtil;
import com.ralmefen.newsapp.util.ToastUtil;
import com.ralmefen.newsapp.util.xUtilHttpHelp;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class UnorderActivity extends Activity {
    private TextView unorder_num;
    private TextView orderContent;
    private TextView orderPrice;
    private TextView orderPrice_ys;
    private Button order_post;
    private String buy_gid;
    private boolean buy_type;
    /**
     * Set only by the success callback; it stays null until then, so the pay button does nothing
     * before the detail arrives.
     */
    private OrderDetail orderDetail;
	private RelativeLayout relativeLayout;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unorder);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		relativeLayout.setBackgroundColor(ThemeUtil.Tdefault());
        title();
        unorder_num = (TextView) findViewById(R.id.unorder_num);
        orderContent = (TextView) findViewById(R.id.orderContent);
        orderPrice = (TextView) findViewById(R.id.orderPrice);
        orderPrice_ys = (TextView) findViewById(R.id.orderPrice_ys);
        order_post = (Button) findViewById(R.id.order_post);
        order_post.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Guards against clicks made before the detail arrives; after launching the
                // payment page this screen finishes, so pressing back skips it.
                if (orderDetail != null) {
                    Intent intent = new Intent();
                    intent.putExtra("url", orderDetail.payUrl);
                    intent.setClass(UnorderActivity.this, NewDetailActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        buy_gid = getIntent().getStringExtra("buy_gid");
        // A missing extra counts as true, the paid case, which keeps the pay button hidden.
        buy_type = getIntent().getBooleanExtra("buy_type", true);
        // Without an id no request is made and the labels keep their layout text.
        if (!TextUtils.isEmpty(buy_gid)) {
            xUtilHttpHelp.registerHttp(UnorderActivity.this, null, HMApi.get_Detail(buy_gid),
                    HttpRequest.HttpMethod.GET, new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Gson gson = new Gson();
                            orderDetail = gson.fromJson(responseInfo.result, OrderDetail.class);
                            // A null parse or a body without an order reuses onFailure, so a bad
                            // response closes the screen just as a network error does.
                            if (orderDetail == null || orderDetail.order == null) {
                                onFailure(null, null);
                                return;
                            }
                            unorder_num.setText("订单号：" + orderDetail.order.orderId);
                            orderContent.setText("订单内容：" + orderDetail.order.orderContent);
                            orderPrice.setText("￥"+orderDetail.order.orderPrice);
                            // False (unpaid) reveals the pay button; true sets the secondary price
                            // label to the paid text instead.
                            if (!buy_type) {
                                order_post.setVisibility(View.VISIBLE);
                            } else {
                                orderPrice_ys.setText("已支付");
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            ToastUtil.showToast("网络不给力", UnorderActivity.this);
                            finish();
                        }
                    });
        }
    }

    /**
     * Sets the title text, hides the right-hand button and makes back finish this activity.
     */
    public void title() {
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("未完成订单");
        ImageButton imgbtn_text = (ImageButton) findViewById(R.id.imgbtn_text);
        imgbtn_text.setVisibility(View.GONE);
        ImageButton imgbtn_left_back = (ImageButton) findViewById(R.id.imgbtn_left_back);
        imgbtn_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnorderActivity.this.finish();

            }

        });
    }
}
