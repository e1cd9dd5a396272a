/*
 * Wraps the Play Billing client as a process-wide singleton that loads one-time product details
 * and runs a purchase, handing results to the product callback or to AccessPayMgr. Every public
 * entry point stores its request in fields, picks an Action and calls connectGoogleService. That
 * method calls the callback set up by register, which runs the product query or googlePay once the
 * client is ready, or reports the failure. Product details cached by getProductInfo are what
 * startPay later buys, so a product must be queried before it is paid for. Finished purchases from
 * either the purchase listener or queryPurchases end in handlePurchase, which forwards them to
 * AccessPayMgr on a background thread.
 */
package com.belrevex.oversea.google

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context

import com.access.platform.library.AccessPayMgr
import com.alibaba.fastjson.JSONObject
import com.android.billingclient.api.AccountIdentifiers
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.belrevex.access.log.LogUtils
import com.belrevex.access.open.fastaccess.utils.ThreadPoolManager
import com.belrevex.oversea.listener.PayProductInfo
import com.belrevex.oversea.listener.ProductCallback

import java.math.BigDecimal

import kotlin.math.roundToInt

/**
 * Holds the first context it is given for its whole life; googlePay casts it to Activity, so that
 * context must be an Activity.
 */
class GooglePay private constructor(val context: Context) {
    private val TAG = "BillingClient"
    private val GOOGLE_GETPRODUCTINFO_CODE = "1"
    private val GOOGLE_STARTPAY_CODE = "2"
    /**
     * Only one callback is kept; calling registerConnectService again replaces the one installed
     * by register.
     */
    private var connectService: ((Boolean, Action, String)->Unit)? = null
    private  var maxRetryCount: Int = 3
    /**
     * These lateinit fields are set only by startPay and getProductInfo. Reading mPayType in a
     * cancel or failure path before any startPay call throws UninitializedPropertyAccessException.
     */
    private lateinit var mPayType: String
    private lateinit var mUid: String
    private lateinit var mOrderId: String
    private lateinit var mItemId: String
    private lateinit var mItemIds: List<String>
    /**
     * Chooses who gets an otherwise-unhandled purchase-listener error: the product callback after
     * getProductInfo, or AccessPayMgr after startPay. The most recent entry-point call wins.
     */
    private var GOOGLE_TYPE_CODE: String = GOOGLE_GETPRODUCTINFO_CODE

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: GooglePay? = null
        /**
         * Uses double-checked locking on the volatile field, so only one instance is built and
         * register runs once, before the instance is returned.
         */
        fun getInstance(context: Context): GooglePay {
            return instance ?: synchronized(this) {
                instance ?: GooglePay(context).also {
                    instance = it
                    it.register()
                }
            }
        }
    }

    fun registerConnectService(connect: (Boolean, Action, String)->Unit){
        connectService = connect
    }

    fun register(){
        registerConnectService { success, action, msg ->
            if (success) {
                //query product detail
                if (action is Action.QUERY) {
                    // Uses the item ids and callback stored by getProductInfo, the only caller
                    // that passes Action.QUERY.
                    getGoogleProductInfo(billingClient, mItemIds, mProductCallback!!)
                }
                //start purchase
                else if (action is Action.PURCHASE) {
                    googlePay()
                }
            }
            //google service fail
            else {
                if (action is Action.QUERY) {
                    mProductCallback?.onFail(msg)
                } else if (action is Action.PURCHASE) {
                    // On a failed connection for a purchase, the error goes to AccessPayMgr under
                    // the pay type stored by startPay.
                    AccessPayMgr.payInstance().PaymentFailure(mPayType, msg)
                }
            }

        }

    }
    //connect google check service
    fun connectGoogleService(action: Action, flag: Boolean) {
        //check billingClient is connectd
        var curFlag = flag
        // A client that is already connected skips startConnection and continues straight away
        // with a success result.
        if (billingClient.isReady) {
            connectService?.invoke(true, action, "google pay service is connected")
        }else { //not connected yet, start connection
            billingClient.startConnection(object : BillingClientStateListener{

                override fun onBillingServiceDisconnected() {
                    LogUtils.i(TAG, "onBillingServiceDisconnected")
                    // curFlag lets a disconnect be reported only once, and only before setup has
                    // finished. After onBillingSetupFinished clears it, a later disconnect is just
                    // logged.
                    if (curFlag) {
                        curFlag = false
                        LogUtils.i(TAG, "onBillingServiceDisconnected out")
                        connectService?.invoke(false, action, "google Pay service is disconnect")
                    }
                }

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    curFlag = false
                    val responseCode = billingResult.responseCode
                    LogUtils.i(
                        TAG, "onBillingSetupFinished server code:" +
                                responseCode + ",msg:" + billingResult.debugMessage
                    )
                    // Even with an OK setup, success is passed on only when the in-app messaging
                    // check does not return FEATURE_NOT_SUPPORTED.
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        val featureSupported = billingClient.isFeatureSupported(BillingClient.FeatureType.IN_APP_MESSAGING)
                        if (featureSupported.responseCode != BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                            connectService?.invoke(true, action, "google pay service is connected")
                        }
                    } else {
                        connectService?.invoke(
                            false, action,
                            "google Pay error.code:" +
                                    responseCode + ",msg:" + billingResult.debugMessage
                        )
                    }
                }
            })
        }

    }


    /**
     * Maps product id to the ProductDetails from the last successful query. googlePay looks up
     * mItemId here, and entries are added but never removed.
     */
    private val productDetailsMap: HashMap<String, ProductDetails> = hashMapOf()
    private var mProductCallback: ProductCallback? = null



    /**
     * getProduct info
     * @param itemIds List<String>
     * @param callback ProductCallback
     */

    fun getProductInfo(itemIds: List<String>, callback: ProductCallback){
        LogUtils.i(TAG, "start get google productInfo")
        // An empty id list fails at once without connecting or changing the stored callback and
        // ids.
        if (itemIds.isEmpty()){
            callback.onFail("google pay server not connection or itemId is empty!")
            return
        }
        mProductCallback = callback
        mItemIds = itemIds
        GOOGLE_TYPE_CODE = GOOGLE_GETPRODUCTINFO_CODE
        connectGoogleService(Action.QUERY, true)
    }

    /**
     * create purchasesUpdatedListener to get response
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        val resultCode = billingResult.responseCode
        // A null purchase list with an OK code falls through to the generic error branch below.
        if (resultCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            LogUtils.i(TAG, "google purchase:" + purchases.size)
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        } else if (resultCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            AccessPayMgr.payInstance().PaymentFailure(mPayType, "onCancel!")
        }else if (resultCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
            LogUtils.i(TAG, "google billingResult ITEM_ALREADY_OWNED")
            // The item is already owned, so the owned purchases are fetched and sent through
            // handlePurchase.
            queryPurchases()
        } else {
            val msg = "code:" + resultCode + ",msg:" + billingResult.debugMessage
            // GOOGLE_TYPE_CODE decides whether this error reaches the product callback or the
            // payment failure handler.
            if (GOOGLE_TYPE_CODE == GOOGLE_GETPRODUCTINFO_CODE) {
                mProductCallback?.onFail(msg)
            } else {
                AccessPayMgr.payInstance().PaymentFailure(mPayType, msg)
            }
        }
    }

    /**
     * The item's ProductDetails must already be in productDetailsMap from an earlier getProductInfo
     * call, because googlePay builds the flow from that cache.
     */
    fun startPay(payType: String, itemId: String, uid: String, orderId: String) {
        mPayType = payType
        mUid = uid
        mOrderId = orderId
        mItemId = itemId
        GOOGLE_TYPE_CODE = GOOGLE_STARTPAY_CODE
        connectGoogleService(Action.PURCHASE, true)
    }


    /**
     * Declared after purchasesUpdatedListener because property initializers run in order, and the
     * listener must exist before the builder uses it.
     */
    private val billingClient = BillingClient.newBuilder(context).setListener(purchasesUpdatedListener)
        .enablePendingPurchases()
        .build()

    /**
     * purchase callback Successful payment
     * @param purchase Purchase
     */
    private fun handlePurchase(purchase: Purchase){
        // The purchase is turned into JSON here, on the callback thread, and the string is what
        // gets sent as googleData.
        val purchaseStr = JSONObject.toJSONString(purchase)
        LogUtils.i(TAG, "google pay success!" + purchaseStr)
        val accountIdentifiers: AccountIdentifiers? = purchase.accountIdentifiers
        // googlePay put mOrderId in as the profile id, so this value carries the order id from
        // startPay back with the purchase.
        val obfuscatedProfileId = accountIdentifiers?.getObfuscatedProfileId()
        LogUtils.i(TAG, "google orderId:$obfuscatedProfileId")
        // The three AccessPayMgr calls run in this order on one executor task, so both optional
        // fields are recorded before FinishOptOrder.
        ThreadPoolManager.CACHED_EXECUTOR.execute {
            AccessPayMgr.payInstance().OptionalOrderInfo("optOrderId", obfuscatedProfileId)
            AccessPayMgr.payInstance().OptionalOrderInfo("googleData", purchaseStr)
            AccessPayMgr.payInstance().FinishOptOrder(obfuscatedProfileId)
        }
    }

    /**
     * google pay client
     */
    private fun googlePay(){
        LogUtils.i(TAG, "start google pay")
        // Sends the cached ProductDetails for mItemId, with mOrderId as the profile id and mUid as
        // the account id. handlePurchase later reads the profile id back.
        val billingFlowParams: BillingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(
                    productDetailsMap.get(mItemId)?.let {
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(
                                it
                            )
                            .build()
                    }
                )
            )
            .setObfuscatedProfileId(mOrderId)
            .setObfuscatedAccountId(mUid)
            .build()

        // The response code only says whether the flow started; the purchase result itself comes
        // later through purchasesUpdatedListener.
        val billingResult: BillingResult = billingClient.launchBillingFlow(context as Activity, billingFlowParams)
        when(billingResult.responseCode){
            // After a successful launch the owned one-time purchases are also requested, and each
            // one also goes through handlePurchase.
            BillingClient.BillingResponseCode.OK->{
                //get purchases list
                queryPurchases()
            }
            BillingClient.BillingResponseCode.USER_CANCELED->{
                AccessPayMgr.payInstance().PaymentFailure(mPayType, "code:" + billingResult.responseCode)
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                queryPurchases()
            }
            else -> {
                AccessPayMgr.payInstance().PaymentFailure(mPayType, "code:" + billingResult.responseCode)
            }
        }
    }

    fun queryPurchases(){
        LogUtils.i(TAG, "start google queryPurchases")
        //get purchase info list
        val queryPurchasesParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        // A failed query is only logged; neither the product callback nor AccessPayMgr is told.
        val purchasesResponseListener = PurchasesResponseListener { billingResult, purchases ->
            val responseCode = billingResult.responseCode
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                LogUtils.i(TAG, "google queryPurchases success!" + purchases.size)
                for (purchase in purchases) {
                    handlePurchase(purchase)
                }
            } else {
                val msg = "code:" + responseCode + ",msg:" + billingResult.debugMessage
                LogUtils.i(TAG, "google queryPurchases fail!" + msg)
            }
        }
        // The query is asynchronous, so purchases are handled later in the listener, not before
        // this method returns.
        billingClient.queryPurchasesAsync(queryPurchasesParams, purchasesResponseListener)
    }

    /**
     * get google productInfo
     * @param billingClient BillingClient
     * @param itemIds List<String>
     * @param callback ProductCallback
     */
    private fun getGoogleProductInfo(billingClient: BillingClient, itemIds: List<String>, callback: ProductCallback){
        val queryList = ArrayList<QueryProductDetailsParams.Product>()
        // Every id is queried as an INAPP product; a duplicate id gives a duplicate entry in the
        // request.
        for (itemId in itemIds){
            val pid = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(itemId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
            queryList.add(pid)
        }
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(queryList)
            .build()
        // Results come back asynchronously; ids Google does not return are simply missing from the
        // list passed to the callback.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams
            ) { billingResult, productDetailsList ->
                LogUtils.i(TAG, "get google productInfo result ${billingResult.responseCode}")
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    LogUtils.i(TAG, "google productInfo items:${productDetailsList.size}")
                    val productInfos = ArrayList<PayProductInfo>()
                    for (productDetails in productDetailsList) {
                        val pid = productDetails.productId
                        // Only one-time purchase offers are read here, matching the INAPP type
                        // used in the query.
                        val offerDetails = productDetails.oneTimePurchaseOfferDetails!!
                        val name = productDetails.description
                        val priceValue = offerDetails.priceAmountMicros
                        // Integer division of micros by 10000 gives hundredths of the currency
                        // unit. For example, 1990000 micros becomes 199, and 1999999 is cut down
                        // to 199 before rounding.
                        val price = BigDecimal.valueOf((priceValue / 10000).toDouble().roundToInt().toLong())
                            .toPlainString()
                        val currencyCode = offerDetails.priceCurrencyCode
                        val priceStr = offerDetails.formattedPrice
                        val payProduct = PayProductInfo(pid, price, priceStr, currencyCode, name)
                        productInfos.add(payProduct)
                        // Caches the details under their product id so that a later startPay for
                        // this id can launch the flow.
                        productDetailsMap.put(pid, productDetails)
                    }
                    // Called once with every returned product, which may be an empty list when no
                    // ids matched.
                    callback.onProductInfo(productInfos)
                } else {
                    callback.onFail("QueryProductDetails Response code:" + billingResult.responseCode
                            + ",msg:" + billingResult.debugMessage)
                }
            }

    }


}
