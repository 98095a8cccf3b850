/*
 * Runs the screen for topping up a monthly ticket card. initData reads the first-recharge flags
 * and the card balance from the launching intent, then asks the server for the fixed recharge
 * amount. The answer sets refundMoney and cardLimit. refreshRechargeView then uses the day of the
 * month to decide which month can be bought, and whether the amount is fixed or chosen by the
 * user. refreshRechargeView and onClick both fill the shared fields rechargeSum, rechargeMonth,
 * orderType and payType. The pay button shows a confirm dialog, and confirming calls
 * submitRecharge, which stores payUrl and orderNo and posts a handler message that starts
 * WxPayHelper.pay. When payment succeeds, requestPaymentResult queries the order and moves on to
 * the result or records screen.
 */
package com.tordevia.tangshan.activity.monthly;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordevia.tangshan.base.BaseTotalBarActivity;
import com.tordevia.tangshan.bean.qrcode.PayInfo;
import com.tordevia.tangshan.bean.qrcode.QrCommonResponse;
import com.tordevia.tangshan.bean.qrcode.RechargeMoney;
import com.tordevia.tangshan.bean.qrcode.RechargeMoneyList;

import app.util.AppConfig;
import app.util.DateUtils;
import app.util.ToastUtil;
import app.util.WxPayHelper;
import dialog.ConfirmDialog2;
import dialog.PayConfirmDialog;
import okhttp3.MediaType;
import app.net.ApiUrls;
import app.net.RequestSigner;
import app.net.ResponseCallback;
import app.pay.PayCallback;
import res.AppResources;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/***
 *
 * 续充
 */


public class MonthlyTicketRecharge extends BaseTotalBarActivity implements
        View.OnClickListener{
    /**
     * Set to this activity in initView and used by every toast and by the ConfirmDialog2
     * constructor, so it is null until initView runs.
     */
    public Context context;
    public TextView currentMonthView,nextMonthView,moneyText;
    /**
     * Read from the launching intent and false when the extra is absent. When true, the current
     * month takes a user-chosen amount with orderType "2"; when false, it takes only the fixed
     * refundMoney with orderType "0".
     */
    public boolean currentMonthHasFirstRecharge=false;
    /**
     * When true, refreshRechargeView never offers the next month, and from the 25th it may close
     * the screen instead.
     */
    public boolean nextMonthHasFirstRecharge=false;
    /**
     * Card balance from the intent, in the same unit as cardLimit: every check compares it with
     * whole yuan times 100, so 2350 stands for 23.50 yuan.
     */
    public int balanceMoney =0;
    /**
     * rechargeSum is the whole-yuan amount sent as text. payType and orderType are the codes sent
     * with the order; their defaults "3" and "0" are the values onClick uses for WeChat and for a
     * first recharge. orderNo is filled from the order response and sent back by
     * requestPaymentResult.
     */
    public String rechargeSum,payType = "3",orderNo,orderType = "0";//交易金额
    public ImageView reduceImage,addImage;
    public EditText moneyInput;
    public Button payButton;
    /**
     * monthNumber is 1 to 12, being Calendar.MONTH plus one; dayOfMonth picks the branch in
     * refreshRechargeView.
     */
    public int monthNumber,dayOfMonth;
    public LinearLayout writeMoneyLayout;
    public RelativeLayout weixinPayLayout,aliPayLayout,unionPayLayout;
    public CheckBox weixinCheckBox,aliCheckBox,unionCheckBox;
    /**
     * currentMonth and nextMonth are year-month strings built in initData. rechargeMonth is
     * whichever of them the order is for, and the pay button compares it with currentMonth.
     */
    public String currentMonth,rechargeMonth,nextMonth;
    public ConfirmDialog2 confirmDialog;
    public int currentYear;
    /**
     * Fixed first-recharge amount in yuan as text, taken from the server or "60" as the fallback;
     * cardLimit is derived from it.
     */
    public String refundMoney="";//退钱金额
    /**
     * Maximum card balance in hundredths of a yuan, equal to refundMoney times 100; it stays 0
     * until loadRechargeMoney answers.
     */
    public int cardLimit;//上限
    /**
     * Written from the order response before the handler message is sent, then handed to
     * WxPayHelper.pay.
     */
    public String payUrl;


    @Override
    public void initData() {
        // Reads the flags and balance, derives today's date parts and the two month strings, then
        // starts the amount request, whose callbacks build the rest of the screen.
        Intent intent=getIntent();
        if (intent!=null){
            currentMonthHasFirstRecharge=intent.getBooleanExtra("currentMonthIsHaveFirstRecharge",false);
            nextMonthHasFirstRecharge=intent.getBooleanExtra("nextMonthIsHaveFirstRecharge",false);
            balanceMoney =intent.getIntExtra("balanceMoney",0);
        }
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        monthNumber = calendar.get(Calendar.MONTH) + 1;
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        currentMonth= DateUtils.getCurrentYearMonth();
        // For December the two ints are added first, because + runs left to right, so the year is
        // raised by one before "01" is appended. Otherwise the year is followed by
        // DateUtils.padTwoDigits of the next month number.
        nextMonth=monthNumber==12 ? currentYear+1+"01": currentYear+DateUtils.padTwoDigits(monthNumber+1);
        // The layout depends on cardLimit and refundMoney, so refreshRechargeView runs only from
        // this request's callbacks, and it needs the views and confirmDialog that initView
        // assigns.
        loadRechargeMoney();

    }

    @Override
    public int getLayoutId() {
        return AppResources.LayoutRes.activity_monthly_ticket_recharge;
    }


    @Override
    public void initView() {
        context=this;
        setToolbarTitle(getString(AppResources.StringRes.yun_recharge));
        currentMonthView=findViewById(AppResources.IdRes.tv_month);
        nextMonthView=findViewById(AppResources.IdRes.tv_month2);
        reduceImage=findViewById(AppResources.IdRes.im_reduce);
        addImage=findViewById(AppResources.IdRes.im_add);
        moneyText=findViewById(AppResources.IdRes.tv_money);
        moneyInput=findViewById(AppResources.IdRes.et_money);
        writeMoneyLayout=findViewById(AppResources.IdRes.ll_write_money);
        weixinPayLayout=findViewById(AppResources.IdRes.rl_weixin_pay);
        aliPayLayout=findViewById(AppResources.IdRes.rl_ali_pay);
        unionPayLayout=findViewById(AppResources.IdRes.rl_union_pay);
        weixinCheckBox=findViewById(AppResources.IdRes.rb_WX);
        aliCheckBox=findViewById(AppResources.IdRes.rb_ZFB);
        unionCheckBox=findViewById(AppResources.IdRes.rb_UNION);
        payButton=findViewById(AppResources.IdRes.btn_pay);

        currentMonthView.setOnClickListener(this);
        nextMonthView.setOnClickListener(this);
        reduceImage.setOnClickListener(this);
        addImage.setOnClickListener(this);
        weixinPayLayout.setOnClickListener(this);
        aliPayLayout.setOnClickListener(this);
        unionPayLayout.setOnClickListener(this);
        weixinCheckBox.setOnClickListener(this);
        aliCheckBox.setOnClickListener(this);
        unionCheckBox.setOnClickListener(this);
        payButton.setOnClickListener(this);
        // Created once and reused by every blocking message in refreshRechargeView.
        confirmDialog=new ConfirmDialog2(context);

        // Watches the amount box: an empty box greys out the pay button, and a value that would
        // push the balance past cardLimit is replaced by the largest allowed whole-yuan amount.
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher never updates rechargeSum; the pay button reads the box itself for a
                // current-month renewal.
                if (!TextUtils.isEmpty(s.toString())){
                    payButton.setBackgroundColor(getResources().getColor(AppResources.ColorRes.title_background_1));
                    payButton.setTextColor(getResources().getColor(AppResources.ColorRes.white));
                    //需要充值多少
                    int paySum=Integer.parseInt(s.toString());
                    // Example: balance 5950, limit 6000, typed 1 gives 5950+100 = 6050 > 6000, so
                    // the toast shows and the box is reset to (6000-5950)/100 = 0.
                    if (balanceMoney +(paySum*100)>cardLimit){
                        ToastUtil.showLongText(context,"续充金额与卡内金额之和不大于"+cardLimit/100+"元");
                        // This caps the box at limit minus balance in whole yuan, rounded down:
                        // (6000-2350)/100 = 36. setText fires this watcher again, so the capped
                        // value goes through the same check and passes it.
                        moneyInput.setText(String.valueOf((cardLimit-balanceMoney)/100));
                    }

                }else{
                    payButton.setBackgroundColor(getResources().getColor(AppResources.ColorRes.line_color));
                    payButton.setTextColor(getResources().getColor(AppResources.ColorRes.text_input_cardNo));
                }
            }
        });
    }

    /**
     * Each block tests a different view id, so only one of the separate if blocks acts on a click.
     * Month tabs reconfigure the amount area, the plus and minus images step the amount, payment
     * rows and checkboxes keep one method checked, and the pay button opens the confirmation.
     */
    @Override
    public void onClick(View v) {
        //判断是不是本月
        if (AppResources.IdRes.tv_month==v.getId()){
            // Tapping the current month repeats the matching setup from refreshRechargeView. A
            // renewal starts at 1 yuan and can be edited; a first recharge shows only the fixed
            // refundMoney.
            currentMonthView.setSelected(true);
            nextMonthView.setSelected(false);

            //本月没有办理过首充  只能充值退回的金额
            if (currentMonthHasFirstRecharge){//已经办理过首充
                moneyText.setVisibility(View.GONE);
                addImage.setVisibility(View.VISIBLE);
                writeMoneyLayout.setVisibility(View.VISIBLE);
                reduceImage.setVisibility(View.VISIBLE);
                rechargeSum="1";
                // Setting the text fires the watcher, which turns the pay button to its active
                // colours.
                moneyInput.setText("1");
                orderType="2";//续充时使用
            }else {
                moneyText.setVisibility(View.VISIBLE);
                addImage.setVisibility(View.GONE);
                writeMoneyLayout.setVisibility(View.GONE);
                reduceImage.setVisibility(View.GONE);
                rechargeSum=refundMoney;//需要充值金额跟随返回的金额
                moneyText.setText(String.format(getString(AppResources.StringRes.yun_refund_money),rechargeSum));
                orderType="0";
            }
            rechargeMonth=currentMonth;

        }
        // The next month always takes a first recharge of the fixed amount, so the editor is
        // hidden and orderType goes back to "0".
        if (AppResources.IdRes.tv_month2==v.getId()){
            nextMonthView.setSelected(true);
            currentMonthView.setSelected(false);
            moneyText.setVisibility(View.VISIBLE);
            addImage.setVisibility(View.GONE);
            writeMoneyLayout.setVisibility(View.GONE);
            reduceImage.setVisibility(View.GONE);
            rechargeSum=refundMoney;//需要充值金额跟随返回的金额
            moneyText.setText(String.format(getString(AppResources.StringRes.yun_refund_money),rechargeSum));
            rechargeMonth=nextMonth;
            orderType="0";//首充
        }
        //减金额
        if (AppResources.IdRes.im_reduce==v.getId()){
            if (!TextUtils.isEmpty(moneyInput.getText().toString().trim())){
                // Example: the box shows 1, minus gives 0, so the toast shows and the box keeps 1.
                // An empty box is reset to 1 without touching rechargeSum.
                int money=(Integer.parseInt(moneyInput.getText().toString().trim()))-1;
                if (money==0 || money<0){
                    ToastUtil.showLongText(context,"不能再少了");
                }else {
                    moneyInput.setText(String.valueOf(money));
                    rechargeSum=String.valueOf(money);
                }
            }else{
               moneyInput.setText("1");
            }
        }
        //加金额
        if (AppResources.IdRes.im_add==v.getId()){
            if (!TextUtils.isEmpty(moneyInput.getText().toString().trim())){
                int money=(Integer.parseInt(moneyInput.getText().toString().trim()))+1;

                // The step is refused when the balance plus the new amount in hundredths exceeds
                // cardLimit. Example: balance 5800, limit 6000, box 2 gives 5800+300 = 6100, so
                // the box stays at 2.
                if (balanceMoney +(money*100)>cardLimit){
                    ToastUtil.showLongText(context,"不能更多了");
                }else{
                    moneyInput.setText(String.valueOf(money));
                    rechargeSum=String.valueOf(money);
                }
            }else{
                moneyInput.setText("1");
            }
        }

        //微信
        if (AppResources.IdRes.rl_weixin_pay==v.getId()){
             // A row and its checkbox do the same thing, so either one leaves a single box checked
             // and sets the matching payType: "3" for WeChat, "1" for Alipay and "4" for UnionPay,
             // as the code's comments label them.
             weixinCheckBox.setChecked(true);
             aliCheckBox.setChecked(false);
             unionCheckBox.setChecked(false);
            payType = "3";
        }
        if (AppResources.IdRes.rb_WX==v.getId()){
            weixinCheckBox.setChecked(true);
            aliCheckBox.setChecked(false);
            unionCheckBox.setChecked(false);
            payType = "3";
        }
        //支付宝
        if (AppResources.IdRes.rl_ali_pay==v.getId()){
            weixinCheckBox.setChecked(false);
            aliCheckBox.setChecked(true);
            unionCheckBox.setChecked(false);
            payType = "1";
        }
        if (AppResources.IdRes.rb_ZFB==v.getId()){
            weixinCheckBox.setChecked(false);
            aliCheckBox.setChecked(true);
            unionCheckBox.setChecked(false);
            payType = "1";
        }
        //银联
        if (AppResources.IdRes.rl_union_pay==v.getId()){
            weixinCheckBox.setChecked(false);
            aliCheckBox.setChecked(false);
            unionCheckBox.setChecked(true);
            payType = "4";
        }
        if (AppResources.IdRes.rb_UNION==v.getId()){
            weixinCheckBox.setChecked(false);
            aliCheckBox.setChecked(false);
            unionCheckBox.setChecked(true);
            payType = "4";
        }
        //支付
        if (AppResources.IdRes.btn_pay==v.getId()){
            //当前月续充
            if (rechargeMonth.equals(currentMonth) && currentMonthHasFirstRecharge){
                // In a current-month renewal the amount comes from the box, and an empty box stops
                // the payment with a toast. Other orders keep the rechargeSum set by the month
                // setup, which is refundMoney.
                if (TextUtils.isEmpty(moneyInput.getText().toString().trim())){
                    ToastUtil.showLongText(context,getString(AppResources.StringRes.input_recharge_money));
                    return;
                }else{
                    rechargeSum=moneyInput.getText().toString().trim();
                }
            }
            // The order is submitted only from the dialog's confirm button, which dismisses the
            // dialog before submitRecharge shows its loading state.
            PayConfirmDialog dialog=new PayConfirmDialog(this,rechargeSum,payType);
            dialog.show();
            dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    submitRecharge();//提交
                }
            });
        }
    }



    /***
     * 获取充值金额
     */

    public final void loadRechargeMoney() {
        // Posts the signed city number as JSON. Whatever the outcome, refundMoney and cardLimit
        // end up set and refreshRechargeView is called, so the screen is always laid out.
        showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map = new HashMap<>();
        map.put("cityNo", AppConfig.cityNo);
        HashMap<String,String> signMap = RequestSigner.getInstance().signParams(timeStamp,map);
        request.HttpBuilder.postString().setUrl(ApiUrls.getRechargeSet).setContent(new Gson().toJson(signMap)).setMediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new ResponseCallback() {
            @Override
            public void onFailure(okhttp3.Call call, Exception e, int id) {
                // A network failure silently falls back to 60 yuan and a limit of 6000.
                dismissLoading();
                refundMoney="60";
                cardLimit=6000;
                refreshRechargeView();//初始化界面
            }
            @Override
            public void onContent(String response) {
                dismissLoading();
                RechargeMoneyList rechargeMoneyList=new Gson().fromJson(response, RechargeMoneyList.class);
                int status = rechargeMoneyList.getState();
                if (status == 200){
                    List<RechargeMoney> moneyList=rechargeMoneyList.getRechargeSetMoneyList();
                    if ((moneyList==null || moneyList.size()==0) ){//默认60
                        refundMoney="60";
                        cardLimit=6000;
                    } else{
                        // Only the first list entry is used. Example: "80" gives refundMoney "80"
                        // and cardLimit 8000, so the card may hold at most one first-recharge
                        // amount.
                        refundMoney=moneyList.get(0).getRechargeMoney();
                        cardLimit=(Integer.parseInt(refundMoney))*100;//最高
                    }
                }else{
                    refundMoney="60";
                    cardLimit=6000;
                    ToastUtil.showLongText(context,rechargeMoneyList.getMsg());
                }
                refreshRechargeView();//初始化界面
            }
        });

    }

    //根据日期和首充状态初始化界面
    private void refreshRechargeView() {
        // Lays out the screen by day of the month. Days 1 to 20 offer only the current month, days
        // 21 to 24 offer only a current-month renewal, and from the 25th a current-month renewal
        // and a next-month first recharge may both appear. Every blocking case shows confirmDialog
        // as non-cancelable, and its positive button closes the activity.
        if (dayOfMonth>=1 && dayOfMonth<21){
            currentMonthView.setSelected(true);
            currentMonthView.setVisibility(View.VISIBLE);
            nextMonthView.setVisibility(View.GONE);
            currentMonthView.setText(String.format(getString(AppResources.StringRes.which_month), String.valueOf(monthNumber)));
            // The card counts as full when even 1 yuan (100) would exceed the limit. Example:
            // balance 5950 with limit 6000 gives 6050 > 6000, so the dialog is shown.
            if (balanceMoney+100>cardLimit){
                confirmDialog.setTitle("提示")
                        .setMessage("本月不可续充，下月首充功能未开放")
                        .setShowCancel(true)
                        .setConfirmListener(new ConfirmDialog2.ConfirmListener() {
                            @Override
                            public void onPositiveClick() {
                                confirmDialog.dismiss();
                                finish();
                            }

                            @Override
                            public void onNegativeClick() {
                            }
                        });
                confirmDialog.setCancelable(false);
                confirmDialog.show();
            }else{
                // When there is room, a renewal starts at 1 yuan in the editor with orderType "2".
                // Without the current month's first recharge, the fixed refundMoney is shown with
                // orderType "0".
                if (currentMonthHasFirstRecharge){
                    moneyText.setVisibility(View.GONE);
                    addImage.setVisibility(View.VISIBLE);
                    moneyInput.setText("1");
                    writeMoneyLayout.setVisibility(View.VISIBLE);
                    reduceImage.setVisibility(View.VISIBLE);
                    rechargeMonth=DateUtils.getCurrentYearMonth();
                    rechargeSum="1";
                    orderType="2";//续充
                }else{
                    moneyText.setVisibility(View.VISIBLE);
                    addImage.setVisibility(View.GONE);
                    writeMoneyLayout.setVisibility(View.GONE);
                    reduceImage.setVisibility(View.GONE);
                    rechargeMonth=DateUtils.getCurrentYearMonth();
                    rechargeSum=refundMoney;
                    moneyText.setText(String.format(getString(AppResources.StringRes.yun_refund_money),rechargeSum));
                    orderType="0";//首充
                }
            }
        }else if (dayOfMonth>20 && dayOfMonth<25){
            // From the 21st to the 24th no first recharge is offered, so a card without the
            // current month's first recharge is turned away.
            if (!currentMonthHasFirstRecharge) {
                confirmDialog.setTitle("提示")
                        .setMessage("本月不可首充，下月首充功能未开放")
                        .setShowCancel(true)
                        .setConfirmListener(new ConfirmDialog2.ConfirmListener() {
                            @Override
                            public void onPositiveClick() {
                                confirmDialog.dismiss();
                                finish();
                            }

                            @Override
                            public void onNegativeClick() {
                            }
                        });
                confirmDialog.setCancelable(false);
                confirmDialog.show();
            }else if (currentMonthHasFirstRecharge ){
                // Renewal setup with the same room check as days 1 to 20.
                currentMonthView.setSelected(true);
                currentMonthView.setVisibility(View.VISIBLE);
                nextMonthView.setVisibility(View.GONE);
                currentMonthView.setText(String.format(getString(AppResources.StringRes.which_month), String.valueOf(monthNumber)));
                if (balanceMoney + 100 > cardLimit){//续充不能
                    confirmDialog.setTitle("提示")
                            .setMessage("本月不可续充")
                            .setShowCancel(true)
                            .setConfirmListener(new ConfirmDialog2.ConfirmListener() {
                                @Override
                                public void onPositiveClick() {
                                    confirmDialog.dismiss();
                                    finish();
                                }

                                @Override
                                public void onNegativeClick() {
                                }
                            });
                    confirmDialog.setCancelable(false);
                    confirmDialog.show();

                }else{//可以续充
                    moneyText.setVisibility(View.GONE);
                    addImage.setVisibility(View.VISIBLE);
                    moneyInput.setText("1");
                    rechargeSum="1";
                    writeMoneyLayout.setVisibility(View.VISIBLE);
                    reduceImage.setVisibility(View.VISIBLE);
                    rechargeMonth=DateUtils.getCurrentYearMonth();
                    orderType="2";//续充
                }
            }
        }else{
            // From the 25th: if the current month has no first recharge and the next month's is
            // already done, nothing is left to buy.
            if (!currentMonthHasFirstRecharge && nextMonthHasFirstRecharge){
                confirmDialog.setTitle("提示")
                        .setMessage("本月不可首充，下月首充已完成")
                        .setShowCancel(true)
                        .setConfirmListener(new ConfirmDialog2.ConfirmListener() {
                            @Override
                            public void onPositiveClick() {
                                confirmDialog.dismiss();
                                finish();
                            }

                            @Override
                            public void onNegativeClick() {
                            }
                        });
                confirmDialog.setCancelable(false);
                confirmDialog.show();
            }else if (currentMonthHasFirstRecharge && balanceMoney +100>cardLimit && nextMonthHasFirstRecharge){

                // Likewise when the current month is full and the next month's first recharge is
                // done.
                confirmDialog.setTitle("提示")
                        .setMessage("本月不可续充，下月首充已完成")
                        .setShowCancel(true)
                        .setConfirmListener(new ConfirmDialog2.ConfirmListener() {
                            @Override
                            public void onPositiveClick() {
                                confirmDialog.dismiss();
                                finish();
                            }

                            @Override
                            public void onNegativeClick() {
                            }
                        });
                confirmDialog.setCancelable(false);
                confirmDialog.show();

            }else {
                // Otherwise the current tab appears only for a renewal; without its first
                // recharge, the tab is hidden.
                if (currentMonthHasFirstRecharge){
                    currentMonthView.setSelected(true);
                    currentMonthView.setVisibility(View.VISIBLE);
                    currentMonthView.setText(String.format(getString(AppResources.StringRes.which_month), String.valueOf(monthNumber)));
                    moneyText.setVisibility(View.GONE);
                    addImage.setVisibility(View.VISIBLE);
                    moneyInput.setText("1");
                    rechargeSum="1";
                    rechargeMonth=DateUtils.getCurrentYearMonth();
                    writeMoneyLayout.setVisibility(View.VISIBLE);
                    reduceImage.setVisibility(View.VISIBLE);
                    orderType="2";//续充
                }else{
                    currentMonthView.setVisibility(View.GONE);
                }
                //限制25号，显示下月首充
                if (!nextMonthHasFirstRecharge){
                    // The next month is offered whenever its first recharge is not done. This
                    // setup runs after the renewal setup and overwrites rechargeMonth, rechargeSum
                    // and orderType, so when both tabs appear the order fields point at the next
                    // month until the current tab is tapped.
                    nextMonthView.setVisibility(View.VISIBLE);
                    // December wraps to month 1 in the label, matching nextMonth from initData.
                    nextMonthView.setText(monthNumber==12 ? String.format(getString(AppResources.StringRes.which_month),"1"): String.format(getString(AppResources.StringRes.which_month),String.valueOf(monthNumber+1)));
                    if (!currentMonthHasFirstRecharge){
                        nextMonthView.setSelected(true);
                    }
                    moneyText.setVisibility(View.VISIBLE);
                    addImage.setVisibility(View.GONE);
                    writeMoneyLayout.setVisibility(View.GONE);
                    reduceImage.setVisibility(View.GONE);
                    rechargeMonth=nextMonth;
                    rechargeSum=refundMoney;
                    orderType="0";
                    moneyText.setText(String.format(getString(AppResources.StringRes.yun_refund_money),rechargeSum));
                }
            }
        }




    }


    /**
     *
     * 提交订单号，查询支付结果
     */
    public final void requestPaymentResult() {
        // Runs after the payment succeeds and sends the orderNo stored by submitRecharge. Once the
        // server answers, the screen always closes: state 200 opens the result page with result
        // "1", and any other state opens the records list. A network failure only shows a toast
        // and keeps the screen.
        showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", AppConfig.userId);
        map.put("cityNo", AppConfig.cityNo);
        map.put("orderNo", orderNo);
        HashMap<String,String> signMap = RequestSigner.getInstance().signParams(timeStamp,map);
        request.HttpBuilder.postString().setUrl(ApiUrls.queryRecharge).setContent(new Gson().toJson(signMap)).setMediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new ResponseCallback() {
            @Override
            public void onFailure(okhttp3.Call call, Exception e, int id) {
                dismissLoading();
                ToastUtil.showLongText(context, getString(AppResources.StringRes.service_abnormal));
            }

            @Override
            public void onContent(String response) {
                dismissLoading();
                QrCommonResponse paymentBaseDataBean=new Gson().fromJson(response, QrCommonResponse.class);
                int status = paymentBaseDataBean.getState();
                if (status == 200 ){
                    //跳到付款结果页面,支付成功
                    Intent intent=new Intent(MonthlyTicketRecharge.this,PayResultActivity.class);
                    intent.putExtra("result","1");
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(MonthlyTicketRecharge.this, RecordsActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
    }

    public final void submitRecharge() {
        // Sends an order built from the fields that refreshRechargeView and onClick set. orderNo
        // goes out empty and is returned in the response, and the city number is sent under the
        // key cityId.
        showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", AppConfig.userId);
        map.put("cityId", AppConfig.cityNo);
        map.put("cardId", CloudMonthlyTicket.cardId);
        map.put("payType", payType);
        map.put("rechargeSum", rechargeSum);
        map.put("rechargeOwner", "1");
        map.put("orderNo", "");
        map.put("month", rechargeMonth);
        map.put("orderType", orderType);
        HashMap<String,String> signMap = RequestSigner.getInstance().signParams(timeStamp,map);
        request.HttpBuilder.postString().setUrl(ApiUrls.recharge).setContent(new Gson().toJson(signMap)).setMediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new ResponseCallback() {
            @Override
            public void onFailure(okhttp3.Call call, Exception e, int id) {
                dismissLoading();
                ToastUtil.showLongText(context, getString(AppResources.StringRes.service_abnormal));
            }
            @Override
            public void onContent(String response) {
                 dismissLoading();
                 PayInfo payinfo = new Gson().fromJson(response, PayInfo.class);
                 // payUrl and orderNo are stored before the state check, for use by the handler
                 // and by requestPaymentResult. On state 200, payType "1" posts message 1 and
                 // payType "3" posts message 2.
                 payUrl=payinfo.getPayUrl();
                 orderNo=payinfo.getOrderNo();
                 int state=payinfo.getState();
                if (state==200){
                    if ("1".equals(payType)) {//阿里
                        handler.sendEmptyMessage(1);
                    } else if ("3".equals(payType)) {//微信
                        handler.sendEmptyMessage(2);
                    }
                }else{
                    ToastUtil.showLongText(context,payinfo.getMsg());
                }

            }
        });
    }



    /**
     * Built with the no-argument constructor while the activity is created, so messages are
     * handled on that thread's looper. Both cases call WxPayHelper.pay with the stored payUrl and
     * the same two callbacks, differing only in the second argument. Success queries the order
     * result; failure shows a short toast and keeps the screen open.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                     WxPayHelper.pay(MonthlyTicketRecharge.this, "1", new PayCallback() {
                                       @Override
                                       public void run() {
                                           // 支付成功
                                           requestPaymentResult();
                                       }
                                   }, new PayCallback() {
                                       @Override
                                       public void run() {
                                           // 支付失败
                                           ToastUtil.showShortResource(context, AppResources.StringRes.pay_fail);
                                       }
                                   },payUrl
                        );
                    break;

                case 2:
                    WxPayHelper.pay(MonthlyTicketRecharge.this, "2", new PayCallback() {
                                       @Override
                                       public void run() {
                                           // 支付成功
                                           requestPaymentResult();
                                       }
                                   }, new PayCallback() {
                                       @Override
                                       public void run() {
                                           // 支付失败
                                           ToastUtil.showShortResource(context, AppResources.StringRes.pay_fail);
                                       }
                                   },payUrl
                            );
                    break;
                default:
                    break;
            }
        }
    };
}
