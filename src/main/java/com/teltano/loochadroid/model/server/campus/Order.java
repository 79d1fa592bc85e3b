/*
 * Maps one store order from JSON, with the buyer, the service user, the product and the receipt as
 * nested objects. It also defines two integer code sets: STATE_PAY for payment progress and
 * ORDER_STATE for the order's stages.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Order implements Serializable {

    /**
     * Payment codes run from 0 to 3 and overlap numerically with ORDER_STATE 0 to 3, so a bare
     * number does not say which set it belongs to.
     */
    public static final int STATE_PAY_DEFAULT = 0;
    public static final int STATE_PAY_WAIT = 1;
    public static final int STATE_PAY_FAILE = 2;
    public static final int STATE_PAY_SUCCESS = 3;

    public static final int ORDER_STATE_PAYING = 0;//待支付
    public static final int ORDER_STATE_PAY_SUCCESS = 1;//待确认地址
    public static final int ORDER_STATE_SURE_ADDRESS = 2;//待拣货
    public static final int ORDER_STATE_PICKING_ORDER_RECEIVING = 3;//拣货中
    public static final int ORDER_STATE_PICKING_ORDER_RECEIVED = 4;//已拣货
    public static final int ORDER_STATE_SEND_OUT = 5;//已发货
    public static final int ORDER_STATE_CONFIRM_RECEIPT =  6;//已送达
    public static final int ORDER_STATE_REFUND =  7;//已退款
    public static final int ORDER_STATE_REFUND_END =  8;//已退款结束
    public static final int ORDER_STATE_INVALID = 9;//超时已失效

    /**
     * Boxed fields stay null when the JSON lacks them. payState, a primitive int, instead defaults
     * to 0, which equals STATE_PAY_DEFAULT.
     */
    public Long id;
    public Long userId;
    public UserEntity user;
    public UserEntity service;
    public Long otherId;
    public Long productId;
    public String otherAddr;
    public String orderId;
    public String payOrderId;
    public StoreProduct product;
    public Long money;
    public Long updateTime;
    public Long sucTime;
    public Receipt receipt;
    public String hotLine;
    public Integer count;
    public Integer state;
    public String stateDesc;
    public Long time;
    public int payState;
    public Long payTime;
    public Integer type;
    public String orderNum;
    public Boolean disabled;

}
