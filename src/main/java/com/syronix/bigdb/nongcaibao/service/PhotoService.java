/*
 * A bound service that makes itself a foreground service as soon as it is created, which raises
 * its process priority. Clients that bind receive a binder whose only job is to hand back the
 * running service instance for direct calls.
 */
package com.syronix.bigdb.nongcaibao.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.syronix.bigdb.nongcaibao.R;

public class PhotoService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder();
    }
    public class ServiceBinder extends Binder {
        public PhotoService getService() {
            return PhotoService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 设置service为前台服务，提高优先级
        Notification notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        // The id 10001 identifies this ongoing notification; startForeground needs a nonzero id,
        // and the same id would be needed to update the notification later.
        startForeground(10001, notification);
    }
}
