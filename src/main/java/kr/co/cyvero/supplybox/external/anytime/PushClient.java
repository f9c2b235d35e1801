package kr.co.cyvero.supplybox.external.anytime;

import android.content.BroadcastReceiver;
import android.os.Message;

import axis.anytime.piAxisAnyTime;

/**
 * The AnyTime client of the alarm receivers: the server address is set directly and the replies
 * go to the listener.
 */
public class PushClient extends piAxisAnyTime {
    public interface Listener {
        void onAnyTime(Message msg);
    }

    private Listener listener;

    public PushClient(Listener listener) {
        super((BroadcastReceiver) null, null, null, null, null);
        this.listener = listener;
    }

    public void setPushServerIPwithPort(String ip, int port) {
        m_strIp = ip;
        m_nPort = port;
    }

    @Override
    public void onAnyTime(Message msg) {
        if (listener != null)
            listener.onAnyTime(msg);
    }
}
