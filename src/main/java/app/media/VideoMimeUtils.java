/*
 * Classifies files as video either by matching the name's suffix against a fixed extension list or
 * by checking the MIME type looked up from the URL's extension.
 */
package app.media;

import android.webkit.MimeTypeMap;

public class VideoMimeUtils
{
		public static final String [] VIDEO_EXTENSIONS = {
				"mp4",
				"mkv",
				"webm",
				"avi"
		};
		
		/**
		 * Lowercases the url and matches plain suffixes, so "Clip.MP4" matches. A null url gives
		 * false.
		 */
		public static boolean endsWithAny(String url, String[] targets)
		{
			if(url == null)
			return false;
			
			for(String target : targets)
			{
				if(url.toLowerCase().endsWith(target))
				return true;
			}
			return false;
		}
		
		public static boolean isVideoFile(String fileName)
		{
			return endsWithAny(fileName, VIDEO_EXTENSIONS);
		}
		
		public static String getMimeType(String url)
		{
			if(url == null)
			return null;
			String extension = MimeTypeMap.getFileExtensionFromUrl(url);
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			return mime.getMimeTypeFromExtension(extension);
		}
		
		public static boolean isVideoMime(String mimeType)
		{
			return mimeType != null && mimeType.startsWith("video/");
		}
}
