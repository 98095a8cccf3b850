/*
 * Lists the user's cards as the groups of an expandable list and, for the group the user opens,
 * pages through that card's orders from the payment service. Network calls run on plain worker
 * threads and report back only through the handler, which runs on the main thread, closes the
 * loading dialog and then updates the adapter or shows a message. The card list, the current page,
 * the opened card number and the append flag are static, so they outlive this activity instance.
 * After each order page, unfinished orders that carry a third-party number are sent for
 * confirmation on another thread.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ExpandableListView;

import app.order.OrderExpandableAdapter;

import app.config.PayService;

import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.CardsBean;
import com.tordevia.tangshan.bean.Common;
import com.tordevia.tangshan.bean.GetCardNosBean;
import com.tordevia.tangshan.bean.Order;
import com.tordevia.tangshan.bean.QueryOrderBean;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;

import app.util.AppConfig;
import app.util.NetworkUtil;
import app.util.NotificationHelper;

import dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import res.AppResources;

public class TransactionRecords extends BaseActivity {
   public Context context;
   /**
    * Page to ask for next, starting at 1. It is static, so every instance shares it; onResume and
    * each newly opened group put it back to 1.
    */
   public static int pageNo = 1;
   /**
    * Last page of the opened card's orders, known once the orders counted so far reach the server
    * total; 0 means not yet known and turns off the page check in queryOrders.
    */
   public int lastPage = 0;
   /**
    * Cards from the last successful card query; filteredCards is the copy the adapter shows as its
    * groups.
    */
   public static List<CardsBean> cards = new ArrayList();
   public ExpandableListView recordsList;
   /**
    * Position of the group whose orders are loaded; -1 until one is opened, so the first expansion
    * always resets paging.
    */
   public int expandedGroup = -1;
   public static String clickedCardNo = "";
   public static List<CardsBean> filteredCards = new ArrayList();
   /**
    * Children for the adapter: one entry per shown card, every entry the same order list of the
    * opened card. It is only changed on the main thread.
    */
   public List<List<Order>> orderGroups = new ArrayList();
   public List<Order> orders = new ArrayList();
   public OrderExpandableAdapter adapter;
   public String fromSource = "";
   public LoadingDialog loadingDialog;
   public String initialCardNo = "";
   public int clickedPosition = 0;
   /**
    * When true, a new order page is added after the orders already held instead of replacing them.
    */
   public static boolean isAppending = false;
   /**
    * Created with the activity on the main thread, so each message is handled there; every message
    * first closes the loading dialog, whatever its code.
    */
   @SuppressLint({"HandlerLeak"})
   public Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         if (TransactionRecords.this.loadingDialog != null) {
            TransactionRecords.this.loadingDialog.dismiss();
         }

         switch(msg.what) {
         case 0:
            // Code 0 carries the server's message as its object.
            NotificationHelper.showLong(TransactionRecords.this.context, msg.obj.toString());
            break;
         case 1:
            // An empty result ends here without changing the list.
            NotificationHelper.showLong(TransactionRecords.this.context, "订单查询为空");
         default:
            break;
         case 1000:
            NotificationHelper.showLong(TransactionRecords.this.context, "");
            break;
         case 1008:
            NotificationHelper.showLong(TransactionRecords.this.context, "连接服务器超时，请稍后再试");
            break;
         case 2016:
            // No city is set, so the shown cards and orders are emptied.
            TransactionRecords.filteredCards.clear();
            TransactionRecords.this.orderGroups.clear();
            NotificationHelper.showLong(TransactionRecords.this.context, "");
            break;
         case 2060:
            // totalOrderCount is the server's total for the card, not the page size, parsed with
            // Integer.valueOf. The adapter's child lists were swapped by the runnable posted just
            // before this message, so this refresh sees them.
            if (TransactionRecords.this.totalOrderCount != null) {
               TransactionRecords.this.adapter.setVisibleCount(Integer.valueOf(TransactionRecords.this.totalOrderCount));
            }

            TransactionRecords.this.adapter.notifyDataSetChanged();
            break;
         case 2063:
            NotificationHelper.showLong(TransactionRecords.this.context, "");
            break;
         case 8000:
            NotificationHelper.showLong(TransactionRecords.this.context, "当前页为最后一页");
            // Asking past the known last page puts the shared page number back on that page: with
            // lastPage 3, a request for page 4 leaves pageNo at 3.
            TransactionRecords.pageNo = TransactionRecords.this.lastPage;
            break;
         case 9000:
            TransactionRecords.filteredCards.clear();
            // Rebuilds the shown groups from the fetched cards and records where the caller's card
            // sits; with duplicates the last match wins, and with none the position stays 0.
            int cardSize = TransactionRecords.cards.size();

            for(int i = 0; i < cardSize; ++i) {
               if (TransactionRecords.this.initialCardNo.equals(TransactionRecords.cards.get(i).getCARDNO())) {
                  TransactionRecords.this.clickedPosition = i;
                  if (AppConfig.debugMode) {
                     Log.e("0000", "cardNo_from在我的订单中的位置==" + TransactionRecords.this.clickedPosition);
                  }
               }

               TransactionRecords.filteredCards.add(TransactionRecords.cards.get(i));
               TransactionRecords.this.adapter.notifyDataSetChanged();
            }

            // For these callers the caller's card is opened at once; expandGroup fires the group
            // expand listener, which loads that card's orders.
            if (TransactionRecords.this.fromSource.equals("chipRecharge") || TransactionRecords.this.fromSource.equals("AirRechargeCardNo") || TransactionRecords.this.fromSource.equals("AirRechargeCardNoFill")) {
               TransactionRecords.this.recordsList.expandGroup(TransactionRecords.this.clickedPosition);
            }
            break;
         case 9900:
            NotificationHelper.showLong(TransactionRecords.this.context, "上传报文参数错误");
            break;
         case 9994:
            NotificationHelper.showLong(TransactionRecords.this.context, "请检查您手机的时间是否正确");
         }

      }
   };
   /**
    * Order numbers to confirm, comma separated, rebuilt after every order page.
    */
   public String pendingOrderNos = "";
   /**
    * Raw ORDERAllCOUNT text of the last successful order page.
    */
   public String totalOrderCount;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(AppResources.LayoutRes.page_transactionrecords);
      this.context = this;
      this.loadingDialog = new LoadingDialog(this, "");
      this.loadingDialog.setCancelable(false);
      this.initRecordsList();
      Bundle bundle = this.getIntent().getExtras();
      this.fromSource = bundle.getString("from");
      this.initialCardNo = bundle.getString("cardNo");
   }

   /**
    * The adapter reads filteredCards and orderGroups directly, so these lists are cleared and
    * refilled in place rather than replaced; the card query starts from here.
    */
   private void initRecordsList() {
      filteredCards.clear();
      this.recordsList = (ExpandableListView)this.findViewById(AppResources.IdRes.recordsList);
      this.adapter = new OrderExpandableAdapter(this.context, filteredCards, this.orderGroups);
      this.recordsList.setAdapter(this.adapter);
      this.recordsList.setDivider(null);
      this.loadingDialog.show();
      (new Thread() {
         @Override
         public void run() {
            TransactionRecords.this.queryCards();
         }
      }).start();

      this.recordsList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
         @Override
         public void onGroupExpand(int groupPosition) {
            // Opening a different card resets paging and empties the children before asking for
            // page 1. Reopening the same card keeps lastPage and asks again for the current
            // pageNo. Either way the other groups are collapsed, so only one card is open at a
            // time.
            int itemCount = TransactionRecords.this.recordsList.getExpandableListAdapter().getGroupCount();
            if (TransactionRecords.this.expandedGroup != groupPosition) {
               TransactionRecords.pageNo = 1;
               TransactionRecords.this.lastPage = 0;
               TransactionRecords.isAppending = false;
               TransactionRecords.this.expandedGroup = groupPosition;
               TransactionRecords.clickedCardNo = TransactionRecords.filteredCards.get(groupPosition).getCARDNO();
               TransactionRecords.this.orderGroups.clear();
               TransactionRecords.this.adapter.notifyDataSetChanged();
            }

            (new Thread() {
               @Override
               public void run() {
                  // pageNo is read when the thread runs, not when it is started.
                  TransactionRecords.this.queryOrders(TransactionRecords.clickedCardNo, TransactionRecords.pageNo);
               }
            }).start();

            for(int i = 0; i < itemCount; ++i) {
               if (i != groupPosition) {
                  TransactionRecords.this.recordsList.collapseGroup(i);
               }
            }

         }
      });
   }

   /**
    * Asks for all of the user's cards in one unpaged request (ISPAGE 0). The handler gets 1 when
    * the server reports none, 9000 after cards is refilled, 0 with the server message for any
    * other code, and 1008 for any exception, including an unreadable response.
    */
   private void queryCards() {
      try {
         if (TextUtils.isEmpty(AppConfig.cityNo)) {
            this.handler.sendEmptyMessage(2016);
            return;
         }

         JSONObject params = new JSONObject();
         // Names of the fields joined into the signature string, in this order; SIGN itself is
         // added afterwards and is not part of it.
         String[] field = new String[]{"USERID", "STARTTIME", "ENDTIME", "ISPAGE", "PAGESIZE", "PAGE", "CITYNO", "SEARCHTYPE", "IMEI", "ORDERTYPE", "CALLTIME"};
         params.put("USERID", AppConfig.userId);
         params.put("STARTTIME", "");
         params.put("ENDTIME", "");
         params.put("ISPAGE", "0");
         params.put("PAGESIZE", "");
         params.put("PAGE", "");
         params.put("CITYNO", AppConfig.cityNo);
         params.put("SEARCHTYPE", "-1");
         params.put("IMEI", AppConfig.imei);
         params.put("ORDERTYPE", "");
         params.put("CALLTIME", System.currentTimeMillis());
         // The signature is the MD5 of that string with newlines removed.
         params.put("SIGN", AppDes.MD5(PayService.buildSignString(params, field)).replaceAll("\n", ""));
         // Every backslash is removed from the JSON text, so an escaped slash \/ goes out as /.
         String data = params.toString().replace("\\", "");
         String responseContent = PayService.callService("", data);
         GetCardNosBean queryCards = GsonUtil.jsonToBean(responseContent, GetCardNosBean.class);
         String retCode = queryCards.getRETCODE();
         String retMsg = queryCards.getRETMSG();
         String cardAllCount = queryCards.getCARDAllCOUNT();
         if ("9000".equals(retCode)) {
            // Code 9000 with this message means no cards; a null RETMSG throws here and ends in
            // the 1008 branch.
            if (retMsg.equals("卡号查询为空")) {
               this.handler.sendEmptyMessage(1);
            } else {
               cards.clear();
               cards.addAll(queryCards.getCARDS());
               this.handler.sendEmptyMessage(9000);
            }
         } else {
            Message message = new Message();
            message.what = 0;
            message.obj = retMsg;
            this.handler.sendMessage(message);
         }
      } catch (Exception exception) {
         if (AppConfig.debugMode) {
            System.out.println(exception);
         }

         this.handler.sendEmptyMessage(1008);
      }

   }

   /**
    * Fetches one page of ten orders for a card, turns the rows into Order objects and posts them
    * to the main thread. It then signals 2060 and starts confirmation of pending orders. Pages are
    * 1-based.
    */
   public void queryOrders(String cardNo, int pageNo) {
      try {
         // Stops with 8000 once the last page is known and the request goes past it.
         if (this.lastPage > 0 && pageNo > this.lastPage) {
            this.handler.sendEmptyMessage(8000);
            return;
         }

         if (TextUtils.isEmpty(AppConfig.cityNo)) {
            this.handler.sendEmptyMessage(2016);
            return;
         }

         JSONObject params = new JSONObject();
         String[] field = new String[]{"USERID", "STARTTIME", "ENDTIME", "ISPAGE", "PAGESIZE", "PAGE", "CITYNO", "CARDNO", "SEARCHTYPE", "IMEI", "ORDERTYPE", "CALLTIME"};
         params.put("USERID", AppConfig.userId);
         params.put("STARTTIME", "");
         params.put("ENDTIME", "");
         params.put("ISPAGE", "1");
         params.put("PAGESIZE", 10);
         params.put("PAGE", pageNo);
         params.put("CITYNO", AppConfig.cityNo);
         params.put("CARDNO", cardNo);
         params.put("SEARCHTYPE", "-1");
         params.put("IMEI", AppConfig.imei);
         params.put("ORDERTYPE", "");
         params.put("CALLTIME", System.currentTimeMillis());
         params.put("SIGN", AppDes.MD5(PayService.buildSignString(params, field)).replaceAll("\n", ""));
         String data = params.toString().replace("\\", "");
         String responseContent = PayService.callService("", data);
         QueryOrderBean orderResponses = GsonUtil.jsonToBean(responseContent, QueryOrderBean.class);
         String retCode = orderResponses.getRETCODE();
         String retMsg = orderResponses.getRETMSG();
         String orderAllCount = orderResponses.getORDERAllCOUNT();
         if ("9000".equals(retCode)) {
            if (retMsg.equals("订单查询为空")) {
               this.handler.sendEmptyMessage(1);
               return;
            }

            List<QueryOrderBean.ORDER> orderlists = orderResponses.getORDER();
            int orderResponseSize = orderlists.size();
            // Counts the orders seen up to this page. Page 3 with 4 rows gives 3*10-10+4 = 24; if
            // the server total is 24, page 3 becomes the last page. A total that is not a number
            // throws into the 1008 branch.
            int totalRecords = pageNo * 10 - 10 + orderResponseSize;
            if (totalRecords == Integer.valueOf(orderAllCount)) {
               this.lastPage = pageNo;
            }

            this.totalOrderCount = orderAllCount;
            // This thread fills its own list; the lists the adapter reads change on the UI thread, below.
            final List<Order> next = isAppending || orderResponseSize == 0 ? new ArrayList<>(this.orders) : new ArrayList<>();
            if (orderResponseSize != 0) {
               for(int i = 0; i < orderResponseSize; ++i) {
                  QueryOrderBean.ORDER orderResponse = orderlists.get(i);
                  Order orderVo = new Order();
                  orderVo.setCardNo(orderResponse.getCARDNO());
                  orderVo.setCityNo(orderResponse.getCITYNO());
                  orderVo.setFinishTime(orderResponse.getFINISHTIME());
                  orderVo.setOrderMoney(orderResponse.getORDERMONEY());
                  orderVo.setOrderNo(orderResponse.getORDERNO());
                  orderVo.setOrderState(orderResponse.getORDERSTATE());
                  orderVo.setOrderTime(orderResponse.getORDERTIME());
                  orderVo.setOrderType(orderResponse.getORDERTYPE());
                  orderVo.setPayTime(orderResponse.getPAYTIME());
                  orderVo.setPoundage(orderResponse.getPOUNDAGE());
                  orderVo.setSupplyTime(orderResponse.getSUPPLYTIME());
                  orderVo.setPayType(orderResponse.getPAYTYPE());
                  orderVo.setSupplyType(orderResponse.getSUPPLYTYPE());
                  orderVo.setThirdOrderNo(orderResponse.getTHIRDORDERNO());
                  orderVo.setSDate(orderResponse.getSDATE());
                  orderVo.setEDate(orderResponse.getEDATE());
                  orderVo.setMonthMoneyType(orderResponse.getMONTHMONEYTYPE());
                  next.add(orderVo);
               }

               // Swaps in the new list and gives it to every shown card as its children. It is
               // queued before the 2060 message below, so it runs first.
               this.handler.post(new Runnable() {
                  @Override
                  public void run() {
                     TransactionRecords.this.orders = next;
                     TransactionRecords.this.orderGroups.clear();
                     int cardCount = TransactionRecords.filteredCards.size();

                     for(int i = 0; i < cardCount; ++i) {
                        TransactionRecords.this.orderGroups.add(next);
                     }
                  }
               });
            }

            // Also sent when the page had no rows, so the count and the view still refresh.
            this.handler.sendEmptyMessage(2060);
            this.pendingOrderNos = "";
            StringBuilder stringBuilder = new StringBuilder();

            // Unfinished orders that already carry a third-party order number are confirmed with the server
            for(int n = 0; n < next.size(); ++n) {
               String orderState = next.get(n).getOrderState();
               String thirdOrderNo = next.get(n).getThirdOrderNo();
               // Only state "0" with a non-empty third-party number qualifies. next holds every
               // order kept, not just this page's rows, so an appended list is checked again in
               // full.
               if ("0".equals(orderState) && !TextUtils.isEmpty(thirdOrderNo)) {
                  stringBuilder.append(next.get(n).getOrderNo());
                  stringBuilder.append(",");
               }
            }

            this.pendingOrderNos = stringBuilder.toString();
            if (TextUtils.isEmpty(this.pendingOrderNos)) {
               Log.e("", "没有要轮询的订单");
               return;
            }

            // Drops the trailing comma: "A,B," becomes "A,B".
            if (this.pendingOrderNos.endsWith(",")) {
               this.pendingOrderNos = this.pendingOrderNos.substring(0, this.pendingOrderNos.length() - 1);
            }

            (new Thread() {
               @Override
               public void run() {
                  TransactionRecords.this.confirmOrders(TransactionRecords.this.pendingOrderNos);
               }
            }).start();
         } else {
            Message message = new Message();
            message.what = 0;
            message.obj = retMsg;
            this.handler.sendMessage(message);
         }
      } catch (Exception exception) {
         if (AppConfig.debugMode) {
            System.out.println(exception);
         }

         this.handler.sendEmptyMessage(1008);
      }

   }

   @Override
   public void onResume() {
      super.onResume();
      pageNo = 1;
      isAppending = false;
      if (NetworkUtil.isNetworkAvailable(this.context)) {
         // only while a card's orders are asked for: its answer closes the dialog
         if (this.loadingDialog != null && !"".equals(clickedCardNo)) {
            this.loadingDialog.show();
         }

         (new Thread() {
            @Override
            public void run() {
               Log.e("nowClickCardNo", TransactionRecords.clickedCardNo);
               if (!"".equals(TransactionRecords.clickedCardNo)) {
                  TransactionRecords.this.queryOrders(TransactionRecords.clickedCardNo, TransactionRecords.pageNo);
               } else {
                  Log.e("nowClickCardNo", "");
               }

            }
         }).start();
      } else {
         // Without a network nothing is asked and the dialog is not shown.
         NotificationHelper.showLong(this.context, "没有可用的网络，请检查！");
      }

   }

   /**
    * Sends the comma-separated order numbers with the user, time and device id, without the SIGN
    * field the queries carry. Only code 9000 is reported, as 2063; other codes post nothing, and
    * any exception posts 1008.
    */
   public void confirmOrders(String pendingOrderNos) {
      try {
         JSONObject params = new JSONObject();
         params.put("USERID", AppConfig.userId);
         params.put("CALLTIME", System.currentTimeMillis());
         params.put("IMEI", AppConfig.imei);
         params.put("ORDERNOS", pendingOrderNos);
         String data = params.toString().replace("\\", "");
         String responseContent = PayService.callService("", data);
         Log.e("", responseContent);
         Common confirmOrdersResponse = GsonUtil.jsonToBean(responseContent, Common.class);
         String retCode = confirmOrdersResponse.getRETCODE();
         if ("9000".equals(retCode)) {
            this.handler.sendEmptyMessage(2063);
         }
      } catch (Exception exception) {
         if (AppConfig.debugMode) {
            System.out.println(exception);
         }

         this.handler.sendEmptyMessage(1008);
      }

   }
}
