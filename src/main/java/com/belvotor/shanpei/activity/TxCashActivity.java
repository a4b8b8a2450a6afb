/*
 * Shows the whole withdrawable amount passed in by the caller, fetches the user's default payout
 * account on open, and lets the user pick another account in MyCardActivity before submitting a
 * withdrawal. The account lookup (GET) and the withdrawal (POST) both go through HttpUtil to the
 * single callback hcb, which tells the replies apart by DEF_TAG and TX_TAG. The fields card and id
 * are shared: the default-account reply or the account picker fills them, the save click refuses
 * to submit until card is set, and id is sent as "cid". A successful withdrawal opens
 * TxSuccessActivity and closes this screen.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.DefaultResponse;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TxCashActivity extends Activity implements View.OnClickListener{

    /**
     * Tags passed with each request and echoed back to hcb, so one callback can route both the
     * default-account reply and the withdrawal reply.
     */
    private static final int DEF_TAG = 1;
    private static final int TX_TAG = 2;
    /**
     * The withdrawable amount string from the "able" intent extra; it is only displayed, never
     * edited here, so the whole amount is what gets withdrawn.
     */
    private String able;
    private TextView etAble;
    private LinearLayout llAddCard;
    private Button bt_save;
    private TextView text1;
    private TextView text2;
    private EditText explain;
    private ImageView image;
    private String type;
    /**
     * Payout account details, set either from the default-account reply or from the account picked
     * in MyCardActivity; a non-empty card is what allows a withdrawal.
     */
    private String card;
    private String bank;
    private String id;
    private DefaultResponse res;
    private DefaultResponse.DataBean data;
    /**
     * map holds the request headers and is rebuilt for each call; map2 is the withdrawal form
     * body.
     */
    private HashMap<String, String>  map;
    private HashMap<String, String> map2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tx_cash);
        // initView must run first, because it reads able and binds the views that the
        // default-account reply later fills.
        initView();
        initData();
        //点击返回键
        findViewById(R.id.toDraw_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //获取默认账户的请求
    private void initData() {
        defaultUser();
    }


    /**
     * The Sign header is an MD5 of "username=<phone>", hashed again with a fixed key string
     * appended. Authorization joins the stored token type and token with a space, and the reply
     * arrives in hcb under DEF_TAG.
     */
    private void defaultUser() {
        String phone = SPUtil.getString(this, "phonenumber");
        String str = MD5Util.encrypt("username="+phone);
        String encrypt = MD5Util.encrypt(str + "YOUR_SIGN_KEY");
        LogUtil.i(encrypt);
        map = new HashMap<>();
        map.put("Sign",encrypt);
        map.put("Authorization",SPUtil.getString(this,"token_type")+" "+SPUtil.getString(this,"token"));
        HttpUtil.getInstance().getAndReceive(Constants.Url.DEF+"?username="+phone,hcb,DEF_TAG,map);
    }

    private void initView() {

        // If the extra is missing, able is null and the save click stops at its empty check.
        able = getIntent().getStringExtra("able");
        etAble = (TextView) findViewById(R.id.et_able);
        llAddCard = (LinearLayout) findViewById(R.id.ll_add_card);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        explain = (EditText) findViewById(R.id.explain);
        image = (ImageView) findViewById(R.id.image);
        bt_save = (Button) findViewById(R.id.bt_save);
        etAble.setText(able);
        etAble.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);

        llAddCard.setOnClickListener(this);
        bt_save.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_add_card:
                // Request code 33 is matched in onActivityResult to read the chosen account back.
                Intent intent = new Intent(this,MyCardActivity.class);
                intent.putExtra("from","mywallet");
                startActivityForResult(intent,33);
                break;
            case R.id.bt_save://保存金额
                String mark = explain.getText().toString().trim();
                if(TextUtils.isEmpty(able)){
                    ToastUtil.toast(this,"提现金额不能为空");
                    return;
                }
                try {
                    // A non-numeric amount throws here and is swallowed by the catch below, so
                    // nothing is sent; "0" and "0.00" both parse to zero and stop with a toast.
                    Double money = Double.parseDouble(able);
                    if(money == 0){
                        ToastUtil.showShortToastCenter("您没有可提现的金额");
                        return;
                    }

                    // Converts yuan to whole cents through decimal strings: "12.34" gives 1234.00
                    // and count 1234. Any digit beyond cents is cut off by the int cast, so
                    // "1.005" gives 100.
                    BigDecimal big = new BigDecimal(Double.toString(money)).multiply(new BigDecimal(Double.toString(100)));
                    int count = (int)big.doubleValue();
                    // The account check comes after the amount checks, so an empty or zero amount
                    // is reported first even when no account is chosen.
                    if(TextUtils.isEmpty(card)){
                        ToastUtil.toast(this,"请指定提现账户");
                        return;
                    }
                    // memo is the trimmed note and may be empty, cid is the account id, and count
                    // is the amount in cents; this POST carries only the Authorization header, no
                    // Sign.
                    map2 = new HashMap<>();
                    map2.put("memo",mark);
                    map2.put("cid",id);
                    map2.put("count",count+"");
                    map = new HashMap<>();
                    map.put("Authorization",SPUtil.getString(this,"token_type")+" "+SPUtil.getString(this,"token"));
                    HttpUtil.getInstance().postContent(Constants.Url.APPLY, map2, hcb, TX_TAG, map);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 33){
            // Leaving the picker without result data keeps the current account unchanged.
            if(data == null){
                return;
            }
            Bundle bundle = data.getExtras();
            type = bundle.getString("type");
            card = bundle.getString("card");
            LogUtil.d("card ="+card);
            bank = bundle.getString("bank");
            id = bundle.getString("id");
            // Type "1" is shown as an Alipay account and "2" as a bank card; any other type still
            // stores card and id but leaves the display untouched.
            if("1".equals(type)){
                image.setVisibility(View.VISIBLE);
                image.setImageDrawable(getResources().getDrawable(R.drawable.wallet_icon_alipay));
                text1.setText("支付宝");
                // Accounts of up to 8 characters keep the first half, skip one character, then
                // keep the rest, e.g. "abcdefgh" becomes "(abcd****fgh)"; longer ones keep 3
                // leading and 4 trailing characters, e.g. "12345678901" becomes "(123****8901)".
                if(card.length() <= 8){
                    text2.setText("("+card.substring(0,card.length()/2)+"****"+card.substring(card.length()/2+1,card.length())+")");
                }else{
                    text2.setText("("+card.substring(0,3)+"****"+card.substring(card.length()-4,card.length())+")");
                }
            }
            if("2".equals(type)){
                image.setVisibility(View.VISIBLE);
                image.setImageDrawable(getResources().getDrawable(R.drawable.cash_icon_card));
                text1.setText(bank);
                // Bank cards show only their last four characters.
                text2.setText("("+card.substring(card.length()-4,card.length())+")");
            }

        }
    }


    //接口返回结果
    private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {
        @Override
        public void onSuccess(String result, int tag) {
            LogUtil.i(result);
            if(tag == DEF_TAG){
                Gson gson = new Gson();
                // A result other than "true" shows the server's reason as a toast instead.
                res = gson.fromJson(result, DefaultResponse.class);
                if(res.getResult().equals("true")){
                    data = res.getData();
                    // id is set for every successful reply, while card is set only when the
                    // account type is "1" or "2".
                    id = data.getId();
                    if("1".equals(data.getAccount_type())){
                        image.setVisibility(View.VISIBLE);
                        image.setImageDrawable(getResources().getDrawable(R.drawable.wallet_icon_alipay));
                        text1.setText("支付宝");
                        // The local card shadows the field, hence the explicit
                        // TxCashActivity.this.card; the try means an account too short to mask
                        // only leaves the label unset.
                        String card = data.getAccount_card();
                        TxCashActivity.this.card = data.getAccount_card();
                        try{
                            if(card.length() <= 8){
                                text2.setText("("+card.substring(0,card.length()/2)+"****"+card.substring(card.length()/2+1,card.length())+")");
                            }else{
                                text2.setText("("+card.substring(0,3)+"****"+card.substring(card.length()-4,card.length())+")");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                    if("2".equals(data.getAccount_type())){
                        image.setVisibility(View.VISIBLE);
                        image.setImageDrawable(getResources().getDrawable(R.drawable.cash_icon_card));
                        text1.setText(data.getAccount_bank());
                        text2.setText("("+data.getAccount_card().substring(data.getAccount_card().length()-4,data.getAccount_card().length())+")");
                        // No local card is in scope here, so this assigns the activity's field
                        // that the save click checks.
                        card = data.getAccount_card();
                    }
                }else{
                    ToastUtil.toast(TxCashActivity.this,res.getReason());
                }
            }
            if(tag == TX_TAG){
                try {
                    // Parsed as a raw JSONObject rather than a bean; only result and reason are
                    // read.
                    JSONObject json = new JSONObject(result);
                    String res = json.optString("result");
                    if("true".equals(res)){
                        ToastUtil.toast(TxCashActivity.this,"提现成功");
                        // 钱包页返回时据此刷新余额和记录
                        SPUtil.put(TxCashActivity.this,"tx",true);
                        startActivity(new Intent(TxCashActivity.this,TxSuccessActivity.class));
                        // This screen closes behind the success screen, so backing out of that
                        // screen does not return to the withdrawal form.
                        finish();
                    }else{
                        ToastUtil.toast(TxCashActivity.this,json.optString("reason"));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }

        // Transport failures and error replies are ignored: no toast, and the screen stays as it
        // was.
        @Override
        public void onFailed(String result, int tag) {

        }

        @Override
        public void onWrong(String result, int tag) {

        }
    };
}
