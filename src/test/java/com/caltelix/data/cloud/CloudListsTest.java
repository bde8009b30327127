/*
 * Runs one ordered test of the cloud account. A wrong password is refused, the right one signs in
 * and is saved, and then the root folder is listed, a file renamed, a folder deleted, a repeated
 * delete refused and files fetched by URL. Later steps depend on the session the sign-in creates.
 * Asynchronous work is awaited with LiveTvRun.idleUntil.
 */
package com.caltelix.data.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caltelix.data.BaseItemList;
import com.caltelix.data.BaseList;
import com.caltelix.data.BaseServer;
import com.caltelix.data.woon.WoonListsTest;
import com.caltelix.worker.DropboxWorker;
import com.welvavik.mobile.livetv.LiveTvRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudDrive;

@RunWith(RobolectricTestRunner.class)
public class CloudListsTest {

	@Test
	public void theCloudAccountSignsInIsSavedAndItsFilesAreListedRenamedDeletedAndFetchedAndARefusalReported() throws Exception {
		LiveTvRun.start();
		CloudDrive drive = CloudDrive.drive();
		CloudServerList servers = new CloudServerList();
		servers.refreshData();
		CloudServer cloud = (CloudServer) servers.getItem(0);
		List<Integer> results = new ArrayList<>();
		// Each login outcome is appended. The list is cleared between attempts, so index 0 always
		// holds the latest outcome.
		BaseServer.EventLoginHandler heard = results::add;

		cloud.setLoginInfo(CloudDrive.EMAIL, "wrong");
		cloud.tryLogin(heard);
		LiveTvRun.idleUntil("the refusal", () -> !results.isEmpty());
		// Checks only that the result is not success, not which failure code came back.
		assertTrue(results.get(0) != BaseServer.LOGIN_RESULT_SUCCESS);
		assertFalse(cloud.isLogin());

		results.clear();
		cloud.setLoginInfo(CloudDrive.EMAIL, CloudDrive.PASSWORD);
		cloud.tryLogin(heard);
		LiveTvRun.idleUntil("the sign-in", () -> !results.isEmpty());
		assertEquals(BaseServer.LOGIN_RESULT_SUCCESS, (int) results.get(0));
		// A fresh list reads what the sign-in saved, which shows the account was persisted.
		CloudServerList saved = new CloudServerList();
		saved.refreshData();
		assertEquals(CloudDrive.EMAIL, ((CloudServer) saved.getItem(0)).dropboxId);
		assertTrue("the next start keeps the session", new DropboxWorker().isLogin());

		BaseItemList files = cloud.createItemList();
		files.refreshData();
		LiveTvRun.idleUntil("the root folder", () -> files.getCount() == 3);
		assertEquals("Music", files.getItem(0).name);
		assertEquals(16, files.getItem(0).itemType);
		assertEquals("notes.txt", files.getItem(2).name);

		files.renameItem("/notes.txt", "todo.txt");
		LiveTvRun.idleUntil("the rename", () -> drive.files.containsKey("/todo.txt"));
		files.deleteItem("/Music");
		// Deleting the folder also removes its file from the drive, and the list shrinks from 3
		// entries to 2.
		LiveTvRun.idleUntil("the deletion", () -> !drive.files.containsKey("/Music/song.mp3") && files.getCount() == 2);
		// Deleting the same path again is refused, and the listener hears 404 with the delete
		// command.
		assertArrayEquals(new int[] {404, BaseList.ListCmdDelete}, WoonListsTest.refusedDelete(files, "/Music"));

		try (InputStream in = new URL(CloudItem.getUrl("dropFile", "/todo.txt")).openStream()) {
			// The bytes fetched by URL must equal the drive's stored bytes for the renamed file.
			assertArrayEquals(drive.files.get("/todo.txt"), in.readAllBytes());
		}
		String thumbnail = CloudItem.getUrl("dropThumb", "/Videos/holiday.mp4");
		// Checks only that the thumbnail URL carries an oauth_token query parameter.
		assertTrue(thumbnail, thumbnail.contains("oauth_token="));
	}
}
