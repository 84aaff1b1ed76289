/*
 * Exercises the cache manager end to end. Each test builds a request map of ids with ask, sends it
 * through one of the find calls, and captures the callback's result in the shared got slot.
 * Synchronous mode is set before every test, so the callback has run by the time the find call
 * returns. ServerData is changed between calls to simulate server updates, block cut-offs and
 * refusals, and stored records are checked through the inherited db.
 */
package dev.and.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import dev.and.cache.bean.CacheInfo;
import dev.and.cache.inf.InfBigFileMgr;
import dev.and.cache.inf.InfDbMgr;
import dev.and.cache.inf.InfFileMgr;
import dev.and.cache.inf.InfImgMgr;
import dev.and.cache.inf.InfMgrCache;
import dev.and.cache.inf.MgrCacheFactory;
import dev.and.common.JIniFile;
import dev.and.txx.show.activity.ScreenTest;
import dev.trade.server.ServerData;
import dev.trade.server.ServerData.CacheEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every cache call through MgrCacheFactory.getDefaultInstance() against the server in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class CacheTest extends ScreenTest {

	InfMgrCache cache;
	/**
	 * This is a one-element array because the anonymous callbacks cannot assign a captured local;
	 * every helper reuses the slot.
	 */
	Object[] got = new Object[1];

	@Before
	public void setUp() throws Exception {
		cache = MgrCacheFactory.getDefaultInstance();
		// Without this, callbacks would run later and the helpers would return whatever got held
		// before.
		cache.setAsync(false);
	}

	/**
	 * Each id goes to initMap on the same map. After a fetch, the first test sees a non-null date
	 * there for that id.
	 */
	Map<String, Date> ask(String... ids) throws Exception {
		Map<String, Date> map = new HashMap<String, Date>();
		for (String id : ids) {
			cache.initMap(context, map, id);
		}
		return map;
	}

	Map<String, Boolean> db(String id) throws Exception {
		cache.findDbCache(context, null, ask(id), new InfDbMgr() {
			public void doDb(Map<String, Boolean> resultmap) {
				got[0] = resultmap;
			}
		});
		return (Map<String, Boolean>) got[0];
	}

	Map<String, File> big(String id) throws Exception {
		// Cleared first so that a run ending without a callback yields null rather than a map left
		// by an earlier call.
		got[0] = null;
		cache.findBigFileCache(context, null, ask(id), new InfBigFileMgr() {
			public void doBigFile(Map<String, File> resultmap) {
				got[0] = resultmap;
			}
		});
		return (Map<String, File>) got[0];
	}

	Map<String, Bitmap> img(String... ids) throws Exception {
		cache.findImgCache(context, null, ask(ids), new InfImgMgr() {
			public void doImg(Map<String, Bitmap> resultmap) {
				got[0] = resultmap;
			}
		});
		return (Map<String, Bitmap>) got[0];
	}

	File bigEntry(int size) throws Exception {
		byte[] bytes = new byte[size];
		// The fixed seed 7 gives the same bytes on every run, and the temp file is then served as
		// entry 900 named big.bin.
		new Random(7).nextBytes(bytes);
		File f = File.createTempFile("big", ".bin");
		f.deleteOnExit();
		FileOutputStream out = new FileOutputStream(f);
		out.write(bytes);
		out.close();
		CacheEntry e = new CacheEntry();
		e.id = "900";
		e.cacheName = "big.bin";
		e.file = f;
		// The date is kept to whole seconds and set a minute before now. Dates here travel as
		// yyyy-MM-dd HH:mm:ss, which carries nothing finer.
		e.effectDate = new Date(System.currentTimeMillis() / 1000 * 1000 - 60000);
		ServerData.get().cacheEntries.add(e);
		return f;
	}

	@Test
	public void dbCacheReportsChangesByServerDate() throws Exception {
		// The first fetch reports the id as changed and a repeat as unchanged. Pushing the
		// server's effect date an hour ahead makes it report changed exactly once more.
		assertTrue(db("7").get("7"));
		assertNotNull(ask("7").get("7"));
		assertFalse(db("7").get("7"));
		ServerData.get().cacheEntry("7").effectDate = new Date(System.currentTimeMillis() + 3600000);
		assertTrue(db("7").get("7"));
		assertFalse(db("7").get("7"));
	}

	@Test
	public void fileCacheDeliversTheIni() throws Exception {
		cache.findFileCache(context, null, ask("6"), new InfFileMgr() {
			public void doFile(Map<String, File> resultmap) {
				got[0] = resultmap;
			}
		});
		File ini = ((Map<String, File>) got[0]).get("6");
		assertTrue(ini.canRead());
		JIniFile parsed = new JIniFile(ini);
		// The first key in the pay section is read as an integer, 20, with 30 only as the
		// fallback.
		assertEquals(Integer.valueOf(20), parsed.ReadInteger("pay", parsed.ReadSection("pay").get(0), 30));
		assertEquals("2027-02-16", parsed.ReadSection("suspend-book").get(0));
	}

	@Test
	public void imgCacheDeliversBitmaps() throws Exception {
		Map<String, Bitmap> imgs = img("8", "9", "10", "11");
		assertEquals(4, imgs.size());
		for (Bitmap b : imgs.values()) {
			assertEquals(64, b.getWidth());
		}
	}

	@Test
	public void bigFileArrivesByteForByte() throws Exception {
		// 3 × 524288 + 1000 = 1573864 bytes, and four block requests are expected: three full
		// 524288-byte spans plus the 1000-byte tail.
		File source = bigEntry(3 * 524288 + 1000);
		File local = big("900").get("900");
		assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(local.toPath()));
		assertEquals(4, ServerData.get().blockRequests.size());
	}

	@Test
	public void cutOffBigFileCompletesWithTheMissingBlocksOnly() throws Exception {
		// 2 × 524288 + 10 = 1048586 bytes. Cutting the server off at 1048576 makes the first call
		// fail after two requests. The next call makes just one more request, recorded as 1048577,
		// and still yields the whole file.
		File source = bigEntry(2 * 524288 + 10);
		ServerData.get().blockCutOff = 2 * 524288;
		try {
			big("900");
			fail("cut off download reported complete");
		} catch (Exception expected) {
		}
		assertEquals(2, ServerData.get().blockRequests.size());
		ServerData.get().blockCutOff = Long.MAX_VALUE;
		File local = big("900").get("900");
		assertEquals(Arrays.asList(2 * 524288L + 1), ServerData.get().blockRequests.subList(2, 3));
		assertEquals(3, ServerData.get().blockRequests.size());
		assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(local.toPath()));
	}

	@Test
	public void delByIdAndDelAllCacheRemoveFilesAndRecords() throws Exception {
		img("8", "9");
		File eight = new File(db.findById("8", CacheInfo.class).getFilePath());
		File nine = new File(db.findById("9", CacheInfo.class).getFilePath());
		assertTrue(eight.exists());
		cache.delById(context, "8");
		// A second delete of the same id must not throw.
		cache.delById(context, "8");
		assertFalse(eight.exists());
		assertNull(db.findById("8", CacheInfo.class));
		// Deleting 8 leaves 9's file in place; only delAllCache removes it and empties the table.
		assertTrue(nine.exists());
		cache.delAllCache(context);
		assertFalse(nine.exists());
		assertTrue(db.findAll(CacheInfo.class).isEmpty());
	}

	@Test
	public void asyncModeHandsTheResultToTheHandlersThread() throws Exception {
		cache.setAsync(true);
		final Thread[] ran = new Thread[1];
		cache.findImgCache(context, new Handler(Looper.getMainLooper()), ask("8"), new InfImgMgr() {
			public void doImg(Map<String, Bitmap> resultmap) {
				ran[0] = Thread.currentThread();
				got[0] = resultmap;
			}
		});
		// Polls up to 200 rounds of 25 ms, about 5 s, idling the main looper each time so
		// Robolectric runs the posted callback.
		for (int i = 0; i < 200 && ran[0] == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertSame(Looper.getMainLooper().getThread(), ran[0]);
		assertNotNull(((Map<String, Bitmap>) got[0]).get("8"));
	}

	@Test
	public void serverRefusalReachesTheCallerAsItsMessage() throws Exception {
		// With no versions on the server, the call is refused, and the server's message arrives
		// unchanged as the exception's message.
		ServerData.get().versions.clear();
		try {
			db("7");
			fail();
		} catch (Exception e) {
			assertEquals("unknown soft_id 1", e.getMessage());
		}
	}

	@Test
	public void zipEntryLeavingTheCacheFolderIsRefused() throws Exception {
		// A name that climbs out of the cache folder is refused with the name in the message, and
		// no record is kept. A name with a subfolder fails with the write-error prefix instead.
		ServerData.get().cacheEntry("9").cacheName = "../evil.png";
		try {
			img("9");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("../evil.png"));
		}
		assertNull(db.findById("9", CacheInfo.class));

		ServerData.get().cacheEntry("8").cacheName = "sub/eight.png";
		try {
			img("8");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("写入缓存异常"));
		}
	}
}
