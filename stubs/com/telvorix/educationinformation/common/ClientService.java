// Stand-in for the purifiers' control-server client (common.ClientService): the control server that commands the
// purifiers cannot be had here, so every login answers failed and commands go nowhere.
package com.telvorix.educationinformation.common;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.telvorix.educationinformation.bean.data.TcpRespControlData;

public class ClientService extends Service {

    public interface ResponseListener {
        void onDataReceived(TcpRespControlData resp);
    }

    public class LocalBinder extends Binder {
        public ClientService getService() {
            return ClientService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private ResponseListener listener;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public void setCredentials(String loginName, String secret) {
    }

    /** Logs in to the control server: there is none, so the listener gets a failed login (message 1). */
    public void connect() {
        if (listener != null) {
            TcpRespControlData resp = new TcpRespControlData();
            resp.setMsgType(1);
            resp.setSuccess(false);
            resp.setMsg("无法连接控制服务器");
            listener.onDataReceived(resp);
        }
    }

    /** Not logged in: the command reaches no device. */
    public void send(String json) {
    }
}
