// Stand-in for AndroidX Core (androidx.core.content.FileProvider), not the real library:
// getUriForFile and reading a file, for the <files-path> entries of the provider's
// android.support.FILE_PROVIDER_PATHS meta-data, as the real provider does.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileProvider extends ContentProvider {
	private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";

	@Override
	public boolean onCreate() {
		return true;
	}

	public static Uri getUriForFile(Context context, String authority, File file) {
		try {
			String path = file.getCanonicalPath();
			String[] root = root(context, authority);
			if (root == null || !path.startsWith(root[1] + "/")) {
				throw new IllegalArgumentException("Failed to find configured root that contains " + path);
			}
			return new Uri.Builder().scheme("content").authority(authority)
					.encodedPath(Uri.encode(root[0]) + '/' + Uri.encode(path.substring(root[1].length() + 1), "/"))
					.build();
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String[] root = root(getContext(), uri.getAuthority());
		String path = uri.getEncodedPath().substring(1);
		if (root == null || !path.startsWith(Uri.encode(root[0]) + '/')) {
			throw new IllegalArgumentException("Unable to find configured root for " + uri);
		}
		File file = new File(root[1], Uri.decode(path.substring(path.indexOf('/') + 1)));
		try {
			if (!file.getCanonicalPath().startsWith(root[1] + "/")) {
				throw new SecurityException("Resolved path jumped beyond configured root");
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
		}
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}

	/** The name and canonical folder of the first files-path entry of the authority's paths. */
	private static String[] root(Context context, String authority) {
		PackageManager pm = context.getPackageManager();
		ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
		if (info == null) {
			throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
		}
		XmlResourceParser in = info.loadXmlMetaData(pm, META_DATA_FILE_PROVIDER_PATHS);
		if (in == null) {
			throw new IllegalArgumentException("Missing " + META_DATA_FILE_PROVIDER_PATHS + " meta-data");
		}
		try {
			int type;
			while ((type = in.next()) != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG && "files-path".equals(in.getName())) {
					// Only the first files-path entry is used; the AndroidX provider also reads
					// cache-path, external-path and the like, and all entries.
					File dir = new File(context.getFilesDir(), in.getAttributeValue(null, "path"));
					return new String[] { in.getAttributeValue(null, "name"), dir.getCanonicalPath() };
				}
			}
			return null;
		} catch (Exception e) {
			throw new IllegalArgumentException("Failed to parse " + META_DATA_FILE_PROVIDER_PATHS + " meta-data", e);
		} finally {
			in.close();
		}
	}

	@Override
	public String getType(Uri uri) {
		// Always octet-stream here; the AndroidX provider derives the type from the file
		// extension.
		return "application/octet-stream";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("No external inserts");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No external updates");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Throws here; the AndroidX provider deletes the file and returns 1 or 0.
		throw new UnsupportedOperationException("No external deletes");
	}
}
