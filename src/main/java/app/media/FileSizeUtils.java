/*
 * Turns a content Uri into a readable size string: getFileSize reads the MediaStore size column
 * from the first row of a query on the Uri, and SizeFormatter scales that byte count by 1000 and
 * adds a unit label.
 */
package app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.player.events.LocaleHelper;

public class FileSizeUtils
{
	public static class SizeFormatter
	{
		public static final String[] UNITS = {
				" Bytes", " KB", " MB", " GB"
		};
		
		public static String formatSize ( final Context context, long bytes ) {
			return formatSizeWithUnits ( context, bytes );
		}
		
		/**
		 * Divides by 1000 while the value is above 1000 and counts the steps as the unit index;
		 * 2500000 becomes 2500, then 2.5 with index 2, giving "2.500 MB", while exactly 1000 stays
		 * "1000.000 Bytes".
		 */
		public static String formatSizeWithUnits ( Context context, long size ) {
			float s = size;
			
			int unit = 0;
			
			while ( s > 1000 ) {
				s /= 1000;
				unit++;
			}
			
			if ( unit >= UNITS.length ) {
				unit = 0;
			}
			
			return String.format ( LocaleHelper.getLocale ( context ), "%.3f", s ) + UNITS[ unit ];
		}
	}
	
	public static String getFileSize ( Context context, Uri uri )
	{
		final ContentResolver resolver = context.getContentResolver ();
		final Cursor cursor = resolver.query ( uri, null, null, null, null );
		
		long size = 0;
		
		// A null cursor, or one with no rows, gives the formatted zero "0.000 Bytes". Every path
		// closes the cursor before it returns.
		if ( cursor == null || cursor.isAfterLast () ) {
			if ( cursor != null ) cursor.close ();
			return SizeFormatter.formatSize ( context, size );
		}
		
		final int index = cursor.getColumnIndex ( MediaStore.MediaColumns.SIZE );
		
		cursor.moveToFirst ();
		
		if ( cursor.isAfterLast () ) {
			cursor.close ();
			return SizeFormatter.formatSize ( context, size );
		}
		
		size = cursor.getLong ( index );
		
		cursor.close ();
		
		return SizeFormatter.formatSize ( context, size );
	}
}
