/*
 * Settings screen: it injects its views through xUtils, reads the installed version name, asks the
 * server for the latest version for this screen resolution, and asks PackageManager by reflection
 * for the app's cache size, which arrives later on MyObserver. Click handlers bound by @OnClick
 * toggle JPush, clear the internal cache, offer and download an update, open help, send feedback
 * and choose a speech voice. Preferences are kept through CacheUtils under keys such as JPUSH,
 * THEME, SpeechVoicers and SpeechVoicersN. The update flow depends on onCreate's request having
 * filled appVersionBean, androidVersion and serverUrl, and cleanAll and the feedback dialog depend
 * on getCache having set pm.
 */
package com.ralmefen.newsapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ralmefen.newsapp.bean.AppVersionBean;
import com.ralmefen.newsapp.bean.LoginSuccess;
import com.ralmefen.newsapp.bean.UserTicklingBean;
import com.ralmefen.newsapp.util.CacheUtils;
import com.ralmefen.newsapp.util.DataCleanManager;
import com.ralmefen.newsapp.util.GsonUtils;
import com.ralmefen.newsapp.util.HMApi;
import com.ralmefen.newsapp.util.SystemUtils;
import com.ralmefen.newsapp.util.ThemeUtil;
import com.ralmefen.newsapp.util.ToastUtil;
import com.ralmefen.newsapp.util.xUtilHttpHelp;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * 描述:设置页面
 */
public class SettingActivity extends Activity {

    @ViewInject(R.id.root_view_scrollView)
    ScrollView root_view_scrollView;
    @ViewInject(R.id.jpush)
    LinearLayout jpush;
    @ViewInject(R.id.jpush_text)
    TextView jpush_text;
    @ViewInject(R.id.clear)
    LinearLayout clear;
    @ViewInject(R.id.cache_size)
    TextView cache_size;
    @ViewInject(R.id.spinnertheme)
    Spinner spinnertheme;
    @ViewInject(R.id.update_version)
    TextView update_version;
    @ViewInject(R.id.update)
    LinearLayout update;
    @ViewInject(R.id.tickling)
    LinearLayout tickling;
    @ViewInject(R.id.use_help)
    LinearLayout use_help;
    @ViewInject(R.id.Speech_choose)
    TextView Speech_choose;

    /**
     * Stored JPUSH flag as read in title(); it defaults to true when nothing was saved yet.
     */
    private boolean jpboolean;
    private String theme = "默认";
    private String jString;
    private String androidVersion;
    private String versionName;
    /** 安装包下载地址 */
    private String serverUrl;
    /**
     * Set only by a version response that carried AndroidVersion. While it is null, update()
     * answers that version info is still loading; while it is non-null, androidVersion is non-null
     * too.
     */
    private AppVersionBean appVersionBean;
    /** 吐槽提交dialog */
    AlertDialog dialog;
    /**
     * Assigned in getCache during onCreate; cleanAll and the feedback dialog use it directly, so
     * they rely on getCache having already run.
     */
    public PackageManager pm;

    // 发音人
    private int selectedNum = 0;
    private String voicer = "xiaoyan";
    /**
     * Parallel arrays loaded from resources: an entry is the label shown in the voice dialog, and
     * the value at the same index is what gets stored, so both arrays must keep the same order and
     * length.
     */
    private String[] cloudVoicersEntries;
    private String[] cloudVoicersValue;


    /**
     * Paired with onPause so MobclickAgent can measure each visible session of this screen.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Injection must come before title(), which uses injected views, and it also binds the
        // @OnClick handlers below.
        ViewUtils.inject(this);

        cloudVoicersEntries = getResources().getStringArray(R.array.voicer_cloud_entries);
        cloudVoicersValue = getResources().getStringArray(R.array.voicer_cloud_values);

        // 获取软件版本号，对应AndroidManifest.xml下android:versionName
       try {
            // If this lookup fails, versionName stays null, and any server version then compares
            // unequal to it.
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
        }

        title();

        //获取版本更新信息
        int[] res = SystemUtils.getResolution();
        // The query carries the screen size as width x height, for example 1080x1920. The reply
        // arrives later, so update() can be clicked first and must cope with a null bean.
        xUtilHttpHelp.registerHttp(SettingActivity.this, null, HMApi.get_AppVersion(res[0] + "x" + res[1]), HttpRequest.HttpMethod.GET, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                appVersionBean = GsonUtils.json2Bean(responseInfo.result, AppVersionBean.class);
                // A body without a version counts as no answer: update keeps saying it is loading.
                if (appVersionBean == null || appVersionBean.AndroidVersion == null) {
                    appVersionBean = null;
                    return;
                }
                androidVersion = appVersionBean.AndroidVersion;
                serverUrl = appVersionBean.AndroidServerUrl;
                // Plain string equality rather than an ordering: any difference counts, for
                // example server 1.0.1 against installed 1.0 shows the new-version label.
                if (!androidVersion.equals(versionName)) {
                    update_version.setText("有新版本");
                }
            }

            // On failure appVersionBean stays null, so update() keeps showing the loading toast.
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });

        // Starts the asynchronous size query; cache_size is filled in later by MyObserver, not by
        // this call.
        getCache();
    }


    /**
     * 获取程序本身及缓存大小
     */
    public void getCache (){

        // Kept in the field because cleanAll and the feedback dialog reuse it.
        pm = getPackageManager();//得到pm对象
        // getPackageSizeInfo is not part of the public SDK, so it is looked up by name. Every
        // public method with that name is invoked with the package name and the observer; one
        // whose parameters don't fit throws, and the exception is only printed.
        Method[] methods = PackageManager.class.getMethods();//通过反射机制获得该隐藏函数
        for (Method method : methods) {
            if ("getPackageSizeInfo".equals(method.getName())) {
                try {
                    method.invoke(pm, getPackageName(), new MyObserver());//调用该函数，并且给其分配参数
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }
    /**
     * Sets up the title bar, the background from ThemeUtil, the push label from the stored JPUSH
     * flag, and the theme spinner from the stored THEME index, defaulting to on and to index 0.
     */
    public void title() {
        ((TextView) findViewById(R.id.txt_title)).setText("设置");
        ((ImageButton) findViewById(R.id.imgbtn_text)).setVisibility(View.GONE);
        ImageButton btn_back = (ImageButton) findViewById(R.id.imgbtn_left_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish(); // 退出按钮
            }
        });
        root_view_scrollView.setBackgroundColor(ThemeUtil.Tdefault());
        jpboolean = CacheUtils.getBoolean(this, "JPUSH", true);
        if (jpboolean) {
            jpush_text.setText("开启");
        } else {
            jpush_text.setText("关闭");
        }
        jString = jpush_text.getText().toString();

        // A local that shadows the voice field of the same name; here it is only the saved spinner
        // index.
        int selectedNum = CacheUtils.getInt(this, "THEME", 0);
        spinnertheme.setSelection(selectedNum);
        // Each selection stores its position under THEME and then recomputes the background color.
        spinnertheme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                theme = parent.getItemAtPosition(position).toString();
                CacheUtils.putInt(SettingActivity.this, "THEME", position);
                root_view_scrollView.setBackgroundColor(ThemeUtil.Tdefault());
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    /**
     * 极光
     */
    @OnClick(R.id.jpush)
    public void jpush(View view) {
        // The label and the JPUSH flag follow the SDK's own stopped state rather than the stored
        // flag, so a click always flips whatever state JPush currently reports.
        if (JPushInterface.isPushStopped(getApplicationContext())) {
            jpush_text.setText("开启");
            JPushInterface.resumePush(getApplicationContext());
            CacheUtils.putBoolean(this, "JPUSH", true);
        } else {
            jpush_text.setText("关闭");
            JPushInterface.stopPush(getApplicationContext());
            CacheUtils.putBoolean(this, "JPUSH", false);
        }
    }

    /**
     * 清除缓存
     */
    @OnClick(R.id.clear)
    public void clear(View view) {
        // The label and the toast are set first, and cleanInternalCache then runs on this thread.
        cache_size.setText("0.00 KB");
        ToastUtil.showToast("清除成功", this);
        DataCleanManager.cleanInternalCache(this);

    }

    /**
     * Receives the asynchronous reply of the getPackageSizeInfo call started by getCache.
     */
    private class MyObserver extends IPackageStatsObserver.Stub {
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            // Only the cache portion of the stats is shown, not code or data size. The callback
            // comes on a binder thread, so the text is set on the UI thread.
            final long cachesize = pStats.cacheSize;//缓存大小
            runOnUiThread(new Runnable() {
                public void run() {
                    cache_size.setText(Formatter.formatFileSize(getApplicationContext(), cachesize));
                }
            });
        }
    }
    /** 通过反射调用freeStorageAndNotify清除缓存 */
    public void cleanAll() {
        // Unlike getCache, this stops after the first freeStorageAndNotify it finds.
        // Integer.MAX_VALUE is passed as the requested amount of space, the largest int value, so
        // the request is as large as the call allows.
        Method[] methods = PackageManager.class.getMethods();
        for (Method method : methods) {
            if ("freeStorageAndNotify".equals(method.getName())) {
                try {
                    method.invoke(pm, Integer.MAX_VALUE, new IPackageDataObserver.Stub() {
                        public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
                            // The label is reset only when the system reports success, and the
                            // update is posted to the UI thread because the observer is called on
                            // a binder thread.
                            if (succeeded) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        cache_size.setText("0.00 KB");
                                        ToastUtil.showToast("清除成功", SettingActivity.this);
                                    }
                                });
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }

    }


    /**
     * 检查更新
     */
    @OnClick(R.id.update)
    public void update(View view) {
        // A non-null bean guarantees that androidVersion is set, because onSuccess discards any
        // bean without AndroidVersion.
        if (appVersionBean != null) {
            if (androidVersion.equals(versionName)) {
                ToastUtil.showToast("当前已是最新版本", this);
            } else {
                dialog();
            }
        } else {
            ToastUtil.showToast("正在获取版本信息...", this);
        }
    }

    /**
     * 显示消息对话框
     */
    protected void dialog() {
        // Cancelling does nothing, and only the positive button starts the download.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("有新版本");
        builder.setMessage("V" + androidVersion);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        });
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 下载安装包
                downloadapk();
            }
        });
        builder.show();

    }

    /**
     * 下载安装包
     */
    private void downloadapk() {
        Toast.makeText(SettingActivity.this, "正在后台更新app...", Toast.LENGTH_SHORT).show();
        // The file name embeds the server-sent version, so version 2.1 gives forward2.1.apk in the
        // storage root. The resulting path is checked before anything is written.
        final File apkFile = new File(Environment.getExternalStorageDirectory(), "forward" + androidVersion + ".apk");
        if (!isInsideFolder(apkFile, Environment.getExternalStorageDirectory())) {
            Toast.makeText(SettingActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(serverUrl, apkFile.getAbsolutePath(), new RequestCallBack<File>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(SettingActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseinfo) {
                // The downloaded archive must carry this app's package name and signatures;
                // otherwise it is deleted and reported as a failed download, so it never reaches
                // the installer.
                if (!isSignedLikeThisApp(SettingActivity.this, apkFile)) {
                    apkFile.delete();
                    Toast.makeText(SettingActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(SettingActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
                //调用系统安装方法
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK together with a file Uri and the package-archive MIME type hands the
                // APK to the system installer.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links. Appending the
     * separator rejects the folder itself and siblings that share its prefix: with folder /sdcard,
     * /sdcard/a.apk passes, while /sdcard2/a.apk and /sdcard/../a.apk fail. An IOException counts
     * as outside.
     */
    public static boolean isInsideFolder(File file, File folder) {
        try {
            String base = folder.getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns true only when the archive parses, both signature arrays exist, the archive's
     * package name equals this app's, and the signature arrays are equal element by element in the
     * same order; any exception gives false.
     */
    public static boolean isSignedLikeThisApp(Context context, File apk) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo archive = manager.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || installed.signatures == null) {
                return false;
            }
            return context.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 使用帮助
     */
    @OnClick(R.id.use_help)
    public void use_help(View view) {
        startActivity(new Intent().setClass(this, AboutActivity.class));
    }

    /**
     * 用户吐槽
     */
    @OnClick(R.id.tickling)
    public void tickling(View view) {
        setTickling();
    }

    /**
     * Builds the feedback dialog. Its buttons dismiss it through the dialog field, which
     * builder.show() assigns at the end, before any click can happen.
     */
    public void setTickling() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialog_view = View.inflate(this, R.layout.dialog_setup_pwd_main, null);

        final EditText et_info = (EditText) dialog_view.findViewById(R.id.et_edit);

        Button bt_ok = (Button) dialog_view.findViewById(R.id.bt_ok);
        Button bt_cancel = (Button) dialog_view.findViewById(R.id.bt_cancel);

        bt_ok.setOnClickListener(new View.OnClickListener() {
            public String versionCode;

            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is ignored, and the dialog stays open.
                String string = et_info.getText().toString().trim();
                if (!TextUtils.isEmpty(string)) {

                    //初始化吐槽参数
                    UserTicklingBean userTicklingBean = new UserTicklingBean();
                    userTicklingBean.setFB_Content(string);
                    userTicklingBean.setFB_Type("Android");
                    // 获取软件版本号，对应AndroidManifest.xml下android:versionName
                    try {
                        PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0);
                        versionCode = packInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // If the version lookup failed, versionCode is still null and String.valueOf
                    // turns it into the text null.
                    userTicklingBean.setFB_Version(String.valueOf(versionCode));

                    // A logged-in user is sent as usid|username, for example 7|guest; feedback
                    // from a user who is not logged in sends an empty user.
                    if (CacheUtils.getBoolean(SettingActivity.this, "IS_LOGIN", false)) {
                        String username = CacheUtils.getString(SettingActivity.this, "USER_NAME", "");
                        String usid = CacheUtils.getString(SettingActivity.this, "USER_USID", "");
                        userTicklingBean.setFB_User(usid + "|" + username);
                    } else {
                        userTicklingBean.setFB_User("");
                    }

                    //调用Post请求
                    xUtilHttpHelp.registerHttp(SettingActivity.this, userTicklingBean, HMApi.USER_TICKLING, HttpRequest.HttpMethod.POST, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // Both branches show the server's errors.text, and the dialog closes
                            // whether the server accepted or rejected the feedback.
                            LoginSuccess loginSuccess = GsonUtils.json2Bean(responseInfo.result, LoginSuccess.class);
                            if (loginSuccess.success) {
                                ToastUtil.showToast(loginSuccess.errors.text, SettingActivity.this);
                            } else {
                                ToastUtil.showToast(loginSuccess.errors.text, SettingActivity.this);
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // A network failure also closes the dialog, so the typed text is not
                            // kept.
                            ToastUtil.showToast("网络状况不佳，发送回馈失败！", SettingActivity.this);
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        builder.setView(dialog_view);
        dialog = builder.show();

    }


    /**
     * 递归删除文件夹
     */
    public static void RecursionDeleteFile(File file) {
        // Works depth first: the children are deleted before their directory, because File.delete
        // does not remove a non-empty directory. A null listFiles result is treated like an empty
        // directory, and a path that is neither a file nor a directory is left alone.
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File f : childFile) {
                RecursionDeleteFile(f);
            }
            file.delete();
        }

    }

    /**
     * 发音人选项
     *
     * @param view
     */
    @OnClick(R.id.Speech_choose)
    public void Speech_choose(View view) {
        showPresonSelectDialog();

    }


    /**
     * 选择发音人
     */
    private void showPresonSelectDialog() {

        // Preselects the last stored index, or 0 when none was saved.
        selectedNum = CacheUtils.getInt(this, "SpeechVoicersN", 0);

        new AlertDialog.Builder(this)
                .setTitle("发音人选项")
                .setSingleChoiceItems(cloudVoicersEntries, selectedNum,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The value at the chosen index is stored under SpeechVoicers, and
                                // the index is stored under SpeechVoicersN so the dialog can
                                // preselect it next time.
                                voicer = cloudVoicersValue[which];
                                CacheUtils.putString(SettingActivity.this, "SpeechVoicers", voicer);
                                CacheUtils.putInt(SettingActivity.this, "SpeechVoicersN", which);
                                selectedNum = which;
                                dialog.dismiss();
                            }
                        }).show();

    }
}
