package com.alsalin.googlepay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.alsalin.sdkbase.AbstractPayFuncImpl;
import com.alsalin.sdkbase.ErrorCode;
import com.alsalin.sdkbase.IEventListener;
import com.alsalin.sdkbase.SDKType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Acts as its own purchase listener and connection-state listener, so purchase results, setup
 * results and disconnects all come back into this instance.
 */
public class GoogleHelper extends AbstractPayFuncImpl implements PurchasesUpdatedListener, BillingClientStateListener {

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1123110012;
    static final int RC_REQUEST = 10001;

    public static final String TAG = "GoogleHelpers";
    /**
     * Meta-data key in the app manifest whose string value the constructor stores as the public
     * key.
     */
    private static final String google_pay_key = "google_pay_sdk_key";
    /**
     * Fixed value returned by sdkType, which supportSDKType compares against.
     */
    private static final int sdkType = SDKType.GOOGLE_PLUS;

    // public key read from the manifest meta-data
    String base64EncodedPublicKey;

    private Activity activity;
    private BillingClient billingClient;
    private IEventListener payListener;

    /**
     * True from the moment dealGpConsume posts a consume until its response arrives, whatever that
     * response is; pay refuses while it is set, within the limit kept in mPurcurshCount.
     */
    private boolean isComsuming = false;
    /**
     * Number of payment attempts pay may still refuse while a consume is in flight. Each refusal
     * takes one, so after five refusals (5, 4, 3, 2, 1 down to 0) the next pay goes ahead even
     * though isComsuming is still true. A consume with an OK response puts it back to 5.
     */
    private int mPurcurshCount = 5;

    /**
     * Set only by onBillingSetupFinished with an OK code and never cleared on disconnect, which is
     * why pay also checks billingClient.isReady.
     */
    private boolean helperInited = false;
    /**
     * Set by doAutoRebuyGoods; together with helperInited it lets startRebuy query owned
     * purchases, whichever of the two becomes true last.
     */
    private boolean userStartAutoRebuy = false;
    /**
     * The purchase most recently passed to sendGpBuy, whose token dealGpConsume consumes. When a
     * query returns several purchases each one overwrites this, so only the last is held.
     */
    private Purchase payedPurchase = null;
    /**
     * Product ids in the caller's order; pay maps its index argument through this array and
     * getProductIndexById maps an id back to its index.
     */
    private String[] itemIds = null;
    private String[] itemNames = null;

    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    public void onDestroy() {
        // very important:
        Log.d(TAG, "Destroying helper.");
        // billingClient is built in the constructor, so it is non-null here, and endConnection is
        // only called on a connected client.
        if (billingClient.isReady()) {
            Log.d(TAG, "BillingClient can only be used once -- closing connection");
            // BillingClient can only be used once.
            // After calling endConnection(), we must create a new BillingClient.
            billingClient.endConnection();
        }
    }

    public GoogleHelper(Activity activity, Intent intent) {
        this.activity = activity;
        try {
            // Reads the app's own manifest meta-data; if the package lookup fails, the key stays
            // null and the billing client is still built below.
            ApplicationInfo appinfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appinfo.metaData;
            setBase64EncodedPublicKey(bundle.getString(google_pay_key));
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        // Purchase results for this client arrive in onPurchasesUpdated on this object; pending
        // purchases are enabled at build time.
        billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                .setListener(this)
                .enablePendingPurchases().build();
    }

    @Override
    public void startService() {
        startGoogle();
    }

    public void setBase64EncodedPublicKey(String base64EncodedPublicKey) {
        this.base64EncodedPublicKey = base64EncodedPublicKey;
    }

    @Override
    public void initItems(String[] productids, String[] productnames) {
        this.itemIds = productids;
        this.itemNames = productnames;
    }

    @Override
    public boolean supportSDKType(int sdktype) {
        // True only when the requested type equals the fixed GOOGLE_PLUS value.
        return sdkType() == sdktype;
    }

    @Override
    public void pay(int index, String price, String currency, String payload) {

        // Checks run in order: consume in flight, setup not finished, client not connected. Each
        // refusal shows a toast and calls destroyPayLuaCallBack so the caller's pending callback
        // is released, and no billing call is made. Only the first toast is posted to the UI
        // thread; the other two are shown on the calling thread.
        if (isComsuming && mPurcurshCount > 0) {
            mPurcurshCount--;
            /// stop pay.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "You have a bill for Dealing.Please try later.", Toast.LENGTH_LONG).show();
                }
            });
            destroyPayLuaCallBack();
            return;
        }

        if (!helperInited) {
            //// billing setup has not finished yet.
            Toast.makeText(activity, "google play service not inited, please try later", Toast.LENGTH_LONG).show();
            destroyPayLuaCallBack();
            return;
        }

        if (!billingClient.isReady()) {
            //// billing client is not ready.
            Toast.makeText(activity, "google play service not inited, BillingClient is not ready", Toast.LENGTH_LONG).show();
            destroyPayLuaCallBack();
            return;
        }

        purchasGoogleBuy(itemIds[index], payload);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
    }

    @Override
    public void setOnEventListener(IEventListener payListener) {
        this.payListener = payListener;
    }

    public void destroyPayLuaCallBack() {
        // Requires setOnEventListener to have been called first; sendGpBuy depends on the same
        // listener.
        payListener.destroyPayLuaCallBack();
    }

    @Override
    public void doConsumeGoods() {
        dealGpConsume();
    }

    protected void startGoogle() {
        // Connects only when the client is not ready, so a repeat call while connected does
        // nothing; the outcome arrives in onBillingSetupFinished.
        if (!billingClient.isReady()) {
            Log.d(TAG, "BillingClient: Start connection...");
            billingClient.startConnection(this);
        }
    }
    private int getProductIndexById(String productId) {
        // Linear search; an id not found yields 0, the same as the first product, so with ids
        // {"a","b"} both "a" and "c" give 0.
        for(int i = 0; i < itemIds.length; i++) {
            if (TextUtils.equals(productId, itemIds[i])){
                return i;
            }
        }
        return 0;
    }

    public void sendGpBuy(Purchase itemPurchase) {
        payedPurchase = itemPurchase;
        String orderid = itemPurchase.getOrderId();
        // An empty or null order id is replaced by "HQA." plus a random UUID, so the listener
        // always receives a non-empty id.
        if(TextUtils.isEmpty(orderid)){
            orderid = "HQA." + UUID.randomUUID().toString();
        }
        AccountIdentifiers accountIdentifiers = itemPurchase.getAccountIdentifiers();
        String obfuscatedAccountId = "";
        // Stays empty when the purchase carries no account identifiers; otherwise it is the
        // payload given to purchasGoogleBuy.
        if(accountIdentifiers != null && accountIdentifiers.getObfuscatedAccountId() != null) {
            obfuscatedAccountId = accountIdentifiers.getObfuscatedAccountId();
        }
        Log.d(TAG, "sendGpBuy pay load :" + obfuscatedAccountId);
        // Only the first product id of the purchase is reported, both as an id and mapped to its
        // index, and two fields are passed as empty strings.
        payListener.onPay(
                ErrorCode.NO_ERROR,
                orderid,
                itemPurchase.getPackageName(),
                itemPurchase.getSkus().get(0),
                getProductIndexById(itemPurchase.getSkus().get(0)),
                String.valueOf(itemPurchase.getPurchaseTime()),
                itemPurchase.getPurchaseToken(),
                itemPurchase.getSignature(),
                itemPurchase.getOriginalJson(),
                "",
                "",
                obfuscatedAccountId);
    }

    public void purchasGoogleBuy(String productId, final String payload) {
        // Queries details for this single in-app product on the UI thread; the billing flow needs
        // the returned SkuDetails, so it can only start inside the callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> skuList = new ArrayList<> ();
                skuList.add(productId);
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                billingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            // A null result, a null list, or a list without exactly one entry ends
                            // here with only a log line, and in these cases the caller's pay
                            // callback is not released.
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                // Process the result.
                                if (billingResult == null) {
                                    Log.d(TAG, "onSkuDetailsResponse: null BillingResult");
                                    return;
                                }
                                if (skuDetailsList == null) {
                                    Log.d(TAG, "onSkuDetailsResponse: null skuDetailsList");
                                    return;
                                }
                                if(skuDetailsList.size() != 1) {
                                    Log.d(TAG, "onSkuDetailsResponse: skuDetailsList number not 1");
                                    return;
                                }
                                int responseCode = billingResult.getResponseCode();
                                Log.d(TAG, "onSkuDetailsResponse code: " + responseCode + ", debugMsg :" + billingResult.getDebugMessage());

                                if (responseCode == BillingClient.BillingResponseCode.OK) {
                                    Log.d(TAG, "buy get SkuDetails ok");
                                    SkuDetails skuDetails = skuDetailsList.get(0);
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetails)
                                            .setObfuscatedAccountId(payload)
                                            .build();
                                    billingClient.launchBillingFlow(activity, billingFlowParams);
                                } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                                    Log.d(TAG, "buy get SkuDetails item already owned");
                                    queryPurchases();
                                }
                            }
                        });

            }
        });
    }

    public void dealGpConsume() {
        // There is nothing to consume until a purchase has gone through sendGpBuy.
        if (payedPurchase == null) {
            return;
        }

        // Set before the consume is posted so pay sees it at once; the response listener clears it
        // on any result code.
        isComsuming = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(payedPurchase.getPurchaseToken())
                                .build();
                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String outToken) {
                        Log.d(TAG, "onConsumeResponse");
                        int responseCode = billingResult.getResponseCode();
                        Log.d(TAG, "onConsumeResponse code: " + responseCode + ", debugMsg :" + billingResult.getDebugMessage() + ", arg2 s:" + outToken);
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            // Only a successful consume restores the refusal budget.
                            mPurcurshCount = 5;
                        }
                        isComsuming = false;
                    }
                };

                billingClient.consumeAsync(consumeParams, listener);
            }
        });
    }

    @Override
    public void doAutoRebuyGoods() {
        // Records the request so that, if setup is not done yet, onBillingSetupFinished can run
        // the restore once it succeeds.
        userStartAutoRebuy = true;
        startRebuy();
    }

    private void startRebuy() {
        if (!helperInited) {
            Log.e(TAG, "helper not inited, do nothing...");
            return;
        }

        if (!userStartAutoRebuy) {
            Log.e(TAG, "user not start auto rebuy, do nothing...");
            return;
        }

        // Queries owned in-app purchases so that any not yet consumed are sent to the listener
        // again.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Setup successful. Querying inventory.");
                queryPurchases();
            }
        });

    }

    public void queryPurchases() {
        if(billingClient != null) {
            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            billingClient.queryPurchasesAsync(
                queryPurchasesParams,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(
                        BillingResult billingResult, List<Purchase> purchases) {
                        // A non-OK code and a null list both lead to processPurchases(null), which
                        // only logs.
                        if (purchases != null) {
                            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                                processPurchases(purchases);
                            } else {
                                processPurchases(null);
                            }

                        } else {
                            processPurchases(null);
                        }
                    }
                }
            );
        }
    }

    /**
     * Passes each purchase, in list order, to sendGpBuy; a null list returns after logging.
     */
    private void processPurchases(List<Purchase> purchases) {
        if(null != purchases) {
            Log.d(TAG, "processPurchases: " + purchases.size() + " purchase(s)");
        } else {
            Log.d(TAG, "processPurchases: with no purchases");
        }

        if (isUnchangedPurchaseList(purchases)) {
            Log.d(TAG, "processPurchases: Purchase list has not changed");
            return;
        }

        if (purchases == null) {
            return;
        }

        for (int j = 0; j < purchases.size(); j++) {    //items.size()=0,nothing to do
            Log.d(TAG, "Query inventory finished log 5");
            sendGpBuy(purchases.get(j));
        }
    }

    private boolean isUnchangedPurchaseList(List<Purchase> purchases) {
        // TODO: Optimize to avoid updating records with identical data.
        return false;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if(null == billingResult){
            Log.i(TAG, "onPurchasesUpdated: null BillingResult");
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d(TAG, "onPurchasesUpdated: responseCode:" + String.valueOf(responseCode) + ", debugMsg:" + debugMessage);

        // Any code not listed here is only logged above.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // A null list is passed on as null, which processPurchases only logs.
                if (null == purchases) {
                    Log.d(TAG, "onPurchasesUpdated: null purchase list");
                    processPurchases(null);
                } else {
                    processPurchases(purchases);
                }
                break;

            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                break;

            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                Log.e(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;

            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
                queryPurchases();
                break;
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Log.d(TAG, "onBillingSetupFinished");
        int responseCode = billingResult.getResponseCode();
        Log.d(TAG, "onBillingSetupFinished code: " + responseCode + ", debugMsg :" + billingResult.getDebugMessage());
        // Any other code leaves helperInited false, so pay keeps refusing until a later setup
        // reports OK; on OK the restore runs at once if doAutoRebuyGoods was already called.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            helperInited = true;
            //// inited, start auto rebuy.
            startRebuy();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Try to restart the connection on the next request to
        // Google Play by calling the startConnection() method.
        Log.d(TAG, "onBillingServiceDisconnected");
        // Reconnects right away; startGoogle skips the call when the client is already ready.
        startGoogle();
    }

    @Override
    public int sdkType() {
        return sdkType;
    }
}
