/*
 * Builds a media server over one shared folder that holds a video, a subtitle with the same base
 * name, a song, and a photo in a subfolder, then reads the indexed items back through the
 * ShadowDMS engine. It checks the video's class, title and resources, the song's metadata and tree
 * paths, and the system folders. It then checks that updateFile drops a deleted file while the
 * other entries stay equal, and that finalDMS empties both the items and the system folders.
 */
package com.pelvezo.mxlib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvezo.mxlib.dlna.data.dms.RESOURCE;
import com.pelvezo.mxlib.dlna.data.dms.event.DmsConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.mxlib.ShadowDMS;

@RunWith(RobolectricTestRunner.class)
public class ServiceDMSTest {

	@Test
	public void theServerTakesItsFolderInAsItemsWithResourcesAndSystemFoldersAndLetsARemovedFileGo() throws Exception {
		File base = RuntimeEnvironment.getApplication().getFilesDir();
		File shared = new File(base, "Media");
		// mkdirs creates Media and Albums in one call, so files can be written into either folder.
		new File(shared, "Albums").mkdirs();
		File video = write(new File(shared, "holiday.mp4"), 2048);
		File subtitle = write(new File(shared, "holiday.srt"), 10);
		File song = write(new File(shared, "song.mp3"), 512);
		File photo = write(new File(shared, "Albums/cover.jpg"), 256);

		DmsConfiguration configuration = new DmsConfiguration();
		configuration.ServerName = "Phone";
		configuration.DefaultDbFolderPath = base + "/db";
		configuration.DefaultSharedFolderPath = base + "/upload";
		configuration.DefaultTempFolderPath = base + "/temp";
		configuration.FolderCnt = 1;
		// Only Media is shared; the db, upload and temp paths sit beside it under the same files
		// directory.
		configuration.FolderPath = new String[] {shared.getPath()};
		ServiceDMS server = new ServiceDMS(configuration);
		ShadowDMS engine = Shadow.extract(server);

		ShadowDMS.Item holiday = engine.item(video.getPath());
		assertEquals("holiday", holiday.title);
		assertEquals("object.item.videoItem", holiday.classType);
		List<RESOURCE> resources = holiday.resources;
		// The video gets two resources: the file itself first, then holiday.srt from the same
		// folder, served as application/smil.
		assertEquals(2, resources.size());
		assertEquals(video.getPath(), resources.get(0).contentURI);
		assertEquals(2048, resources.get(0).size);
		assertTrue(resources.get(0).protocol.startsWith("http-get:*:video/mp4:DLNA.ORG_OP=01;"));
		assertEquals(subtitle.getPath(), resources.get(1).contentURI);
		assertEquals("http-get:*:application/smil:*", resources.get(1).protocol);

		ShadowDMS.Item music = engine.item(song.getPath());
		assertEquals("audio/mpeg", music.mimeType);
		assertEquals("Sample Creator", music.creator);
		// tree is read by index: index 5 of the song must read "0000-00-00", and index 1 of the
		// photo is its path relative to the shared folder.
		assertEquals("0000-00-00", music.tree.get(5));
		assertEquals("Albums/cover.jpg", engine.item(photo.getPath()).tree.get(1));
		assertEquals("object.container", engine.item(photo.getParent()).classType);
		assertTrue(engine.systemFolders().containsAll(List.of("Video/All video", "Music/Composer", "Photo/Date", "Folder")));

		song.delete();
		server.updateFile();
		assertNull(engine.item(song.getPath()));
		// The comparison uses Item's equals, so the video's entry must be unchanged by the rescan.
		assertEquals(holiday, engine.item(video.getPath()));

		assertTrue(server.finalDMS());
		assertNull(engine.item(video.getPath()));
		assertTrue(engine.systemFolders().isEmpty());
	}

	/**
	 * Writes size bytes, all zero, replacing any content, and returns the same File so a caller
	 * can keep it in a variable.
	 */
	private static File write(File file, int size) throws Exception {
		Files.write(file.toPath(), new byte[size]);
		return file;
	}
}
