/*
 * Runs the main screen: it fetches three counts (items to collect, abnormal items, deliveries) and
 * shows each as a badge, rolls the titles of server notices through a banner, and checks the
 * server for a newer build that it can download, verify and hand to the installer. Every network
 * reply goes to the shared callback hcb, which branches on the tag passed with the request.
 * onResume sends all three requests each time the screen appears, and onPause saves the collect
 * count and stops the notice timer. Two handlers carry work back to the UI thread: mHandler for
 * notice rolling and the exit timeout, and handler for update prompts and download errors.
 */
package com.belvotor.shanpei.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.HomePageNumResponse;
import com.belvotor.shanpei.bean.NoticeResponse;
import com.belvotor.shanpei.bean.UpdateResponse;
import com.belvotor.shanpei.component.LocationService;
import com.belvotor.shanpei.ui.ShopCartDialog;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.MapComponent;
import com.belvotor.shanpei.util.PublicWay;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Message codes for mHandler, not request tags: MSG_ROLL_NOTICE schedules the rolling timer,
     * MSG_CODE_REFRESH shows the next title, and what 0 clears the exit flag. MSG_CODE_REFRESH has
     * the same value as HOME_PAGE_TAG, but the two never meet because tags go only to hcb.
     */
    private static final int MSG_ROLL_NOTICE = 0x1000;
    public static final String CLICKED_ID = "CLICKED_ID";
    public final int MSG_CODE_REFRESH = 0x01;

    /**
     * spToDraw and abnormal are read back from preferences in onResume. spToDraw holds the collect
     * count that onPause stored, and is compared with the fresh count.
     */
    private String spToDraw, abnormal;
    private String todraw;
    /**
     * Set by comparePreNowToDraw and passed to the collect screen. It keeps its previous value
     * (false at start) when no count has been saved yet.
     */
    private boolean todrawsame;
    /**
     * Last abnormal count from a successful home page reply, passed to the exceptional screen;
     * null until that reply arrives.
     */
    private String abnormalCount;

    /**
     * Each request builder replaces this with a new HashMap, so a request already sent keeps its
     * own header map.
     */
    private Map<String, String> map;

    /**
     * Sent with each request and echoed back to hcb, which uses it to tell which reply it has
     * received.
     */
    private static final int HOME_PAGE_TAG = 0x01;
    private static final int UPDATE_TAG = 0x02;
    private static final int NOTICE_TAG = 0x03;

    /**
     * Message codes for the public handler, posted from hcb and from the download thread.
     */
    private static final int UPDATA_CLIENT = 111;// 固定代码
    private static final int GET_UNDATAINFO_ERROR = 222;// 固定代码
    private static final int DOWN_ERROR = 333;// 固定代码
    ProgressDialog pd;// 进度条对话框

    private HomePageNumResponse res;
    private UpdateResponse upres;
    private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {

        @Override
        public void onSuccess(String response, int tag) {
            // Home page reply. A non-empty message is taken as a session problem: the user is sent
            // to login with the login flag set, the stored password is blanked, and this screen
            // finishes.
            if (tag == HOME_PAGE_TAG) {
                Gson gson = new Gson();
                try {
                    res = gson.fromJson(response, HomePageNumResponse.class);
                    if (!TextUtils.isEmpty(res.getMessage())) {
                        ToastUtil.toast(getApplicationContext(), res.getMessage());
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        SPUtil.put(MainActivity.this, "login", true);
                        SPUtil.put(MainActivity.this, "password", "");
                        startActivity(intent);
                        finish();
                        return;
                    }
                } catch (Exception e) {
                    // Gson returns null for an empty body, so the NullPointerException from
                    // res.getMessage() also ends up here and hides the badges through onFailed.
                    LogUtil.i(e.toString());
                    // an unreadable answer counts as a failed request
                    onFailed(response, tag);
                    return;
                }

                if ("true".equals(res.getResult())) {
                    abnormalCount = res.getAbnormal();
                    todraw = res.getStray();
                    // Runs before the badges are updated, so todrawsame reflects this reply when
                    // the collect tile is tapped.
                    comparePreNowToDraw(res);
                    //揽件件数
                    if ("0".equals(res.getStray()) || "".equals(res.getStray())) {
                        findViewById(R.id.tv_main_dailing).setVisibility(View.INVISIBLE);
                    } else {
                        findViewById(R.id.tv_main_dailing).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.tv_main_dailing)).setText(res.getStray());
                    }

                    // 异常件数
                    if ("0".equals(res.getAbnormal()) || "".equals(res.getAbnormal())) {
                        findViewById(R.id.tv_main_yichang).setVisibility(View.INVISIBLE);
                    } else {
                        findViewById(R.id.tv_main_yichang).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.tv_main_yichang)).setText(res.getAbnormal());
                        // The abnormal badge is hidden again when the count equals the one saved
                        // in preferences. For example, with "3" saved, a reply of "3" hides it and
                        // a reply of "4" shows it.
                        if (!TextUtils.isEmpty(abnormal) && abnormal.equals(res.getAbnormal())) {
                            LogUtil.i("abnormal" + abnormal);
                            LogUtil.i(res.getAbnormal());
                            findViewById(R.id.tv_main_yichang).setVisibility(View.INVISIBLE);
                            abnormal = res.getAbnormal();
                        }
                    }

                    // 派送件数
                    if ("0".equals(res.getDelivery()) || "".equals(res.getDelivery())) {
                        findViewById(R.id.tv_main_paisong).setVisibility(View.INVISIBLE);
                    } else {
                        ((TextView) findViewById(R.id.tv_main_paisong)).setText(res.getDelivery());
                        findViewById(R.id.tv_main_paisong).setVisibility(View.VISIBLE);
                    }
                } else {
                    // A failed result without a message only shows the reason. With a message it
                    // goes to login like the success path, but leaves the stored password in
                    // place.
                    if (TextUtils.isEmpty(res.getMessage())) {
                        ToastUtil.toast(MainActivity.this, res.getReason());
                    } else {
                        ToastUtil.toast(MainActivity.this.getApplicationContext(), res.getMessage());
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        SPUtil.put(MainActivity.this, "login", true);
                        startActivity(intent);
                        finish();
                    }
                }
            } else if (tag == UPDATE_TAG) {
                LogUtil.i(response);
                Gson gson = new Gson();
                try {
                    upres = gson.fromJson(response, UpdateResponse.class);
                } catch (Exception e) {
                    // an unreadable answer offers no update
                    LogUtil.i(e.toString());
                    return;
                }
                // revcode is parsed as an int and compared with the installed versionCode. For
                // example, installed 12 and server "13" posts UPDATA_CLIENT, which opens the
                // dialog. A non-numeric revcode throws inside the try and posts
                // GET_UNDATAINFO_ERROR, which handler ignores.
                if (upres != null && !TextUtils.isEmpty(upres.getRevcode())){
                    try {
                        if (!TextUtils.isEmpty(upres.getRevcode())){
                            int netWorkVersionCode = Integer.valueOf(upres.getRevcode());
                            if (getVersionCode() < netWorkVersionCode) {
                                LogUtil.i("版本不一致，需要更新");
                                // 显示提示更新对话框；
                                Message msg = new Message();
                                msg.what = UPDATA_CLIENT;
                                handler.sendMessage(msg);
                            }
                        }
                    } catch (Exception e) {
                        Message msg = new Message();
                        msg.what = GET_UNDATAINFO_ERROR;
                        handler.sendMessage(msg);
                        e.printStackTrace();
                    }
                }
            } else if (tag == NOTICE_TAG) {
                Gson gson = new Gson();
                LogUtil.json(response);
                NoticeResponse noticeResponse = null;
                try {
                    noticeResponse = gson.fromJson(response, NoticeResponse.class);
                } catch (Exception e) {
                    LogUtil.i(e.toString());
                }
                // A body that cannot be parsed, or an empty one, leaves the notice bar exactly as
                // it was.
                if (noticeResponse == null) {
                    return;
                }
                List<NoticeResponse.DataBean> lsData = noticeResponse.getData();
                // A non-empty list replaces the whole notice list and starts rolling. mCounter is
                // not reset, so the next index is the counter taken modulo the new size.
                if (lsData != null && lsData.size() != 0) {
                    mRLNotice.setVisibility(View.VISIBLE);
                    mListOfNoticeTransfer = new LinkedList<>();
                    LogUtil.d("get notice info from server.");
                    for (NoticeResponse.DataBean db : lsData) {
                        NoticeTransfer nt = new NoticeTransfer();
                        nt.setNoticeId(db.getId());
                        nt.setNoticeTitle(db.getTitle());
                        mListOfNoticeTransfer.add(nt);
                        LogUtil.i(db.getTitle());
                    }
                    LogUtil.d("get notice info from server.");
                    Message.obtain(mHandler, MSG_ROLL_NOTICE).sendToTarget();
                } else {
                    mRLNotice.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onWrong(String message, int tag) {

        }

        @Override
        public void onFailed(String message, int tag) {
            // Hides all three badges whatever the tag is, so a failed update or notice request
            // clears the counts too.
            findViewById(R.id.tv_main_yichang).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_main_paisong).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_main_dailing).setVisibility(View.INVISIBLE);
        }
    };
    private AlertDialog dialog;
    private TextView mTVNoticeContent;
    private RelativeLayout mRLNotice;
    /**
     * Counts the titles shown so far; the remainder after dividing by the list size picks the next
     * one. With 3 notices and a counter of 7, index 1 is shown.
     */
    private int mCounter = 0;
    private Timer mTimer;
    /**
     * Period in milliseconds between title changes.
     */
    private int mDelayTime = 3000;
    private List<MainActivity.NoticeTransfer> mListOfNoticeTransfer;
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by onKeyDown 2000 ms after the first back press, so a second press after
                // that only shows the hint again.
                case 0:
                    // 退出确认超时，恢复初始状态
                    isExit = false;
                    break;

                case MSG_CODE_REFRESH:
                    // This only runs after a non-empty notice list has been stored, because
                    // MSG_ROLL_NOTICE is posted only in that case.
                    int index = mCounter % mListOfNoticeTransfer.size();
                    LogUtil.i("index=" + index);
                    NoticeTransfer noticeTransfer = mListOfNoticeTransfer.get(index);
                    String noticeTitle = noticeTransfer.getNoticeTitle();
                    // Remembers the id of the title on screen, so a tap on the banner opens the
                    // list at that notice.
                    mClickedId = noticeTransfer.getNoticeId();
                    mTVNoticeContent.setText(noticeTitle);
                    mCounter++;
                    break;

                case MSG_ROLL_NOTICE:
                    // onPause cancels the timer and sets it to null, so it may need recreating.
                    // The task runs on the Timer's own thread and only posts MSG_CODE_REFRESH,
                    // leaving the view update to this handler. It first fires at once and then
                    // every mDelayTime ms.
                    if (mTimer == null) {
                        mTimer = new Timer();
                    }
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Message msg = mHandler.obtainMessage();
                            msg.what = MSG_CODE_REFRESH;
                            LogUtil.i("发送消息:count=" + mCounter);
                            mHandler.sendMessage(msg);
                        }
                    }, 0, mDelayTime);
                    break;
            }
        }
    };
    /**
     * Id of the notice whose title is showing, sent as the CLICKED_ID extra.
     */
    private String mClickedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //检查权限获取
        if (!MapComponent.checkAMapPermission()) {
            MapComponent.requestNeedPermissions(this);
        }

        startService(new Intent(MainActivity.this, LocationService.class));

        storagePermission();
        PublicWay.activityList.add(this);
        init();
        // Every path that sends the user to LoginActivity sets this flag to true, and reaching
        // this screen sets it back to false.
        SPUtil.put(MainActivity.this, "login", false);
        mTimer = new Timer();
    }

    /**
     * 获得通知
     *
     * @param ruleType 通知类型
     */
    private void getNoticeInfo(String ruleType) {
        LogUtil.i("请求Notice");
        // The Sign header is MD5(MD5(query) + fixed suffix), where query is the same string
        // appended to the URL. An empty ruleType signs and sends "noticeType=". Authorization is
        // token_type, a space, then token, all from preferences.
        String sign = MD5Util.encrypt(MD5Util.encrypt("noticeType=" + ruleType) + "SIGN_SALT_PLACEHOLDER");
        LogUtil.i(sign);
        map = new HashMap<>();
        map.put("Sign", sign);
        map.put("Authorization", SPUtil.getString(MainActivity.this, "token_type") + " " + SPUtil.getString(MainActivity.this, "token"));
        HttpUtil.getInstance().getAndReceive(Constants.Url.GET_NOTICE + "?noticeType=" + ruleType, hcb, NOTICE_TAG, map);
    }

    private void checkForUpdate() {
        // Signs the username query the same way as getNoticeInfo; the reply is handled under
        // UPDATE_TAG.
        String phonenumber = SPUtil.getString(MainActivity.this, "phonenumber");
        String sign = MD5Util.encrypt(MD5Util.encrypt("username=" + phonenumber) + "SIGN_SALT_PLACEHOLDER");
        LogUtil.i(sign);
        map = new HashMap<>();
        map.put("Sign", sign);
        map.put("Authorization", SPUtil.getString(MainActivity.this, "token_type") + " " + SPUtil.getString(MainActivity.this, "token"));
        HttpUtil.getInstance().getAndReceive(Constants.Url.GETNEWVER + "?username=" + phonenumber, hcb, UPDATE_TAG, map);
    }

    /**
     * Returns true at the first network in the CONNECTED state. A missing manager or an empty
     * network list returns false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager mgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr == null) {
            return false;
        }
        NetworkInfo[] info = mgr.getAllNetworkInfo();
        if (info != null && info.length > 0) {
            for (int i = 0; i < info.length; i++) {
                System.out.println(i + "===状态===" + info[i].getState());
                System.out.println(i + "===类型===" + info[i].getTypeName());
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    private void init() {
        findViewById(R.id.main_sacn).setOnClickListener(this);
        findViewById(R.id.main_toDraw).setOnClickListener(this);
        findViewById(R.id.main_exceptional).setOnClickListener(this);
        findViewById(R.id.main_send).setOnClickListener(this);
        findViewById(R.id.main_complete).setOnClickListener(this);
        findViewById(R.id.main_count).setOnClickListener(this);
        findViewById(R.id.main_mine).setOnClickListener(this);
        mRLNotice = (RelativeLayout) findViewById(R.id.rl_notice);
        mRLNotice.setOnClickListener(this);
        mTVNoticeContent = (TextView) findViewById(R.id.tv_notice_content);
        // Read before the first-run dialog; its value is only logged, because every case of the
        // switch below is empty.
        final String status = SPUtil.getString(MainActivity.this, "status");

        // Shown only when "isfirst" is "true", and then set to "false" so later launches skip it.
        if ("true".equals(SPUtil.getString(MainActivity.this, "isfirst"))) {
            final ShopCartDialog dialog = new ShopCartDialog(this);
            dialog.setTitle("恭喜您，你的账号已经注册成功，赶紧开启赚钱模式吧！");
            // With cancel hidden, the dialog offers a single acknowledge button, and both choices
            // dismiss it.
            dialog.findViewById(R.id.shopcart_dialog_cancel).setVisibility(View.GONE);
            ((Button) dialog.findViewById(R.id.shopcart_dialog_confirm)).setText("知道了");
            dialog.setOnChooseListener(new ShopCartDialog.OnChooseListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
            SPUtil.put(MainActivity.this, "isfirst", "false");
        }
        LogUtil.i(status);
        switch (status) {
            case "1":
                break;
            case "2":
                break;
            case "3":
                break;
            case "4":
                break;
        }
    }

    private void initData() {
        // Signs "username=" plus the stored phone number, the same query appended to the URL. The
        // reply fills the badges under HOME_PAGE_TAG.
        String sign = MD5Util.encrypt(MD5Util.encrypt("username=" + SPUtil.getString(MainActivity.this, "phonenumber")) + "SIGN_SALT_PLACEHOLDER");
        LogUtil.i(sign);
        map = new HashMap<>();
        map.put("Sign", sign);
        map.put("Authorization", SPUtil.getString(MainActivity.this, "token_type") + " " + SPUtil.getString(MainActivity.this, "token"));
        HttpUtil.getInstance().getAndReceive(Constants.Url.HOMEPAGENUM + "?username=" + SPUtil.getString(MainActivity.this, "phonenumber"), hcb, HOME_PAGE_TAG, map);
    }

    @Override
    public void onClick(View v) {
        // Each tile opens its own screen. Only the collect tile, the abnormal tile and the notice
        // banner add extras, using values left by the latest replies.
        switch (v.getId()) {
            case R.id.main_sacn:
                Intent it = new Intent(MainActivity.this, ScanActivity.class);
                startActivity(it);
                break;
            case R.id.main_toDraw:
                Intent ittd = new Intent(MainActivity.this, ToDrawActivity.class);
                ittd.putExtra("todrawsame", todrawsame);
                LogUtil.i(todrawsame + "");
                startActivity(ittd);
                break;
            case R.id.main_exceptional:
                Intent itex = new Intent(MainActivity.this, ExceptionalActivity.class);
                itex.putExtra("abnormal", abnormalCount);
                LogUtil.i(abnormalCount);
                startActivity(itex);
                break;
            case R.id.main_send:
                Intent its = new Intent(MainActivity.this, SendActivity.class);
                startActivity(its);
                break;
            case R.id.main_complete:
                Intent itc = new Intent(MainActivity.this, CompleteActivity.class);
                startActivity(itc);
                break;
            case R.id.main_count:
                Intent itco = new Intent(MainActivity.this, CountActivity.class);
                startActivity(itco);
                break;
            case R.id.main_mine:
                Intent itmi = new Intent(MainActivity.this, MineActivity.class);
                startActivity(itmi);
                break;
            case R.id.rl_notice:
                Intent itNoticeList = new Intent(MainActivity.this, NoticeListActivity.class);
                itNoticeList.putExtra(CLICKED_ID, mClickedId);
                startActivity(itNoticeList);
                break;
        }
    }

    private String versionName = "";
    private int versionCode = 0;

    /**
     * Reads the version for a fixed package name into the two fields. On failure they keep "" and
     * 0. The update check reads the version separately through getVersionCode.
     */
    public void getVersionInfo() {
        try {
            // ---get the package info---
            PackageInfo pi = getPackageManager().getPackageInfo(
                    "com.belvotor.shanpei", 0);
            versionCode = pi.versionCode;
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built in a field initializer, so it is bound to the main looper, and messages posted from
     * the download thread are handled on the UI thread.
     */
    public Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATA_CLIENT:
                    showUpdataDialog();// 显示是否更新软件的对话框
                    break;
                case GET_UNDATAINFO_ERROR:
                    break;
                case DOWN_ERROR:
                    Toast.makeText(getApplicationContext(), "下载新版本失败",
                            Toast.LENGTH_SHORT).show();
                    // After a failed download the screen restarts, and onResume then asks about
                    // the update again.
                    reopenMain();
                    break;
            }
        }

        ;
    };

    /**
     * The message text comes from the last update reply in upres. Confirm starts the download.
     * Cancel, when isimposed is "1", restarts this screen, whose onResume repeats the update
     * check, so the prompt comes back.
     */
    private void showUpdataDialog() {
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        builer.setTitle("版本升级");
        builer.setMessage(upres.getRevmessage());
        // 当点确定按钮时从服务器下载新的apk 然后安装
        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                LogUtil.i("下载apk，更新");
                downLoadApk();
            }
        });
        // 当点取消按钮时，强制更新则重新打开主界面，否则关闭对话框
        builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (upres.getIsimposed().equals("1")) {
                    reopenMain();
                } else {
                    dialog.dismiss();
                }
            }
        });
        // Kept in the field so that onStop and onDestroy can dismiss it.
        dialog = builer.create();
        dialog.show();
    }

    /*
     * 从服务器中下载APK
     */
    protected void downLoadApk() {
        // The dialog cannot be dismissed by the user. getFileFromServer sets its maximum and
        // progress, in whole megabytes, from the worker thread.
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    // A null file (storage not mounted) or a package-name or signature mismatch
                    // throws, which leads to DOWN_ERROR. Install is only started after the check
                    // passes.
                    File file = getFileFromServer(upres.getDownloadurl(), pd);
                    sleep(1000);
                    if (file == null || !isSignedLikeThisApp(file)) {
                        throw new SecurityException("APK package or signature does not match");
                    }
                    installApk(file);
                    pd.dismiss(); //结束掉进度条对话框
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = DOWN_ERROR;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 校验下载的APK与当前应用包名和签名一致
     */
    private boolean isSignedLikeThisApp(File file) throws Exception {
        PackageManager pm = getPackageManager();
        // Reads the package name and signing certificates of the downloaded archive. A missing
        // archive, a different package name or no signatures returns false before the installed
        // package is queried.
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
        // Comparing sets ignores certificate order and duplicates: true only when the same
        // certificates appear on both sides.
        return installed.signatures != null
                && new HashSet<>(Arrays.asList(installed.signatures)).equals(new HashSet<>(Arrays.asList(archive.signatures)));
    }

    /**
     * 申请权限
     */
    public void storagePermission() {
        // On API 23 and above, if either storage permission is missing, both are requested
        // together with request code 1000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        // 定位权限授予后再启动定位服务（onCreate 启动它时还没有权限）
        if (requestCode == MapComponent.TAG_LOCATION && MapComponent.checkAMapPermission()) {
            startService(new Intent(MainActivity.this, LocationService.class));
        }
        // This storage check runs for every request code, and the result of the second call is not
        // used.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * 重新打开主界面
     */
    private void reopenMain() {
        // Starts a fresh instance of this screen and finishes the current one, so the full
        // onCreate and onResume sequence runs again.
        startActivity(new Intent(MainActivity.this, MainActivity.class));
        finish();
    }

    /**
     * 创建文件
     */
    public static File getFileFromServer(String path, ProgressDialog pd)
            throws Exception {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // Only runs when external storage is mounted; otherwise it returns null. The download
            // always goes to the same file name in the storage root, replacing any earlier file.
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            //获取到文件的大小
            pd.setMax(conn.getContentLength() / 1024 / 1024); //以M为单位，1M=1024*1024字节
            InputStream is = conn.getInputStream();
            //目标文件 存储的路径
            File file = new File(Environment.getExternalStorageDirectory(),
                    "updata.apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            try {
                //写入到SD卡中
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    // Progress also counts in whole megabytes, so it only moves after each full 1
                    // MB received.
                    pd.setProgress(total / 1024 / 1024); //已经保存的M
                }
            } finally {
                // Closing in finally releases the file and the streams even when a read throws
                // partway through.
                fos.close();
                bis.close();
                is.close();
            }
            return file;
        } else {
            return null;
        }
    }

    /**
     * 安装应用程序
     */
    protected void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //执行动作
        //执行的数据类型 隐式的意图
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            intent.setAction(Intent.ACTION_VIEW);
            // The authority string must match the provider declared in the manifest, or
            // getUriForFile throws.
            Uri apkUri = FileProvider.getUriForFile(MainActivity.this, "com.belvotor.shanpei.fileprovider", new File(String.valueOf(file)));//在AndroidManifest中的android:authorities值
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    private int getVersionCode() throws Exception {
        PackageManager manager = getPackageManager();
        PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
        LogUtil.i(info.versionCode);
        return info.versionCode;
    }

    /**
     * 比较今日待揽和之前是否有新件
     *
     * @param res response
     */
    private void comparePreNowToDraw(HomePageNumResponse res) {
        // With no saved count, todrawsame is left unchanged. With "5" saved, a reply of "5" sets
        // it to true and a reply of "6" sets it to false.
        if (spToDraw == null) {
            return;
        } else {
            if (spToDraw.equals(res.getStray())) {
                todrawsame = true;
            } else {
                todrawsame = false;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The three requests go out before the saved counts are read below; their replies use
        // whatever spToDraw and abnormal hold when they arrive.
        checkForUpdate();
        // 请求首页数据
        initData();
        // onPause sets the timer to null, so it is recreated here. Rolling only starts again when
        // the notice reply posts MSG_ROLL_NOTICE.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        getNoticeInfo("");
        spToDraw = SPUtil.getString(MainActivity.this, "sptodraw");
        abnormal = SPUtil.getString(MainActivity.this, "abnormal");

        // Without a connected network the login screen is opened, but this activity is not
        // finished.
        if (!isNetworkAvailable()) {
            SPUtil.put(this, "login", true);
            startActivity(new Intent(this, LoginActivity.class));
            ToastUtil.toast(this, "没有可用网络！");
        }
    }

    private boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press sets isExit and schedules its reset in 2000 ms. A second press
        // inside that window finishes the activity, clears login_success and ends the process. The
        // method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true;
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessageDelayed(0, 2000);
            } else {
                finish();
                SPUtil.put(MainActivity.this, "login_success", false);
                System.exit(0);
            }
        }
        return false;

    }

    @Override
    protected void onStop() {
        // Dismissing here means no dialog stays attached to the window after the activity is
        // stopped.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Resets the rolling position, so a recreated screen starts from the first notice.
        mCounter = 0;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the collect count last shown; the next onResume reads it back as spToDraw for the
        // new-items comparison.
        if (res != null) {
            SPUtil.put(MainActivity.this, "sptodraw", res.getStray());
        }
        // Cancelling stops every task scheduled on this timer, and setting it to null makes
        // onResume and MSG_ROLL_NOTICE build a new one.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * An id and title pair that the banner rolls through; the id goes to the notice list when the
     * banner is tapped.
     */
    private class NoticeTransfer {
        String noticeId;
        String noticeTitle;

        public String getNoticeTitle() {
            return noticeTitle;
        }

        public void setNoticeTitle(String noticeTitle) {
            this.noticeTitle = noticeTitle;
        }

        public String getNoticeId() {
            return noticeId;
        }

        public void setNoticeId(String noticeId) {
            this.noticeId = noticeId;
        }
    }
}
