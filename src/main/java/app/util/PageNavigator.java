/*
 * Opens the app's screens with explicit Intents aimed at their activity classes, attaching the
 * values each screen needs as extras. Every method is static and stateless: it builds the Intent,
 * adds extras under fixed string keys and calls startActivity on the given context. The key
 * strings are a contract with the receiving activities, which must read the same keys; if one side
 * renames a key, the getter finds nothing and returns null or its default. Methods that take only
 * a context open their screen with no extras at all.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tordevia.tangshan.bean.Order;
import com.tordevia.tangshan.page.AirRecharge;
import com.tordevia.tangshan.page.AirRechargeCardNo;
import com.tordevia.tangshan.page.AirRechargeCardNoFill;
import com.tordevia.tangshan.page.AirRechargeCardNoFillYuePiao;
import com.tordevia.tangshan.page.AirRechargeCardNoForYuePiao;
import com.tordevia.tangshan.page.CardDetailActivity;
import com.tordevia.tangshan.page.ChipRecharge;
import com.tordevia.tangshan.page.CollectActivity;
import com.tordevia.tangshan.page.CommonQuestionActivity;
import com.tordevia.tangshan.page.ConsumeDetail;
import com.tordevia.tangshan.page.FillPlaceActivity;
import com.tordevia.tangshan.page.FillPlaceMap;
import com.tordevia.tangshan.page.GetYuePiaoInfo;
import com.tordevia.tangshan.page.InsureActivity;
import com.tordevia.tangshan.page.OrderDetail;
import com.tordevia.tangshan.page.SelectCardTypeActivity;
import com.tordevia.tangshan.page.SelectFillTypeActivity;
import com.tordevia.tangshan.page.TransactionRecords;
import com.tordevia.tangshan.page.TransactionRecordsNew;
import com.tordevia.tangshan.page.YearlyInspectionActivity;
import com.tordevia.tangshan.page.YearlyWriteCardActivity;

import java.io.Serializable;

public class PageNavigator {
  public static void startAirRechargeCardNo(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, AirRechargeCardNo.class);
    context.startActivity(intent);
  }

  /**
   * Copies every entry of the caller's bundle onto the Intent, so the caller, not this method,
   * decides which keys the target receives.
   */
  public static void startAirRechargeCardNoFillYuePiao(Context context, Bundle extras) {
    Intent intent = new Intent();
    intent.putExtras(extras);
    intent.setClass(context, AirRechargeCardNoFillYuePiao.class);
    context.startActivity(intent);
  }

  /**
   * The order travels under the key "order", and OrderDetail must read it with that same key.
   */
  public static void startOrderDetail(Context context, Order order) {
    Intent intent = new Intent();
    intent.setClass(context, OrderDetail.class);
    intent.putExtra("order", order);
    context.startActivity(intent);
  }

  /**
   * Accepts any Serializable and stores it under "consume"; nothing here checks that it is the
   * type the receiver casts it to.
   */
  public static void startConsumeDetail(Context context, Serializable consume) {
    Intent intent = new Intent();
    intent.setClass(context, ConsumeDetail.class);
    intent.putExtra("consume", consume);
    context.startActivity(intent);
  }

  /**
   * The card type is passed through unchanged as a string under "cardType".
   */
  public static void startAirRecharge(Context context, String cardType) {
    Intent intent = new Intent();
    intent.setClass(context, AirRecharge.class);
    intent.putExtra("cardType", cardType);
    context.startActivity(intent);
  }

  /**
   * Here and below, each parameter name doubles as its extra key, so the receiver reads "from" and
   * "cardNo".
   */
  public static void startTransactionRecords(Context context, String from, String cardNo) {
    Intent intent = new Intent();
    intent.setClass(context, TransactionRecords.class);
    intent.putExtra("from", from);
    intent.putExtra("cardNo", cardNo);
    context.startActivity(intent);
  }

  /**
   * The parameter order differs from the order the extras are added, which has no effect because
   * extras are looked up by key.
   */
  public static void startYearlyWriteCard(Context context, String orderNo, String cardNo, String ycDate) {
    Intent intent = new Intent();
    intent.setClass(context, YearlyWriteCardActivity.class);
    intent.putExtra("cardNo", cardNo);
    intent.putExtra("ycDate", ycDate);
    intent.putExtra("orderNo", orderNo);
    context.startActivity(intent);
  }

  /**
   * The Intent(Context, Class) constructor sets the same target that setClass sets elsewhere.
   * Every parameter is a String, so swapped arguments still compile and land under the wrong keys.
   */
  public static void startInsure(Context context, String prefillCode, String userNo, String orderNo, String userName, String cardNo, String ycDate) {
    Intent intent = new Intent(context, InsureActivity.class);
    intent.putExtra("userName", userName);
    intent.putExtra("userNo", userNo);
    intent.putExtra("orderNo", orderNo);
    intent.putExtra("cardNo", cardNo);
    intent.putExtra("ycDate", ycDate);
    intent.putExtra("prefillCode", prefillCode);
    context.startActivity(intent);
  }

  /**
   * Takes ten String arguments, each stored under its own name; as with startInsure, passing them
   * in the wrong order compiles and mislabels the extras.
   */
  public static void startCardDetail(Context context, String userName, String userNo, String orderNo, String cardNo, String ycDate, String safeState, String discernState, String cmType, String yearCheckValue, String eDate) {
    Intent intent = new Intent();
    intent.setClass(context, CardDetailActivity.class);
    intent.putExtra("userName", userName);
    intent.putExtra("userNo", userNo);
    intent.putExtra("cardNo", cardNo);
    intent.putExtra("ycDate", ycDate);
    intent.putExtra("safeState", safeState);
    intent.putExtra("orderNo", orderNo);
    intent.putExtra("discernState", discernState);
    intent.putExtra("cmType", cmType);
    intent.putExtra("yearCheckValue", yearCheckValue);
    intent.putExtra("eDate", eDate);
    context.startActivity(intent);
  }

  public static void startAirRechargeCardNoFill(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, AirRechargeCardNoFill.class);
    context.startActivity(intent);
  }

  /**
   * As in startAirRechargeCardNoFillYuePiao, the caller's bundle decides every extra.
   */
  public static void startAirRechargeCardNoForYuePiao(Context context, Bundle extras) {
    Intent intent = new Intent();
    intent.putExtras(extras);
    intent.setClass(context, AirRechargeCardNoForYuePiao.class);
    context.startActivity(intent);
  }

  /**
   * The place is stored under "place" as a Serializable.
   */
  public static void startFillPlaceMap(Context context, Serializable place) {
    Intent intent = new Intent();
    intent.setClass(context, FillPlaceMap.class);
    intent.putExtra("place", place);
    context.startActivity(intent);
  }

  /**
   * The money amount and both dates are carried as strings, with no parsing or checking here.
   */
  public static void startChipRecharge(Context context, String from, String rechargeMoney, String cardType, String sDate, String eDate, String monthType) {
    Intent intent = new Intent();
    intent.setClass(context, ChipRecharge.class);
    intent.putExtra("from", from);
    intent.putExtra("rechargeMoney", rechargeMoney);
    intent.putExtra("cardType", cardType);
    intent.putExtra("sDate", sDate);
    intent.putExtra("eDate", eDate);
    intent.putExtra("monthType", monthType);
    context.startActivity(intent);
  }

  /**
   * This and the remaining starters send no extras, so their screens get no Intent data from these
   * calls.
   */
  public static void startCollect(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, CollectActivity.class);
    context.startActivity(intent);
  }

  public static void startCommonQuestion(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, CommonQuestionActivity.class);
    context.startActivity(intent);
  }

  public static void startFillPlace(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, FillPlaceActivity.class);
    context.startActivity(intent);
  }

  public static void startGetYuePiaoInfo(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, GetYuePiaoInfo.class);
    context.startActivity(intent);
  }

  public static void startSelectCardType(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, SelectCardTypeActivity.class);
    context.startActivity(intent);
  }

  public static void startSelectFillType(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, SelectFillTypeActivity.class);
    context.startActivity(intent);
  }

  public static void startTransactionRecordsNew(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, TransactionRecordsNew.class);
    context.startActivity(intent);
  }

  public static void startYearlyInspection(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, YearlyInspectionActivity.class);
    context.startActivity(intent);
  }
}
