package axis.anytime.push;

/**
 * The broadcast actions of AnyTime push delivery.
 */
public class AxisPushReceiver {
	public static String PUSH_RECEIVE_ACTION = "axis.anytime.push.RECEIVE";
}
