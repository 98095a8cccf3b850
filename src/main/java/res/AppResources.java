/*
 * Gathers resource ids from the generated R class into nested classes by kind: colors, drawables,
 * view ids, layouts, strings and styles. Every field is a static final int holding the same value
 * as the R field it names, so code can use either name and get the same id. The class holds no
 * state and has no methods.
 */
package res;

import com.tordevia.tangshan.R;

/** Resource ids under the names the screens use; each is the generated R value. */
public final class AppResources {

    /**
     * The private constructor keeps the class from being instantiated; only its static fields are
     * meant to be used.
     */
    private AppResources() {
    }

    /**
     * These are color resource ids, not color values. They must be resolved, for example through
     * getResources().getColor or ContextCompat.getColor, before being used where a color int is
     * expected; passing the id itself there gives a wrong color.
     */
    public static final class ColorRes {
        public static final int black = R.color.black;
        public static final int gray = R.color.gray;
        public static final int line_color = R.color.line_color;
        public static final int pass_red = R.color.pass_red;
        public static final int text_gray = R.color.text_gray;
        public static final int text_input_cardNo = R.color.text_input_cardNo;
        public static final int title_background_1 = R.color.title_background_1;
        public static final int white = R.color.white;
    }

    /**
     * Drawable resource ids, for calls such as setImageResource or setBackgroundResource, which
     * look the drawable up by id.
     */
    public static final class DrawableRes {
        public static final int comm_back = R.drawable.comm_back;
        public static final int down = R.drawable.down;
        public static final int icon_location_map = R.drawable.icon_location_map;
        public static final int rmap_station_name = R.drawable.rmap_station_name;
        public static final int selector_bt_cancel = R.drawable.selector_bt_cancel;
        public static final int selector_bt_gopay = R.drawable.selector_bt_gopay;
        public static final int up = R.drawable.up;
        public static final int wbcf_translucent_background = R.drawable.wbcf_translucent_background;
    }

    /**
     * View ids for findViewById. An id finds a view only inside a layout that declares it;
     * elsewhere the lookup returns null.
     */
    public static final class IdRes {
        public static final int arrow = R.id.arrow;
        public static final int bMapView = R.id.bMapView;
        /**
         * btn_1, btn_2 and btn_3 are three separate ids, so each finds only the view declared with
         * that exact name.
         */
        public static final int btn_1 = R.id.btn_1;
        public static final int btn_2 = R.id.btn_2;
        public static final int btn_3 = R.id.btn_3;
        public static final int btn_add = R.id.btn_add;
        public static final int btn_airrecharge_commit = R.id.btn_airrecharge_commit;
        public static final int btn_apply_refund = R.id.btn_apply_refund;
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_cancel_card = R.id.btn_cancel_card;
        public static final int btn_commit = R.id.btn_commit;
        public static final int btn_pay = R.id.btn_pay;
        public static final int btn_to_finish = R.id.btn_to_finish;
        public static final int btn_to_main = R.id.btn_to_main;
        public static final int btn_to_pay = R.id.btn_to_pay;
        public static final int cardno = R.id.cardno;
        public static final int checkbox_company_is_select = R.id.checkbox_company_is_select;
        public static final int checkbox_personal_is_select = R.id.checkbox_personal_is_select;
        public static final int collect = R.id.collect;
        public static final int common_question_lv = R.id.common_question_lv;
        public static final int container = R.id.container;
        public static final int content = R.id.content;
        public static final int detail_local = R.id.detail_local;
        public static final int end_time_Tv = R.id.end_time_Tv;
        public static final int equit_local = R.id.equit_local;
        public static final int equit_no = R.id.equit_no;
        public static final int equit_state = R.id.equit_state;
        public static final int etAirrechargeCardno = R.id.etAirrechargeCardno;
        public static final int etAirrechargeCardnoOther = R.id.etAirrechargeCardnoOther;
        public static final int et_cardNo = R.id.et_cardNo;
        public static final int et_content = R.id.et_content;
        public static final int et_input_company_name = R.id.et_input_company_name;
        public static final int et_input_company_tax = R.id.et_input_company_tax;
        public static final int et_input_email = R.id.et_input_email;
        public static final int et_money = R.id.et_money;
        public static final int et_user_name = R.id.et_user_name;
        public static final int et_user_no = R.id.et_user_no;
        public static final int gv_money = R.id.gv_money;
        public static final int gv_money_recharge = R.id.gv_money_recharge;
        public static final int im_add = R.id.im_add;
        public static final int im_btn_loc = R.id.im_btn_loc;
        public static final int im_reduce = R.id.im_reduce;
        public static final int im_select_type = R.id.im_select_type;
        public static final int imageView = R.id.imageView;
        public static final int img_map = R.id.img_map;
        public static final int iv_shuaka = R.id.iv_shuaka;
        public static final int ll_content = R.id.ll_content;
        public static final int ll_order_money = R.id.ll_order_money;
        public static final int ll_pay_fail = R.id.ll_pay_fail;
        public static final int ll_pay_success = R.id.ll_pay_success;
        public static final int ll_sure = R.id.ll_sure;
        public static final int ll_tips = R.id.ll_tips;
        public static final int ll_write_money = R.id.ll_write_money;
        public static final int money = R.id.money;
        /**
         * positive and negative are separate ids from btn_dialog_positive and btn_dialog_negative,
         * which ConfirmDialog2 and PayConfirmDialog take straight from R. Using one pair in place
         * of the other finds a different view, or none.
         */
        public static final int negative = R.id.negative;
        public static final int nick = R.id.nick;
        /**
         * The od_ ids, the order_ ids and the tv_order_ ids are three separate sets with separate
         * values. Each finds only the view declared under that name.
         */
        public static final int od_cancel = R.id.od_cancel;
        public static final int od_cancelmoney = R.id.od_cancelmoney;
        public static final int od_cardNo = R.id.od_cardNo;
        public static final int od_face_state = R.id.od_face_state;
        public static final int od_finishTime = R.id.od_finishTime;
        public static final int od_ll = R.id.od_ll;
        public static final int od_orderMoney = R.id.od_orderMoney;
        public static final int od_orderNo = R.id.od_orderNo;
        public static final int od_orderPayType = R.id.od_orderPayType;
        public static final int od_orderState = R.id.od_orderState;
        public static final int od_orderTime = R.id.od_orderTime;
        public static final int od_orderType = R.id.od_orderType;
        public static final int od_payTime = R.id.od_payTime;
        public static final int order_cardno = R.id.order_cardno;
        public static final int order_moneny = R.id.order_moneny;
        public static final int order_orderState = R.id.order_orderState;
        public static final int order_orderTime = R.id.order_orderTime;
        public static final int order_state = R.id.order_state;
        public static final int pay_or_into = R.id.pay_or_into;
        public static final int positive = R.id.positive;
        public static final int question_answer = R.id.question_answer;
        public static final int question_title = R.id.question_title;
        /**
         * rb1 to rb3 are separate ids from rb_UNION, rb_WX and rb_ZFB, even though both groups are
         * named like radio buttons.
         */
        public static final int rb1 = R.id.rb1;
        public static final int rb2 = R.id.rb2;
        public static final int rb3 = R.id.rb3;
        public static final int rb_UNION = R.id.rb_UNION;
        public static final int rb_WX = R.id.rb_WX;
        public static final int rb_ZFB = R.id.rb_ZFB;
        public static final int rechange_unit_lv = R.id.rechange_unit_lv;
        public static final int recordsList = R.id.recordsList;
        /**
         * recycle_view and recycler_view differ by one letter but are two different ids; each
         * finds only the view declared with that exact name.
         */
        public static final int recycle_view = R.id.recycle_view;
        public static final int recycler_view = R.id.recycler_view;
        public static final int right_title = R.id.right_title;
        /**
         * rl_ali_pay and rl_zhifubao, rl_union_pay and rl_yinlian, and rl_weixin_pay and rl_weixin
         * are six distinct ids, so code for one layout has to use the names that layout declares.
         */
        public static final int rl_ali_pay = R.id.rl_ali_pay;
        public static final int rl_union_pay = R.id.rl_union_pay;
        public static final int rl_weixin = R.id.rl_weixin;
        public static final int rl_weixin_pay = R.id.rl_weixin_pay;
        public static final int rl_yinlian = R.id.rl_yinlian;
        public static final int rl_zhifubao = R.id.rl_zhifubao;
        public static final int scroll_1 = R.id.scroll_1;
        public static final int scroll_2 = R.id.scroll_2;
        public static final int scroll_3 = R.id.scroll_3;
        public static final int show_more = R.id.show_more;
        public static final int smart_refresh = R.id.smart_refresh;
        public static final int start_time_Tv = R.id.start_time_Tv;
        public static final int tab_layout = R.id.tab_layout;
        public static final int title = R.id.title;
        public static final int toolbar = R.id.toolbar;
        public static final int toolbar_title = R.id.toolbar_title;
        public static final int trans_imei = R.id.trans_imei;
        public static final int trans_money = R.id.trans_money;
        public static final int trans_time = R.id.trans_time;
        public static final int trans_type = R.id.trans_type;
        public static final int tv_activity_time_right = R.id.tv_activity_time_right;
        public static final int tv_airrecharge_balance = R.id.tv_airrecharge_balance;
        public static final int tv_airrecharge_cardno = R.id.tv_airrecharge_cardno;
        public static final int tv_card_no = R.id.tv_card_no;
        public static final int tv_consume_money = R.id.tv_consume_money;
        public static final int tv_consume_time = R.id.tv_consume_time;
        public static final int tv_get_photo = R.id.tv_get_photo;
        public static final int tv_invoice_total = R.id.tv_invoice_total;
        public static final int tv_money = R.id.tv_money;
        public static final int tv_money_right = R.id.tv_money_right;
        /**
         * tv_month and tv_month2 are distinct ids, so a layout holding both can address each view
         * on its own.
         */
        public static final int tv_month = R.id.tv_month;
        public static final int tv_month2 = R.id.tv_month2;
        public static final int tv_next = R.id.tv_next;
        public static final int tv_order_card_no = R.id.tv_order_card_no;
        public static final int tv_order_create_time = R.id.tv_order_create_time;
        public static final int tv_order_money = R.id.tv_order_money;
        public static final int tv_order_no = R.id.tv_order_no;
        public static final int tv_order_state = R.id.tv_order_state;
        public static final int tv_order_type = R.id.tv_order_type;
        public static final int tv_safe_state = R.id.tv_safe_state;
        public static final int tv_sure = R.id.tv_sure;
        public static final int tv_take_photo = R.id.tv_take_photo;
        public static final int tv_ticket_no_right = R.id.tv_ticket_no_right;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_total_invoice = R.id.tv_total_invoice;
        public static final int tv_total_money = R.id.tv_total_money;
        public static final int tv_vehicle_no = R.id.tv_vehicle_no;
        public static final int tv_yp_allTime = R.id.tv_yp_allTime;
        public static final int tv_yp_time = R.id.tv_yp_time;
        public static final int vp_riding_recharge_record = R.id.vp_riding_recharge_record;
        public static final int wbcf_contain = R.id.wbcf_contain;
    }

    /**
     * Layout resource ids, for setContentView or LayoutInflater.inflate.
     */
    public static final class LayoutRes {
        public static final int activity_cancel_card = R.layout.activity_cancel_card;
        public static final int activity_common_question = R.layout.activity_common_question;
        public static final int activity_electronice_invoice = R.layout.activity_electronice_invoice;
        public static final int activity_invoice_detail = R.layout.activity_invoice_detail;
        public static final int activity_invoice_info = R.layout.activity_invoice_info;
        public static final int activity_monthly_ticket_recharge = R.layout.activity_monthly_ticket_recharge;
        public static final int activity_pay_result = R.layout.activity_pay_result;
        public static final int activity_purchase_order_detail = R.layout.activity_purchase_order_detail;
        public static final int activity_records = R.layout.activity_records;
        public static final int activity_transaction_records = R.layout.activity_transaction_records;
        public static final int activity_yearly_inspection = R.layout.activity_yearly_inspection;
        public static final int activity_yearly_inspection_order_detail = R.layout.activity_yearly_inspection_order_detail;
        public static final int activity_yearly_write_card = R.layout.activity_yearly_write_card;
        public static final int alert_dialog = R.layout.alert_dialog;
        public static final int cardno_item = R.layout.cardno_item;
        public static final int collect_item = R.layout.collect_item;
        public static final int consume_detail = R.layout.consume_detail;
        public static final int dialog_input_card_no = R.layout.dialog_input_card_no;
        public static final int dialog_insure_item = R.layout.dialog_insure_item;
        public static final int dialog_item = R.layout.dialog_item;
        public static final int dialog_select_photo_type = R.layout.dialog_select_photo_type;
        public static final int fillplace_item = R.layout.fillplace_item;
        public static final int fragment_cunsumer_record = R.layout.fragment_cunsumer_record;
        public static final int fragment_readcard = R.layout.fragment_readcard;
        public static final int item_order_list = R.layout.item_order_list;
        public static final int item_show_more = R.layout.item_show_more;
        public static final int item_yun_recharge_record = R.layout.item_yun_recharge_record;
        public static final int item_yun_riding_record = R.layout.item_yun_riding_record;
        public static final int map_fillplace = R.layout.map_fillplace;
        public static final int money_item = R.layout.money_item;
        public static final int order_detail = R.layout.order_detail;
        public static final int order_item = R.layout.order_item;
        public static final int order_title = R.layout.order_title;
        public static final int page_airrecharge = R.layout.page_airrecharge;
        public static final int page_airrechargecardno = R.layout.page_airrechargecardno;
        public static final int page_airrechargecardnofill = R.layout.page_airrechargecardnofill;
        public static final int page_airrechargecardnoyuepiao = R.layout.page_airrechargecardnoyuepiao;
        public static final int page_chiprecharge = R.layout.page_chiprecharge;
        public static final int page_collect = R.layout.page_collect;
        public static final int page_fillplacess = R.layout.page_fillplacess;
        public static final int page_transactionrecords = R.layout.page_transactionrecords;
        public static final int question_item = R.layout.question_item;
        public static final int wbcf_base_fragment_layout = R.layout.wbcf_base_fragment_layout;
    }

    /**
     * String resource ids, for getString or TextView.setText(int). Joining one onto text with +
     * adds the number, not the string.
     */
    public static final class StringRes {
        public static final int cancel_card_success = R.string.cancel_card_success;
        public static final int cloud_ticket_detail = R.string.cloud_ticket_detail;
        public static final int consume_records = R.string.consume_records;
        public static final int input_recharge_money = R.string.input_recharge_money;
        public static final int invoice = R.string.invoice;
        public static final int invoice_history = R.string.invoice_history;
        public static final int no_more_data = R.string.no_more_data;
        public static final int pay_fail = R.string.pay_fail;
        public static final int pay_result = R.string.pay_result;
        public static final int purchase_recharge = R.string.purchase_recharge;
        public static final int refund_success = R.string.refund_success;
        public static final int repayment_success = R.string.repayment_success;
        public static final int service_abnormal = R.string.service_abnormal;
        public static final int to_main = R.string.to_main;
        public static final int to_use = R.string.to_use;
        public static final int unUse_yinlian = R.string.unUse_yinlian;
        public static final int which_month = R.string.which_month;
        public static final int yun_cancel_card1 = R.string.yun_cancel_card1;
        public static final int yun_card_no = R.string.yun_card_no;
        public static final int yun_recharge = R.string.yun_recharge;
        public static final int yun_records = R.string.yun_records;
        public static final int yun_refund_money = R.string.yun_refund_money;
        public static final int yun_riding_money = R.string.yun_riding_money;
    }

    /**
     * Style resource ids, for use as a dialog or activity theme.
     */
    public static final class StyleRes {
        public static final int dialog_comment = R.style.dialog_comment;
        /**
         * Same value as the R.style.tip_dialog that ConfirmDialog2, LoadingDialog and
         * PayConfirmDialog pass to their Dialog constructors, so a dialog built with this field
         * gets the same theme.
         */
        public static final int tip_dialog = R.style.tip_dialog;
    }
}
