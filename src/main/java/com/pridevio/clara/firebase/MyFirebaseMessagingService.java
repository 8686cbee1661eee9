/*
 * Turns incoming push messages into system notifications and, for some kinds, pops up a screen at
 * once. onMessageReceived sets the title and a fresh preferences helper, then handleMessage parses
 * the JSON carried under the "message" data key into shared fields. Most messages are then shown
 * by showNotification on the main thread. Voice messages take another path: they first download an
 * audio file, and the download callback calls showNotification. The fields are shared state for
 * each step, so a later message overwrites what an earlier one left behind.
 */
package com.pridevio.clara.firebase;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pridevio.clara.Attendance;
import com.pridevio.clara.CallingActivity;
import com.pridevio.clara.CircularsModule.CircularsActivity;
import com.pridevio.clara.DayCareModule.DaycareViewActivity;
import com.pridevio.clara.DigitalContent.DigitalContentActivity;
import com.pridevio.clara.Examtimetable;
import com.pridevio.clara.GridActivity;
import com.pridevio.clara.NewAssignments.New_AssignmentsActivity;
import com.pridevio.clara.Notification_popup;
import com.pridevio.clara.OnlineExams.OnlineExamsActivity;
import com.pridevio.clara.Parent_NotificationView;
import com.pridevio.clara.R;
import com.pridevio.clara.ShowCase_updated;
import com.pridevio.clara.SplashActivity;
import com.pridevio.clara.Transport;
import com.pridevio.clara.activities.FeeReceiptActivity;
import com.pridevio.clara.activities.HomeWorkTabsActivity;
import com.pridevio.clara.activities.ProgressnewActivity;
import com.pridevio.clara.calenderModule.Callendar_updated;

import helpers.ContextHelper;

import java.io.File;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;

/**
 * Holds per-message state in instance fields rather than passing it along. handleMessage fills
 * these fields, and showNotification, showTargetNotification and the download callback read them.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Only invoiceId starts as an empty string. It is set only when a message carries invoice_id,
     * so otherwise it keeps the value from an earlier message. notificationId holds the server's
     * id as text, or "showcase".
     */
    String message,target,notificationId,invoiceId="";
    /**
     * Screen to open for a voice message. It is set only on the voice-message path and read by
     * showNotification when the download finishes.
     */
    String redirectionTarget;
    /**
     * Intent for the screen that tapping the notification opens. showNotification and
     * showTargetNotification both write it, and the voice-message branch relies on the latter
     * having set it.
     */
    Intent pendingIntent;
    String title;
    /**
     * Stays 0 unless a voice message carries voice_message_id. It is passed to CallingActivity as
     * a string.
     */
    int voiceMessageId=0;
    NotificationManager notificationManager;
    /**
     * Recreated on every incoming message, before any method that stores values through it runs.
     */
    ContextHelper preferences;
    String audioUrl;
    /**
     * Notification channel used on Android O and later. The voice-message branch sets it to "2",
     * and nothing resets it to "1" while this service instance lives.
     */
    String channelId="1";
    /**
     * Chooses the screen for target, sometimes starts a popup activity straight away, and posts
     * one notification. For example, "circular" starts Notification_popup with the message and
     * opens CircularsActivity on tap. Any target not matched falls to SplashActivity, but a null
     * target throws at the first equals.
     */
    @SuppressLint("NewApi")
    private void showNotification(String message, String target, String messageId, String invoiceId) {
        Calendar calendar = Calendar.getInstance();
        // Local int id that hides the String field of the same name; the server id arrives as
        // messageId. Example: millisecond 250 on day 14 gives 250 + 14 + 14 = 278, and values run
        // from 2 to 1061. A repeat of an id replaces the earlier notification that used it.
        int notificationId = (calendar.get(Calendar.MILLISECOND) + calendar.get(Calendar.DATE) + calendar.get(Calendar.DATE));
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (target.equals("homework")) {
            pendingIntent = new Intent(this, HomeWorkTabsActivity.class);

        } else if (target.equals("trip")) {
            pendingIntent = new Intent(this, Transport.class);

        } else if (target.equals("attendence")) {
            pendingIntent = new Intent(this, Attendance.class);

        } else if (target.equals("assignment")) {
            pendingIntent = new Intent(this, HomeWorkTabsActivity.class).putExtra("type",message);

        } else if (target.equals("showcase")) {

            // The showcase, notification and circular branches each start a popup right away, in
            // addition to the notification. FLAG_ACTIVITY_NEW_TASK is required to start an
            // activity from a service context.
            Intent launchIntent = new Intent(this, Notification_popup.class);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            launchIntent.putExtra("msg",message);
            launchIntent.putExtra("notification_id","showcase");
            startActivity(launchIntent);

            pendingIntent = new Intent(this, ShowCase_updated.class);
        } else if (target.equals("event")) {
            pendingIntent = new Intent(this, Callendar_updated.class);

        } else if (target.equals("day_care")) {
            pendingIntent = new Intent(this, DaycareViewActivity.class);

        }else if (target.equals("invoice")) {
            pendingIntent = new Intent(this,  FeeReceiptActivity.class).putExtra("invoice_id",invoiceId);

        } else if (target.equals("holiday")) {
            pendingIntent = new Intent(this, Callendar_updated.class);

        } else if (target.equals("new_assignment")) {
            pendingIntent = new Intent(this, com.pridevio.clara.NewAssignments.New_AssignmentsActivity.class);

        }else if (target.equals("notification")) {
            Intent launchIntent = new Intent(this, Notification_popup.class);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            launchIntent.putExtra("msg",message);
            launchIntent.putExtra("notification_id",messageId);
            startActivity(launchIntent);

            pendingIntent = new Intent(this, Parent_NotificationView.class);
            // Stores the server id in preferences under notification_id, next to the one passed as
            // the popup extra.
            preferences.setValue("notification_id",messageId);
        }else if (target.equals("voice_message")) {
            Intent launchIntent = new Intent(this, CallingActivity.class);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // NOTIFICATION_ID carries the local numeric id computed above, not the server's id.
            launchIntent.putExtra("NOTIFICATION_ID",String.valueOf(notificationId));
            launchIntent.putExtra("voice_message_id",String.valueOf(voiceMessageId));
            startActivity(launchIntent);
            // The channel is switched before the O+ builder below reads it. The helper call sets
            // pendingIntent, which the shared code after this chain then wraps and posts.
            channelId ="2";
            // Sets pendingIntent to the screen named by the redirection target
            showTargetNotification(redirectionTarget);

        }else if (target.equals("progress_report")) {
            pendingIntent = new Intent(this, ProgressnewActivity.class);

        } else if (target.equals("exam")) {
            pendingIntent = new Intent(this, Examtimetable.class);

        } else if (target.equals("circular")) {
            Intent launchIntent = new Intent(this, Notification_popup.class);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            launchIntent.putExtra("msg",message);
            launchIntent.putExtra("notification_id","circular");
            startActivity(launchIntent);
            pendingIntent = new Intent(this, CircularsActivity.class);

        }else if (target.equals("digital_content")) {
            pendingIntent = new Intent(this, DigitalContentActivity.class);

        }else if (target.equals("welcome_message")) {
            pendingIntent = new Intent(this, GridActivity.class);

        }else if (target.equals("online_exam")) {
            pendingIntent = new Intent(this, OnlineExamsActivity.class);

        }
        else {
            // Fallback for every other target, including redirection values that nothing matches.
            pendingIntent = new Intent(this, SplashActivity.class);
        }

        // setFlags replaces any flags already on the intent; it does not add to them.
        pendingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The local id serves as the request code, so notifications with different ids keep
        // separate PendingIntents. FLAG_UPDATE_CURRENT refreshes the extras when the same code is
        // reused. FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        PendingIntent pIntent = PendingIntent.getActivity(this, notificationId, pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);



        Uri defaultsound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Builds an android.resource URI from the package name and the raw resource id. Only the
        // pre-O builders use it, because on O and later sound belongs to the channel.
        Uri soundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.clara);

        // On O and later the notification is built with the framework builder and routed through
        // channelId. It is ongoing and auto-cancels on tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Notification notification = new Notification.Builder(this,channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(title)
                    .setStyle(new Notification.BigTextStyle().bigText(message))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setCategory("msg")
                    .setContentIntent(pIntent)
                    .setOngoing(true)
                    .setChannelId(channelId)
                    .build();
            notificationManager.notify(notificationId, notification);
        }
        else {
            NotificationCompat.Builder builder;

            // Only API 23 gets the large icon and is not made ongoing.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                builder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setSound(soundUri)
                        .setContentIntent(pIntent);

            } else {
                // Other pre-O versions get no large icon and are made ongoing; the content intent
                // is set on the next line.
                builder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentText(message)
                        .setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_MAX)
                        .setSound(soundUri);
                builder.setContentIntent(pIntent).setOngoing(true);
            }

            // Uses the same local id as the PendingIntent request code.
            notificationManager.notify(notificationId, builder.build());

        }

    }
    // Builds the intent for the given target; the notification built here is never posted
    private void showTargetNotification(String target) {
        // Reads the shared message, invoiceId and notificationId fields, not the parameters of
        // showNotification. Its target is the redirection value, so the popups below can still
        // start from a voice message.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (target.equals("homework")) {
            pendingIntent = new Intent(this, HomeWorkTabsActivity.class);

        } else if (target.equals("trip")) {
            pendingIntent = new Intent(this, Transport.class);

        } else if (target.equals("attendence")) {
            pendingIntent = new Intent(this, Attendance.class);

        } else if (target.equals("assignment")) {
            pendingIntent = new Intent(this, HomeWorkTabsActivity.class).putExtra("type",message);

        } else if (target.equals("showcase")) {

            Intent launchIntent = new Intent(this, Notification_popup.class);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            launchIntent.putExtra("msg",message);
            launchIntent.putExtra("notification_id","showcase");
            startActivity(launchIntent);

            pendingIntent = new Intent(this, ShowCase_updated.class);
        } else if (target.equals("event")) {
            pendingIntent = new Intent(this, Callendar_updated.class);

        } else if (target.equals("day_care")) {
            pendingIntent = new Intent(this, DaycareViewActivity.class);

        }else if (target.equals("invoice")) {
            pendingIntent = new Intent(this,  FeeReceiptActivity.class).putExtra("invoice_id",invoiceId);

        } else if (target.equals("holiday")) {
            pendingIntent = new Intent(this, Callendar_updated.class);

        } else if (target.equals("new_assignment")) {
            pendingIntent = new Intent(this, com.pridevio.clara.NewAssignments.New_AssignmentsActivity.class);

        }else if (target.equals("notification")) {
            Intent launchIntent = new Intent(this, Notification_popup.class);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            launchIntent.putExtra("msg",message);
            // Unlike showNotification, this passes the server id held in the field, which may be
            // an empty string from optString.
            launchIntent.putExtra("notification_id",notificationId);
            startActivity(launchIntent);

            pendingIntent = new Intent(this, Parent_NotificationView.class);
            preferences.setValue("notification_id",notificationId);
        }
        else if (target.equals("progress_report")) {
            pendingIntent = new Intent(this, ProgressnewActivity.class);

        } else if (target.equals("exam")) {
            pendingIntent = new Intent(this, Examtimetable.class);

        } else if (target.equals("circular")) {
            Intent launchIntent = new Intent(this, Notification_popup.class);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            launchIntent.putExtra("msg",message);
            launchIntent.putExtra("notification_id","circular");
            startActivity(launchIntent);
            pendingIntent = new Intent(this, CircularsActivity.class);

        }else if (target.equals("digital_content")) {
            pendingIntent = new Intent(this, DigitalContentActivity.class);

        }else if (target.equals("welcome_message")) {
            pendingIntent = new Intent(this, GridActivity.class);

        }else if (target.equals("online_exam")) {
            pendingIntent = new Intent(this, OnlineExamsActivity.class);

        }
        else {
            pendingIntent = new Intent(this, SplashActivity.class);
        }

        pendingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code is fixed at 0, so each call refreshes the same PendingIntent. Only
        // pendingIntent outlives this method.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        pendingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Uri defaultsound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Uri soundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.clara);

        // These builders follow the same version split as showNotification, but build() and
        // notify() are never called on them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
             new Notification.Builder(this,channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(title)
                    .setStyle(new Notification.BigTextStyle().bigText(message))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setCategory("msg")
                    .setContentIntent(pIntent)
                    .setOngoing(true)
                    .setChannelId(channelId);
        } else {
            NotificationCompat.Builder builder;

            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                builder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setSound(soundUri);

            } else {
                builder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentText(message)
                        .setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_MAX)
                        .setSound(soundUri);
                builder.setContentIntent(pIntent).setOngoing(true);
            }

        }

    }
    /**
     * Downloads the voice-message audio asynchronously; only a finished download leads to a
     * notification. Progress, pause, cancel and error callbacks are empty, so a failed download
     * shows nothing.
     */
    private void downloadAudio(String audioUrl) {

        PRDownloaderConfig config = PRDownloaderConfig
                .newBuilder()
                .setDatabaseEnabled(true)
                .build();

        // The downloader is initialized on every call, with its database enabled so it can track
        // download state.
        PRDownloader.initialize(getApplicationContext(), config);

        // Each download goes to the same file name in a fixed folder under the external cache dir,
        // so a later download replaces the earlier file.
        PRDownloader.download(audioUrl, this.getApplicationContext().getExternalCacheDir() + "/Brightleaf/AssignmentFiles",
                "audioFile.mp3"
        )
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {

                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {

                        // Rebuilds the same path given to download, so the saved path points at
                        // the file just written.
                        File file = new File(getApplicationContext().getExternalCacheDir() + "/Brightleaf/AssignmentFiles", "audioFile.mp3");
                        preferences.setAudioFilePath(file.getAbsolutePath());
                        // Reads the fields when the download finishes, so a message parsed in the
                        // meantime would supply its values. target is "voice_message" here unless
                        // it has been overwritten.
                        showNotification(message, target, notificationId, invoiceId);
                    }

                    @Override
                    public void onError(Error error) {
                    }
                });

    }

    /**
     * Parses the JSON string under the data key "message" into the shared fields, then chooses the
     * display path. A JSONException ends the method with no notification. Voice messages with
     * audio return early and rely on the download callback; other targets post showNotification.
     */
    private void handleMessage(RemoteMessage remoteMessage) {

        // The payload is a JSON string nested inside the data map, not separate map entries.
        String msg = remoteMessage.getData().get("message");
        Log.e("received_Msg",msg);
        try {
            JSONObject jsonObject = new JSONObject(msg);
            message = jsonObject.getString("message");
             target = jsonObject.getString("target");

            // Optional: a missing key leaves invoiceId as it was.
            if (jsonObject.has("invoice_id")) {
                invoiceId = jsonObject.getString("invoice_id");
            }
            // For a showcase the id is fixed at "showcase", and any notification_id in the JSON is
            // ignored.
            if (target.equals("showcase"))
                notificationId="showcase";
            else if (target.equals("voice_message")) {
                if (jsonObject.has("audio")) {
                    audioUrl = jsonObject.getString("audio");
                    // getString throws when redirection_target is missing. That is caught below
                    // and returns before any download starts.
                    redirectionTarget = jsonObject.getString("redirection_target");
                    // optString yields an empty string instead of throwing when the key is
                    // missing.
                    notificationId = jsonObject.optString("notification_id");
                    downloadAudio(audioUrl);
                    // Read only after the download has been started. A value that is not an int
                    // throws here and returns, while the download keeps running.
                    if(jsonObject.has("voice_message_id")){
                        voiceMessageId = jsonObject.getInt("voice_message_id");
                    }

                    // Skips the direct posting below; the download callback shows the notification
                    // instead.
                    return;
                }
            }
            else if (jsonObject.has("notification_id")) {
                // Reached only for targets other than showcase and voice_message. A voice message
                // without audio skips this too and, because of the check below, is never shown.
                notificationId = jsonObject.getString("notification_id");
            }


        } catch (JSONException e) {
            // Malformed JSON or a missing message or target key ends handling with no
            // notification.
            e.printStackTrace();
            return;
        }

        // Final local copies fix this message's values for the Runnable, which needs effectively
        // final variables. A later message rewriting the fields cannot change what the Runnable
        // shows.
        final String message = this.message, target = this.target, messageId = notificationId, invoiceId = this.invoiceId;

        // voice_message is excluded whether or not it had audio. With audio the download callback
        // shows it; without audio nothing does.
        if((!target.equals("voice_message"))&&(remoteMessage.getData() != null))
        {

           // Runs showNotification on the main looper, so the popup activities and notification
           // are created there.
           new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showNotification(message, target, messageId, invoiceId);
                }
            });

        }

    }


    /**
     * Entry point for each push message.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Every notification uses the app name as its title.
        title = getString(R.string.app_name);
        // Must come before handleMessage, because showNotification and the download callback store
        // values through it.
        preferences = new ContextHelper(this);
        // Messages with no data map are ignored.
        if(remoteMessage.getData() != null)
            handleMessage(remoteMessage);
    }


}
