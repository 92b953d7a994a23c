/*
 * Stand-in for the Insider SDK (com.useinsider.insider), which no registry serves. Only the
 * members the app calls. It keeps the current user, the tagged events and the visited products in
 * memory (nothing is sent to Insider's servers). A push message from Insider is shown as a
 * notification; opening it calls the registered callback with NOTIFICATION_OPEN and the message's
 * data under "data", as the SDK does.
 */
package com.useinsider.insider;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Insider {
    public static final Insider Instance = new Insider();

    private static final String ACTION_OPEN = "com.useinsider.insider.NOTIFICATION_OPEN";
    private static final String EXTRA_DATA = "insider_data";
    private static final String CHANNEL_ID = "insider";

    private final InsiderUser currentUser = new InsiderUser();
    private final List<InsiderEvent> taggedEvents = new ArrayList<>();
    private final List<InsiderProduct> visitedProducts = new ArrayList<>();
    private String partnerName;
    private boolean gdprConsent;
    private InsiderCallback callback;
    private int notificationId;

    private Insider() {
    }

    public void init(Application application, String partnerName) {
        this.partnerName = partnerName;
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onNotificationOpened(intent.getStringExtra(EXTRA_DATA));
            }
        }, new IntentFilter(ACTION_OPEN));
    }

    /**
     * The consent is only stored; tagEvent, visitProductDetailPage and the user calls record data
     * whatever its value, while the SDK collects nothing while consent is false.
     */
    public void setGDPRConsent(boolean consent) {
        this.gdprConsent = consent;
    }

    public void registerInsiderCallback(InsiderCallback callback) {
        this.callback = callback;
    }

    /** Shows the message as a notification whose tap reports NOTIFICATION_OPEN. */
    public void handleFCMNotification(Context context, RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Insider", NotificationManager.IMPORTANCE_DEFAULT));
        Intent open = new Intent(ACTION_OPEN).setPackage(context.getPackageName())
                .putExtra(EXTRA_DATA, new JSONObject(data).toString());
        int id = ++notificationId;
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("message"))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build());
    }

    private void onNotificationOpened(String data) {
        if (callback == null || data == null) {
            return;
        }
        try {
            callback.doAction(new JSONObject().put("data", new JSONObject(data)), InsiderCallbackType.NOTIFICATION_OPEN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public InsiderEvent tagEvent(String name) {
        return new InsiderEvent(name, taggedEvents);
    }

    public InsiderUser getCurrentUser() {
        return currentUser;
    }

    public InsiderProduct createNewProduct(String productId, String name, String[] taxonomy, String imageUrl,
                                           double price, String currency) {
        return new InsiderProduct(productId, name, taxonomy, imageUrl, price, currency);
    }

    public void visitProductDetailPage(InsiderProduct product) {
        synchronized (visitedProducts) {
            visitedProducts.add(product);
        }
    }

    /** The events built so far, oldest first. */
    public List<InsiderEvent> getTaggedEvents() {
        synchronized (taggedEvents) {
            return Collections.unmodifiableList(new ArrayList<>(taggedEvents));
        }
    }
}
