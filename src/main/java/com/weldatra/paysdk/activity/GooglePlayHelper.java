package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.http.process.CheckGooglePayStatusProcess;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Create one instance per payment attempt and call init once; nothing else is public, so every
 * later step is driven by billing and server callbacks.
 */
public class GooglePlayHelper {
    private static final String TAG = GooglePlayHelper.class.getSimpleName();
    Activity activity;                      // 调取支付的activity
    private String product_id;
    /**
     * Static, so each new instance overwrites the order number seen by every other instance;
     * showProductList reads this field rather than its own parameter.
     */
    private static String youxin_orderNumber;
    private BillingClient billingClient;
    private PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * Holds the last msg.obj string from the server check; only "0" and "1" lead to any action in
     * myHandler.
     */
    private String consumptionState;
    private String packageName;
    private String productId;
    private String purchaseToken;
    private String obfuscatedAccountId;

    /**
     * Only stores its arguments; no billing work starts until init is called.
     */
    public GooglePlayHelper(Activity activity, String product_id, String youxin_orderNumber) {
        this.activity = activity;
        this.product_id = product_id;
        this.youxin_orderNumber = youxin_orderNumber;
    }

    /**
     * The flow continues only when onBillingSetupFinished reports OK; every failure or disconnect
     * ends it without a callback to MCApiFactory.
     */
    public void init() {
        Log.i("youxin", "google pay step2");
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                Log.i("youxin", "debugMessage===" + billingResult.getDebugMessage());
                // A null list is treated like a failure, so it falls to the switch below.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        // Overwritten on every pass, so myHandler consumes whichever purchase this
                        // holds when a server reply arrives.
                        lastPurchase = purchase;
                        Log.i("youxin", "google pay step11");
                        Log.i("youxin", "purchase.getAccountIdentifiers()" + purchase.getAccountIdentifiers());
                        Log.i("youxin", "purchase.getDeveloperPayload()" + purchase.getDeveloperPayload());
                        Log.i("youxin", "purchase.getOrderId()" + purchase.getOrderId());
                        Log.i("youxin", "purchase.getOriginalJson()" + purchase.getOriginalJson());
                        Log.i("youxin", "purchase.getPackageName()" + purchase.getPackageName());
                        Log.i("youxin", "purchase.getPurchaseToken()" + purchase.getPurchaseToken());
                        Log.i("youxin", "purchase.getSignature()" + purchase.getSignature());
                        Log.i("youxin", "purchase.getPurchaseState()" + purchase.getPurchaseState());
                        Log.i("youxin", "purchase.getPurchaseTime()" + purchase.getPurchaseTime());
                        Log.i("youxin", "purchase.getQuantity()" + purchase.getQuantity());
                        Log.i("youxin", "purchase.getSkus()" + purchase.getSkus());

                        String originalJson = purchase.getOriginalJson();

                        try {

                            JSONObject jsonObject = new JSONObject(originalJson);
                            String orderId = jsonObject.getString("orderId");
                            packageName = jsonObject.getString("packageName");
                            productId = jsonObject.getString("productId");
                            String purchaseTime = jsonObject.getString("purchaseTime");
                            String purchaseState = jsonObject.getString("purchaseState");
                            purchaseToken = jsonObject.getString("purchaseToken");
                            obfuscatedAccountId = jsonObject.getString("obfuscatedAccountId");
                            String quantity = jsonObject.getString("quantity");
                            String acknowledged = jsonObject.getString("acknowledged");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // 通知服务器校验支付状态，结果回到 myHandler
                        CheckGooglePayStatusProcess checkGooglePayStatusProcess = new CheckGooglePayStatusProcess();
                        checkGooglePayStatusProcess.setOrderNumber(obfuscatedAccountId);
                        checkGooglePayStatusProcess.setPackageName(packageName);
                        checkGooglePayStatusProcess.setProductId(productId);
                        checkGooglePayStatusProcess.setToken(purchaseToken);
                        // Runs once per purchase in the list; each reply is delivered to myHandler
                        // as a Message whose what field is 1 or 0.
                        checkGooglePayStatusProcess.post(myHandler, activity);
                    }
                } else {
                    // Every non-OK code is only logged except ITEM_ALREADY_OWNED, and none of them
                    // calls the pay callback.
                    switch (billingResult.getResponseCode()) {
                        case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                            Log.i("youxin", "google pay step12");
                            break;
                        case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED://不支持此功能
                            Log.i("youxin", "google pay step13");
                            break;
                        case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                            Log.i("youxin", "google pay step14");
                            break;
                        case BillingClient.BillingResponseCode.USER_CANCELED://用户取消购买
                            Log.i("youxin", "google pay step15");
                            break;
                        case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                            Log.i("youxin", "google pay step16");
                            break;
                        case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                            Log.i("youxin", "google pay step17");
                            break;
                        case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE://产品不可用
                            Log.i("youxin", "google pay step18");
                            break;
                        case BillingClient.BillingResponseCode.DEVELOPER_ERROR://出现错误
                            Log.i("youxin", "google pay step19");
                            break;
                        case BillingClient.BillingResponseCode.ERROR://请稍后再试
                            Log.i("youxin", "google pay step20");
                            break;
                        case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED://已购买
                            //消耗品，需要消耗 (consume)
                            Log.i("youxin", "google pay step21");
                            // Consuming the owned copy lets the product be bought again; the
                            // purchase itself is not retried here.
                            queryHistory();
                            break;

                        case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                            Log.i("youxin", "google pay step22");
                            break;

                        default:
                            break;
                    }
                }
            }
        };
        Log.i("youxin", "google pay step3");
        BillingClient.Builder builder = BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener);
        // enablePendingPurchases is required by this Billing Library before build; without it,
        // build throws.
        billingClient = builder.enablePendingPurchases().build();


        //判断是否准备就绪
        if (!billingClient.isReady()) {
            //如果没有，就启动连接

            Log.i("youxin", "google pay step4");
            // Only runs when the new client is not ready; if isReady were already true,
            // showProductList would never be reached from init.
            billingClient.startConnection(new BillingClientStateListener() {

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (null != billingResult) {
                        Log.i("youxin", "google pay step5");
                        // A null result or any code other than OK stops the flow silently.
                        if (BillingClient.BillingResponseCode.OK == billingResult.getResponseCode()) {
                            Log.i("youxin", "google pay step6");
                            //准备就绪，展示我们的产品
                            showProductList(youxin_orderNumber);
                        }
                    }
                }

                // 暂时没有重连策略
                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        }
    }

    //展示产品
    //通过一个产品ID集合去获得具体详情
    private void showProductList(String orderNumber) {
        // Returns without doing anything when the client has disconnected since setup.
        if (billingClient.isReady()) {

            Log.i("youxin", "google pay step7");
            List<String> skuList = new ArrayList<>();
            skuList.add(product_id);
            Log.i("youxin", "google pay step7 product_id==" + product_id);

        /*
                BillingClient.SkuType.INAPP:应用内购买
                BillingClient.SkuType.SUBS:平台订阅
                在builder中设置
             */
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            // INAPP is the one-time product type, which matches consuming the purchase later; a
            // subscription ID would not be found with this type.
            builder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);


            //拿到所有商品信息后执行回调监听
            billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            &&
                            list != null) {
                        Log.i("youxin", "google pay step8");
                        for (SkuDetails details : list) {
                            Log.i("youxin", "google pay step9");
                            //获得产品ID，根据ID不同，执行相对于的商品逻辑。

                            String sku = details.getSku();
                            // The query asks for only product_id, so at most this one matching
                            // entry launches the flow.
                            if (product_id.equals(sku)) {
                                Log.i("youxin", "google pay step10");
                                //点击购买
                                Log.i("youxin", "youxin_orderNumber=====" + youxin_orderNumber);
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                        //skuDetails 通过查询商品详细信息进行检索
                                        .setSkuDetails(details)
                                        // 用订单号作为匿名账号ID与交易相关联
                                        .setObfuscatedAccountId(youxin_orderNumber)
                                        .build();
                                // The result arrives asynchronously in purchasesUpdatedListener,
                                // not here.
                                billingClient.launchBillingFlow(activity, flowParams);
                            }
                        }

                    }
                }
            });

        }
    }

    /**
     * Null until the first successful purchase update, so a server reply of "0" before that passes
     * null to handlePurchase.
     */
    Purchase lastPurchase;

    /**
     * 一个消耗品，只能购买一次，在用户消耗之前，不能再次购买消耗品。
     * 当商品被消耗之后，类型表明之前的购买交易与当前用户无关
     * 当再次购买的时候与新交易相关联
     * <p>
     * 这部分逻辑记得需要在服务器，进行处理，再返回给App，执行消耗。
     *
     * @param purchase
     */
    private void handlePurchase(Purchase purchase) {
        //消耗品，需要消耗 (consume)
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                int code = billingResult.getResponseCode();
            }
        };

        // Consuming by purchase token frees the one-time product so it can be bought again; the
        // response code is read but not acted on.
        billingClient.consumeAsync(params, listener);
    }


    private void queryHistory() {
        // Synchronous query of the purchases the client has stored for INAPP items; the list is
        // read again on each pass instead of being kept in a local variable.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        for (int i = 0; i < result.getPurchasesList().size(); i++) {
            // 如果没有消耗(consume)｜确认(acknowledge)，将自动退款并撤消他
            if (result.getPurchasesList().get(i).isAcknowledged()) {
                // Only acknowledged purchases are consumed; unacknowledged ones are skipped and
                // left untouched.
                Log.i("youxin", "queryHistory.getAccountIdentifiers()" + result.getPurchasesList().get(i).getAccountIdentifiers());
                Log.i("youxin", "queryHistory.getDeveloperPayload()" + result.getPurchasesList().get(i).getDeveloperPayload());
                Log.i("youxin", "queryHistory.getOrderId()" + result.getPurchasesList().get(i).getOrderId());
                Log.i("youxin", "queryHistory.getOriginalJson()" + result.getPurchasesList().get(i).getOriginalJson());
                Log.i("youxin", "queryHistory.getPackageName()" + result.getPurchasesList().get(i).getPackageName());
                Log.i("youxin", "queryHistory.getPurchaseToken()" + result.getPurchasesList().get(i).getPurchaseToken());
                Log.i("youxin", "queryHistory.getSignature()" + result.getPurchasesList().get(i).getSignature());
                Log.i("youxin", "queryHistory.getPurchaseState()" + result.getPurchasesList().get(i).getPurchaseState());
                Log.i("youxin", "queryHistory.getPurchaseTime()" + result.getPurchasesList().get(i).getPurchaseTime());
                Log.i("youxin", "queryHistory.getQuantity()" + result.getPurchasesList().get(i).getQuantity());
                Log.i("youxin", "queryHistory.getSkus()" + result.getPurchasesList().get(i).getSkus());
                // Each acknowledged purchase gets its own consume request; the results come back
                // on separate callbacks with no ordering between them.
                ConsumeParams params = ConsumeParams.newBuilder()
                        .setPurchaseToken(result.getPurchasesList().get(i).getPurchaseToken())
                        .build();
                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String outToken) {
                        int code = billingResult.getResponseCode();
                    }
                };

                billingClient.consumeAsync(params, listener);
            }
        }
    }

    // 数据回调
    private Handler myHandler = new Handler() {

        // The Handler was built with the no-argument constructor, so it runs on the Looper of the
        // thread that created this helper, usually the UI thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    Log.i("youxin", "谷歌支付状态，成功==1");
                    // On a what of 1, msg.obj must be non-null, or toString throws.
                    consumptionState = msg.obj.toString();
                    // "0" consumes lastPurchase without calling the pay callback; "1" reports "0"
                    // to the pay callback without consuming; any other string does nothing.
                    if (consumptionState.equals("0")) {
                        handlePurchase(lastPurchase);
                    } else if (consumptionState.equals("1")) {
                        MCApiFactory.getMCApi().getPayCallback().callback("0");
                    }
                    break;
                case 0:
                    // A what of 0 always reports "2" to the pay callback; any what value other
                    // than 0 or 1 is ignored.
                    MCApiFactory.getMCApi().getPayCallback().callback("2");
                    Log.i("youxin", "谷歌支付状态，失败==0");
                    break;
            }
        }
    };
}
