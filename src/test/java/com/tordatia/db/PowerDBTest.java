/*
 * Checks PowerDB's lookup by user name. A name with no record, or an empty name, gives null. A
 * second insert for the same name keeps the first record's password and name, and other names are
 * stored separately.
 */
package com.tordatia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tordatia.bean.Power;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Permission records. */
@RunWith(RobolectricTestRunner.class)
public class PowerDBTest {

	@Test
	public void aRecordIsStoredOncePerUsername() {
		PowerDB db = new PowerDB(RuntimeEnvironment.getApplication());
		assertNull(db.getByUserName("lin"));
		db.insert(new Power(0, "lin", "pw-1", "客厅"));
		db.insert(new Power(0, "lin", "pw-2", "卧室"));
		db.insert(new Power(0, "wang", "pw-3", "厨房"));
		Power lin = db.getByUserName("lin");
		assertEquals("pw-1", lin.getPassword());
		assertEquals("客厅", lin.getName());
		assertEquals("厨房", db.getByUserName("wang").getName());
		assertNull(db.getByUserName(""));
	}
}
