/*
 * Checks remote access to a paired box: the box is found and saved, its recordings folder listed,
 * a file renamed and deleted, and a second delete refused. refusedDelete is shared with the cloud
 * test and returns the first action result the list's listener hears. Each step waits for
 * asynchronous work with LiveTvRun.idleUntil and checks both the app's list and the box's state.
 */
package com.caltelix.data.woon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.caltelix.App;
import com.caltelix.data.BaseItemList;
import com.caltelix.data.BaseList;
import com.caltelix.worker.WoonWorker;
import com.welvavik.meta.woon.HuWoon;
import com.welvavik.meta.woon.PairingTest;
import com.welvavik.mobile.livetv.LiveTvRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import standin.box.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class WoonListsTest {

	/** Deletes a path its server refuses: what the list's listener hears, {result, command}. */
	public static int[] refusedDelete(BaseItemList files, String path) {
		List<int[]> heard = new ArrayList<>();
		files.setEventListener(new BaseList.EventListener() {
			@Override
			public void onListChanged(int count, int changeData) {
			}

			@Override
			public void onListActionResult(int result, int cmd) {
				heard.add(new int[] {result, cmd});
			}
		});
		files.deleteItem(path);
		// Waits only for the first result; any later results are ignored.
		LiveTvRun.idleUntil("the refusal", () -> !heard.isEmpty());
		return heard.get(0);
	}

	@Test
	public void thePairedBoxIsListedAndSavedAndItsFilesAreListedDeletedAndRenamedAndARefusalReported() {
		PairingTest.pairFromTheStart();
		SetTopBox box = SetTopBox.box();
		// Pairing logs in asynchronously, and the steps that follow need the login.
		LiveTvRun.idleUntil("the login", () -> HuWoon.getInstance().isLogin());

		WoonServerList servers = new WoonServerList();
		// checkRegisterID holds the box's pairing id during the query and is set back to null once
		// the box is listed.
		App.common.woonManager.checkRegisterID = box.pairingId;
		App.common.woonManager.queryWoonId(box.pairingId);
		LiveTvRun.idleUntil("the box found", () -> servers.getCount() == 1);
		assertEquals(box.pairingId, servers.getItem(0).ID);
		App.common.woonManager.checkRegisterID = null;
		WoonServerList saved = new WoonServerList();
		// A new list that loads the saved list and refreshes shows the box was persisted.
		saved.loadSavedWoonList();
		saved.refreshData();
		assertEquals(box.pairingId, saved.getItem(0).ID);

		WoonItemList files = new WoonItemList(WoonWorker.getSharedWoonWorker());
		files.openFolder("/Recordings", "Recordings");
		files.refreshData();
		// Items can read null before they arrive, so the wait is for the first one to load.
		LiveTvRun.idleUntil("the box's files", () -> files.getItem(0) != null);
		assertEquals(box.recordings.size(), files.getCount());
		WoonItem first = files.getItem(0);
		assertEquals(17, first.itemType);
		assertTrue(first.isEditable);

		// The path is built from the box's first recording id plus a .ts extension.
		String path = "/Recordings/" + box.recordings.get(0).id + ".ts";
		files.renameItem(path, "My Film.ts");
		// The rename is checked on the box, whose title drops the .ts, and in the list, whose item
		// name keeps it.
		LiveTvRun.idleUntil("the rename listed", () -> "My Film".equals(box.recordings.get(0).title)
				&& IntStream.range(0, files.getCount()).anyMatch(i -> files.getItem(i) != null && "My Film.ts".equals(files.getItem(i).name)));
		int before = box.recordings.size();
		files.deleteItem(path);
		// before is read first, so both the box and the list must shrink by exactly one.
		LiveTvRun.idleUntil("the deletion", () -> box.recordings.size() == before - 1 && files.getCount() == before - 1);
		// Deleting the now-missing path is refused with 404 and the delete command.
		assertArrayEquals(new int[] {404, BaseList.ListCmdDelete}, refusedDelete(files, path));
	}
}
