/*
 * Shows a read-only preview of the rental order cached in the session under "rent_car_order", asks
 * the server to price it, and submits it. initData fills the fields from that cached RentCarOrder
 * and builds the request into realCommitOrder with getRealOrderInfo. It then calls computerPay on
 * a worker thread, and through handler it shows the fees on the UI thread and writes the totals
 * back into the cached order. Pricing, login and submission all work on realCommitOrder: the
 * priced reply replaces it, onActivityResult adds user details after login, and the submit button
 * sends it with createOrder. Each server call runs on its own thread and reaches the screen only
 * by posting to handler.
 */
package dev.and.txx.show.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dev.and.txx.show.R;
import dev.and.txx.show.bean.RentCarOrder;
import dev.and.txx.show.common.DisplayMessageHandler;
import dev.and.txx.show.common.MyApplication;
import dev.trade.service.InfTxxShow;
import dev.trade.service.bean.OrderInfo;
import dev.trade.service.bean.UserInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 订单预览页面
 */
public class OrderPreViewActivity extends Activity {

    /**
     * Request code for LoginActivity; onActivityResult acts only when this code comes back
     * together with RESULT_OK.
     */
    private static final int REQUEST_LOGIN_CODE = 1;
    private MyApplication app;

    /**
     * 发车门店
     */
    private TextView orderGetcarShop;
    /**
     * 还车门店
     */
    private TextView orderReturncarShop;
    /**
     * 发车日期
     */
    private TextView orderGetcarTime;
    /**
     * 还车日期
     */
    private TextView orderReturncarTime;
    /**
     * 车型
     */
    private TextView ordercarType;
    /**
     * 预计里程
     */
    private TextView ordercarUseNum;
    /**
     * 租期
     */
    private TextView orderRentDays;
    /**
     * 租车费用
     */
    private TextView orderRentcarFee;
    /**
     * GPS费用
     */
    private TextView orderGpsFee;
    /**
     * 预期总费用
     */
    private TextView orderTotalFee;
    /**
     * 异地还车费用区域
     */
    private RelativeLayout otherChangecarLayout;
    /**
     * 异地还车费用
     */
    private TextView orderChangecarFee;
    /**
     * 超时费用区域
     */
    private RelativeLayout otherOvertimeLayout;
    /**
     * 超时费用
     */
    private TextView orderOvertimeFee;

    /**
     * 提交订单
     */
    private Button submitOrderStep;
    Handler handler = new Handler();

    private CommonOnclickListener commonOnclickListener = new CommonOnclickListener();
    DisplayMessageHandler<OrderPreViewActivity> displayMsg = new DisplayMessageHandler<OrderPreViewActivity>(this);
    /**
     * The request sent to the server. getRealOrderInfo builds it, the computerPay reply replaces
     * it when one arrives, and user fields are set on it before createOrder.
     */
    private OrderInfo realCommitOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.txx_order_pre_view_index);
        app = (MyApplication) getApplication();

        initView();
        // initView must run first because initData writes into the views it looks up.
        initData();
    }

    private void initView() {
        orderGetcarShop = (TextView) findViewById(R.id.order_getcarshop);
        orderReturncarShop = (TextView) findViewById(R.id.order_returncar_shop);
        orderGetcarTime = (TextView) findViewById(R.id.order_getcar_time);
        orderReturncarTime = (TextView) findViewById(R.id.order_returncar_time);
        ordercarType = (TextView) findViewById(R.id.order_car_type);
        ordercarUseNum = (TextView) findViewById(R.id.order_car_use_num);
        orderRentDays = (TextView) findViewById(R.id.order_rent_days);
        orderRentcarFee = (TextView) findViewById(R.id.order_rentcar_fee);
        orderGpsFee = (TextView) findViewById(R.id.order_gps_fee);
        orderTotalFee = (TextView) findViewById(R.id.order_total_fee);
        otherChangecarLayout = (RelativeLayout) findViewById(R.id.other_changecar_layout);
        orderChangecarFee = (TextView) findViewById(R.id.order_changecar_fee);
        otherOvertimeLayout = (RelativeLayout) findViewById(R.id.other_overtime_layout);
        orderOvertimeFee = (TextView) findViewById(R.id.order_overtime_fee);

        submitOrderStep = (Button) findViewById(R.id.submit_order_step);
        submitOrderStep.setOnClickListener(commonOnclickListener);
    }

    /**
     * 填充订单预览页面的数据
     */
    private void initData() {
        DateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
        // Expects a RentCarOrder to have been stored under this key before this screen opened;
        // null times are shown as empty text.
        final RentCarOrder order = (RentCarOrder) app.getSessionCacheByKey("rent_car_order");
        orderGetcarShop.setText(order.getGetCarShopName());
        orderReturncarShop.setText(order.getReturnCarShopName());
        String getCarTime = "";
        if (order.getGetCarTime() != null)
            getCarTime = df.format(order.getGetCarTime());
        orderGetcarTime.setText(getCarTime);
        String getReturnTime = "";
        if (order.getReturnCarTime() != null)
            getReturnTime = df.format(order.getReturnCarTime());
        orderReturncarTime.setText(getReturnTime);
        ordercarType.setText(order.getMtName());
        ordercarUseNum.setText(order.getCarUseMile());
        Integer rentcarFee = 0;
        Integer rentDayNum = order.getMtTerm();
        orderRentDays.setText(rentDayNum.toString());
        Integer gpsFee = 0;
        // GPS cost is per day: for example, 3 rental days with a GPS fee of 20 shows 60. Without
        // GPS it stays 0.
        if (order.getUseGps())
            gpsFee = rentDayNum * order.getGpsFee();
        orderGpsFee.setText(gpsFee.toString());

        // ==================提交订单报文=================================
        realCommitOrder = getRealOrderInfo(order);

        // The pricing request starts only when displayJudgeMessage returns true; otherwise the
        // total fee view is not filled.
        boolean success = displayMsg.displayJudgeMessage("请稍等片刻", "正在请求...", true, false, null);
        if (success) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    InfTxxShow infTxxShow = app.getTxxShowServer();
                    try {
                        // The server prices the order. Its reply replaces realCommitOrder, so
                        // createOrder later submits the priced object. A null reply keeps the
                        // unpriced request.
                        OrderInfo orderInfo = infTxxShow.computerPay(realCommitOrder);
                        if (orderInfo != null) {
                            realCommitOrder = orderInfo;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (orderInfo != null) {
                                    // 显示预计总费用，获取不到时显示提示信息
                                    orderTotalFee.setText(orderInfo.getPay_all().toString());
                                    order.setOrderTotalFee(orderInfo.getPay_all());
                                    // The return-charge row is shown only for a non-null, non-zero
                                    // charge, and the overtime row only for a non-zero charge;
                                    // this code only ever makes these rows visible.
                                    if (orderInfo.getReturnCharge() != null && orderInfo.getReturnCharge() != 0) {
                                        orderChangecarFee.setText(orderInfo.getReturnCharge().toString());
                                        otherChangecarLayout.setVisibility(View.VISIBLE);
                                    }
                                    if (orderInfo.getOverTimeCharge() != 0) {
                                        orderOvertimeFee.setText(orderInfo.getOverTimeCharge().toString());
                                        otherOvertimeLayout.setVisibility(View.VISIBLE);
                                    }
                                    // 计算租车总费用
                                    Float rentCarFee = 0f;
                                    // The rent fee is the sum of the daily prices in the reply.
                                    // For example, 100.0 + 120.5 = 220.5 is shown as 220 because
                                    // intValue drops the fraction, while the full 220.5 is stored
                                    // in the cached order.
                                    List<Float> dailyPriceList = orderInfo.getMt_daily_prices();
                                    for (int day = 0; day < dailyPriceList.size(); day++) {
                                        Float price = dailyPriceList.get(day);
                                        rentCarFee = rentCarFee + price;
                                    }
                                    orderRentcarFee.setText(rentCarFee.intValue() + "");
                                    order.setOrderRentcarFee(rentCarFee);
                                } else {
                                    orderTotalFee.setText("无法获取预期总费用");
                                }
                                displayMsg.dismiss();
                            }
                        });
                    } catch (Exception e) {
                        // realCommitOrder keeps the unpriced request here, so a later submit sends
                        // it with pay_all still 0.
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                displayMsg.showSmallMsgLong(e.getMessage());
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * 获取真实的订单请求实体对象
     */
    private OrderInfo getRealOrderInfo(RentCarOrder order) {
        // Copies the model, stores, times, term, daily prices and dates, and GPS price from the
        // cached order into a new request. The home pick-up and delivery flags, the total pay and
        // all extra charges are set to 0, and the computerPay reply carries the priced values.
        // toString is called on both store ids, so they must be non-null.
        OrderInfo realOrder = new OrderInfo();
        realOrder.setMt_id(order.getMtId());
        realOrder.setMt_name(order.getMtName());
        realOrder.setGet_store_id(order.getGetCarShopId().toString());
        realOrder.setGet_time(order.getGetCarTime());
        realOrder.setReturn_store_id(order.getReturnCarShopId().toString());
        realOrder.setReturn_time(order.getReturnCarTime());
        realOrder.setIs_home_col(0);
        realOrder.setIs_home_del(0);
        realOrder.setMt_term(order.getMtTerm());

        realOrder.setMt_daily_prices(order.getMtDailyPrice());
        realOrder.setMt_daily_date(order.getMtDailyDate());
        realOrder.setGps_avg_price(order.getGpsFee());
        realOrder.setPay_all(0);

        // 登陆用户的等级ID，未登录时在提交前再补充用户信息
        UserInfo user = app.getUserInfo();
        // User fields are set only when someone is logged in; otherwise the submit click sends the
        // user to login first.
        if (user != null) {
            realOrder.setCustClassId(user.getUser_levelId());
            realOrder.setUser_id(user.getSys_id());
            realOrder.setUser_name(user.getUser_name());
        }
        realOrder.setDiffReturnKM(0f);
        realOrder.setReturnCharge(0f);
        realOrder.setOverTimeCharge(0f);
        realOrder.setOverTimes(0f);
        return realOrder;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 用户登录成功后刷新userInfo
        if (requestCode == REQUEST_LOGIN_CODE && resultCode == RESULT_OK) {
            // Only the id and name are copied here, and the order is not sent; the user must tap
            // submit again.
            UserInfo user = app.getUserInfo();
            realCommitOrder.setUser_id(user.getSys_id());
            realCommitOrder.setUser_name(user.getUser_name());
        }
    }

    /**
     * 类OnclickListener的实现
     */
    class CommonOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // One listener serves the screen, and it acts only for the submit button.
            if (v == submitOrderStep) {
                boolean isLogin = false;
                UserInfo user = app.getUserInfo();
                if (user != null) {
                    isLogin = true;
                }
                // Without a logged-in user nothing is sent; LoginActivity opens for a result with
                // intent_flag set to "order_preview".
                if (!isLogin) {
                    // 跳转到登录页面
                    Intent intent = new Intent(OrderPreViewActivity.this, LoginActivity.class);
                    intent.putExtra("intent_flag", "order_preview");
                    startActivityForResult(intent, REQUEST_LOGIN_CODE);
                } else {
                    // User details are set again on every submit, so they match whoever is logged
                    // in when the button is tapped.
                    realCommitOrder.setUser_id(user.getSys_id());
                    realCommitOrder.setUser_name(user.getUser_name());
                    displayMsg.displayMessage("提交订单", "正在请求...");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final InfTxxShow infTxxShow = app.getTxxShowServer();
                            try {
                                // createOrder returns the new order number, which is saved on the
                                // cached RentCarOrder and passed to OrderCreatedActivity.
                                final String orderNo = infTxxShow.createOrder(realCommitOrder);
                                // 关闭请等待
                                displayMsg.dismiss();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        RentCarOrder order = (RentCarOrder) app.getSessionCacheByKey("rent_car_order");
                                        // 存储订单号
                                        order.setOrderNo(orderNo);

                                        Intent intent = new Intent(OrderPreViewActivity.this,
                                                OrderCreatedActivity.class);
                                        intent.putExtra("order_no", orderNo);
                                        // The total fee comes from the cached order, which is set
                                        // only when computerPay returned a reply.
                                        intent.putExtra("order_total_fee", order.getOrderTotalFee());
                                        // With FLAG_ACTIVITY_CLEAR_TOP, if OrderCreatedActivity is
                                        // already in the task, the activities above it are closed
                                        // rather than a new copy being stacked on top.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        displayMsg.showSmallMsgLong("创建订单失败");
                                    }
                                });
                            }
                        }
                    }).start();
                }
            }
        }
    }
}
