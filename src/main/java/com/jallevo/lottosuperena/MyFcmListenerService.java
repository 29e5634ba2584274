/*
 * Handles Firebase Cloud Messaging data messages and token refreshes. A message is used only if
 * its payload has a JSONMessage entry. That entry is parsed as JSON and then handled as either a
 * new draw or a text message. A new draw is inserted into the local database, with up to five
 * attempts when SQLite fails, and it may raise a notification. A text message raises a
 * notification only if it has a non-empty title. A refreshed token is logged and sent to the
 * server.
 */
package com.jallevo.lottosuperena;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.DateUtils;
import com.jallevo.educatednumbers.NotificationHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.MessageFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFcmListenerService extends FirebaseMessagingService {

    /**
     * If the JSON fails to parse, it is logged and jsonObj stays null, so the method returns
     * without doing anything.
     */
    static private void showNotification(Context context, String action , String message) {
        long date = System.currentTimeMillis();
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject(message);
        } catch (JSONException e) {
            CommonUtils.log("MyFcmListenerService JSONException", e.toString());
        }

        if (jsonObj != null) {
            boolean isDraw = jsonObj.optBoolean("isDraw");
            boolean isMessage = jsonObj.optBoolean("isMessage");
            // This value is read but not used.
            jsonObj.optBoolean("isRequestUpdateUserData");

            SharedPreferences sharedPreferences = CommonUtils.getPreferences(context);
            // A draw is processed only when the user has not turned off usrChooseStats. That
            // preference defaults to true, so an unset one allows it.
            boolean newDraw = sharedPreferences.getBoolean("usrChooseStats", true) && isDraw;
            String notificationTitle="";

            if (newDraw) {
                // Each SQLiteException closes the database, logs the error, pauses 700 ms and
                // retries. After five failed attempts the draw is dropped without a notification.
                int timesSQLtried = 0;
                boolean SQLdone = false;

                // retry up to 5 times while the database is busy
                while (!SQLdone && timesSQLtried < 5) {
                    timesSQLtried++;
                    SQLiteDatabase db = null;
                    try {
                        notificationTitle = context.getString(R.string.newDrawMessageGCM) + " " + DateUtils.formatDate(jsonObj.optString("drawDate")) + ", " + jsonObj.optString("drawIDTitle");
                        db = CommonUtils.openDatabase(context, MainActivityFragment.numbersScreen, "jallevo.lottosuperena.db");
                        DrawStats dbStats = new DrawStats(db);
                        DrawStats.Draw newestDraw = dbStats.insertDraw(jsonObj);
                        // The database is closed right after the insert and before the
                        // notification is built, so the notification does not hold the connection
                        // open.
                        db.close();

                        if (jsonObj.optBoolean("generateNotification")) {
                            String notificationMessage = "";
                            String newDrawNumbers = "";
                            String userNumbers;

                            // Each number gets a leading comma, and substring(1) later drops the
                            // first one. For example, 5, 17 and 42 give ",5,17,42", which becomes
                            // "5,17,42".
                            for (int t = 0; t < newestDraw.numbers.length; t++)
                                newDrawNumbers += "," + newestDraw.numbers[t];
                            // Only the first word of the chosen-numbers title is used as a label.
                            userNumbers = context.getString(R.string.userChosenNumbersTitle).split(" ")[0];
                            // The template has slots {0}, {1} and {2} for the numbers, the extra
                            // number and the bonus number. Line breaks inside the bonus label
                            // become spaces so the label stays on one line.
                            notificationMessage = notificationTitle + "\n" + userNumbers + ": {0}\n" + context.getString(R.string.extraNumber) + ": {1} , " + context.getString(R.string.bonusNumber).replaceAll("(\\r|\\n)", " ") + ": {2}";
                            notificationMessage = MessageFormat.format(notificationMessage, newDrawNumbers.substring(1), newestDraw.extraNumber, newestDraw.bonusNumber);
                            NotificationHelper.showDrawNotification(context, MainActivityFragment.class, action, message, notificationMessage, notificationTitle, R.drawable.logo, date);
                        }
                        // Reached only when the insert and the optional notification finished
                        // without an SQLiteException, which ends the retry loop.
                        SQLdone = true;
                    } catch (SQLiteException e) {
                        if (db != null) db.close();
                        CommonUtils.log("MyFcmListenerService generateNotification SQLiteException", e.toString());
                        CommonUtils.pause(700, null, null);
                    }
                }
            } else if (isMessage) {
                String title = jsonObj.optString("messageTitle");
                String msg = jsonObj.optString("messageBody");
                final String serverURL=jsonObj.optString("messageURL");
                // A message whose title is empty or missing is ignored.
                if (title.length() > 0) {
                    NotificationHelper.showMessageNotification(context, MainActivityFragment.class, action, message, title, msg, serverURL, R.drawable.logo);
                }
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String,String> mapRemoteMessage =message.getData();
        String MESSAGE_BROADCAST_ACTION = "com.jallevo.lottosuperena.DISPLAY_MESSAGE";

        // Data messages without a JSONMessage key are dropped without any log.
        if (mapRemoteMessage.containsKey("JSONMessage"))
            showNotification(getApplicationContext(), MESSAGE_BROADCAST_ACTION, mapRemoteMessage.get("JSONMessage"));
    }

    @Override public void onNewToken(String token) {
        super.onNewToken(token);
        CommonUtils.log("GCM","Refreshed token: " + token);
        // The token is sent to the server with the final flag set to false.
        NotificationHelper.sendTokenToServer(getApplication().getApplicationContext(), token, "https://lotto-server.example",false);
    }

}
