/*
 * Checks the preference store's two bulk passes. loadSettingKey writes defaults only into keys
 * that hold no value, so a value set beforehand survives. initSettingKey overwrites every listed
 * key with its default.
 */
package app.setting;

import static org.junit.Assert.*;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefStoreTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void loadFillsOnlyMissingSettingsAndInitResetsThem() {
		// The key starts out unset, so the later "N" can only come from the explicit setValue.
		assertNull(PrefStore.getValue(context, "ALRAM", "ALRAM_RECV"));
		PrefStore.setValue(context, "ALRAM", "ALRAM_RECV", "N");
		new PrefStore().loadSettingKey(context);
		assertEquals("N", PrefStore.getValue(context, "ALRAM", "ALRAM_RECV"));
		// SETTING_ALWAYS_ON was never set, so its "N" shows that the load filled the gap.
		assertEquals("N", PrefStore.getValue(context, "SETTING", "SETTING_ALWAYS_ON"));
		new PrefStore().initSettingKey(context);
		assertEquals("Y", PrefStore.getValue(context, "ALRAM", "ALRAM_RECV"));
	}
}
