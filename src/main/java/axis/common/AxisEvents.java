package axis.common;

/**
 * Arguments that travel in Message.obj between forms, controllers and the wizard.
 */
public class AxisEvents {
	public static class evArgs {
		public int m_countObj = 0;
		public Object[] m_obj = null;
	}
}
