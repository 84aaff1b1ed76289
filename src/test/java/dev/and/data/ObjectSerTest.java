/*
 * Exercises ClassInfo, JsonSendPara and ObjectSer. The two dummy methods exist only so their
 * return types can be read by reflection; their bodies never run. The tests check how those types
 * are recorded and how a reply's result is read back as a Date.
 */
package dev.and.data;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

/** How a remote call's types are described and read back, and its values read. */
public class ObjectSerTest {

	public List<ArrayList<String>> nested() {
		return null;
	}

	public Date when() {
		return null;
	}

	@Test
	public void typesDescribeThemselvesAndReadBack() throws Exception {
		assertEquals(char.class, ClassInfo.valueOf("char").getReturnCls());

		JsonSendPara para = new JsonSendPara();
		para.putMethod(ObjectSerTest.class.getMethod("nested"));
		// The generic return type is recorded from outer to inner: List, then ArrayList, then
		// String.
		assertEquals(Arrays.asList(List.class, ArrayList.class, String.class), para.getReturnClassInfo().clsList);
	}

	@Test
	public void datesReadOnSeveralThreadsAtOnce() throws Exception {
		JsonSendPara para = new JsonSendPara();
		para.putMethod(ObjectSerTest.class.getMethod("when"));
		final ClassInfo info = para.getReturnClassInfo();
		// Eight threads each parse a different day 2000 times. A thread returns the first text
		// that differs from what it sent, so a date read on one thread that leaks into another
		// shows up in the assertion.
		ExecutorService pool = Executors.newFixedThreadPool(8);
		List<Future<String>> results = new ArrayList<Future<String>>();
		for (int t = 10; t < 18; t++) {
			final String sent = "2026-12-" + t + " 10:00:00";
			results.add(pool.submit(() -> {
				byte[] res = ("{\"code\":1,\"resultObj\":\"" + sent + "\"}").getBytes("utf-8");
				for (int i = 0; i < 2000; i++) {
					Date read = (Date) ObjectSer.getInstance().readResObject(res, info).getResultObj();
					String back = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(read);
					if (!back.equals(sent)) {
						return back;
					}
				}
				return sent;
			}));
		}
		for (int t = 10; t < 18; t++) {
			assertEquals("2026-12-" + t + " 10:00:00", results.get(t - 10).get());
		}
		pool.shutdown();
	}
}
