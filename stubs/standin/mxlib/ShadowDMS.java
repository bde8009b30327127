/*
 * Stand-in for the native media server (libmxdlna_dms and libdmsJNI, which can't be had): its
 * content database, its file scanner and its system folders, kept in memory. A scan walks the
 * folders added to the scanner, raises scanFilterAddEvent for each file or folder it hasn't seen
 * and scanFilterRemoveEvent for each one that is gone, as the native scanner does; the item
 * properties, resources and removals that ServiceDMS hands back build the database. It serves
 * nothing on the network.
 */
package standin.mxlib;

import com.pelvezo.mxlib.common.data.MXDLNA_REF;
import com.pelvezo.mxlib.dlna.DMS;
import com.pelvezo.mxlib.dlna.data.dms.ADDITEM_PROP;
import com.pelvezo.mxlib.dlna.data.dms.FSS_SCANDATA;
import com.pelvezo.mxlib.dlna.data.dms.RESOURCE;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Implements(DMS.class)
public class ShadowDMS {

	private static final int DMS_HANDLE = 1;
	private static final int DB_HANDLE = 2;
	private static final int SCANNER_HANDLE = 3;
	private static final int ROOT_FOLDER = 1;

	/** An item of the content database. */
	public static final class Item {
		public final int id;
		public final String location;
		public String title;
		public String classType;
		public String mimeType;
		public String creator;
		public long size;
		/** The tree values by type (1 the folder path, 5 the date, ...). */
		public final Map<Integer, String> tree = new HashMap<>();
		/** The resources as the server handed them over. */
		public final List<RESOURCE> resources = new ArrayList<>();

		Item(int id, String location) {
			this.id = id;
			this.location = location;
		}
	}

	@RealObject
	private DMS dms;
	private boolean created;
	private int nextItem = 1;
	private final Map<String, Item> items = new LinkedHashMap<>();
	/** What an item property that isn't added yet holds beside its fields. */
	private final Map<Integer, Item> pending = new HashMap<>();
	private final List<String> directories = new ArrayList<>();
	/** Each path the scanner has seen, with the scan root it was found under. */
	private final Map<String, String> scanned = new LinkedHashMap<>();
	private final Map<Integer, String> folders = new LinkedHashMap<>();

	/** The database's item at the file's path, or null. */
	public Item item(String location) {
		return items.get(location);
	}

	/** The system folders' paths under the root, as "Video/All video". */
	public List<String> systemFolders() {
		List<String> paths = new ArrayList<>(folders.values());
		paths.remove("");
		return paths;
	}

	@Implementation
	protected int createDms(int serverInfo) {
		created = true;
		return DMS_HANDLE;
	}

	@Implementation
	protected void destroyDms(int dmsHandle) {
		created = false;
		directories.clear();
		scanned.clear();
	}

	@Implementation
	protected int dbCreateHandle(int dbInfo) {
		return created ? DB_HANDLE : 0;
	}

	@Implementation
	protected void dbDestroyHandle() {
		items.clear();
	}

	@Implementation
	protected int dbNewAddItemProp(String location, String fileName, long fileSize) {
		ADDITEM_PROP prop = new ADDITEM_PROP();
		prop.localUrl = location;
		prop.title = fileName;
		prop.size = fileSize;
		String mimeType = ShadowCommon.mimeType(location);
		prop.mimeType = mimeType == null ? "application/octet-stream" : mimeType;
		int ref = NativeHeap.put(prop);
		pending.put(ref, new Item(0, location));
		return ref;
	}

	@Implementation
	protected void dbFreeAddItemProp(int addItemProp) {
		NativeHeap.free(addItemProp);
		pending.remove(addItemProp);
	}

	@Implementation
	protected int dbAddCreator(int addItemProp, String creator) {
		ADDITEM_PROP prop = prop(addItemProp);
		if (prop == null) {
			return -1;
		}
		prop.creator = creator;
		return 0;
	}

	@Implementation
	protected int dbChangeTitle(int addItemProp, String title) {
		ADDITEM_PROP prop = prop(addItemProp);
		if (prop == null) {
			return -1;
		}
		prop.title = title;
		return 0;
	}

	@Implementation
	protected int dbSetTreeInfo(int addItemProp, int treeType, String value) {
		if (!pending.containsKey(addItemProp)) {
			return -1;
		}
		pending.get(addItemProp).tree.put(treeType, value);
		return 0;
	}

	@Implementation
	protected int dbAddResProp(int addItemProp, int resource) {
		Object value = NativeHeap.get(resource);
		if (!pending.containsKey(addItemProp) || !(value instanceof RESOURCE)) {
			return -1;
		}
		pending.get(addItemProp).resources.add((RESOURCE) value);
		return 0;
	}

	/** Adds the item that the property describes, or gives the one at its location new values; returns its id. */
	@Implementation
	protected int dbAddCdsItem(int userHandle, int hDb, int addItemProp, String parentId, int flags) {
		ADDITEM_PROP prop = prop(addItemProp);
		if (hDb != DB_HANDLE || prop == null) {
			return 0;
		}
		Item added = pending.get(addItemProp);
		Item item = items.computeIfAbsent(prop.localUrl, location -> new Item(nextItem++, location));
		item.title = prop.title;
		item.mimeType = prop.mimeType;
		item.creator = prop.creator;
		item.size = prop.size;
		item.classType = prop.classType != null ? prop.classType : classOf(prop.mediaType);
		item.tree.putAll(added.tree);
		for (RESOURCE resource : added.resources) {
			addResource(item, resource);
		}
		return item.id;
	}

	@Implementation
	protected int dbAddResource(int userHandle, int hDb, int resource, String location) {
		Object value = NativeHeap.get(resource);
		Item item = items.get(location);
		if (item == null || !(value instanceof RESOURCE)) {
			return -1;
		}
		addResource(item, (RESOURCE) value);
		return 0;
	}

	@Implementation
	protected int dbNewRemoveProp(String location) {
		return NativeHeap.put(location);
	}

	@Implementation
	protected void dbFreeRemoveProp(int removeProp) {
		NativeHeap.free(removeProp);
	}

	/** Removes the item at the location; returns its id, or 0 when there is none. */
	@Implementation
	protected int dbRemoveCdsItem(int userHandle, int hDb, int removeProp, String parentId, int flags) {
		Object location = NativeHeap.get(removeProp);
		Item item = hDb == DB_HANDLE && location instanceof String ? items.remove(location) : null;
		return item == null ? 0 : item.id;
	}

	@Implementation
	protected int dbRemoveResource(int userHandle, int hDb, String location) {
		for (Item item : items.values()) {
			item.resources.removeIf(resource -> location.equals(resource.contentURI));
		}
		return 0;
	}

	@Implementation
	protected int fileScannerCreate(MXDLNA_REF scanner, int scanOption, int hDb, int dmsHandle) {
		if (!created || hDb != DB_HANDLE) {
			return -1;
		}
		scanner.ref_int = SCANNER_HANDLE;
		return 0;
	}

	@Implementation
	protected int fileScannerAddDirectory(int scanner, int scanData, int flags) {
		Object data = NativeHeap.get(scanData);
		if (scanner != SCANNER_HANDLE || !(data instanceof FSS_SCANDATA) || ((FSS_SCANDATA) data).path == null) {
			return -1;
		}
		directories.add(((FSS_SCANDATA) data).path);
		return 0;
	}

	/** One pass over the scanner's folders: what is new is added, what is gone is removed. */
	@Implementation
	protected int fileScannerStartScan(int scanner, int oneShot) {
		if (scanner != SCANNER_HANDLE) {
			return -1;
		}
		Map<String, String> found = new LinkedHashMap<>();
		for (String root : directories) {
			walk(new File(root), root, found);
		}
		for (String gone : new ArrayList<>(scanned.keySet())) {
			if (!found.containsKey(gone)) {
				scanned.remove(gone);
				raise("scanFilterRemoveEvent", ClassParameter.from(int.class, DMS_HANDLE), ClassParameter.from(int.class, DB_HANDLE),
						ClassParameter.from(String.class, gone));
			}
		}
		for (Map.Entry<String, String> file : found.entrySet()) {
			if (scanned.put(file.getKey(), file.getValue()) == null) {
				raise("scanFilterAddEvent", ClassParameter.from(int.class, DMS_HANDLE), ClassParameter.from(int.class, DB_HANDLE),
						ClassParameter.from(String.class, file.getKey()), ClassParameter.from(String.class, new File(file.getKey()).getName()),
						ClassParameter.from(String.class, file.getValue()));
			}
		}
		return 0;
	}

	@Implementation
	protected int fileScannerStopScan(int scanner) {
		return scanner == SCANNER_HANDLE ? 0 : -1;
	}

	@Implementation
	protected int fileScannerDestroy(int scanner) {
		directories.clear();
		return 0;
	}

	/** The real path relative to the root, with or without the file name; 0 when it lies under the root. */
	@Implementation
	protected int makeRelPath(String rootPath, String realPath, MXDLNA_REF relPath, int withFileName) {
		String path = withFileName != 0 ? realPath : new File(realPath).getParent();
		if (rootPath == null || path == null || !path.startsWith(rootPath)) {
			return -1;
		}
		relPath.ref_string = path.substring(rootPath.length()).replaceFirst("^/", "");
		return 0;
	}

	@Implementation
	protected int sfmGetRootSystemFolder(int dmsHandle, int type, int create) {
		if (create != 0) {
			folders.putIfAbsent(ROOT_FOLDER, "");
		}
		return folders.containsKey(ROOT_FOLDER) ? ROOT_FOLDER : 0;
	}

	@Implementation
	protected int sfmMakeSystemFolder(int dmsHandle, int parentFolder, String title, int folderProperty) {
		String parent = folders.get(parentFolder);
		if (parent == null) {
			return 0;
		}
		int folder = folders.size() + 1;
		folders.put(folder, parent.isEmpty() ? title : parent + "/" + title);
		return folder;
	}

	@Implementation
	protected int sfmRemoveAllSystemFolder() {
		folders.clear();
		return 0;
	}

	private ADDITEM_PROP prop(int ref) {
		Object value = NativeHeap.get(ref);
		return value instanceof ADDITEM_PROP ? (ADDITEM_PROP) value : null;
	}

	/** A resource joins an item once per content URI. */
	private static void addResource(Item item, RESOURCE resource) {
		if (item.resources.stream().noneMatch(held -> resource.contentURI != null && resource.contentURI.equals(held.contentURI))) {
			item.resources.add(resource);
		}
	}

	private static String classOf(int mediaType) {
		switch (mediaType) {
			case 0x100:
				return "object.item.videoItem";
			case 0x200:
				return "object.item.audioItem.musicTrack";
			case 0x300:
				return "object.item.imageItem.photo";
			default:
				return "object.item";
		}
	}

	/** By name, each folder before what it holds. */
	private static void walk(File folder, String root, Map<String, String> found) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			found.put(file.getPath(), root);
			if (file.isDirectory()) {
				walk(file, root, found);
			}
		}
	}

	private void raise(String event, ClassParameter<?>... parameters) {
		ReflectionHelpers.callInstanceMethod(DMS.class, dms, event, parameters);
	}
}
