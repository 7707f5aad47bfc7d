/*
 * Read-only content provider that serves application assets, all reported as image/jpeg. The URI
 * path without its leading slash is the asset name. Both open methods return AssetManager.openFd
 * descriptors, and query returns one metadata row. Writes change nothing. onCreate must run first
 * because it sets the asset manager the other methods use.
 */
package com.mivorio.dev623845.app691107;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
	private static String unableToOpenMessage(Uri uri)
	{
		// Formats the URI into a localized string resource through the application singleton, so
		// that instance must already exist.
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	private AssetManager assetManager;

	@Override
	public boolean onCreate()
	{
		assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public String getType(Uri uri)
	{
		// The same MIME type is returned for every URI, whatever the asset is.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
	{
		final String assetName = uri.getPath().substring(1);

		if (null == assetName)
		{
			throw new FileNotFoundException(unableToOpenMessage(uri));
		}

		// Now load from the assets
		try
		{
			return assetManager.openFd(assetName);
		}
		catch (IOException e)
		{
			// Any IOException from openFd, such as a missing asset, is rethrown as the
			// FileNotFoundException these methods declare.
			throw new FileNotFoundException(unableToOpenMessage(uri));
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
	{
		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException
	{
		final String assetName = uri.getPath().substring(1);

		if (null == assetName)
		{
			throw new FileNotFoundException(unableToOpenMessage(uri));
		}

		// Now load from the assets
		try
		{
			return assetManager.openFd(assetName);
		}
		catch (IOException e)
		{
			throw new FileNotFoundException(unableToOpenMessage(uri));
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		final String assetName = uri.getPath().substring(1);
		// Zero marks the size as unknown, whether the asset failed to open or is really empty.
		long length = 0;

		if (null != assetName)
		{
			AssetFileDescriptor afd = null;

			try
			{
				afd = assetManager.openFd(assetName);

				if (null != afd)
				{
					length = afd.getLength();
					// Only the length is needed, so the descriptor is closed at once.
					afd.close();
				}
			}
			catch (IOException e)
			{
				// Asset can't be opened; keep whatever length is known.
			}
		}

		// With an unknown size the SIZE column is left out entirely rather than reported as 0. For
		// example, a 2048-byte asset gives the columns DISPLAY_NAME, SIZE, MIME_TYPE and DATA.
		String[] columns = (length == 0) ? new String[] {
				OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
				MediaStore.MediaColumns.DATA } : new String[] {
				OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE,
				MediaStore.MediaColumns.DATA };

		MatrixCursor cursor = new MatrixCursor(columns);

		// DATA holds the last path segment, the same value as DISPLAY_NAME. For "images/a.jpg" at
		// 2048 bytes the row is ["a.jpg", 2048, "image/jpeg", "a.jpg"].
		cursor.addRow((length == 0) ? new Object[] { uri.getLastPathSegment(), "image/jpeg",
				uri.getLastPathSegment() } : new Object[] { uri.getLastPathSegment(), length, "image/jpeg",
				uri.getLastPathSegment() });

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
