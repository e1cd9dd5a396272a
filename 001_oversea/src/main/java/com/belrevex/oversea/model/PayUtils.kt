/*
 * Gathers payment entry points. Product lookup, purchase start and purchase query delegate to
 * GooglePay. Two dialogs let the user choose a pay channel and hand the choice to
 * AccessPayMgr.StartPayChannel. startCustom opens a channel's purchase url either in
 * PwWebViewActivity or through an external view intent. Cancelling either dialog reports "cancel
 * pay!" to FastSdk.hlPaymentListener.onFailed instead of going through AccessPayMgr.
 */
package com.belrevex.oversea.model

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import com.access.platform.library.AccessPayMgr
import com.access.platform.library.model.PayType
import com.belrevex.access.hlpay.R
import com.belrevex.access.log.LogUtils
import com.belrevex.access.open.fastaccess.channel.FastSdk
import com.belrevex.access.open.fastaccess.utils.Logger
import com.belrevex.access.open.fastaccess.utils.ThreadPoolManager
import com.belrevex.oversea.google.GooglePay
import com.belrevex.oversea.listener.PayProductInfo
import com.belrevex.oversea.listener.ProductCallback
import com.belrevex.oversea.view.BaseDialog
import com.belrevex.oversea.view.CustomPayDialog
import com.belrevex.oversea.view.PayDialog

object PayUtils {
    /**
     * Package name of the wallet app; startCustom pins the CATAPPULT intent to it when it is
     * installed.
     */
    private val CATAPPULT_APP = "com.appcoins.wallet"
    /**
     * The result of the wallet launch returns to the passed activity's onActivityResult with this
     * request code.
     */
    private const val CATAPPULT_REQUEST_CODE = 10003

    /**
     * Relays both outcomes of GooglePay's getProductInfo to callback unchanged, and logs the
     * reason on failure.
     */
    fun queryGoodsInfo(context: Context, itemIds: List<String>, callback: ProductCallback) {
        GooglePay.getInstance(context).getProductInfo(itemIds, object : ProductCallback {
            override fun onProductInfo(productInfos: List<PayProductInfo>) {
                callback.onProductInfo(productInfos)
            }

            override fun onFail(reason: String) {
                Logger.e("getProductInfo fail :$reason")
                callback.onFail(reason)
            }
        })
    }

    /**
     * Maps each PayType that has an icon branch to its drawable, keeping input order, and shows
     * the dialog with showPay as its text. Types without a branch, such as OTHER, are dropped.
     * Example: [PAYPAL, OTHER, MOL] yields two rows, so position 1 in onSelected refers to MOL,
     * not OTHER.
     */
    fun checkPayChannel(context: Context, showPay: String, payTypeList: List<PayType>){
        val data: ArrayList<Pair<PayType, Int>> = ArrayList()
        var pair: Pair<PayType, Int>? = null
        for(payType in payTypeList) {
            // Reset for each item; otherwise an unmatched type would add the previous item's pair
            // again.
            pair = null
            if(payType == PayType.GooglePay) {
                pair = Pair(payType, R.drawable.hl_google_p_icon)
            }
            if(payType == PayType.PAYPAL) {
                pair = Pair(payType, R.drawable.hl_paypal_p_icon)
            }
            if(payType == PayType.MYCARD) {
                pair = Pair(payType, R.drawable.hl_mycard_p_icon)
            }
            if(payType == PayType.XSOLLA) {
                pair = Pair(payType, R.drawable.hl_xsolla_pay_icon)
            }
            if(payType == PayType.PAYERMAX) {
                pair = Pair(payType, R.drawable.hl_payermax_p_icon)
            }
            if(payType == PayType.JOLLYMAX) {
                pair = Pair(payType, R.drawable.hl_payermax_p_icon)
            }
            if(payType == PayType.UNIPIN) {
                pair = Pair(payType, R.drawable.hl_unipin_pay_icon)
            }
            if(payType == PayType.IGAMEBUY) {
                pair = Pair(payType, R.drawable.hl_igamebuy_p_icon)
            }
            if(payType == PayType.PAGSMILE) {
                pair = Pair(payType, R.drawable.hl_pagsmile_p_icon)
            }
            if(payType == PayType.CATAPPULT) {
                pair = Pair(payType, R.drawable.hl_catappult_p_icon)
            }
            if(payType == PayType.MOL) {
                pair = Pair(payType, R.drawable.hl_mol_p_icon)
            }
            if(payType == PayType.CODA) {
                pair = Pair(payType, R.drawable.hl_codapay_p_icon)
            }
            if(payType == PayType.BLUEPAY) {
                pair = Pair(payType, R.drawable.hl_bluepay_p_icon)
            }
            if(null != pair){
                data.add(pair)
            }
        }
        PayDialog.Builder(context)
            .setDisplayContent(showPay)
            .setList(data)
            .setListener(object : PayDialog.OnListener {
                override fun onSelected(dialog: BaseDialog?, position: Int, payType: PayType) {
                    LogUtils.i("position:$position,payType:$payType")
                    // StartPayChannel runs on the cached executor, so the dialog is dismissed
                    // without waiting for it.
                    ThreadPoolManager.CACHED_EXECUTOR.execute {
                        AccessPayMgr.payInstance().StartPayChannel(payType)
                    }
                    dialog!!.dismiss()
                }

                override fun onCancel(dialog: BaseDialog?) {
                    FastSdk.hlPaymentListener.onFailed("cancel pay!")
                    dialog!!.dismiss()
                }
            }).show()
    }

    /**
     * Position 0 starts GooglePay on the cached executor. Any other position starts the OTHER
     * channel directly on the listener's thread.
     */
    fun startOtherCheck(context: Context) {
        CustomPayDialog.Builder(context, R.style.PayDialogStyle)
            .setListener(object : CustomPayDialog.OnListener {
                override fun onSelected(dialog: BaseDialog?, position: Int) {
                    // 支付方式
                    if (position == 0) {
                        ThreadPoolManager.CACHED_EXECUTOR.execute { AccessPayMgr.payInstance().StartPayChannel(PayType.GooglePay) }
                    }
                    else {
                        AccessPayMgr.payInstance().StartPayChannel(PayType.OTHER)
                    }
                    dialog!!.dismiss()
                }

                override fun onCancel(dialog: BaseDialog?) {
                    // Runs OnListener's default onCancel first, then reports the cancel.
                    super.onCancel(dialog)
                    FastSdk.hlPaymentListener.onFailed("cancel pay!")
                    dialog!!.dismiss()
                }
            }).show()
    }

    /**
     * Passes all arguments unchanged to GooglePay.startPay.
     */
    fun startPay(context: Context, payType: String, itemId: String, uid: String, orderId: String) {
        GooglePay.getInstance(context).startPay(payType, itemId, uid, orderId)
    }

    /**
     * Needs optInfo["purchaseUrl"]; a missing or empty url reports "url is empty!" and starts
     * nothing. CATAPPULT sends the url as an ACTION_VIEW intent for result, and every other type
     * loads it in PwWebViewActivity under the type's name.
     */
    fun startCustom(activity: Activity, payType: PayType, optInfo: Map<String, String>) {
        val purchaseUrl = optInfo["purchaseUrl"]
        if(TextUtils.isEmpty(purchaseUrl)) {
            FastSdk.hlPaymentListener.onFailed("url is empty!")
            return
        }
        if (payType == PayType.MYCARD) {
            // The !! holds because the empty check above returns on null.
            PwWebViewActivity.startPay(activity, payType.name, purchaseUrl!!)
        } else if (payType == PayType.CATAPPULT) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(purchaseUrl)

            // When the wallet is installed, only it receives the intent; otherwise the system
            // picks any app that handles the url.
            if (isAppCoinsWalletInstalled(activity)) {
                intent.setPackage(CATAPPULT_APP)
            }

            activity.startActivityForResult(intent, CATAPPULT_REQUEST_CODE)
        }
        else {
            PwWebViewActivity.startPay(activity, payType.name, purchaseUrl!!)
        }
    }

    /**
     * Returns true only when an activity resolves a bare ACTION_VIEW intent and the wallet package
     * is found. A missing package prints its stack trace and gives false.
     */
    private fun isAppCoinsWalletInstalled(activity: Activity): Boolean {
        val pm = activity.applicationContext.packageManager
        val intentForCheck = Intent(Intent.ACTION_VIEW)
        // confirm that there is an app that resolves the intent before looking up the wallet package
        if (intentForCheck.resolveActivity(pm) != null) {
            try {
                pm.getPackageInfo(CATAPPULT_APP, PackageManager.GET_ACTIVITIES)
                return true
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * Delegates the purchase query to GooglePay.queryPurchases.
     */
    fun queryPurchase(context: Context) {
        GooglePay.getInstance(context).queryPurchases()
    }
}
