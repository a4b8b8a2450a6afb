/*
 * Shows an order passed in through the launching intent and submits its sign-off, optionally with
 * a photo. onCreate fills the views and asks the server for an upload token. A photo picked
 * through showPop comes back in onActivityResult, which requests storage credentials in
 * getAliyunId. When hcb receives them it starts doSendMsg on a worker thread, which uploads the
 * image and sets uploadUrl. mHandler then runs on the main thread and completes any sign-off that
 * btn_commit parked in waitingSign while the upload was running. Every network response arrives in
 * the single callback hcb, which dispatches on the tag constants.
 */
package com.belvotor.shanpei.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.AliYunBean;
import com.belvotor.shanpei.bean.NewSignOrderResponse;
import com.belvotor.shanpei.bean.PayTypeResponse;
import com.belvotor.shanpei.bean.SendResponse;
import com.belvotor.shanpei.util.BitmapUtil;
import com.belvotor.shanpei.util.BitmapUtils;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.belvotor.shanpei.util.UploadHelper;
import com.belvotor.shanpei.util.UploadUtil;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses doSign, signman, isself, PAY_TYPE_TAG and mPayTypeResponse without declaring them, so they
 * come from SignRootActivity. One onClick handles every view click on the screen.
 */
public class SignActivity extends SignRootActivity implements View.OnClickListener {
    // 请求签名用的密钥
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /**
     * Static, so all instances share these three order values and the latest initData call
     * overwrites them. They feed the display, the saved file name, the upload headers and the
     * sign-off bean.
     */
    private static String billcode;
    private static String price;
    private static String billid;
    private Button bt_sign;
    private Button bt_sign_self;
    private EditText edit_daiqian;
    private CheckBox checkbox_to_draw;
    private LinearLayout ll_box_recovery;
    /**
     * These tags label requests sent through HttpUtil and come back as the tag argument of hcb.
     * CAMERA_TAG is instead the permission request code matched in onRequestPermissionsResult.
     */
    private static final int SIGN_NEW_TAG = 3;//签收
    private static final int CAMERA_TAG = 4;//权限
    private static final int QI_LIU_TOKEN_TAG = 5;//七牛token
    private static final int ALI_PIC = 6;//阿里云上传图片

    private ImageView image_close;
    /**
     * Trimmed text of edit_daiqian, read at commit time and copied into signman.
     */
    private String proxySigner;
    private String realPathFromURI;
    private Context context = null;
    /**
     * Intent extra "qianshou". When it is 1, a successful sign-off opens SendActivity before
     * finishing; otherwise the screen just finishes.
     */
    private int qianshou;
    /**
     * Compared with Location.BOTTOM.ordinal(), which is 0, so the default value makes
     * initPopupWindow build the full-width bottom variant.
     */
    private int from = 0;
    private PopupWindow popupWindow;
    /**
     * Created once when the class loads and shared by every multipart body built in uploadForm,
     * both as the part separator and in the Content-Type header.
     */
    public static String BOUNDARY = UUID.randomUUID().toString();  //边界标识 随机生成
    private static final int REQUEST_CODE_PICK_IMAGE = 1;
    private static final int REQUEST_CODE_CAPTURE_CAMERA = 2;
    /**
     * Scaled bitmap saved by saveBitmapFile from the system picker or camera result. When set,
     * btn_commit also sends it through upLoadPhoto.
     */
    private File file = null;
    private PopupWindow pop;
    private ImageView iv_photo;
    private ImageView iv_del;
    private Button btn_commit;
    /**
     * 1 means proxy signing, which requires a signer name at commit; 2 means self signing. The two
     * mode buttons keep it in step with isSelf.
     */
    private int index = 2;
    /**
     * "1" when the box recovery checkbox is ticked, "2" when not; the default "2" matches the
     * unticked box.
     */
    private String boxTypeStatus = "2";
    private String isSelf = "true";
    /**
     * Each signed GET replaces this with a fresh map, so headers from one request are not carried
     * into the next.
     */
    private HashMap<String, String> map = new HashMap<>();
    /**
     * Upload token from the QI_LIU_TOKEN_TAG response. It stays null until that response arrives,
     * and upLoadPhoto passes whatever it holds.
     */
    private String token;
    /**
     * Images returned by PictureSelector. A non-null list together with a null uploadUrl means an
     * upload is still pending, which is how btn_commit decides to wait.
     */
    List<LocalMedia> list;
    /**
     * Set by doSendMsg on the worker thread and reset to null for each new pick. mHandler reads it
     * to tell whether the upload produced a URL.
     */
    private String uploadUrl;
    private SendResponse.DataBean waitingSign;// 照片传完前提交的签收，传完后（mHandler）再签

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initData, because initData looks up every view by id in this layout.
        setContentView(R.layout.activity_sign);

        initData();
        //动态权限
        cameraPermission();
    }

    private void initData() {
        //接受传过来的订单信息
        Intent intent = getIntent();
        billcode = intent.getStringExtra("billcode");
        price = intent.getStringExtra("price");
        String address = intent.getStringExtra("address");
        billid = intent.getStringExtra("billid");
        qianshou = intent.getIntExtra("qianshou", 0);
        TextView order_number = (TextView) findViewById(R.id.order_number);
        order_number.setText(billcode);
        // The payment row is hidden when price is missing, "0" or "0.0". Any other string is shown
        // with 元 appended, so "12.5" becomes "12.5元".
        if (TextUtils.isEmpty(price) || "0.0".equals(price) || "0".equals(price)) {
            findViewById(R.id.payment_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.payment_layout).setVisibility(View.VISIBLE);
            TextView order_price = (TextView) findViewById(R.id.order_price);
            order_price.setText(price + "元");
        }

        String boxType = intent.getStringExtra("boxType");

        // The box row appears only when the "boxType" extra is non-empty, and then shows it
        // verbatim.
        if (!TextUtils.isEmpty(boxType)) {
            findViewById(R.id.ll_box).setVisibility(View.VISIBLE);
            TextView tv_box_type = (TextView) findViewById(R.id.tv_box_type);
            tv_box_type.setText(boxType);
        } else {
            findViewById(R.id.ll_box).setVisibility(View.GONE);
        }

        TextView order_address = (TextView) findViewById(R.id.order_address);
        order_address.setText(address);

        bt_sign = (Button) findViewById(R.id.bt_sign);
        bt_sign.setOnClickListener(this);
        bt_sign_self = (Button) findViewById(R.id.bt_sign_self);
        bt_sign_self.setOnClickListener(this);

        checkbox_to_draw = (CheckBox) findViewById(R.id.checkbox_to_draw);
        ll_box_recovery = (LinearLayout) findViewById(R.id.ll_box_recovery);
        ll_box_recovery.setOnClickListener(this);
        edit_daiqian = (EditText) findViewById(R.id.edit_daiqian);
        image_close = (ImageView) findViewById(R.id.image_close);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        edit_daiqian.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        image_close.setOnClickListener(this);
        iv_photo.setOnClickListener(this);
        iv_del.setOnClickListener(this);
        // One nonce feeds both the URL and the signed string, so they always agree. With nonce
        // "123" the URL ends in "?_t=123", and Sign is encrypt(encrypt("_t=123") + SIGN_KEY).
        String nonce = String.valueOf(System.currentTimeMillis());
        String requestUrl = Constants.Url.QI_NIU_TOKEN + "?_t=" + nonce;
        String encryptPaystring = "_t=" + nonce;
        encryptPaystring = MD5Util.encrypt(encryptPaystring);
        encryptPaystring = encryptPaystring + SIGN_KEY;
        String sign = MD5Util.encrypt(encryptPaystring);
        map = new HashMap<>();
        map.put("Sign", sign);
        // Token type and token from SPUtil, joined by one space: stored values "X" and "abc" give
        // "X abc".
        map.put("Authorization", SPUtil.getString(SignActivity.this, "token_type") + " " + SPUtil.getString(SignActivity.this, "token"));
        // The response comes back to hcb under QI_LIU_TOKEN_TAG, which fills token.
        HttpUtil.getInstance().getAndReceive(requestUrl, hcb, QI_LIU_TOKEN_TAG, map);
    }

    /**
     * 相机访问权限
     */
    private void cameraPermission() {
        // Asks only when the permission is not yet granted; the answer returns to
        // onRequestPermissionsResult under CAMERA_TAG.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_TAG);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_TAG:
                // An empty grantResults, as when the request is interrupted, is ignored. A denial
                // only shows a toast and disables nothing.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    //权限请求失败
                    ToastUtil.toast(SignActivity.this, "无权限");
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switches to proxy signing: highlights this button, shows the signer field and sets
            // index to 1, so commit demands a name.
            case R.id.bt_sign:
                bt_sign.setBackground(getResources().getDrawable(R.drawable.btn_pressed));
                bt_sign.setTextColor(Color.rgb(255, 255, 255));
                bt_sign_self.setBackground(getResources().getDrawable(R.drawable.btn_default));
                bt_sign_self.setTextColor(Color.rgb(0, 0, 0));
                edit_daiqian.setVisibility(View.VISIBLE);
                isSelf = "false";
                index = 1;
                break;
            // Switches back to self signing. The signer field is hidden, but its text is still
            // read at commit and copied into signman.
            case R.id.bt_sign_self:
                bt_sign.setBackground(getResources().getDrawable(R.drawable.btn_default));
                bt_sign_self.setBackground(getResources().getDrawable(R.drawable.btn_pressed));
                bt_sign_self.setTextColor(Color.rgb(255, 255, 255));
                bt_sign.setTextColor(Color.rgb(0, 0, 0));
                edit_daiqian.setVisibility(View.GONE);
                isSelf = "true";
                index = 2;
                break;
            case R.id.btn_commit:
                proxySigner = edit_daiqian.getText().toString().trim();
                // Only proxy mode rejects an empty signer name; in self mode an empty name passes
                // through.
                if (index == 1) {
                    boolean empty = TextUtils.isEmpty(proxySigner);
                    if (empty) {
                        ToastUtil.toast(SignActivity.this, "请填写代签人");
                        return;
                    }
                }
                signman = proxySigner;
                // isself becomes "1" for self signing and "0" for proxy signing.
                isself = "true".equals(isSelf) ? "1" : "0";
                SendResponse.DataBean dataBean = new SendResponse.DataBean();
                dataBean.setBillcode(billcode);
                dataBean.setPayment(price);
                dataBean.setBillid(billid);
                dataBean.setBoxTypeStatus(boxTypeStatus);
                // The system-picker or camera file goes to upLoadPhoto, whose outcome is only
                // logged or toasted. The sign-off below does not wait for it.
                if (file != null) {
                    upLoadPhoto(file);
                    String fileName = file.getName();
                    LogUtil.d("fileName=" + fileName);
                }
                // A PictureSelector pick that has not yet produced uploadUrl parks the bean in
                // waitingSign and returns; mHandler finishes the sign-off when the upload reports
                // back. With no pick, or once uploadUrl is set, the sign-off goes out at once.
                if (list != null && uploadUrl == null) {
                    waitingSign = dataBean;
                    return;
                }
                // uploadUrl is null here when no PictureSelector photo was picked, so the bean
                // then carries a null image.
                dataBean.setImg(uploadUrl);
                doSign(dataBean);
                break;
            case R.id.image_close:
                finish();
                break;
            case R.id.iv_photo:
                showPop();
                break;
            case R.id.iv_del:
                // Only the preview and the delete icon change here; file, list and uploadUrl keep
                // their values.
                iv_photo.setImageResource(R.drawable.icon_add);
                iv_del.setVisibility(View.INVISIBLE);
                break;
            case R.id.ll_box_recovery:
                // A click anywhere on the row toggles the checkbox and boxTypeStatus together, so
                // the two always agree.
                boolean checked = checkbox_to_draw.isChecked();
                if (checked) {
                    checkbox_to_draw.setChecked(false);
                    boxTypeStatus = "2";
                } else {
                    checkbox_to_draw.setChecked(true);
                    boxTypeStatus = "1";
                }
                break;
        }
    }

    /**
     * BOTTOM is the only constant; its ordinal, 0, is what from is compared against.
     */
    public enum Location {
        BOTTOM
    }


    /**
     * Builds a camera/album chooser from R.layout.pop. With from at 0 it is full-width, fades in
     * and is shown at the bottom. Any other value gives a wrap-width, full-height window that this
     * method never shows. Each button dismisses the window after starting its action.
     */
    protected void initPopupWindow() {
        View popupWindow_view = getLayoutInflater().inflate(R.layout.pop, null);
        if (Location.BOTTOM.ordinal() == from) {
            popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        } else {
            popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        if (Location.BOTTOM.ordinal() == from) {
            // 设置动画
            popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
        }
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        popupWindow.setBackgroundDrawable(dw);
        if (Location.BOTTOM.ordinal() == from) {
            // 底部弹出
            popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_sign, null), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        // Dims the screen to half opacity; popupDismissListener restores it when the window
        // closes.
        backgroundAlpha(0.5f);
        popupWindow.setOnDismissListener(new popupDismissListener());
        Button pop_carema = (Button) popupWindow_view.findViewById(R.id.pop_carema);
        Button pop_photo = (Button) popupWindow_view.findViewById(R.id.pop_photo);
        Button pop_cancel = (Button) popupWindow_view.findViewById(R.id.pop_cancel);
        pop_carema.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getImageFromCamera();
                popupWindow.dismiss();
            }
        });
        pop_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getImageFromAlbum();
                popupWindow.dismiss();
            }
        });

        pop_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 调用相册
     */

    protected void getImageFromAlbum() {

        // Opens the system image picker; the result returns to onActivityResult under
        // REQUEST_CODE_PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * 拍照的结果和相册的结果处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the PictureSelector result (request code 188, matching forResult(188) in showPop)
        // is gated on RESULT_OK. The two request codes below are handled whatever the result code,
        // and stop only when data or its extras are null.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    list = PictureSelector.obtainMultipleResult(data);
                    // Clearing uploadUrl marks this pick as pending, so a commit before doSendMsg
                    // finishes waits in waitingSign.
                    uploadUrl = null;
                    Glide.with(this).load(list.get(0).getPath()).into(iv_photo);
                    // Starts the credential request; the actual upload follows in hcb under
                    // ALI_PIC.
                    getAliyunId();
                    break;
            }
        }
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (data == null) {
                return;
            }

            list = PictureSelector.obtainMultipleResult(data);


            Uri uri = data.getData();
            LogUtil.i(uri + "");
            iv_photo.setImageURI(uri);
            iv_del.setVisibility(View.VISIBLE);
            try {
                // Decodes the full image, shrinks it with BitmapUtil.compressScale and saves it,
                // so file holds what btn_commit uploads.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                Bitmap bitmap1 = BitmapUtil.compressScale(bitmap);
                file = saveBitmapFile(bitmap1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_CAPTURE_CAMERA) {
            // 如果是直接从相机获取
            if (data == null) {
                return;
            }
            try {
                list = PictureSelector.obtainMultipleResult(data);
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // The capture intent is sent without an output URI, so the image arrives only as
                // the "data" bitmap in the extras; that bitmap is scaled and saved.
                Bitmap bitmap = (Bitmap) bundle.get("data");
                Bitmap bitmap1 = BitmapUtil.compressScale(bitmap);
                file = saveBitmapFile(bitmap1);
                file.getName();

                iv_photo.setImageBitmap(bitmap);
                iv_del.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                // Any failure here is only logged, leaving file and the preview as they were
                // before this result.
                LogUtil.i(e.getMessage());
            }
        }
    }

    // 保存bitmap为文件
    public File saveBitmapFile(Bitmap bitmap) {
        Random random = new Random();
        //指定我们想要存储文件的地址
        File file = new File(Environment.getExternalStorageDirectory().getPath(), billcode + String.valueOf(random.nextInt(999)) + ".jpg");
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            //将照片转换成Bitmap的流的形式
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            //压缩完成后刷新并关闭流
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The File is returned even when writing failed, because the IOException is only printed.
        return file;
    }


    /**
     * 自定义消息头上传图片
     */

    public int uploadForm(File file, String RequestURL) throws IOException {
        // 文件消息的开始要有头,文件消息的结尾要有尾
        String fileMsgTitle = file.getName();
        StringBuilder fileSb = new StringBuilder();
        fileSb.append("--" + BOUNDARY + "\r\n");
        // Both the part name and the filename are the file's own name.
        fileSb.append("Content-Disposition: form-data; name=\"" + fileMsgTitle + "\"; filename=\"" + fileMsgTitle + "\"\r\n");
        fileSb.append("Content-Type: image/jpeg\r\n");
        fileSb.append("\r\n");// 内容之前需要空的行
        // 将文件消息的头和尾转为bytes
        byte[] fileTitleBytes = fileSb.toString().getBytes("UTF-8");
        byte[] endBytes = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");

        System.out.println(fileSb.toString());


        // 建立连接,并写入数据
        URL url = new URL(RequestURL);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY); // http req header
        // Must equal the bytes written below: header, file content, then a 44-byte trailer
        // (36-character UUID plus 8 fixed characters). A 150-byte header and a 20000-byte file
        // give 150 + 20000 + 44 = 20194.
        conn.setRequestProperty(
                "Content-Length",
                String.valueOf(fileTitleBytes.length + file.length()
                        + endBytes.length));

        conn.setRequestProperty("username", SPUtil.getString(SignActivity.this, "phonenumber"));
        conn.setRequestProperty("billcode", billcode);
        conn.setRequestProperty("billid", billid);

        // Signed string built from the same three values sent as headers; billcode "A1", billid
        // "7" and username "p" give "billcode=A1&billid=7&username=p".
        String sign = "billcode=" + billcode + "&" + "billid=" + billid + "&" + "username=" + SPUtil.getString(SignActivity.this, "phonenumber");
        String encryptPaystring = MD5Util.encrypt(sign);

        encryptPaystring = encryptPaystring + SIGN_KEY;
        String sign_de = MD5Util.encrypt(encryptPaystring);
        LogUtil.i(sign);
        LogUtil.i(sign_de);
        conn.setRequestProperty("Sign", sign_de);
        conn.setRequestProperty("Authorization", SPUtil.getString(SignActivity.this, "token_type") + " " + SPUtil.getString(SignActivity.this, "token"));


        // Enables the request body before getOutputStream is called.
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        InputStream in = new FileInputStream(file);
        out.write(fileTitleBytes);
        int bytes = 0;
        byte[] bufferOut = new byte[1024];
        // Copies the file in 1024-byte chunks, between the part header and the closing boundary.
        while ((bytes = in.read(bufferOut)) != -1) {
            out.write(bufferOut, 0, bytes);
        }
        out.write(endBytes);
        in.close();
        out.close();


        // Only status 200 counts as success and returns 1; that body is read and logged, then
        // discarded. Any other status returns 0, and I/O errors propagate to the caller.
        if (conn.getResponseCode() == 200) {
            changeInputStream(conn.getInputStream());
            return 1;
        }


        return 0;
    }

    /**
     * Reads the whole stream into memory and decodes it with the platform default charset. Returns
     * null for a null stream or a read error, and logs the result either way.
     */
    private static String changeInputStream(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        String result = null;
        if (inputStream != null) {
            try {
                int len = 0;
                while ((len = inputStream.read(data)) != -1) {
                    outputStream.write(data, 0, len);
                }
                result = new String(outputStream.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtil.i(result);
        return result;
    }

    /**
     * Encodes the bitmap as PNG into a byte array held in memory.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 调用照相机
     */

    protected void getImageFromCamera() {
        String state = Environment.getExternalStorageState();
        // Starts the camera only when external storage is mounted; otherwise it shows a toast
        // asking for an SD card.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMERA);
        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Undoes backgroundAlpha(0.5f) when the window from initPopupWindow closes.
     */
    class popupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Applies to the whole activity window, from 0 (transparent) to 1 (opaque).
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);

    }

    /**
     * 上传图片
     */
    private void upLoadPhoto(File file) {
        // Uploads through the Qiniu UploadManager, with the file name as key and the token from
        // initData, which is null if that response has not arrived. The outcome is only logged or
        // toasted; it never sets uploadUrl or affects the sign-off.
        UploadUtil.getUploadManager().put(file.getAbsolutePath(), file.getName(), token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.statusCode == 200) {
                    try {
                        LogUtil.d("icon value=" + res.getString("key"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.toast(SignActivity.this, "上传失败");
                }
            }
        }, null);
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there even when
     * doSendMsg posts from a worker thread. It ignores msg.what and is reached both after an
     * upload attempt and when the ALI_PIC request fails.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (uploadUrl == null) {
                // Clearing list stops a later btn_commit from waiting on a photo that will never
                // arrive.
                list = null;// 上传失败，签收不带照片
            }
            if (waitingSign != null) {
                waitingSign.setImg(uploadUrl);
                doSign(waitingSign);
                // Cleared after use, so a second message cannot sign the same order again.
                waitingSign = null;
            }
        }
    };


    /**
     * Single callback for every request from this screen, dispatched on the tag each request was
     * sent with.
     */
    private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {
        @Override
        public void onSuccess(String response, int tag) {
            LogUtil.d("SignActivity:tag=" + tag);
            if(tag == ALI_PIC) {
                Gson gson = new Gson();
                AliYunBean aliYunBean = gson.fromJson(response, AliYunBean.class);
                // The credentials are written to SPUtil before the worker thread starts.
                SPUtil.put(SignActivity.this, "SecurityToken", aliYunBean.getSecurityToken());
                SPUtil.put(SignActivity.this, "AccessKeyId", aliYunBean.getAccessKeyId());
                SPUtil.put(SignActivity.this, "AccessKeySecret", aliYunBean.getAccessKeySecret());
                // doSendMsg blocks until uploadPortrait returns the URL, so it runs off the main
                // thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        doSendMsg();
                    }
                }.start();
            }
            if (tag == SIGN_NEW_TAG) {//签收
                LogUtil.i(response);
                Gson gson = new Gson();
                NewSignOrderResponse newSignOrderResponse = gson.fromJson(response, NewSignOrderResponse.class);
                // Any non-empty message ends the session: it is shown, "login" is set true, the
                // stored password is cleared and LoginActivity replaces this screen.
                if (!TextUtils.isEmpty(newSignOrderResponse.getMessage())) {
                    ToastUtil.toast(getApplicationContext(), newSignOrderResponse.getMessage());
                    Intent intent = new Intent(SignActivity.this, LoginActivity.class);
                    SPUtil.put(SignActivity.this, "login", true);
                    SPUtil.put(SignActivity.this, "password", "");
                    startActivity(intent);
                    finish();
                } else {
                    // Success is exactly the string "true"; where the screen goes next depends on
                    // qianshou.
                    if (newSignOrderResponse.getResult().equals("true")) {
                        ToastUtil.toast(SignActivity.this, "签收成功");
                        if (qianshou == 1) {
                            Intent intent = new Intent(SignActivity.this, SendActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            finish();
                        }
                    } else {
                        // A failure shows its reason; when the reason is empty nothing is shown
                        // and the screen stays open.
                        if (!TextUtils.isEmpty(newSignOrderResponse.getReason())) {
                            LogUtil.d("toast="+newSignOrderResponse.getReason());
                            ToastUtil.toast(SignActivity.this, newSignOrderResponse.getReason());
                        }
                    }
                }
            } else if (tag == QI_LIU_TOKEN_TAG) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString yields an empty string when the key is absent, so token is never
                    // null after this line.
                    token = jsonObject.optString("token");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else if (tag == PAY_TYPE_TAG) {
            LogUtil.d("payType="+response);
            PayTypeResponse payType = new Gson().fromJson(response,PayTypeResponse.class);
            if (payType==null){
                return;
            }
            if ("true".equals(payType.getResult())){
                mPayTypeResponse = payType;
            }else{
                ToastUtil.toast(SignActivity.this,payType.getReason());
            }
        }
        }

        @Override
        public void onFailed(String meg, int tag) {
            // mHandler then finds uploadUrl still null from the new pick, drops the photo and
            // signs any waiting order without it.
            if (tag == ALI_PIC) {
                mHandler.sendEmptyMessage(1);// 取不到上传凭证，照片传不上
            }
            ToastUtil.showLongToastCenter(meg);
        }

        @Override
        public void onWrong(String meg, int tag) {
            // Errors under any tag only show a long centred toast.
            ToastUtil.showLongToastCenter(meg);
        }
    };

    @Override
    protected HttpUtil.HttpCallback getCallback() {
        // Gives SignRootActivity the same callback, so responses routed through getCallback reach
        // this tag switch.
        return hcb;
    }

    /**
     * 弹窗选择拍照或者从相册中选择
     */
    private void showPop() {
        // Bottom sheet offering album, camera or cancel; it dims the window to 0.5 until
        // dismissed.
        View view = View.inflate(this, R.layout.layout_bottom_dialog, null);

        TextView tv_album = (TextView) view.findViewById(R.id.tv_album);
        TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(0)); // 响应返回键必须的语句。

        // Outside touches and focus let a tap outside the sheet or the back key close it, which
        // also restores the window opacity.
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = 0.5f;
        this.getWindow().setAttributes(lp);

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        pop.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Album and camera both allow one image and return to onActivityResult with 188;
                // the camera also compresses it. Cancel has no case and goes straight to
                // closePopupWindow.
                switch (v.getId()) {
                    case R.id.tv_album:
                        PictureSelector.create(SignActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(1)
                                .minSelectNum(1)// 最小选择数量
                                .imageSpanCount(4)// 每行显示个数
                                .selectionMode(PictureConfig.MULTIPLE)
                                .forResult(188);

                        break;
                    case R.id.tv_camera:
                        PictureSelector.create(SignActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                        .compress(true)

                                .forResult(188);
                        break;
                }
                closePopupWindow();
            }
        };

        tv_album.setOnClickListener(listener);
        tv_camera.setOnClickListener(listener);
        tv_cancel.setOnClickListener(listener);
    }

    /**
     * @description: 关闭popupWindow
     */
    public void closePopupWindow() {
        // Nulling pop after dismiss makes later calls do nothing until showPop builds a new
        // window.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    /**
     * Runs on the worker thread started by hcb. It compresses the first picked image with
     * BitmapUtils.compressImageUpload, stores the URL from uploadPortrait in uploadUrl, then posts
     * what=1 to mHandler. mHandler treats a null URL as a failed upload.
     */
    private void doSendMsg() {
        Message msg = Message.obtain();
        msg.what = 1;
        new UploadHelper(this);
        uploadUrl = UploadHelper.uploadPortrait(BitmapUtils.compressImageUpload(list.get(0).getPath()));
        mHandler.sendMessage(msg);
    }

    /**
     * Uses the same Sign scheme as initData with a fresh nonce; the response reaches hcb under
     * ALI_PIC.
     */
    private void getAliyunId() {
        String nonce = String.valueOf(System.currentTimeMillis());
        String requestUrl = Constants.Url.ALI_PIC + "?_t=" + nonce;
        String encryptPaystring = "_t=" + nonce;
        encryptPaystring = MD5Util.encrypt(encryptPaystring);
        encryptPaystring = encryptPaystring + SIGN_KEY;
        String sign = MD5Util.encrypt(encryptPaystring);
        map = new HashMap<>();
        map.put("Sign", sign);
        map.put("Authorization", SPUtil.getString(this, "token_type") + " " + SPUtil.getString(this, "token"));
        HttpUtil.getInstance().getAndReceive(requestUrl, hcb, ALI_PIC, map);
    }

}
